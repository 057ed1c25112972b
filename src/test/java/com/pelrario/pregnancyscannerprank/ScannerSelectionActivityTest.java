/*
 * Checks that the selection screen pages through three styles in a loop with next and previous. It
 * also checks that start opens the scanner, and that both up and back finish the screen.
 */
package com.pelrario.pregnancyscannerprank;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerSelectionActivityTest {

    @Test
    public void nextAndPreviousBrowseTheStylesAndWrapAround() {
        ScannerSelectionActivity activity = Robolectric.setupActivity(ScannerSelectionActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        // pages[0] is never written and stays 0, standing for the first page shown at start.
        int[] pages = new int[4];
        for (int k = 1; k < 4; k++) {
            Buttons.click(activity, R.string.next);
            pages[k] = pager.getCurrentItem();
        }
        // Three next clicks from page 0 give 1, 2 and then 0, wrapping past the last page.
        assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(pages));

        Buttons.click(activity, R.string.previous);
        // Previous from page 0 wraps back to the last page, 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void startScanOpensScanner() {
        ScannerSelectionActivity activity = Robolectric.setupActivity(ScannerSelectionActivity.class);

        Buttons.click(activity, R.string.start_scan);

        assertEquals(ScannerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upAndBackLeaveTheScreen() {
        ScannerSelectionActivity up = Robolectric.setupActivity(ScannerSelectionActivity.class);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());

        // A new activity is used because the first one is already finishing.
        ScannerSelectionActivity back = Robolectric.setupActivity(ScannerSelectionActivity.class);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
