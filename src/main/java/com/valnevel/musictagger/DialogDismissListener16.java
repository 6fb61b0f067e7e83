/*
 * Dialog button click handler that holds the enclosing System instance and does nothing of its own
 * when clicked.
 */
package com.valnevel.musictagger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DialogDismissListener16 implements OnClickListener {

    final System outer;

    DialogDismissListener16(System outer) {
        this.outer = outer;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
