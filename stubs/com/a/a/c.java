/*
 * Stand-in for the obfuscated animation helper com.a.a.c (not served by any registry):
 * fades a view in to VISIBLE.
 */
package com.a.a;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class c {
    private final View view;

    public c(View view) {
        this.view = view;
    }

    public void a() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fade);
    }
}
