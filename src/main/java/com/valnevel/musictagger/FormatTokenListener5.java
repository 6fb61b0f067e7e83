/*
 * Click handler that appends the tk_album string resource to the end of formatField's text on
 * every click, whatever the cursor position, so repeated clicks repeat it.
 */
package com.valnevel.musictagger;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

class FormatTokenListener5 implements View.OnClickListener {
	public void onClick(View view) {
		formatField.append(res.getString(R.string.tk_album));
	}

	final EditText formatField;
	final Resources res;
	final System system;

	FormatTokenListener5(System system, EditText formatField, Resources res) {

		this.system = system;
		this.formatField = formatField;
		this.res = res;

	}

}
