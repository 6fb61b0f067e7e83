package com.lorralix.android.transcommusdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralix.android.transcommusdk.config.ConfigStore;
import com.lorralix.webservice.TransCommuClient;
import com.lorralix.api.error.AccessDeniedException;

import java.io.IOException;

/**
 * This activity implements the login prompt.
 */
public final class LoginActivity extends Activity {
    private TextView messageView;
    EditText usernameField;
    EditText passwordField;
    Button loginButton;
    private Button registerButton;
    private Button closeButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // attach the login view to this activity
        super.onCreate(savedInstanceState);
        setContentView(new LoginView(this).buildView());

        // grab references to fields/buttons
        messageView = (TextView)findViewById(1);
        usernameField = (EditText)findViewById(3);
        passwordField = (EditText)findViewById(5);
        loginButton = (Button)findViewById(6);
        registerButton = (Button)findViewById(7);
        closeButton = (Button)findViewById(8);

        // adjust the message on the screen according to the login reason code
        final int reason = getIntent().getIntExtra("LoginReason", 2);
        closeButton.setEnabled(reason == 2);
        final AppStrings strings = StringProvider.getStrings();
        String loginText = strings.loginPromptWithSkip();
        if (reason == 1) {
            loginText = strings.loginPrompt();
        }
        else if (reason == 3) {
            loginText = strings.loginRequired();
        }
        messageView.setText(loginText);

        // add text change listeners to both fields to control enabled status
        // of the login button
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // update the button state
                final LoginActivity activity = LoginActivity.this;
                String username = activity.usernameField.getText().toString();
                String password = activity.passwordField.getText().toString();

                // do we have data in all fields? if not, disable the button
                boolean enable = !(username.equals("") || password.equals(""));
                activity.loginButton.setEnabled(enable);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // update the button state
                final LoginActivity activity = LoginActivity.this;
                String username = activity.usernameField.getText().toString();
                String password = activity.passwordField.getText().toString();

                // do we have data in both fields? if not, disable the button
                boolean enable = !((username.equals("")) || password.equals(""));
                activity.loginButton.setEnabled(enable);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });

        // add onClick handlers for all three buttons
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final LoginActivity activity = LoginActivity.this;
                final String username = activity.usernameField.getText().toString();
                final String password = activity.passwordField.getText().toString();

                // use the API client to validate the user credentials
                final TransCommuClient apiClient = new TransCommuClient();
                final AppStrings strings = StringProvider.getStrings();
                final ProgressDialog dialog = ProgressDialog.show(activity, strings.loggingInTitle(),
                        strings.loggingInMessage());
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // call the API client on a separate thread since this is a blocking
                            // server call
                            String code = apiClient.verifyCredentials(username, password)
                                    .getCode();
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.dismiss();

                                    // we were able to log in with the credentials provided; let's
                                    // store them
                                    ConfigStore store = new ConfigStore(activity);
                                    store.saveCredentials(code, password);

                                    // finish the activity with success
                                    activity.finishWithSuccess();
                                }
                            });
                        }
                        catch (IOException ie) {
                            // network error - close the pop up and notify the user
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.dismiss();

                                    final AppStrings strings = StringProvider.getStrings();
                                    EnglishStrings.showAlert(activity, strings.networkError());
                                }
                            });
                        }
                        catch (AccessDeniedException ade) {
                            // invalid login - close the pop up and notify the user
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    dialog.dismiss();

                                    final AppStrings strings = StringProvider.getStrings();
                                    EnglishStrings.showAlert(activity,
                                            strings.invalidCredentials());
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final LoginActivity activity = LoginActivity.this;
                activity.startActivityForResult(new Intent(activity,
                        CreateAccountActivity.class), 0);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final LoginActivity activity = LoginActivity.this;
                activity.setResult(Activity.RESULT_FIRST_USER);
                activity.finish();
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finishWithSuccess();
        }
    }

    final void finishWithSuccess() {
        // mark the succeeded status with the caller
        setResult(Activity.RESULT_OK);
        finish();
    }
}
