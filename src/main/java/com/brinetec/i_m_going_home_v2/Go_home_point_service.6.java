package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import android.speech.tts.TextToSpeech;
import java.util.Locale;

/**
 * Service that speaks elapsed-second counts through a TextToSpeech held in tts; the shown code
 * never creates tts, so it must be set before speak_tts is called.
 */
public class Go_home_point_service extends Service {

TextToSpeech tts;

    // Секунды текстом для озвучки
    private String secunds_to_text(long time) {
        // Stays a single space for Russian when time is 0, so nothing audible is spoken for zero
        // seconds.
        String msg = " ";
        String sec;
        try {
            // Digits plus the localized unit word, padded with spaces; for 7 this is " 7 <sec> ".
            sec = " " + String.valueOf(time) + " " + getString(R.string.sec) + " ";
        } catch (Exception e) {
            e.printStackTrace();
            // If the resource lookup throws, sec becomes a blank so callers still get a non-null
            // string.
            sec = " ";
        }

        // для русского языка число пишется словами с нужным окончанием
        if (Locale.getDefault().getLanguage().equals("ru")) {
            // Any nonzero time starts with the numeric form, so Russian values outside 1..59
            // (above 59 or negative) still produce digits plus the unit word.
            if (time != 0) {
                msg = sec;
            }
            // Each exact match from 1 to 59 replaces the numeric form with words whose noun form
            // agrees with the number: "секунда" after one, "секунды" after two to four, "секунд"
            // otherwise, and 11..19 always take "секунд".
            if (time == 1) {
                msg = "одна секунда";
            }
            if (time == 2) {
                msg = "две секунды";
            }
            if (time == 3) {
                msg = "три секунды";
            }
            if (time == 4) {
                msg = "четыре секунды";
            }
            if (time == 5) {
                msg = "пять секунд";
            }
            if (time == 6) {
                msg = "шесть секунд";
            }
            if (time == 7) {
                msg = "семь секунд";
            }
            if (time == 8) {
                msg = "восемь секунд";
            }
            if (time == 9) {
                msg = "девять секунд";
            }
            if (time == 10) {
                msg = "десять секунд";
            }
            if (time == 11) {
                msg = "одиннадцать секунд";
            }
            if (time == 12) {
                msg = "двенадцать секунд";
            }
            if (time == 13) {
                msg = "тринадцать секунд";
            }
            if (time == 14) {
                msg = "четырнадцать секунд";
            }
            if (time == 15) {
                msg = "пятнадцать секунд";
            }
            if (time == 16) {
                msg = "шестнадцать секунд";
            }
            if (time == 17) {
                msg = "семнадцать секунд";
            }
            if (time == 18) {
                msg = "восемнадцать секунд";
            }
            if (time == 19) {
                msg = "девятнадцать секунд";
            }
            if (time == 20) {
                msg = "двадцать секунд";
            }
            if (time == 21) {
                // Compound numbers follow their last word: 21, 31, 41 and 51 end in "одна
                // секунда", and 22..24 take "секунды".
                msg = "двадцать одна секунда";
            }
            if (time == 22) {
                msg = "двадцать две секунды";
            }
            if (time == 23) {
                msg = "двадцать три секунды";
            }
            if (time == 24) {
                msg = "двадцать четыре секунды";
            }
            if (time == 25) {
                msg = "двадцать пять секунд";
            }
            if (time == 26) {
                msg = "двадцать шесть секунд";
            }
            if (time == 27) {
                msg = "двадцать семь секунд";
            }
            if (time == 28) {
                msg = "двадцать восемь секунд";
            }
            if (time == 29) {
                msg = "двадцать девять секунд";
            }
            if (time == 30) {
                msg = "тридцать секунд";
            }
            if (time == 31) {
                msg = "тридцать одна секунда";
            }
            if (time == 32) {
                msg = "тридцать две секунды";
            }
            if (time == 33) {
                msg = "тридцать три секунды";
            }
            if (time == 34) {
                msg = "тридцать четыре секунды";
            }
            if (time == 35) {
                msg = "тридцать пять секунд";
            }
            if (time == 36) {
                msg = "тридцать шесть секунд";
            }
            if (time == 37) {
                msg = "тридцать семь секунд";
            }
            if (time == 38) {
                msg = "тридцать восемь секунд";
            }
            if (time == 39) {
                msg = "тридцать девять секунд";
            }
            if (time == 40) {
                msg = "сорок секунд";
            }
            if (time == 41) {
                msg = "сорок одна секунда";
            }
            if (time == 42) {
                msg = "сорок две секунды";
            }
            if (time == 43) {
                msg = "сорок три секунды";
            }
            if (time == 44) {
                msg = "сорок четыре секунды";
            }
            if (time == 45) {
                msg = "сорок пять секунд";
            }
            if (time == 46) {
                msg = "сорок шесть секунд";
            }
            if (time == 47) {
                msg = "сорок семь секунд";
            }
            if (time == 48) {
                msg = "сорок восемь секунд";
            }
            if (time == 49) {
                msg = "сорок девять секунд";
            }
            if (time == 50) {
                msg = "пятьдесят секунд";
            }
            if (time == 51) {
                msg = "пятьдесят одна секунда";
            }
            if (time == 52) {
                msg = "пятьдесят две секунды";
            }
            if (time == 53) {
                msg = "пятьдесят три секунды";
            }
            if (time == 54) {
                msg = "пятьдесят четыре секунды";
            }
            if (time == 55) {
                msg = "пятьдесят пять секунд";
            }
            if (time == 56) {
                msg = "пятьдесят шесть секунд";
            }
            if (time == 57) {
                msg = "пятьдесят семь секунд";
            }
            if (time == 58) {
                msg = "пятьдесят восемь секунд";
            }
            if (time == 59) {
                msg = "пятьдесят девять секунд";
            }
        } else {
            // For other languages the digits-plus-unit form is used even for 0, so zero seconds is
            // spoken as " 0 <sec> ".
            msg = sec;
        }
        return msg;
    }
    /**
     * QUEUE_FLUSH drops any utterance still queued or playing, so only the latest message is heard
     * when calls come in quickly.
     */
    final void speak_tts(String message) {
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
    }
}
