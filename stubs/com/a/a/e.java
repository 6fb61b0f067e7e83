/*
 * Stand-in for the obfuscated animation helper com.a.a.e (not served by any registry):
 * rotates a view by a number of degrees over a duration.
 */
package com.a.a;

import android.view.View;

public class e {
    private final View view;
    private float degrees;
    private long duration;

    public e(View view) {
        this.view = view;
    }

    /** degrees to rotate by */
    public e a(float degrees) {
        this.degrees = degrees;
        return this;
    }

    /** duration in milliseconds */
    public e a(long duration) {
        this.duration = duration;
        return this;
    }

    /** starts the rotation */
    public void a() {
        view.animate().rotationBy(degrees).setDuration(duration).start();
    }

    /** the view's current rotation */
    public float c() {
        return view.getRotation();
    }
}
