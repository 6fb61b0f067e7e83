/*
 * Collects username, password, confirmation, email and first and last name, checks them locally,
 * then creates the account through TransCommuClient on a background thread. One shared TextWatcher
 * enables the submit button only while every field is non-empty and the email matches a pattern.
 * The click handler then applies the length and character rules. Results of the blocking call are
 * posted back to the main thread through a Handler: success stores the credentials and finishes
 * with RESULT_OK, and failure shows an alert. The destroyed flag, set in onDestroy, lets the
 * success path skip a screen that has closed.
 */
package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorralix.android.transcommusdk.config.ConfigStore;
import com.lorralix.webservice.TransCommuClient;
import com.lorralix.api.error.AccountExistsException;
import com.lorralix.api.error.InvalidInputException;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * This activity, which is invoked via <code>startActivityForResult</code> from the login
 * activity, prompts the user to create an account.
 */
public final class CreateAccountActivity extends Activity {
    /**
     * These package-private widget references are read from the anonymous listeners, and they stay
     * null until onCreate has run.
     */
    EditText usernameField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText emailField;
    EditText firstNameField;
    EditText lastNameField;
    Button submitButton;
    /**
     * Set in onDestroy and read on the main thread by the success callback, so that callback does
     * not dismiss the dialog or finish an activity that is already gone.
     */
    private boolean destroyed;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById lookups below, because they search
        // this view tree.
        setContentView(new CreateAccountView(this).buildView());

        // grab references to GUI
        usernameField = (EditText)findViewById(3);
        // The numeric ids must match those the built view assigns; an unmatched id returns null
        // and fails at the listener registration below.
        passwordField = (EditText)findViewById(5);
        confirmPasswordField = (EditText)findViewById(7);
        emailField = (EditText)findViewById(9);
        firstNameField = (EditText)findViewById(11);
        lastNameField = (EditText)findViewById(13);
        submitButton = (Button)findViewById(14);

        // add field listeners to ensure that the button is always enabled properly
        usernameField.addTextChangedListener(textWatcher);
        // One watcher instance serves all six fields, because it recomputes the button state from
        // every field no matter which one changed.
        passwordField.addTextChangedListener(textWatcher);
        confirmPasswordField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        firstNameField.addTextChangedListener(textWatcher);
        lastNameField.addTextChangedListener(textWatcher);

        // give the button its listener
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // make sure ALL the fields are properly filled out and in range
                final CreateAccountActivity activity = CreateAccountActivity.this;

                // do all checks in this one method
                final AppStrings messages = StringProvider.getStrings();
                // The checks run in a fixed order and stop at the first failure, so only one
                // message is shown; for example "ab" reports usernameLength before its characters
                // are checked, while "abc_12" passes length (6) but fails the alphanumeric
                // pattern.
                String errorMessage = null;
                final String username = activity.usernameField.getText().toString();
                {
                    final int len = username.length();
                    // The username must be 5 to 20 characters inclusive.
                    if ((len < 5) || (len > 20)) {
                        errorMessage = messages.usernameLength();
                    }
                    else if (!Pattern.matches("^[a-zA-Z0-9]+$", username)) {
                        errorMessage = messages.usernameSpecialCharacters();
                    }
                    else {
                        // The password is only examined once the username passes, and it must be 5
                        // to 50 characters.
                        final String password = activity.passwordField.getText().toString();
                        final int plen = password.length();
                        if ((plen < 5) || (plen > 50)) {
                            errorMessage = messages.passwordLength();
                        }
                        else {
                            final String confirm = activity.confirmPasswordField.getText()
                                    .toString();
                            // This is an exact, case-sensitive comparison, so "Secret1" and
                            // "secret1" count as a mismatch.
                            if (!confirm.equals(password)) {
                                errorMessage = messages.passwordMismatch();
                            }
                            else {
                                // all local validations OK; make sure that the email
                                // field isn't too long
                                final String email = activity.emailField.getText().toString();
                                // The watcher already enforced the email format, so only the
                                // 50-character limit remains; first and last names get no
                                // click-time check beyond the watcher's non-empty rule.
                                if (email.length() > 50) {
                                    errorMessage = messages.emailTooLong();
                                }
                            }
                        }
                    }
                }

                // if there is no error message, create the account; if there is, show an
                // alert box
                if (errorMessage != null) {
                    // When any check fails, only the alert is shown and no network call is made.
                    EnglishStrings.showAlert(activity, errorMessage);
                }
                else {
                    final TransCommuClient apiClient = new TransCommuClient();
                    final AppStrings strings = StringProvider.getStrings();
                    // Shown on the main thread before the worker starts, and dismissed by
                    // whichever callback the worker posts.
                    final ProgressDialog dialog = ProgressDialog.show(activity,
                            strings.creatingAccountTitle(), strings.creatingAccountMessage());
                    // Created here on the main thread, so the runnables posted to it also run
                    // there, where dialogs and activity methods may be used.
                    final Handler handler = new Handler();
                    // The field values are copied into finals on the main thread so the worker
                    // thread never reads the widgets.
                    final String name = activity.usernameField.getText().toString();
                    final String password = activity.passwordField.getText().toString();
                    final String email = activity.emailField.getText().toString();
                    final String fname = activity.firstNameField.getText().toString();
                    final String lname = activity.lastNameField.getText().toString();
                    // The account call blocks on the network, so it runs off the main thread to
                    // keep the UI responsive.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // blocking network operation - create that account!
                                apiClient.createAccount(name, password, email, fname, lname);
                                // On success the follow-up work is passed back to the main thread
                                // rather than touching the UI from the worker.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // account was successfully created - save the login
                                        // information for later and relay the result to the caller
                                        ConfigStore store = new ConfigStore(activity);
                                        // The credentials are saved before the destroyed check, so
                                        // they are stored even when the screen has already closed.
                                        store.saveCredentials(name, password);
                                        if (activity.destroyed) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        // RESULT_OK tells the activity that started this one for a
                                        // result that the account now exists.
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }
                                });
                            }
                            catch (IOException e) {
                                // The dialog is dismissed and the user stays on the form, so they
                                // can edit and submit again.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // network failure? well, close the progress dialog
                                        dialog.dismiss();

                                        EnglishStrings.showAlert(activity,
                                                strings.networkError());
                                    }
                                });
                            }
                            catch (AccountExistsException ae) {
                                // AccountExistsException is reported to the user as the username
                                // being taken.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // close progress dialog
                                        dialog.dismiss();

                                        // throw an alert to explain why it didn't work
                                        EnglishStrings.showAlert(activity,
                                                strings.usernameTaken());
                                    }
                                });
                            }
                            catch (InvalidInputException ie) {
                                // InvalidInputException from createAccount is reported with the
                                // email-in-use message.
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // close progress dialog
                                        dialog.dismiss();

                                        // throw an alert to explain why it didn't work
                                        EnglishStrings.showAlert(activity,
                                                strings.emailInUse());
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the superclass teardown, so any success callback that runs later
        // sees it.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Listener class ensures that the submit button is only enabled when everything is filled in
     * and the email address looks valid.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs after each change in any field.
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // force it disabled until ALL the fields have something in them (length
            // requirements will be checked at click time)
            boolean isBtnEnabled = true;
            final CreateAccountActivity activity = CreateAccountActivity.this;
            final String username = activity.usernameField.getText().toString();
            final String password = activity.passwordField.getText().toString();
            final String confirm = activity.confirmPasswordField.getText().toString();
            final String email = activity.emailField.getText().toString();
            final String firstName = activity.firstNameField.getText().toString();
            final String lastName = activity.lastNameField.getText().toString();
            final boolean emailValid =
                    Pattern.matches("^[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$", email);
            if (!emailValid || username.equals("") || password.equals("") || confirm.equals("") ||
                    email.equals("") || firstName.equals("") || lastName.equals("")) {
                isBtnEnabled = false;
            }
            // The state is recomputed from scratch each time, so clearing any field disables the
            // button again.
            activity.submitButton.setEnabled(isBtnEnabled);
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    };
}
