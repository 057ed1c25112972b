/*
 * Tests the camera screen against two fake cameras added before each test. The back camera opens
 * first, and the scan ends by starting the result screen. The switch button flips cameras, and the
 * choice carries over to the next scanner. A failed open leaves no camera held, and the zoom
 * buttons stay within range.
 */
package com.pelrario.pregnancyscannerprank;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Before
    public void addCameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 faces back and id 1 faces front, both with orientation 90.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    private ScannerActivity openScanner() {
        ScannerActivity activity = Robolectric.setupActivity(ScannerActivity.class);
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.camerapreview)).getHolder();
        // Calls the surface callbacks by hand with a 480 by 800 size, so the activity sees a ready
        // preview surface.
        activity.surfaceCreated(holder);
        activity.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        return activity;
    }

    @Test
    public void scanOpensBackCameraThenShowsResult() {
        ScannerActivity activity = openScanner();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // After seven seconds the scan's delay has run, and the activity has started the result
        // screen and finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals(ImageShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchOpensOtherCameraWhichIsRememberedForNextScan() {
        ScannerActivity activity = openScanner();

        Buttons.click(activity, R.string.switch_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // A fresh scanner also opens camera 1, so the choice outlives the activity. Its return
        // value is ignored, and the clicks still go to the first activity.
        openScanner();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Buttons.click(activity, R.string.switch_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        openScanner();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Implements(Camera.class)
    public static class ShadowCameraFrontFailing extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            if (cameraId == 1) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = ShadowCameraFrontFailing.class)
    public void switchToCameraThatFailsToOpenKeepsNoReleasedCamera() {
        ScannerActivity activity = openScanner();

        Buttons.click(activity, R.string.switch_camera);
        // Reads the private field named camera by reflection, so renaming that field breaks this
        // test. Null means no camera is kept after the failed switch.
        assertNull(ReflectionHelpers.getField(activity, "camera"));
    }

    @Test
    public void zoomStepsWithinZeroAndMaximum() {
        ScannerActivity activity = openScanner();
        // Relies on this Parameters object being the one the activity edits, so the buttons' zoom
        // changes show here.
        Camera.Parameters params = ReflectionHelpers.<Camera>getField(activity, "camera").getParameters();
        params.set("zoom-supported", "true");
        // A maximum of 1 gives the range 0 to 1. Zoom in goes from 0 to 1, a second zoom in stays
        // at 1, zoom out returns to 0, and a second zoom out stays at 0.
        params.set("max-zoom", 1);
        params.setZoom(0);

        Buttons.click(activity, R.string.zoom_in);
        assertEquals(1, params.getZoom());
        Buttons.click(activity, R.string.zoom_in);
        assertEquals(1, params.getZoom());
        Buttons.click(activity, R.string.zoom_out);
        assertEquals(0, params.getZoom());
        Buttons.click(activity, R.string.zoom_out);
        assertEquals(0, params.getZoom());
    }
}
