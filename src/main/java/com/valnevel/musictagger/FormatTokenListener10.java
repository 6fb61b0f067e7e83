/*
 * Click handler that appends the tk_disc string resource to the format field, so a button inserts
 * the disc token into the pattern.
 */
package com.valnevel.musictagger;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class FormatTokenListener10 implements OnClickListener {

    final System outer;
    final EditText formatField;
    final Resources res;

    FormatTokenListener10(System outer, EditText formatField, Resources res) {
        this.outer = outer;
        this.formatField = formatField;
        this.res = res;
    }

    public void onClick(View view) {
        String token10 = this.res.getString(R.string.tk_disc);
        // The token always goes at the end of the text, wherever the cursor is.
        this.formatField.append(token10);
    }
}
