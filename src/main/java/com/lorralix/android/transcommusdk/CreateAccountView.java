/*
 * Builds the account-creation form entirely in code. It has a heading, then label and input pairs
 * for username, password, password confirmation, e-mail, first name and last name, then a
 * create-account button. Every widget sits in one RelativeLayout and is stacked by a BELOW rule
 * that names the numeric id of the widget just above it, so the ids and the rules must change
 * together. The RelativeLayout is wrapped in a ScrollView so the form can scroll when it is taller
 * than the screen. All texts come from StringProvider, so they follow the device language at the
 * time the view is built.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds no state of its own; each buildView call creates a new, independent widget tree from the
 * Context kept by ScreenBase.
 */
final class CreateAccountView extends ScreenBase {

	/**
	 * The activity is handed to ScreenBase as the Context, so every widget created later is bound
	 * to that activity.
	 */
	CreateAccountView(CreateAccountActivity activity) {
		super(activity);
	}

	@Override
	final View buildView() {
		Context c = this.getContext();
		
		ScrollView view = new ScrollView(c);
		// MATCH_PARENT in both directions makes the scroll container fill whatever parent it is
		// placed in.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		view.setLayoutParams(layoutParams);
		
		RelativeLayout relativeLayout = new RelativeLayout(c);
		// Height is WRAP_CONTENT so the inner layout can grow taller than the ScrollView; that
		// extra height is what gives the ScrollView something to scroll.
		ViewGroup.LayoutParams relativeLayoutParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		relativeLayout.setLayoutParams(relativeLayoutParams);

		view.addView(relativeLayout);		
		
		TextView createAccountExplanationText = new TextView(c);
		
		RelativeLayout.LayoutParams createAccountExplanationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// The heading anchors the whole chain to the top of the layout; every later widget is
		// positioned relative to it, directly or through the widgets in between.
		createAccountExplanationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		createAccountExplanationParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		createAccountExplanationText.setLayoutParams(createAccountExplanationParams);
		
		// Converts 5 dp to pixels for the current screen density; at density 2.0, for example,
		// this gives 10 px of padding on each side.
		int sideMargin = EnglishStrings.dpToPx(c, 5);
		
		createAccountExplanationText.setPadding(sideMargin, sideMargin, sideMargin, sideMargin);
		
		// setTextSize with a plain float is in scaled pixels, so the 20 also follows the user's
		// font-size setting.
		createAccountExplanationText.setTextSize(20f);
		createAccountExplanationText.setText(StringProvider.getStrings().createAccountExplanation());
		
		// Ids 1 to 14 are handed out in layout order and are distinct within this RelativeLayout,
		// which is what the BELOW rules rely on to find each anchor.
		final int createAccountExplanationTextViewId = 1;
		createAccountExplanationText.setId(createAccountExplanationTextViewId);		
		

		relativeLayout.addView(createAccountExplanationText);


		TextView usernameLabel = new TextView(c);

		RelativeLayout.LayoutParams usernameLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The first label goes under the heading (id 1). The same pattern repeats below: each
		// label sits under the previous input, and each input sits under its own label.
		usernameLabelLayoutParams.addRule(RelativeLayout.BELOW, createAccountExplanationTextViewId);
		usernameLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		usernameLabel.setLayoutParams(usernameLabelLayoutParams);
		
		// The colon is appended only for the label; the same string without a colon is reused as
		// the field's hint.
		usernameLabel.setText(StringProvider.getStrings().username() + ":");
		
		usernameLabel.setTextSize(20f);
		
		final int usernameLabelId = 2;
		usernameLabel.setId(usernameLabelId);

		relativeLayout.addView(usernameLabel);
		
		EditText usernameEditText = new EditText(c);
		
		// A fixed width of 300 dp (600 px at density 2.0) gives all six inputs the same width,
		// centred under their labels.
		RelativeLayout.LayoutParams usernameEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		usernameEditTextLayoutParams.addRule(RelativeLayout.BELOW, usernameLabelId);
		usernameEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		usernameEditText.setLayoutParams(usernameEditTextLayoutParams);

		usernameEditText.setHint(StringProvider.getStrings().username());

		final int usernameEditTextViewId = 3;
		usernameEditText.setId(usernameEditTextViewId);

		relativeLayout.addView(usernameEditText);
		
		TextView passwordLabel = new TextView(c);

		RelativeLayout.LayoutParams passwordLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordLabelLayoutParams.addRule(RelativeLayout.BELOW, usernameEditTextViewId);
		passwordLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		passwordLabel.setLayoutParams(passwordLabelLayoutParams);
		
		passwordLabel.setText(StringProvider.getStrings().password() + ":");
		
		passwordLabel.setTextSize(20f);
		
		final int passwordLabelId = 4;
		passwordLabel.setId(passwordLabelId);

		relativeLayout.addView(passwordLabel);
		
		
		EditText passwordEditText = new EditText(c);
		
		RelativeLayout.LayoutParams passwordEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordEditTextLayoutParams.addRule(RelativeLayout.BELOW, passwordLabelId);
		passwordEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		passwordEditText.setLayoutParams(passwordEditTextLayoutParams);

		passwordEditText.setHint(StringProvider.getStrings().password());

		// The password variation is combined with TYPE_CLASS_TEXT; together they make the field
		// mask the typed characters.
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		final int passwordEditTextId = 5;
		passwordEditText.setId(passwordEditTextId);

		relativeLayout.addView(passwordEditText);
		
		
		
		TextView passwordConfirmLabel = new TextView(c);

		RelativeLayout.LayoutParams passwordConfirmLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The confirmation label hangs under the password input (id 5).
		passwordConfirmLabelLayoutParams.addRule(RelativeLayout.BELOW, passwordEditTextId);
		passwordConfirmLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		passwordConfirmLabel.setLayoutParams(passwordConfirmLabelLayoutParams);
		
		passwordConfirmLabel.setText(StringProvider.getStrings().confirmPassword() + ":");
		
		passwordConfirmLabel.setTextSize(20f);
		
		final int passwordConfirmLabelId = 6;
		passwordConfirmLabel.setId(passwordConfirmLabelId);

		relativeLayout.addView(passwordConfirmLabel);
		
		
		EditText passwordConfirmEditText = new EditText(c);
		
		RelativeLayout.LayoutParams passwordConfirmEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordConfirmEditTextLayoutParams.addRule(RelativeLayout.BELOW, passwordConfirmLabelId);
		passwordConfirmEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		passwordConfirmEditText.setLayoutParams(passwordConfirmEditTextLayoutParams);

		passwordConfirmEditText.setHint(StringProvider.getStrings().confirmPassword());

		// Masked the same way as the password field above.
		passwordConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		final int passwordConfirmEditTextId = 7;
		passwordConfirmEditText.setId(passwordConfirmEditTextId);

		relativeLayout.addView(passwordConfirmEditText);
		
		
		
		TextView emailLabel = new TextView(c);

		RelativeLayout.LayoutParams emailLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The e-mail label continues the chain under the confirmation input (id 7).
		emailLabelLayoutParams.addRule(RelativeLayout.BELOW, passwordConfirmEditTextId);
		emailLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		emailLabel.setLayoutParams(emailLabelLayoutParams);
		
		emailLabel.setText(StringProvider.getStrings().email() + ":");
		
		emailLabel.setTextSize(20f);
		
		final int emailLabelId = 8;
		emailLabel.setId(emailLabelId);

		relativeLayout.addView(emailLabel);
		
		
		EditText emailEditText = new EditText(c);
		
		RelativeLayout.LayoutParams emailEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		emailEditTextLayoutParams.addRule(RelativeLayout.BELOW, emailLabelId);
		emailEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		emailEditText.setLayoutParams(emailEditTextLayoutParams);

		emailEditText.setHint(StringProvider.getStrings().email());

		// The variation is set together with TYPE_CLASS_TEXT, like the password fields.
		emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		final int emailEditTextId = 9;
		emailEditText.setId(emailEditTextId);

		relativeLayout.addView(emailEditText);
		

		TextView firstNameLabel = new TextView(c);

		RelativeLayout.LayoutParams firstNameLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		firstNameLabelLayoutParams.addRule(RelativeLayout.BELOW, emailEditTextId);
		firstNameLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		firstNameLabel.setLayoutParams(firstNameLabelLayoutParams);
		
		firstNameLabel.setText(StringProvider.getStrings().firstName() + ":");
		
		firstNameLabel.setTextSize(20f);
		
		final int firstNameLabelId = 10;
		firstNameLabel.setId(firstNameLabelId);

		relativeLayout.addView(firstNameLabel);
		
		
		EditText firstNameEditText = new EditText(c);
		
		RelativeLayout.LayoutParams firstNameEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		firstNameEditTextLayoutParams.addRule(RelativeLayout.BELOW, firstNameLabelId);
		firstNameEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		firstNameEditText.setLayoutParams(firstNameEditTextLayoutParams);

		firstNameEditText.setHint(StringProvider.getStrings().firstName());

		// The person-name variation, combined with the text class, hints to the keyboard that a
		// name is expected.
		firstNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		
		final int firstNameEditTextId = 11;
		firstNameEditText.setId(firstNameEditTextId);

		relativeLayout.addView(firstNameEditText);
		
		
		TextView lastNameLabel = new TextView(c);

		RelativeLayout.LayoutParams lastNameLabelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lastNameLabelLayoutParams.addRule(RelativeLayout.BELOW, firstNameEditTextId);
		lastNameLabelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		lastNameLabel.setLayoutParams(lastNameLabelLayoutParams);
		
		lastNameLabel.setText(StringProvider.getStrings().lastName() + ":");
		
		lastNameLabel.setTextSize(20f);
		
		final int lastNameLabelId = 12;
		lastNameLabel.setId(lastNameLabelId);

		relativeLayout.addView(lastNameLabel);
		
		
		EditText lastNameEditText = new EditText(c);
		
		RelativeLayout.LayoutParams lastNameEditTextLayoutParams = new RelativeLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lastNameEditTextLayoutParams.addRule(RelativeLayout.BELOW, lastNameLabelId);
		lastNameEditTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		lastNameEditText.setLayoutParams(lastNameEditTextLayoutParams);

		lastNameEditText.setHint(StringProvider.getStrings().lastName());

		lastNameEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		
		final int lastNameEditTextId = 13;
		lastNameEditText.setId(lastNameEditTextId);

		relativeLayout.addView(lastNameEditText);
		
		
		Button createAccountButton = new Button(c);

		RelativeLayout.LayoutParams createAccountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button is the last link of the chain, under the last-name input (id 13), so it ends
		// up at the bottom of the scrollable area.
		createAccountParams.addRule(RelativeLayout.BELOW, lastNameEditTextId);
		createAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		createAccountButton.setLayoutParams(createAccountParams);
		
		createAccountButton.setText(StringProvider.getStrings().createAccount());
		
		// Starts disabled; this method neither enables it nor attaches a click handler.
		createAccountButton.setEnabled(false);
		
		final int createAccountButtonId = 14;
		createAccountButton.setId(createAccountButtonId);

		relativeLayout.addView(createAccountButton);
		
		

		
		// Returning the ScrollView rather than the RelativeLayout keeps the scroll container as
		// the root of the tree.
		return view;
	}
}
