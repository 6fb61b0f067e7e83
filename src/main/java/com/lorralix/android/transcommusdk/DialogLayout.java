/*
 * Builds, on each call, a fresh padded vertical column for the dialog that pages through earlier
 * translations. It holds a caption and a large value text, a description caption and text, and a
 * centred row with Previous and Next. The value and description texts start empty, with ids 7 and
 * 5, by which they can be found and filled.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the content of the dialog that pages through earlier translations: the translation,
 * its description, and Previous (id 2) and Next (id 3).
 */
final class DialogLayout extends ScreenBase {

	DialogLayout(Context context) {
		super(context);
	}

	@Override
	final View buildView() {
		Context c = this.getContext();
		AppStrings strings = StringProvider.getStrings();
		// A 10 dp margin converted to pixels for the screen's density, used on all four sides of
		// the column.
		int margin = EnglishStrings.dpToPx(c, 10);

		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(margin, margin, margin, margin);

		TextView translationLabel = new TextView(c);
		translationLabel.setText(strings.translation() + ":");
		// Ids only need to be unique within this tree. Here 2 is Previous, while in LoginView it
		// is the username label and in MainLayoutBuilder the source spinner.
		translationLabel.setId(6);
		column.addView(translationLabel);

		TextView valueText = new TextView(c);
		// 20 sp, larger than the captions, so the translation stands out.
		valueText.setTextSize(20f);
		valueText.setId(7);
		column.addView(valueText);

		TextView descriptionLabel = new TextView(c);
		descriptionLabel.setText(strings.descriptionLabel());
		descriptionLabel.setId(4);
		column.addView(descriptionLabel);

		TextView notesText = new TextView(c);
		notesText.setId(5);
		column.addView(notesText);

		LinearLayout navigation = new LinearLayout(c);
		navigation.setGravity(Gravity.CENTER_HORIZONTAL);
		column.addView(navigation);

		Button backButton = new Button(c);
		backButton.setText(strings.previous());
		backButton.setId(2);
		navigation.addView(backButton);

		Button forwardButton = new Button(c);
		forwardButton.setText(strings.next());
		forwardButton.setId(3);
		navigation.addView(forwardButton);

		return column;
	}
}
