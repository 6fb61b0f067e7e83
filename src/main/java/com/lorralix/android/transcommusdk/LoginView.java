/*
 * Builds the login form as one vertical, centred column wrapped in a ScrollView, with ids 1 to 8
 * assigned top to bottom. The order is message, username label and field, password label and
 * field, then Login, Create Account and Skip. Only the message is left without text. Both input
 * fields get a fixed width so they line up, while labels and buttons keep their natural width.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the login prompt in code: the message, the username and password fields, and the Login,
 * Create Account and Skip buttons.
 */
final class LoginView extends ScreenBase {

	LoginView(Context context) {
		super(context);
	}

	@Override
	final View buildView() {
		Context c = this.getContext();
		AppStrings strings = StringProvider.getStrings();
		int margin = EnglishStrings.dpToPx(c, 5);

		// A ScrollView takes a single child, so every widget goes into the column, which can then
		// scroll when it is taller than the screen.
		ScrollView view = new ScrollView(c);
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		column.setPadding(margin, margin, margin, margin);
		view.addView(column);

		// The activity sets the message for its login reason.
		TextView messageText = new TextView(c);
		messageText.setTextSize(20f);
		messageText.setId(1);
		column.addView(messageText);

		TextView usernameLabel = new TextView(c);
		usernameLabel.setTextSize(20f);
		usernameLabel.setText(strings.username() + ":");
		usernameLabel.setId(2);
		column.addView(usernameLabel);

		EditText usernameEditText = new EditText(c);
		usernameEditText.setHint(strings.username());
		usernameEditText.setId(3);
		// Fixed width of 300 dp in pixels, with height following content; the column's gravity
		// centres it.
		column.addView(usernameEditText, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView passwordLabel = new TextView(c);
		passwordLabel.setTextSize(20f);
		passwordLabel.setText(strings.password() + ":");
		passwordLabel.setId(4);
		column.addView(passwordLabel);

		EditText passwordEditText = new EditText(c);
		passwordEditText.setHint(strings.password());
		// The password variation only has meaning together with TYPE_CLASS_TEXT, which is why both
		// flags are combined with a bitwise or. Together they mask the typed characters.
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditText.setId(5);
		column.addView(passwordEditText, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		// Disabled until both fields hold text; the activity's watchers enable it.
		Button loginButton = new Button(c);
		loginButton.setText(strings.login());
		loginButton.setEnabled(false);
		loginButton.setId(6);
		column.addView(loginButton);

		Button createAccountButton = new Button(c);
		createAccountButton.setText(strings.createAccount());
		createAccountButton.setId(7);
		column.addView(createAccountButton);

		Button skipButton = new Button(c);
		skipButton.setText(strings.skip());
		skipButton.setId(8);
		column.addView(skipButton);

		return view;
	}
}
