/*
 * Click handler that appends the tk_composer string resource to the format field, so a button
 * inserts the composer token into the pattern.
 */
package com.valnevel.musictagger;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

class FormatTokenListener11 implements OnClickListener {

    final System outer;
    final EditText formatField;
    final Resources res;

    FormatTokenListener11(System outer, EditText formatField, Resources res) {
        this.outer = outer;
        this.formatField = formatField;
        this.res = res;
    }

    public void onClick(View view) {
        String token11 = this.res.getString(R.string.tk_composer);
        // append places the token after any existing text, not at the cursor.
        this.formatField.append(token11);
    }
}
