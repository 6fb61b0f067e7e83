/*
 * Stand-in for the obfuscated animation helper com.a.a.d (not served by any registry):
 * fades a view out to INVISIBLE.
 */
package com.a.a;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class d {
    private final View view;

    public d(View view) {
        this.view = view;
    }

    public void a() {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        view.startAnimation(fade);
        view.setVisibility(View.INVISIBLE);
    }
}
