/*
 * Click handler that appends the tk_comment string resource to the format field, so a button
 * inserts the comment token into the pattern.
 */
package com.valnevel.musictagger;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class FormatTokenListener12 implements OnClickListener {

    final System outer;
    final EditText formatField;
    final Resources res;

    FormatTokenListener12(System outer, EditText formatField, Resources res) {
        this.outer = outer;
        this.formatField = formatField;
        this.res = res;
    }

    public void onClick(View view) {
        String token12 = this.res.getString(R.string.tk_comment);
        // The resource is looked up on every click and added at the end of the text.
        this.formatField.append(token12);
    }
}
