/*
 * Maps the index picked in the encoding list to a charset name, stores it in the fragment's
 * charset_type, then calls convertChars and logs the name. Indices 0 through 7 each pick one
 * charset; any other index changes nothing and skips the conversion.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;

// Encoding type select listener.
class EncodingSelectListener implements DialogInterface.OnClickListener {
	final edit_interface_ID3v1 outer;
	EncodingSelectListener(final edit_interface_ID3v1 outer) { this.outer = outer; }
	public void onClick(DialogInterface dialog, int position) {

		// The positions must match the order of the list shown in the dialog. For example, tapping
		// the third entry gives position 2, which stores "ISO-8859-5" and then converts.
		switch (position) {
		case 0:
			// In each case the name is stored before convertChars runs.
			outer.charset_type = "UTF-8";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		case 1:
			// ISO-8859-1 is the Western European Latin-1 set.
			outer.charset_type = "ISO-8859-1";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Russian (Cyrillic).
		case 2:
			outer.charset_type = "ISO-8859-5";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Arabic
		case 3:
			outer.charset_type = "ISO-8859-6";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Thai
		case 4:
			outer.charset_type = "ISO-8859-11";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Korean
		case 5:
			outer.charset_type = "EUC-KR";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Japanese
		case 6:
			outer.charset_type = "EUC-JP";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		// Chinese simplified
		case 7:
			outer.charset_type = "GB2312";
			outer.convertChars();
			java.lang.System.out.println("ENCODING SELECTED: " + outer.charset_type);
			break;
		}

	}

}
