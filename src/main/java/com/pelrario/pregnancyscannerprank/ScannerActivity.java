/*
 * Shows a live camera preview behind a scanner image that sweeps down and back for a fixed time,
 * then opens ImageShareActivity with the extras this screen was started with. The SurfaceHolder
 * callbacks manage the camera: surfaceCreated opens it (index 1 when CameraPrefs says the front
 * camera is on), and surfaceChanged sets orientation, preview size and view height, then starts
 * the preview. surfaceDestroyed and onDestroy stop and release it. switchCamera releases the
 * current camera, opens the other index and saves the choice in CameraPrefs for later
 * surfaceCreated calls. The zoom buttons step the camera zoom by one, and onPreviewFrame keeps the
 * newest frame in previewFrame.
 */
package com.pelrario.pregnancyscannerprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dexati.adclient.a_2;
import com.pelrario.pregnancyscannerprank.preferences.CameraPrefs;

import java.io.IOException;
import java.util.List;

public class ScannerActivity extends AppCompatActivity implements PreviewCallback, SurfaceHolder.Callback {

    /**
     * Index passed to Camera.open; it is toggled between 0 and 1 by switchCamera and set to 1 in
     * surfaceCreated when the front-camera preference is on.
     */
    private int cameraId = 0;
    /**
     * Degrees last passed to Camera.setDisplayOrientation, computed in
     * setCameraDisplayOrientation.
     */
    private int displayOrientation;
    private RelativeLayout mainLayout;
    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Point screenSize;
    private TranslateAnimation scanAnimation;
    private ImageView scannerImage;
    private Parameters cameraParams;
    private int requestedWidth;
    private int requestedHeight;
    private Size previewSize;
    /**
     * Reallocated to previewSize.width * previewSize.height whenever a preview size is applied;
     * for example, 640x480 gives 307200 ints.
     */
    private int[] previewPixels;
    /**
     * Reference to the newest raw preview buffer, replaced on every frame by onPreviewFrame.
     */
    private byte[] previewFrame;

    /**
     * Display.getSize exists from API level 13 on. On older systems the call throws
     * NoSuchMethodError, and the older getWidth and getHeight fill the point instead.
     */
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point screenSize = new Point();
        try {
            display.getSize(screenSize);
        } catch (NoSuchMethodError e) {
            screenSize.x = display.getWidth();
            screenSize.y = display.getHeight();
        }
        return screenSize;
    }

    /**
     * Auxiliar method to find the supported preview size with the largest area
     */
    private Size choosePreviewSize(int desirableWidth, int desirableHeight, Parameters params) {
        List<Size> previewSizes = params.getSupportedPreviewSizes();
//Start with the first element and keep any larger one
        Size largestSupportedSize = previewSizes.get(0);
        // The strict comparison keeps the earlier size when areas tie: 1280x720 and 720x1280 both
        // give 921600, so whichever is listed first is kept. An empty list makes get(0) throw.
        for (int i = 1; i < previewSizes.size(); i++) {
            if (previewSizes.get(i).width * previewSizes.get(i).height > largestSupportedSize.width * largestSupportedSize.height)
                largestSupportedSize = previewSizes.get(i);
        }
        return largestSupportedSize;
    }

    /**
     * Derives the clockwise rotation the preview needs from the sensor's mounting angle and the
     * current screen rotation. It stores the result in displayOrientation and applies it to the
     * camera.
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // For a front camera the sum is taken and then negated modulo 360: sensor 270 with the
        // screen at 90 gives (270+90)%360 = 0, then (360-0)%360 = 0. For a back camera it
        // subtracts: sensor 90 with the screen at 0 gives (90-0+360)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(displayOrientation);
    }

    private void startScanAnimation() {

        // Moves scannerImage from 0 to 100% of the parent's height at 1500 ms per pass. Three
        // repeats in REVERSE mode make four passes (down, up, down, up), 6000 ms in all, before
        // onAnimationEnd runs.
        scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        scanAnimation.setDuration(1500L);
        scanAnimation.setRepeatCount(3);
        scanAnimation.setRepeatMode(Animation.REVERSE);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scannerImage.setAnimation(scanAnimation);

        scanAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                scanAnimation.cancel();

                Intent intent = new Intent(ScannerActivity.this, ImageShareActivity.class);
                // Copies every extra of the incoming intent, including the style index set by
                // ScannerSelectionActivity, into the intent for ImageShareActivity.
                intent.putExtras(getIntent());
                startActivity(intent);
                // finish removes this screen so that back from the share screen does not return to
                // the scan.
                finish();

            }
        });

    }


    private void setupCameraPreview() {

        // Resets the running flag before any surface exists; the failure branch of surfaceCreated
        // sets it to true.
        CameraPrefs.setCameraRunning(getApplicationContext(), false);

        surfaceView = (SurfaceView) findViewById(R.id.camerapreview);

        surfaceHolder = surfaceView.getHolder();

        // PUSH_BUFFERS is the surface type camera previews need on systems before API level 11;
        // later systems set it on their own.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Registering this activity is what drives camera opening, configuring and releasing
        // through surfaceCreated, surfaceChanged and surfaceDestroyed.
        surfaceHolder.addCallback(this);

    }

    private void initViews() {


        setupCameraPreview();

        mainLayout = (RelativeLayout) findViewById(R.id.layout_main);


        // The animation starts whether or not the camera opens, so the timed hand-off to
        // ImageShareActivity happens even without a preview.
        startScanAnimation();

    }

    private void switchCamera() {
        // The current camera is stopped, its callback cleared and released, and the field nulled,
        // so a failed open below leaves no stale reference.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // The choice is saved so that surfaceCreated reopens the same camera when the surface is
        // recreated.
        if (cameraId == 0) {
            cameraId = 1;
            CameraPrefs.setFrontCameraOn(this, true);
        } else {
            cameraId = 0;
            CameraPrefs.setFrontCameraOn(this, false);
        }
        // Failures are printed and swallowed; if Camera.open throws, camera stays null and the
        // zoom methods then return early.
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewCallback(this);
            setCameraDisplayOrientation(this, cameraId, camera);
            Parameters params = camera.getParameters();
            Size bestPreviewSize = choosePreviewSize(requestedWidth, requestedHeight,
                    params);
            if (bestPreviewSize != null) {
                params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                previewSize = params.getPreviewSize();
                previewPixels = new int[previewSize.width * previewSize.height];
                camera.setParameters(params);
            }

            camera.startPreview();
            camera.setPreviewDisplay(surfaceHolder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
   * Zoom in the camera(if available).
   */
    private void zoomIn() {
        if (camera == null) {
            return;
        }
        cameraParams = camera.getParameters();
        int MAX_ZOOM = 0;
        if (cameraParams.isZoomSupported()) {
            MAX_ZOOM = cameraParams.getMaxZoom();
        } else {
            return;
        }
        // Steps zoom up by one, capped at getMaxZoom: current 3 with max 10 becomes 4, while
        // current 10 is left alone.
        int currentZoom = cameraParams.getZoom();
        if (currentZoom + 1 <= MAX_ZOOM && camera != null) {
            cameraParams.setZoom(currentZoom + 1);
            camera.setParameters(cameraParams);
        }
    }

    /*
     * Zoom out the camera(if available).
     */
    private void zoomOut() {
        if (camera == null) {
            return;
        }
        cameraParams = camera.getParameters();
        int MAX_ZOOM = 0;
        if (cameraParams.isZoomSupported()) {
            MAX_ZOOM = cameraParams.getMaxZoom();
        } else {
            return;
        }
        int currentZoom = cameraParams.getZoom();
        // Steps zoom down by one and stops at 0: current 1 becomes 0, while current 0 is left
        // alone.
        if (currentZoom - 1 >= 0 && camera != null) {
            cameraParams.setZoom(currentZoom - 1);
            camera.setParameters(cameraParams);
        }
    }

    @Override
    public void onBackPressed() {

        // The a_2 calls run before the normal back handling, which follows in every case.
        if (a_2.b(getApplication())) {
            a_2.a();
        }
        super.onBackPressed();
    }

    public void onCameraSwitch(View view) {

        switchCamera();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_scanner);

        scannerImage = (ImageView) findViewById(R.id.imageViewScanner);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = getScreenSize(display);

        initViews();

        if (a_2.b(getApplication())) {
            a_2.a();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the release done in surfaceDestroyed; the null check makes a second call do
        // nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewFrame = data;
    }


    public void onZoomIn(View view) {

        zoomIn();
    }

    public void onZoomOut(View view) {

        zoomOut();
    }

    /**
     * Reapplies orientation and attaches the preview surface, then picks the largest supported
     * preview size. It resizes the SurfaceView so its height matches the preview's aspect ratio at
     * the full surface width, then starts the preview. Nothing happens while no camera is open,
     * and an IOException from setPreviewDisplay skips the rest.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                setCameraDisplayOrientation(this, cameraId, camera);
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters params = camera.getParameters();
                Size bestPreviewSize = choosePreviewSize(width, height, params);
                if (bestPreviewSize != null) {
                    params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    previewSize = params.getPreviewSize();
                    previewPixels = new int[previewSize.width * previewSize.height];
                    RelativeLayout.LayoutParams sfp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    // compute the scale
                    int scaledHeight = previewSize.width;
                    int scaledWidth = previewSize.height;
                    // After this swap, scaledWidth is the longer preview side and scaledHeight the
                    // shorter, so scale is at least 1 whatever the sensor orientation.
                    if (previewSize.width > previewSize.height) {
                        scaledHeight = previewSize.height;
                        scaledWidth = previewSize.width;
                    }
                    float scale = (float) scaledWidth / scaledHeight;
                    // Example: preview 640x480 on a 600x1000 surface gives a scale of 1.333 and a
                    // view height of 800. Top and bottom margins are then 500 - 400 = 100 each,
                    // which centres the view vertically.
                    sfp.height = (int) (scale * width);
                    sfp.topMargin = height / 2 - sfp.height / 2;
                    sfp.bottomMargin = height / 2 - sfp.height / 2;
                    sfp.leftMargin = 0;
                    sfp.rightMargin = 0;
                    surfaceView.setLayoutParams(sfp);
                    camera.setParameters(params);
                    camera.startPreview();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Opens a camera only if none is open yet; the preview itself is started later in
        // surfaceChanged.
        if (camera == null) {
            try {

                // When the preference is off, cameraId keeps its current value rather than being
                // reset to 0.
                if (CameraPrefs.isFrontCameraOn(this)) {
                    cameraId = 1;
                }
                camera = Camera.open(cameraId);

            } catch (Exception e) {

            }

            // If Camera.open threw above, camera is still null and setPreviewCallback throws into
            // this catch, which also covers a failing getParameters. In both cases camera ends up
            // null and setCameraRunning(true) is stored.
            try {
                camera.setPreviewCallback(this);
                cameraParams = camera.getParameters();
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                CameraPrefs.setCameraRunning(getApplicationContext(), true);
            }

            return;
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops and releases the camera whenever the surface goes away; surfaceCreated opens one
        // again when a new surface arrives.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
