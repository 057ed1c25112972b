/*
 * Home screen that lists other featured apps in a bottom panel and checks that both camera and
 * external-storage write permissions are granted before opening ScannerSelectionActivity. Tapping
 * the start button runs requestScanPermissions with REQUEST_PERMISSION_SCANNER. If both
 * permissions are already held, it starts the selection screen at once; otherwise it shows a
 * Snackbar or asks the system directly. The system's answer arrives in onRequestPermissionsResult,
 * which either starts the selection screen or shows a Snackbar that opens the app's settings page.
 * The three static feature arrays and the icon array built in onCreate are parallel: index n of
 * each describes the same app.
 */
package com.pelrario.pregnancyscannerprank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.a_2;
import com.dexati.adclient.i;

public class MainActivity extends AppCompatActivity {

    //list and display all featured apps
    private static String[] featureKeys;
    private static String[] featureTitles;
    private static String[] featurePackages;
    static {
        // Each array holds 13 entries. Adding or removing an app means changing its key, title,
        // package and (in onCreate) its icon at the same index, or the lists fall out of step.
        featureKeys=new String[]{"callerlocation","bloodpressure","drinkmilk","fishinphone","weightsprank", "ghostdetector","drinkcola","lickiceream","girlfriend", "treadmill","zombiecall","magiccoin","ghostprank"};
        featureTitles=new String[]{"Caller Location","Blood Pressure Prank","Drink Milk","Fish in Phone","Weightlifting Prank", "Ghost Detector","Drink Cola","Lick Icream Prank","GirlFriend Call", "Treadmill Simulator","Zombie Phone Call","Magic Coin Prank","Ghost In Phone"};
        featurePackages=new String[]{"com.mah.calldetailscreen","com.pelrario.bloodpressurecheckprank", "com.pelrario.drinkmilksimulator","com.pelrario.fishinphone","com.pelrario.weightliftingsimulator", "com.pelrario.ghostdetectorprank", "com.pelrario.colddrinksimulator","com.pelrario.lickicecreamprank","com.pelrario.girlfriendphonecall", "com.pelrario.treadmill","com.pelrario.zombiephonecall","com.pelrario.magiccoin","com.pelrario.ghostprank"};
    }


    /*
* Request result code
*/
    private static final int REQUEST_PERMISSION_SCANNER = 2000;

    /**
     * Open settings of the application
     *
     * @param activity activity of the application
     */
    public static void openAppSettings(final Activity activity) {

        // The package URI carries this app's own package name, so the page opened is this app's
        // details screen, where permissions refused earlier can be granted by hand.
        // FLAG_ACTIVITY_NEW_TASK starts that page in its own task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Starts the selection screen when both permissions are held. Otherwise it either shows a
     * Snackbar whose action re-requests both, or requests them from the system. requestCode is
     * passed through to every system request so that onRequestPermissionsResult sees the same
     * value; REQUEST_PERMISSION_SCANNER is the one case handled.
     */
    private void requestScanPermissions(final int requestCode) {

        // Below API level 11 the whole body is skipped, so the start button then has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Check for permission to storage and camera
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case REQUEST_PERMISSION_SCANNER: {
                        startActivity(new Intent(getApplicationContext(), ScannerSelectionActivity.class));
                        break;
                    }
                }
                // Returning here keeps the permission requests further down from being issued once
                // the screen has been started.
                return;
            } else {

                // The user has denied permissions before, offer to ask for them again
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The Snackbar is indefinite, so it stays until dismissed. Its action asks for
                    // both permissions again under the same requestCode, which routes the answer
                    // to onRequestPermissionsResult.
                    Snackbar.make(findViewById(R.id.LinearLayoutMainActivity), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                }
                            })
                            .show();

                    // Return so that a system permission dialog is not also raised behind the
                    // Snackbar.
                    return;
                }

            }

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
                }

            } else {

                // Asks for both permissions in one system dialog; the answer comes back to
                // onRequestPermissionsResult with this requestCode.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }

        }
    }


    /*
    * Check if the Storage permission is granted.
    */
    private boolean hasStoragePermission() {

        return checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /*
   * Check if the Camera permission is granted.
   */
    private boolean hasCameraPermission() {

        return checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {


        // When a_2.d returns true, a_2.a is called with this activity and super.onBackPressed is
        // skipped, so the default back action does not run for this press.
        if (a_2.d(getApplication())) {
            a_2.a(MainActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entry point of the scan flow; what happens next is decided entirely in
     * requestScanPermissions.
     */
    public void onClickStartBabyScan(View view) {
        requestScanPermissions(REQUEST_PERMISSION_SCANNER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        a_2.a(this.getApplication());

        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);

        // Icons must follow the same order as featureKeys, featureTitles and featurePackages,
        // since i.a receives all four arrays side by side.
        Integer[] featuredIcons=new Integer[]{R.drawable.callerlocation,R.drawable.bloodpressure,R.drawable.drinkmilk,R.drawable.fishinphone,R.drawable.weightsprank,
                R.drawable.ghostdetector,R.drawable.drinkcola, R.drawable.icecream,R.drawable.girlfriend, R.drawable.treadmill,R.drawable.zombiecall,R.drawable.magiccoin,R.drawable.ghostprank};

        i.a(this.getApplication(),adViewBottom,6,featureKeys,featureTitles,featurePackages,featuredIcons);


    }

    /**
     * Both permissions are re-read here instead of inspecting grantResults. A partial grant
     * (camera yes, storage no) therefore still ends in the Snackbar, whose action calls
     * openAppSettings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_PERMISSION_SCANNER: {
                if (hasStoragePermission() && hasCameraPermission()) {
                    startActivity(new Intent(getApplicationContext(), ScannerSelectionActivity.class));

                } else {

                    Snackbar.make(findViewById(R.id.LinearLayoutMainActivity), R.string.all_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    openAppSettings(MainActivity.this);
                                }
                            })
                            .show();
                }
                break;
            }
            default:
                break;
        }
        // The superclass is called for every request code, after the scanner case, so its own
        // handling still sees each result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
