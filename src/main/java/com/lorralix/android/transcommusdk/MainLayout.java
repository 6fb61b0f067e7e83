/*
 * Builds the translate screen as a centred vertical column inside a ScrollView, using two helpers
 * for the repeated caption and button setup. From the top it holds the source text (24 sp) and its
 * description, then a navigation row of Previous, Next and icon-only Refresh and Help. Below that
 * come two hidden panels, each with a caption and a View button, then the user's translation and
 * description fields and the disabled Translate button. Ids do not follow screen order (Translate
 * is 2, Previous 20, Help 21), so look an id up here rather than counting rows.
 */
package com.lorralix.android.transcommusdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the translate screen in code: the text to translate and its description, navigation,
 * the panels for earlier translations, and the fields for the user's translation.
 */
final class MainLayout extends ScreenBase {

	MainLayout(Context context) {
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

		// Captions go through label(), which fixes them at 18 sp; the id passed in is the only
		// thing telling one caption from another.
		column.addView(label(c, strings.textToTranslateLabel(), 7));

		TextView sourceText = new TextView(c);
		sourceText.setTextSize(24f);
		sourceText.setId(8);
		column.addView(sourceText);

		column.addView(label(c, strings.descriptionLabel(), 5));

		TextView descriptionText = new TextView(c);
		descriptionText.setId(6);
		column.addView(descriptionText);

		LinearLayout navigation = new LinearLayout(c);
		navigation.setGravity(Gravity.CENTER_HORIZONTAL);
		column.addView(navigation);
		// The row's ids are 20, 3, 4 and 21 in order. Every id in this method is distinct, and 1,
		// 17 and 18 are not used, so a new view can take one of those without clashing.
		navigation.addView(button(c, strings.previous(), 20));
		navigation.addView(button(c, strings.next(), 3));
		// Refresh and Help have no text of their own: they show the framework's icons.
		Button refreshButton = button(c, "", 4);
		refreshButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_rotate, 0, 0, 0);
		navigation.addView(refreshButton);
		Button helpButton = button(c, "", 21);
		helpButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_help, 0, 0, 0);
		navigation.addView(helpButton);

		// The activity shows each panel only when it has translations to view.
		LinearLayout ownPanel = new LinearLayout(c);
		ownPanel.setGravity(Gravity.CENTER_VERTICAL);
		// GONE rather than INVISIBLE, so a hidden panel takes no space and the views below it move
		// up.
		ownPanel.setVisibility(View.GONE);
		ownPanel.setId(12);
		column.addView(ownPanel);
		ownPanel.addView(label(c, strings.translatedByYouBefore(), 11));
		// Both View buttons share the same text; only their ids, 13 here and 16 in the other
		// panel, tell them apart.
		ownPanel.addView(button(c, strings.view(), 13));

		LinearLayout othersPanel = new LinearLayout(c);
		othersPanel.setGravity(Gravity.CENTER_VERTICAL);
		othersPanel.setVisibility(View.GONE);
		othersPanel.setId(15);
		column.addView(othersPanel);
		othersPanel.addView(label(c, strings.translatedByOthersBefore(), 14));
		othersPanel.addView(button(c, strings.view(), 16));

		column.addView(label(c, strings.yourTranslationLabel(), 10));

		EditText translationEditText = new EditText(c);
		translationEditText.setHint(strings.translation());
		translationEditText.setId(9);
		// The same 300 dp width as the input fields of the other screens, so the inputs line up
		// with one another.
		column.addView(translationEditText, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		EditText descriptionEditText = new EditText(c);
		descriptionEditText.setHint(strings.yourDescription());
		descriptionEditText.setId(19);
		column.addView(descriptionEditText, new LinearLayout.LayoutParams(EnglishStrings.dpToPx(c, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		// Disabled until the translation field holds text; the activity's watcher enables it.
		Button submitButton = button(c, strings.translate(), 2);
		submitButton.setEnabled(false);
		column.addView(submitButton);

		return view;
	}

	/**
	 * Returns a new caption at 18 sp with the given text and id. It is not added to any parent, so
	 * the caller places it.
	 */
	private static TextView label(Context c, String text, int id) {
		TextView label = new TextView(c);
		label.setTextSize(18f);
		label.setText(text);
		label.setId(id);
		return label;
	}

	/**
	 * Returns a new button with the given text and id and default size. An empty text, as for
	 * Refresh and Help, leaves only the icon set afterwards.
	 */
	private static Button button(Context c, String text, int id) {
		Button button = new Button(c);
		button.setText(text);
		button.setId(id);
		return button;
	}
}
