/*
 * Onboarding screen built on the AppIntro2 library. On creation it asks for fine location
 * permission on Android 6.0 and later, then adds twelve slides with a shared background colour.
 * Leaving by Done or by Skip opens AuthenticatingActivity and closes the intro.
 */
package com.brinetec.i_m_going_home_v2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class MyIntro extends AppIntro2 {


    /**
     * Request code sent with the permission request, so a result callback can tell this request
     * apart from others.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    /**
     * Starts the authentication activity in a new task with CLEAR_TOP, so activities above an
     * existing instance are cleared. The intro then finishes, so Back does not return to it.
     */
    private void GoToMainActyvity()
    {
        Intent mainActivity = new Intent(this, AuthenticatingActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivity);
        finish();
    }


    /**
     * Returns true only when fine location is already granted. Otherwise it starts the system
     * permission request and returns false at once, before the user answers, so false means
     * pending, not denied.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23; on older versions location permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result is ignored: the slides are added whether or not permission is granted
            // yet.
            checkLocationPermission();
        }

        // Each slide takes a title, a description, an image and a background colour; all twelve
        // use the same colour.
        addSlide(AppIntroFragment.newInstance(getString(R.string.first_text), getString(R.string.first_detailed), R.drawable.earth_icon_phone, Color.parseColor("#00BFFF"))); // 1
        addSlide(AppIntroFragment.newInstance(getString(R.string.second_text), getString(R.string.second_detailed),  R.drawable.paper_map_icon, Color.parseColor("#00BFFF"))); // 2
        addSlide(AppIntroFragment.newInstance(getString(R.string.third_text), getString(R.string.third_detailed),  R.drawable.compass_icon, Color.parseColor("#00BFFF"))); // 3
        addSlide(AppIntroFragment.newInstance(getString(R.string.fourth_text), getString(R.string.fourth_detailed),  R.drawable.battery_saver_icon_phone, Color.parseColor("#00BFFF"))); // 4
        addSlide(AppIntroFragment.newInstance(getString(R.string.firth_text), getString(R.string.firth_detailed),  R.drawable.people_icon, Color.parseColor("#00BFFF"))); // 5
        addSlide(AppIntroFragment.newInstance(getString(R.string.sixth_text), getString(R.string.sixth_detailed),  R.drawable.walk_icon_phone, Color.parseColor("#00BFFF"))); // 6
        addSlide(AppIntroFragment.newInstance(getString(R.string.seventh_text), getString(R.string.seventh_detailed),  R.drawable.gps_icon_phone, Color.parseColor("#00BFFF"))); // 7
        addSlide(AppIntroFragment.newInstance(getString(R.string.eighth_text), getString(R.string.eighth_detailed),  R.drawable.debug_icon, Color.parseColor("#00BFFF"))); // 8
        addSlide(AppIntroFragment.newInstance(getString(R.string.ninth_text), getString(R.string.ninth_detailed),  R.drawable.world_map, Color.parseColor("#00BFFF"))); // 9
        addSlide(AppIntroFragment.newInstance(getString(R.string.first0_text), getString(R.string.first0_detailed),  R.drawable.earth_icon_with_phone, Color.parseColor("#00BFFF"))); // 10
        addSlide(AppIntroFragment.newInstance(getString(R.string.first1_text), getString(R.string.first1_detailed),  R.drawable.hardhat_icon_phone, Color.parseColor("#00BFFF"))); // 11
        addSlide(AppIntroFragment.newInstance(getString(R.string.first2_text), getString(R.string.first2_detailed),  R.drawable.pray_icon_phone, Color.parseColor("#00BFFF"))); // 12

    }


    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        // Skip leads to the same screen as finishing the slides, so a user can leave the intro at
        // any slide.
        GoToMainActyvity();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        GoToMainActyvity();
    }

}
