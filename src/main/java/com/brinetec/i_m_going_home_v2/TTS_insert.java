package com.brinetec.i_m_going_home_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Started by Go_home_point_service when speech can't start or lacks the language: opens the
 * system's screen for installing voice data, then closes.
 */
public class TTS_insert extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installIntent);
        // Finished at once, so returning from the install screen shows what was there before, not
        // this empty activity.
        finish();
    }
}
