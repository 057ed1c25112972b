/*
 * Checks the result screen from start to end. The style index chosen on the selection screen must
 * travel through the scanner to the result image. Sharing must write a real PNG and offer it in a
 * chooser.
 */
package com.pelrario.pregnancyscannerprank;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    @Test
    public void resultShowsTheStyleChosenBeforeTheScan() {
        ScannerSelectionActivity selection = Robolectric.setupActivity(ScannerSelectionActivity.class);
        // One next from page 0 selects page 1, which the assertion below expects to be
        // ultrasoundstyle2.
        Buttons.click(selection, R.string.next);
        Buttons.click(selection, R.string.start_scan);

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
        // Runs the scan's delayed work, so the scanner starts the result activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));

        ImageShareActivity result = Robolectric.buildActivity(ImageShareActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        ImageView sonogram = (ImageView) result.findViewById(R.id.imageViewSonogram);
        assertEquals(R.drawable.ultrasoundstyle2, shadowOf(sonogram.getDrawable()).getCreatedFromResId());
    }

    /**
     * Native graphics makes Bitmap.compress write real PNG bytes, so the file header can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesPngAndOffersItToSend() throws Exception {
        // Started with no extra, so the first style is shown.
        ImageShareActivity activity = Robolectric.setupActivity(ImageShareActivity.class);

        Buttons.click(activity, R.string.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        byte[] header = new byte[4];
        FileInputStream file = new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        file.read(header);
        file.close();
        // Every PNG file begins with the byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
    }
}
