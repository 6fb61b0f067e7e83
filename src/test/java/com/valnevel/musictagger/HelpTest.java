/*
 * Drives the help screen under Robolectric and checks that the action bar title follows the page
 * shown as "name page/count", through a swipe, a switch between the guide and the FAQ and back
 * again, and that pressing back closes the screen with a slide transition.
 */
package com.valnevel.musictagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide and the FAQ from the assets, the title showing page/count. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Sends a right-to-left swipe: a down at 90% of the width and an up 50 ms later at 10%, both
     * at y = 10, so a 480-wide view gets x = 432 then x = 48; on a view that has not been laid out
     * the width is 0 and both points sit at x = 0, so there is no swipe.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, 10, 0));
    }

    @Test
    public void guideAndFaqWithTheirPageTitles() throws Exception {
        help help = TestHost.start(new Intent("com.valnevel.musictagger.HELP"));
        assertEquals("Guide 1/11", help.getSupportActionBar().getTitle().toString());

        View pdf = help.findViewById(R.id.PDFView);
        // Robolectric views have no size until laid out, and swipeLeft takes its distance from the
        // width.
        pdf.layout(0, 0, 480, 700);
        swipeLeft(pdf);
        assertEquals("Guide 2/11", help.getSupportActionBar().getTitle().toString());

        help.findViewById(R.id.FAQ).performClick();
        assertEquals("FAQ 1/1", help.getSupportActionBar().getTitle().toString());
        // Going back to the guide starts again at page 1, not at page 2 where the guide was left.
        help.findViewById(R.id.Guide).performClick();
        assertEquals("Guide 1/11", help.getSupportActionBar().getTitle().toString());

        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(help).getPendingTransitionEnterAnimationResourceId());
    }
}
