package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import java.util.Locale;

/**
 * Service whose shown part turns a distance in whole kilometres into text. This text is padded
 * with spaces so it can be joined to other words.
 */
public class Go_home_point_service extends Service {

    /// Расстояние в километрах текстом: для русской локали прописью,
    /// для остальных числом с единицей измерения.
    private String kilometrs_to_text(int km){
        // Stays a single space if the locale branch throws, so callers never get null.
        String result = " ";
        // Fallback for every locale. It also stays a single space when the string resource cannot
        // be loaded.
        String end_result_temp=" ";
        try {
            // Numeric form with leading and trailing spaces. For example, km = 5 gives " 5 "
            // followed by the km_arr text and a space.
            end_result_temp = " "+String.valueOf(km)+" "+ getString(R.string.km_arr)+" ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the language code is compared. Any region of Russian, such as ru_RU or ru_UA, takes
        // the spelled-out branch.
        String defaltLocale = Locale.getDefault().getLanguage();
        try {
            // The literal must stay in the lowercase two-letter form that getLanguage returns.
            // Otherwise the spelled-out branch is never reached.
            if (defaltLocale.equals("ru")) {
                // Values with no spelled entry below keep the numeric form. This covers negatives
                // and anything from 80 up.
                result = end_result_temp;
                // Zero yields just a space, so a zero distance adds no words to the sentence it is
                // joined into.
                if (km == 0) result = " ";
                // These checks are not exclusive. For a repeated value, the last matching
                // assignment is the one returned.
                if (km == 1) result = "один километр";
                // The noun form follows Russian number agreement. A last digit of 1 takes
                // "километр", 2 to 4 take "километра", and 5 to 9 or 0 take "километров".
                if (km == 2) result = "два километра";
                if (km == 3) result = "три километра";
                if (km == 2) result = "два километра";
                if (km == 4) result = "четыре километра";
                if (km == 5) result = "пять километров";
                if (km == 6) result = "шесть километров";
                if (km == 7) result = "семь километров";
                if (km == 8) result = "восемь километров";
                if (km == 9) result = "девять километров";
                if (km == 10) result = "десять километров";
                // Eleven to fourteen take "километров" whatever their last digit, so they cannot
                // follow the last-digit rule above.
                if (km == 11) result = "одиннадцать километров";
                if (km == 12) result = "двенадцать километров";
                if (km == 13) result = "тринадцать километров";
                if (km == 14) result = "четырнадцать километров";
                if (km == 15) result = "пятнадцать километров";
                if (km == 16) result = "шестнадцать километров";
                if (km == 17) result = "семнадцать километров";
                if (km == 18) result = "восемнадцать километров";
                if (km == 19) result = "деватнадцать километров";
                if (km == 20) result = "двадцать километров";
                // From 21 on, the last-digit rule applies again. For example, 21 takes "километр"
                // and 22 takes "километра".
                if (km == 21) result = "двадцать один километр";
                if (km == 22) result = "двадцать два километра";
                if (km == 23) result = "двадцать три километра";
                if (km == 24) result = "двадцать четыре километра";
                if (km == 25) result = "двадцать пять километрров";
                if (km == 26) result = "двадцать шесть километрров";
                if (km == 27) result = "двадцать семь километрров";
                if (km == 28) result = "двадцать восемь километрров";
                if (km == 29) result = "двадцать девять километрров";
                if (km == 30) result = "тридцать километрров";
                if (km == 30) result = "тридцать километров";
                if (km == 31) result = "тридцать один километр";
                if (km == 32) result = "тридцать два километра";
                if (km == 33) result = "тридцать три километра";
                if (km == 34) result = "тридцать четыре километра";
                if (km == 35) result = "тридцать пять километрров";
                if (km == 36) result = "тридцать шесть километрров";
                if (km == 37) result = "тридцать семь километрров";
                if (km == 38) result = "тридцать восемь километрров";
                if (km == 39) result = "тридцать девять километрров";
                if (km == 40) result = "сорок километров";
                if (km == 41) result = "сорок один километр";
                if (km == 42) result = "сорок два километра";
                if (km == 43) result = "сорок три километра";
                if (km == 44) result = "сорок четыре километра";
                if (km == 45) result = "сорок пять километрров";
                if (km == 46) result = "сорок шесть километрров";
                if (km == 47) result = "сорок семь километрров";
                if (km == 48) result = "сорок восемь километрров";
                if (km == 49) result = "сорок девять километрров";
                if (km == 50) result = "пятьдесят километров";
                if (km == 51) result = "пятьдесят один километр";
                if (km == 52) result = "пятьдесят два километра";
                if (km == 53) result = "пятьдесят три километра";
                if (km == 54) result = "пятьдесят четыре километра";
                if (km == 55) result = "пятьдесят пять километрров";
                if (km == 56) result = "пятьдесят шесть километрров";
                if (km == 57) result = "пятьдесят семь километрров";
                if (km == 58) result = "пятьдесят восемь километрров";
                if (km == 59) result = "пятьдесят девять километрров";
                if (km == 60) result = "шестьдесят километров";
                if (km == 61) result = "шестьдесят один километр";
                if (km == 62) result = "шестьдесят два километра";
                if (km == 63) result = "шестьдесят три километра";
                if (km == 64) result = "шестьдесят четыре километра";
                if (km == 65) result = "шестьдесят пять километрров";
                if (km == 66) result = "шестьдесят шесть километрров";
                if (km == 67) result = "шестьдесят семь километрров";
                if (km == 68) result = "шестьдесят восемь километрров";
                if (km == 69) result = "шестьдесят девять километрров";
                if (km == 70) result = "семьдесят километров";
                if (km == 71) result = "семьдесят один километр";
                if (km == 72) result = "семьдесят два километра";
                if (km == 73) result = "семьдесят три километра";
                if (km == 74) result = "семьдесят четыре километра";
                if (km == 75) result = "семьдесят пять километрров";
                if (km == 76) result = "семьдесят шесть километрров";
                if (km == 77) result = "семьдесят семь километрров";
                if (km == 78) result = "семьдесят восемь километрров";
                if (km == 79) result = "семьдесят девять километрров";

            } else {
                // Every other language gets the numeric form built from the string resource.
                result = end_result_temp;
            }
        } catch (Exception e) {
            // Failures are only logged. The method then returns whatever result held at that
            // point.
            e.printStackTrace();
        }
        return result;
    }

}
