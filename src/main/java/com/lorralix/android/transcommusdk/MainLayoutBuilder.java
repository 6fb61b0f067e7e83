/*
 * Builds the language choice screen as a centred vertical column inside a ScrollView, with ids 1
 * to 8. It holds the "from" label and source spinner, the "into" label and target spinner, Go, and
 * a hidden panel with the logged-in label and Log Out. Both spinners are created without an
 * adapter, so they list nothing until one is set.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Builds the entry screen in code: the source and target language spinners, Go, and the
 * logged-in panel with its Log Out button.
 */
final class MainLayoutBuilder extends ScreenBase {

	MainLayoutBuilder(Context context) {
		super(context);
	}

	@Override
	final View buildView() {
		Context c = this.getContext();
		AppStrings strings = StringProvider.getStrings();
		int margin = EnglishStrings.dpToPx(c, 5);

		ScrollView view = new ScrollView(c);
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		column.setPadding(margin, margin, margin, margin);
		view.addView(column);

		TextView fromLabel = new TextView(c);
		fromLabel.setTextSize(20f);
		fromLabel.setText(strings.translateFromLabel());
		fromLabel.setId(1);
		column.addView(fromLabel);

		Spinner sourceSpinner = new Spinner(c);
		sourceSpinner.setId(2);
		// The spinners share the 300 dp width used by input fields elsewhere, so both language
		// lists line up under their labels.
		column.addView(sourceSpinner, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView intoLabel = new TextView(c);
		intoLabel.setTextSize(20f);
		intoLabel.setText(strings.intoLabel());
		intoLabel.setId(3);
		column.addView(intoLabel);

		Spinner targetSpinner = new Spinner(c);
		targetSpinner.setId(4);
		column.addView(targetSpinner, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		Button goButton = new Button(c);
		goButton.setText(strings.goLabel());
		goButton.setId(5);
		column.addView(goButton);

		// Shown only while a user is stored; the activity sets its visibility and label.
		LinearLayout loggedInPanel = new LinearLayout(c);
		loggedInPanel.setOrientation(LinearLayout.VERTICAL);
		loggedInPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		// Top padding of four margins, about 20 dp, separates the account panel from Go. The other
		// sides stay 0 because the outer column already pads them.
		loggedInPanel.setPadding(0, margin * 4, 0, 0);
		loggedInPanel.setVisibility(View.GONE);
		loggedInPanel.setId(6);
		column.addView(loggedInPanel);

		TextView loggedInLabel = new TextView(c);
		// Created without text and, unlike the other labels here, without a set size, so it uses
		// the platform's default text size.
		loggedInLabel.setId(7);
		loggedInPanel.addView(loggedInLabel);

		Button logOutButton = new Button(c);
		logOutButton.setText(strings.logOut());
		logOutButton.setId(8);
		loggedInPanel.addView(logOutButton);

		return view;
	}
}
