package com.brinetec.i_m_going_home_v2;

import android.app.Service;
import java.util.Locale;

/**
 * Foreground service class; only the minutes-to-text helper is visible here, and it reads the
 * string resource R.string.minutes, so it needs a live Context.
 */
public class Go_home_point_service extends Service {

    // Turns a number of minutes into text; on a Russian device 1..59 are written out in words.
    private String minutes_to_text(long minutes) {
        // A single space is the fallback result when the resource lookup throws, so callers never
        // receive null.
        String need_time = " ";

        try {
            // The result is padded with spaces on both sides so it can be joined into a sentence
            // directly; for example, 5 gives " 5 <minutes> ".
            need_time = " " + String.valueOf(minutes) + " " + getString(R.string.minutes)+ " ";

        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // Only the language code is compared, so every Russian regional locale takes this branch
        // as well.
        if (Locale.getDefault().getLanguage().equals("ru")) {
            String with_number = need_time;
            // Zero minutes in Russian gives a single space instead of "0 ...", while other
            // languages still show the number.
            need_time = " ";
            if (minutes != 0)need_time = with_number;
            // The word forms match Russian grammar: forms ending in one take "минута", two to four
            // take "минуты", and the rest take "минут". Negative values and values from 60 up keep
            // the numeric text built above.
            if (minutes == 1) need_time = "одна минута";
            if (minutes == 2) need_time = "две минуты";
            if (minutes == 3) need_time = "три минуты";
            if (minutes == 4) need_time = "четыре минуты";
            if (minutes == 5) need_time = "пять минут";
            if (minutes == 6) need_time = "шесть минут";
            if (minutes == 7) need_time = "семь минут";
            if (minutes == 8) need_time = "восемь минут";
            if (minutes == 9) need_time = "девять минут";
            if (minutes == 10) need_time = "десять минут";
            if (minutes == 11) need_time = "одиннадцать минут";
            if (minutes == 12) need_time = "двенадцать минут";
            if (minutes == 13) need_time = "тринадцать минут";
            if (minutes == 14) need_time = "четырнадцать минут";
            if (minutes == 15) need_time = "пятнадцать минут";
            if (minutes == 16) need_time = "шестнадцать минут";
            if (minutes == 17) need_time = "семнадцать минут";
            if (minutes == 18) need_time = "восемнадцать минут";
            if (minutes == 19) need_time = "девятнадцать минут";
            if (minutes == 20) need_time = "двадцать минут";
            if (minutes == 21) need_time = "двадцать одна минута";
            if (minutes == 22) need_time = "двадцать две минуты";
            if (minutes == 23) need_time = "двадцать три минуты";
            if (minutes == 24) need_time = "двадцать четыре минуты";
            if (minutes == 25) need_time = "двадцать пять минут";
            if (minutes == 26) need_time = "двадцать шесть минут";
            if (minutes == 27) need_time = "двадцать семь минут";
            if (minutes == 28) need_time = "двадцать восемь минут";
            if (minutes == 29) need_time = "двадцать девять минут";
            if (minutes == 30) need_time = "тридцать минут";
            if (minutes == 31) need_time = "тридцать одна минута";
            if (minutes == 32) need_time = "тридцать две минуты";
            if (minutes == 33) need_time = "тридцать три минуты";
            if (minutes == 34) need_time = "тридцать четыре минуты";
            if (minutes == 35) need_time = "тридцать пять минут";
            if (minutes == 36) need_time = "тридцать шесть минут";
            if (minutes == 37) need_time = "тридцать семь минут";
            if (minutes == 38) need_time = "тридцать восемь минут";
            if (minutes == 39) need_time = "тридцать девять минут";
            if (minutes == 40) need_time = "сорок минут";
            if (minutes == 41) need_time = "сорок одна минута";
            if (minutes == 42) need_time = "сорок две минуты";
            if (minutes == 43) need_time = "сорок три минуты";
            if (minutes == 44) need_time = "сорок четыре минуты";
            if (minutes == 45) need_time = "сорок пять минут";
            if (minutes == 46) need_time = "сорок шесть минут";
            if (minutes == 47) need_time = "сорок семь минут";
            if (minutes == 48) need_time = "сорок восемь минут";
            if (minutes == 49) need_time = "сорок девять минут";
            if (minutes == 50) need_time = "пятьдесят минут";
            if (minutes == 51) need_time = "пятьдесят одна минута";
            if (minutes == 52) need_time = "пятьдесят две минуты";
            if (minutes == 53) need_time = "пятьдесят три минуты";
            if (minutes == 54) need_time = "пятьдесят четыре минуты";
            if (minutes == 55) need_time = "пятьдесят пять минут";
            if (minutes == 56) need_time = "пятьдесят шесть минут";
            if (minutes == 57) need_time = "пятьдесят семь минут";
            if (minutes == 58) need_time = "пятьдесят восемь минут";
            if (minutes == 59) need_time = "пятьдесят девять минут";
        }

        // The worded Russian forms have no surrounding spaces, unlike the numeric form, so the
        // caller has to add its own spacing for values from 1 to 59.
        return need_time;
    }
}
