/*
 * Completes text-to-speech setup for the service. After the engine reports success, it selects the
 * device's default language. ConvertTextToSpeech is called only when that language is usable. A
 * failed start, or a missing or unsupported language, leads to start_TTS_insert instead.
 */
package com.brinetec.i_m_going_home_v2;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
    private final Go_home_point_service service;

    TtsInitListener(Go_home_point_service go_home_point_service) {
        service = go_home_point_service;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // setLanguage reports problems through its return code; only the missing-data and
            // not-supported codes are treated as failures.
            int result = service.tts.setLanguage(Locale.getDefault());

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
                // check voice data
                service.start_TTS_insert();
            } else {
                service.ConvertTextToSpeech();
            }

        } else {
            Log.e("error", "Initilization Failed!");
            // check voice data
            service.start_TTS_insert();
        }
    }

}
