/*
 * Picks the string table on every call from the default locale's language: Spanish for "es",
 * English for anything else. Both tables are created once and shared.
 */
package com.lorralix.android.transcommusdk;

import java.util.Locale;

final class StringProvider {

	private static AppStrings englishStrings = new EnglishStrings();
	private static AppStrings spanishStrings = new SpanishStrings();
	
	static AppStrings getStrings() {
		String code = Locale.getDefault().getLanguage();
		
		if (code.equals("es")) {
			return spanishStrings;
		} else {
			return englishStrings;
		}
		
	}
}
