package com.brinetec.i_m_going_home_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Sign-in step between the intro and the main screen. A signed-in user goes straight on; without a
 * user the app goes on unsigned and the points are kept only on this device
 * (NotesDbAdapter.insertToFireBase uploads nothing without a user).
 */
public class AuthenticatingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            // не вошел - работаем без выгрузки точек
            Toast.makeText(getApplicationContext(), getString(R.string.not_signed_in_points_local), Toast.LENGTH_LONG).show();
        }

        Intent mainActivity = new Intent(this, MainActivity.class);
        // CLEAR_TOP: if a MainActivity is already in this task, the activities above it are closed
        // instead of a second copy being stacked.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
        // Finished so that Back from the main screen doesn't come back to this step.
        finish();
    }
}
