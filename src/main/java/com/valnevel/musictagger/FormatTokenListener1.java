/*
 * Click handler that appends the tk_title string resource to the format field, letting a button
 * insert the title token into the pattern.
 */
package com.valnevel.musictagger;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class FormatTokenListener1 implements OnClickListener {

    final System outer;
    final EditText formatField;
    final Resources res;

    FormatTokenListener1(System outer, EditText formatField, Resources res) {
        this.outer = outer;
        this.formatField = formatField;
        this.res = res;
    }

    public void onClick(View view) {
        String token1 = this.res.getString(R.string.tk_title);
        // append adds the token at the end of the text, not at the cursor position.
        this.formatField.append(token1);
    }
}
