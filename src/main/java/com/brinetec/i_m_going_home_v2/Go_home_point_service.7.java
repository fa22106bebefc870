package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import java.util.Locale;

/**
 * Service that, among other things, turns a speed in km/h into a phrase meant to be spoken.
 */
public class Go_home_point_service extends Service {

    // Builds the spoken speed phrase; in Russian, speeds up to 79 km/h are spelled out in words.
    private String speed_kmh_to_text( int speed ) {

        // Fallback is a single space, so a failed resource lookup still returns a non-null string
        // that can be joined into a longer sentence.
        String speed_text = " ";

        try {
            // Numeric form is padded with spaces on both sides so callers can concatenate it
            // directly. For example, speed 45 becomes " 45 " followed by the km_in_hour resource
            // and a trailing space.
            speed_text = " " + String.valueOf(speed) + " " + getString( R.string.km_in_hour ) + " ";

        }catch (Exception e){
            // A failed lookup is only printed, and the method carries on with the fallback or with
            // the Russian branch below.
            e.printStackTrace();
        }

        // The default locale is read on every call, so a language change takes effect on the next
        // phrase. Only the bare language code "ru" is matched; every other language keeps the
        // numeric form.
        if     ( Locale.getDefault().getLanguage().equals("ru") ) {
            // These are independent ifs, not else-if, so every check runs and the last matching
            // assignment wins. Any speed outside 0 to 79, including negatives and 80 or more,
            // matches nothing and keeps the numeric form even in Russian.
            if ( speed == 0 )   { speed_text = "ноль километров в час"; }
            if ( speed == 1 )   { speed_text = "один километр в час"; }
            if ( speed == 2 )   { speed_text = "два километра в час"; }
            if ( speed == 3 )   { speed_text = "три километра в час"; }
            if ( speed == 2 )   { speed_text = "два километра в час"; }
            if ( speed == 4 )   { speed_text = "четыре километра в час"; }
            if ( speed == 5 )   { speed_text = "пять километров в час"; }
            if ( speed == 6 )   { speed_text = "шесть километров в час"; }
            if ( speed == 7 )   { speed_text = "семь километров в час"; }
            if ( speed == 8 )   { speed_text = "восемь километров в час"; }
            if ( speed == 9 )   { speed_text = "девять километров в час"; }
            if ( speed == 10 )   { speed_text = "десять километров в час"; }
            if ( speed == 11 )   { speed_text = "одиннадцать километров в час"; }
            if ( speed == 12 )   { speed_text = "двенадцать километров в час"; }
            if ( speed == 13 )   { speed_text = "тринадцать километров в час"; }
            if ( speed == 14 )   { speed_text = "четырнадцать километров в час"; }
            if ( speed == 15 )   { speed_text = "пятнадцать километров в час"; }
            if ( speed == 16 )   { speed_text = "шестнадцать километров в час"; }
            if ( speed == 17 )   { speed_text = "семнадцать километров в час"; }
            if ( speed == 18 )   { speed_text = "восемнадцать километров в час"; }
            if ( speed == 19 )   { speed_text = "деватнадцать километров в час"; }
            if ( speed == 20 )   { speed_text = "двадцать километров в час"; }
            if ( speed == 21 )   { speed_text = "двадцать один километр в час"; }
            if ( speed == 22 )   { speed_text = "двадцать два километра в час"; }
            if ( speed == 23 )   { speed_text = "двадцать три километра в час"; }
            if ( speed == 24 )   { speed_text = "двадцать четыре километра в час"; }
            if ( speed == 25 )   { speed_text = "двадцать пять километрров в час"; }
            if ( speed == 26 )   { speed_text = "двадцать шесть километрров в час"; }
            if ( speed == 27 )   { speed_text = "двадцать семь километрров в час"; }
            if ( speed == 28 )   { speed_text = "двадцать восемь километрров в час"; }
            if ( speed == 29 )   { speed_text = "двадцать девять километрров в час"; }
            if ( speed == 30 )   { speed_text = "тридцать километрров в час"; }

            // This runs after the earlier check for 30, so its text is the one returned for 30.
            if ( speed == 30 )   { speed_text = "тридцать километров в час"; }
            if ( speed == 31 )   { speed_text = "тридцать один километр в час"; }
            if ( speed == 32 )   { speed_text = "тридцать два километра в час"; }
            if ( speed == 33 )   { speed_text = "тридцать три километра в час"; }
            if ( speed == 34 )   { speed_text = "тридцать четыре километра в час"; }
            if ( speed == 35 )   { speed_text = "тридцать пять километрров в час"; }
            if ( speed == 36 )   { speed_text = "тридцать шесть километрров в час"; }
            if ( speed == 37 )   { speed_text = "тридцать семь километрров в час"; }
            if ( speed == 38 )   { speed_text = "тридцать восемь километрров в час"; }
            if ( speed == 39 )   { speed_text = "тридцать девять километрров в час"; }
            if ( speed == 40 )   { speed_text = "сорок километров в час"; }
            if ( speed == 41 )   { speed_text = "сорок один километр в час"; }
            if ( speed == 42 )   { speed_text = "сорок два километра в час"; }
            if ( speed == 43 )   { speed_text = "сорок три километра в час"; }
            if ( speed == 44 )   { speed_text = "сорок четыре километра в час"; }
            if ( speed == 45 )   { speed_text = "сорок пять километрров в час"; }
            if ( speed == 46 )   { speed_text = "сорок шесть километрров в час"; }
            if ( speed == 47 )   { speed_text = "сорок семь километрров в час"; }
            if ( speed == 48 )   { speed_text = "сорок восемь километрров в час"; }
            if ( speed == 49 )   { speed_text = "сорок девять километрров в час"; }
            if ( speed == 50 )   { speed_text = "пятьдесят километров в час"; }
            if ( speed == 51 )   { speed_text = "пятьдесят один километр в час"; }
            if ( speed == 52 )   { speed_text = "пятьдесят два километра в час"; }
            if ( speed == 53 )   { speed_text = "пятьдесят три километра в час"; }
            if ( speed == 54 )   { speed_text = "пятьдесят четыре километра в час"; }
            if ( speed == 55 )   { speed_text = "пятьдесят пять километрров в час"; }
            if ( speed == 56 )   { speed_text = "пятьдесят шесть километрров в час"; }
            if ( speed == 57 )   { speed_text = "пятьдесят семь километрров в час"; }
            if ( speed == 58 )   { speed_text = "пятьдесят восемь километрров в час"; }
            if ( speed == 59 )   { speed_text = "пятьдесят девять километрров в час"; }
            if ( speed == 60 )   { speed_text = "шестьдесят километров в час"; }
            if ( speed == 61 )   { speed_text = "шестьдесят один километр в час"; }
            if ( speed == 62 )   { speed_text = "шестьдесят два километра в час"; }
            if ( speed == 63 )   { speed_text = "шестьдесят три километра в час"; }
            if ( speed == 64 )   { speed_text = "шестьдесят четыре километра в час"; }
            if ( speed == 65 )   { speed_text = "шестьдесят пять километрров в час"; }
            if ( speed == 66 )   { speed_text = "шестьдесят шесть километрров в час"; }
            if ( speed == 67 )   { speed_text = "шестьдесят семь километрров в час"; }
            if ( speed == 68 )   { speed_text = "шестьдесят восемь километрров в час"; }
            if ( speed == 69 )   { speed_text = "шестьдесят девять километрров в час"; }
            if ( speed == 70 )   { speed_text = "семьдесят километров в час"; }
            if ( speed == 71 )   { speed_text = "семьдесят один километр в час"; }
            if ( speed == 72 )   { speed_text = "семьдесят два километра в час"; }
            if ( speed == 73 )   { speed_text = "семьдесят три километра в час"; }
            if ( speed == 74 )   { speed_text = "семьдесят четыре километра в час"; }
            if ( speed == 75 )   { speed_text = "семьдесят пять километрров в час"; }
            if ( speed == 76 )   { speed_text = "семьдесят шесть километрров в час"; }
            if ( speed == 77 )   { speed_text = "семьдесят семь километрров в час"; }
            if ( speed == 78 )   { speed_text = "семьдесят восемь километрров в час"; }
            if ( speed == 79 )   { speed_text = "семьдесят девять километрров в час"; }

        }

        // Word phrases carry no surrounding spaces, unlike the numeric form. Callers building a
        // sentence get different spacing depending on locale and speed.
        return speed_text;

    }
}
