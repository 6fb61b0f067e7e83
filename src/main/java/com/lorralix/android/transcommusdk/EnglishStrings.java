/*
 * Supplies the English text for every AppStrings entry as fixed literals. It also hosts three
 * static UI helpers used across the screens: a plain OK alert, an OK alert that runs a
 * ConfirmCallback after it closes, and a dp-to-pixel converter. The helpers take the Context
 * explicitly and do not depend on which table StringProvider returns. Their OK button label is
 * itself fetched through StringProvider, so it follows the device language rather than always
 * being English.
 */
package com.lorralix.android.transcommusdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Stateless: each method returns the same literal every time, so the single shared instance held
 * by StringProvider is enough.
 */
class EnglishStrings implements AppStrings {
	@Override
	public String loadingTitle() {
		return "Loading...";
	}

	@Override
	public String loadingApplicationInfo() {
		return "Loading application info...";
	}

	@Override
	public String networkError() {
		return "A network error has occurred. Try again later.";
	}

	@Override
	public String ok() {
		return "OK";
	}

	@Override
	public String applicationNotFound() {
		return "Application not found on TransCommu servers.";
	}

	@Override
	public String translateFromLabel() {
		return "I would like to translate from:";
	}

	@Override
	public String intoLabel() {
		return "into:";
	}

	@Override
	public String goLabel() {
		return "Go!";
	}

	@Override
	public String username() {
		return "Username";
	}

	@Override
	public String password() {
		return "Password";
	}

	@Override
	public String login() {
		return "Login";
	}

	@Override
	public String createAccount() {
		return "Create Account";
	}

	@Override
	public String skip() {
		return "Skip";
	}

	@Override
	public String loginPrompt() {
		return "Do you have a Sampleco TransCommu account? Login or create an account if you do not have one.";
	}

	@Override
	public String loginPromptWithSkip() {
		return "Do you have a Sampleco TransCommu account? Login or create an account if you do not have one. You can also skip this step.";
	}

	@Override
	public String loggingInTitle() {
		return "Logging in...";
	}

	@Override
	public String loggingInMessage() {
		return "Logging you in onto your Sampleco TransCommu account...";
	}

	@Override
	public String invalidCredentials() {
		return "Invalid username and password. Please check your credentials.";
	}

	@Override
	public String loginRequired() {
		return "Please login with a username and password.";
	}

	@Override
	public String createAccountExplanation() {
		return "Create a Sampleco TransCommu account.";
	}

	@Override
	public String confirmPassword() {
		return "Confirm password";
	}

	@Override
	public String email() {
		return "E-Mail";
	}

	@Override
	public String firstName() {
		return "First Name";
	}

	@Override
	public String lastName() {
		return "Last Name";
	}

	@Override
	public String usernameTaken() {
		return "Username is already taken. Try another one.";
	}

	@Override
	public String passwordMismatch() {
		return "The passwords you entered do not match.";
	}

	/**
	 * Only the message text is defined here; the 5 to 50 limit it names is not checked anywhere in
	 * this class.
	 */
	@Override
	public String passwordLength() {
		return "The password must be between 5 and 50 characters long.";
	}

	@Override
	public String usernameLength() {
		return "Username must be between 5 and 20 characters long.";
	}

	@Override
	public String creatingAccountTitle() {
		return "Creating account...";
	}

	@Override
	public String creatingAccountMessage() {
		return "Creating your Sampleco TransCommu account...";
	}

	@Override
	public String emailInUse() {
		return "E-Mail is already been used with another account. Try another one or log on to accounts.example if you believe your account has been compromised.";
	}

	@Override
	public String noLanguagesAvailable() {
		return "No languages available to work with at this time.";
	}

	@Override
	public String logOut() {
		return "Log Out";
	}

	@Override
	public String loggedInAs() {
		return "Logged in as";
	}

	@Override
	public String translate() {
		return "Translate";
	}

	@Override
	public String quit() {
		return "Quit";
	}

	@Override
	public String descriptionLabel() {
		return "Description:";
	}

	@Override
	public String textToTranslateLabel() {
		return "Text to translate:";
	}

	@Override
	public String noDescription() {
		return "No description available";
	}

	@Override
	public String yourTranslationLabel() {
		return "Your translation:";
	}

	@Override
	public String view() {
		return "View";
	}

	@Override
	public String translatedByYouBefore() {
		return "You have translated this text before";
	}

	@Override
	public String translatedByOthersBefore() {
		return "Others have translated this text before";
	}

	@Override
	public String loadingText() {
		return "Loading text for you to translate...";
	}

	@Override
	public String languagesUnavailable() {
		return "The languages you have selected are no longer available for translations.";
	}

	@Override
	public String previous() {
		return "Previous";
	}

	@Override
	public String next() {
		return "Next";
	}

	@Override
	public String translation() {
		return "Translation";
	}

	@Override
	public String yourDescription() {
		return "Your description";
	}

	@Override
	public String sendingTitle() {
		return "Sending your translation...";
	}

	@Override
	public String sendingMessage() {
		return "Your translation is being sent...";
	}

	@Override
	public String targetLanguageUnavailable() {
		return "The language you're translating to is no longer available.";
	}

	@Override
	public String sourceTextUnavailable() {
		return "The text you're translating from is no longer available.";
	}

	@Override
	public String passedLastEntry() {
		return "Passed the last entry. Looping back to the first one.";
	}

	@Override
	public String passedFirstEntry() {
		return "Passed the first entry. Going to the last one.";
	}

	@Override
	public String placeholderText() {
		return "???";
	}

	@Override
	public String translateHelp() {
		// Paragraphs are separated by a blank line written as two CRLF pairs, which a TextView
		// shows as line breaks.
		return "Here you can see the text for you to translate.\r\n\r\nIf available, read the description to better understand the context of the text to translate.\r\n\r\nBesides translating the actual text, you can also commit a translation for the description. That way, users who might want to translate into their language from your language can use your description as guidance.";
	}

	@Override
	public String noTextToTranslate() {
		return "The language to translate from has no text to translate at this time.";
	}

	@Override
	public String usernameSpecialCharacters() {
		return "Username cannot have special characters.";
	}

	@Override
	public String emailTooLong() {
		return "E-Mail cannot have more than 50 characters.";
	}

	/**
	 * Shows a message with a single OK button that only dismisses it. The Context has to be one
	 * that can host a dialog, such as an activity. The call returns right after show, before the
	 * user responds.
	 */
	static void showAlert(Context c, String m) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(m);

		builder.setPositiveButton(StringProvider.getStrings().ok(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Same dialog as showAlert, but pressing OK dismisses it first and then calls
	 * callback.onConfirm on the UI thread. Only the positive button is wired, so closing the
	 * dialog any other way skips the callback. callback is only dereferenced at click time, so a
	 * null one fails then rather than here.
	 */
	static void showAlertWithCallback(Context c, String m,
			final ConfirmCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(m);

		builder.setPositiveButton(StringProvider.getStrings().ok(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onConfirm();
					}
				});

		AlertDialog alert = builder.create();

		alert.show();
	}

	static int dpToPx(Context c, int dp) {
		Resources r = c.getResources();
		// applyDimension multiplies dp by the display density and returns a float, and the cast
		// truncates toward zero. At density 1.5, 5 dp gives 7.5 and becomes 7 px; at density 2.0,
		// 300 dp gives exactly 600 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());

		return px;
	}
}
