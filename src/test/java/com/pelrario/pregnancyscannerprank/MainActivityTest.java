/*
 * Covers the launch screen: the manifest's launcher intent must reach MainActivity, which lists
 * featured apps. The start button either opens the style selection at once or first asks for
 * camera and storage permissions. If they are denied, a snackbar appears whose action opens the
 * app's system settings page. A back press with no exit ad ready finishes the activity.
 */
package com.pelrario.pregnancyscannerprank;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsStartButtonAndFeaturedApps() {
        // Resolves the launcher activity from the manifest, as a home screen would.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        LinearLayout featured = (LinearLayout) activity.findViewById(R.id.adViewBottom);
        // Six featured entries are expected, checked here by the titles of the first and the last.
        assertEquals(6, featured.getChildCount());
        assertEquals("Caller Location", ((TextView) featured.getChildAt(0)).getText().toString());
        assertEquals("Ghost Detector", ((TextView) featured.getChildAt(5)).getText().toString());
    }

    @Test
    public void startScanWithPermissionsOpensSelection() {
        // With both permissions already held, the click opens the selection without any request.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Buttons.click(activity, R.string.start_baby_scan);

        assertEquals(ScannerSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScanWithoutPermissionsAsksThenOffersSettingsOrOpensSelection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Buttons.click(activity, R.string.start_baby_scan);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for in one request, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action.
        // getNextStartedActivity takes that intent off the queue, so the later calls see only what
        // follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs pending main-thread work so the snackbar is shown before its views are looked up.
        shadowOf(getMainLooper()).idle();
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.all_permissions_not_granted), message.getText().toString());
        TextView action = (TextView) activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.goToPermissionSetting), action.getText().toString());
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app through a package URI.
        assertEquals("package:" + application.getPackageName(), settings.getDataString());

        // Grants the permissions before reporting them as granted, so any permission check agrees
        // with the results passed in.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ScannerSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithNoExitAdFinishes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // With no exit ad ready, back finishes the activity directly.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
