package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import java.util.Locale;

public class Go_home_point_service extends Service {
    /**
     * Turns a distance in meters into spoken text. For most locales it returns the number with the
     * localized unit word, padded with spaces. For Russian it spells out numbers from 0 to 999 in
     * words. For example, 342 gives "триста сорок два метра" and 7 gives "  семь метров".
     */
    private String meters_to_text(int meters_to_text)
    {
        // Fallback result if the resource lookup below throws. The method never returns null.
        String string_meters=" ";
        try {
            // Generic form, e.g. 120 becomes " 120 <meters> ". Non-Russian locales return this as
            // is. In the Russian branch it also survives when the remainder after the hundreds
            // step is not in 0..99, which happens for values of 1000 and above and for negative
            // values. In that case line 382 only prefixes the spaces to it.
            string_meters = " " + String.valueOf(meters_to_text) + " " + getString(R.string.meters) + " ";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only the bare language code is compared, so every Russian regional variant takes the
        // word branch.
        String locale = Locale.getDefault().getLanguage();
        // The Russian words are hard-coded here rather than read from resources. This branch fully
        // overwrites the generic text for inputs in 0..999.
        if (locale.equals("ru")) {
            try {
                // обработка сотен
                String string_hundreds = " ";
                // At most one hundreds check can match. Once it subtracts, the value is below 100
                // and falls outside every later range. For 342, the 300 check matches and leaves
                // 42.
                if (meters_to_text >= 900 & meters_to_text < 1000) {
                    string_hundreds = "девятьсот";
                    meters_to_text = meters_to_text - 900;
                }
                if (meters_to_text >= 800 & meters_to_text < 900) {
                    string_hundreds = "восемьсот";
                    meters_to_text = meters_to_text - 800;
                }
                if (meters_to_text >= 700 & meters_to_text < 800) {
                    string_hundreds = "семьсот";
                    meters_to_text = meters_to_text - 700;
                }
                if (meters_to_text >= 600 & meters_to_text < 700) {
                    string_hundreds = "шестьсот";
                    meters_to_text = meters_to_text - 600;
                }
                if (meters_to_text >= 600 & meters_to_text < 700) {
                    string_hundreds = "шестьсот";
                    meters_to_text = meters_to_text - 600;
                }
                if (meters_to_text >= 500 & meters_to_text < 600) {
                    string_hundreds = "пятьсот";
                    meters_to_text = meters_to_text - 500;
                }
                if (meters_to_text >= 400 & meters_to_text < 500) {
                    string_hundreds = "четыреста";
                    meters_to_text = meters_to_text - 400;
                }
                if (meters_to_text >= 300 & meters_to_text < 400) {
                    string_hundreds = "триста";
                    meters_to_text = meters_to_text - 300;
                }
                if (meters_to_text >= 200 & meters_to_text < 300) {
                    string_hundreds = "двести";
                    meters_to_text = meters_to_text - 200;
                }
                if (meters_to_text >= 100 & meters_to_text < 200) {
                    string_hundreds = "сто";
                    meters_to_text = meters_to_text - 100;
                }

                // обработка десятков
                if (meters_to_text == 0) {
                    // An exact multiple of a hundred leaves only spaces here, so 500 becomes
                    // "пятьсот" followed by blanks with no unit word. A plain 0 gives only spaces.
                    string_meters = " ";
                }
                if (meters_to_text == 1) {
                    string_meters = "один метр";
                }
                if (meters_to_text == 2) {
                    string_meters = "два метра";
                }
                if (meters_to_text == 3) {
                    string_meters = "три метра";
                }
                if (meters_to_text == 4) {
                    string_meters = "четыре метра";
                }
                if (meters_to_text == 5) {
                    string_meters = "пять метров";
                }
                if (meters_to_text == 6) {
                    string_meters = "шесть метров";
                }
                if (meters_to_text == 7) {
                    string_meters = "семь метров";
                }
                if (meters_to_text == 8) {
                    string_meters = "восемь метров";
                }
                if (meters_to_text == 9) {
                    string_meters = "девять метров";
                }
                if (meters_to_text == 10) {
                    string_meters = "десять метров";
                }

                // The teens have their own words because they are not built from a tens word plus
                // a units word, unlike 21 to 99.
                if (meters_to_text == 11) {
                    string_meters = "одиннадцать метров";
                }
                if (meters_to_text == 12) {
                    string_meters = "двенадцать метров";
                }
                if (meters_to_text == 13) {
                    string_meters = "тринадцать метров";
                }
                if (meters_to_text == 14) {
                    string_meters = "четырнадцать метров";
                }
                if (meters_to_text == 15) {
                    string_meters = "пятнадцать метров";
                }
                if (meters_to_text == 16) {
                    string_meters = "шестнадцать метров";
                }
                if (meters_to_text == 17) {
                    string_meters = "семнадцать метров";
                }
                if (meters_to_text == 18) {
                    string_meters = "восемнадцать метров";
                }
                if (meters_to_text == 19) {
                    string_meters = "девятнадцать метров";
                }

                if (meters_to_text == 20) {
                    string_meters = "двадцать метров";
                }

                // From 21 upward, each tens word is followed by the unit words from 1 to 9, with
                // the unit form chosen by the last digit. So 21 is "метр", 22 is "метра" and 25 is
                // "метров".
                if (meters_to_text == 21) {
                    string_meters = "двадцать один метр";
                }
                if (meters_to_text == 22) {
                    string_meters = "двадцать два метра";
                }
                if (meters_to_text == 23) {
                    string_meters = "двадцать три метра";
                }
                if (meters_to_text == 24) {
                    string_meters = "двадцать четыре метра";
                }
                if (meters_to_text == 25) {
                    string_meters = "двадцать пять метров";
                }
                if (meters_to_text == 26) {
                    string_meters = "двадцать шесть метров";
                }
                if (meters_to_text == 27) {
                    string_meters = "двадцать семь метров";
                }
                if (meters_to_text == 28) {
                    string_meters = "двадцать восемь метров";
                }
                if (meters_to_text == 29) {
                    string_meters = "двадцать девять метров";
                }

                if (meters_to_text == 30) {
                    string_meters = "тридцать метров";
                }

                if (meters_to_text == 31) {
                    string_meters = "тридцать один метр";
                }
                if (meters_to_text == 32) {
                    string_meters = "тридцать два метра";
                }
                if (meters_to_text == 33) {
                    string_meters = "тридцать три метра";
                }
                if (meters_to_text == 34) {
                    string_meters = "тридцать четыре метра";
                }
                if (meters_to_text == 35) {
                    string_meters = "тридцать пять метров";
                }
                if (meters_to_text == 36) {
                    string_meters = "тридцать шесть метров";
                }
                if (meters_to_text == 37) {
                    string_meters = "тридцать семь метров";
                }
                if (meters_to_text == 38) {
                    string_meters = "тридцать восемь метров";
                }
                if (meters_to_text == 39) {
                    string_meters = "тридцать девять метров";
                }

                if (meters_to_text == 40) {
                    string_meters = "сорок метров";
                }

                if (meters_to_text == 41) {
                    string_meters = "сорок один метр";
                }
                if (meters_to_text == 42) {
                    string_meters = "сорок два метра";
                }
                if (meters_to_text == 43) {
                    string_meters = "сорок три метра";
                }
                if (meters_to_text == 44) {
                    string_meters = "сорок четыре метра";
                }
                if (meters_to_text == 45) {
                    string_meters = "сорок пять метров";
                }
                if (meters_to_text == 46) {
                    string_meters = "сорок шесть метров";
                }
                if (meters_to_text == 47) {
                    string_meters = "сорок семь метров";
                }
                if (meters_to_text == 48) {
                    string_meters = "сорок восемь метров";
                }
                if (meters_to_text == 49) {
                    string_meters = "сорок девять метров";
                }

                if (meters_to_text == 50) {
                    string_meters = "пятьдесят метров";
                }

                if (meters_to_text == 51) {
                    string_meters = "пятьдесят один метр";
                }
                if (meters_to_text == 52) {
                    string_meters = "пятьдесят два метра";
                }
                if (meters_to_text == 53) {
                    string_meters = "пятьдесят три метра";
                }
                if (meters_to_text == 54) {
                    string_meters = "пятьдесят четыре метра";
                }
                if (meters_to_text == 55) {
                    string_meters = "пятьдесят пять метров";
                }
                if (meters_to_text == 56) {
                    string_meters = "пятьдесят шесть метров";
                }
                if (meters_to_text == 57) {
                    string_meters = "пятьдесят семь метров";
                }
                if (meters_to_text == 58) {
                    string_meters = "пятьдесят восемь метров";
                }
                if (meters_to_text == 59) {
                    string_meters = "пятьдесят девять метров";
                }


                if (meters_to_text == 60) {
                    string_meters = "шестьдесят метров";
                }

                if (meters_to_text == 61) {
                    string_meters = "шестьдесят один метр";
                }
                if (meters_to_text == 62) {
                    string_meters = "шестьдесят два метра";
                }
                if (meters_to_text == 63) {
                    string_meters = "шестьдесят три метра";
                }
                if (meters_to_text == 64) {
                    string_meters = "шестьдесят четыре метра";
                }
                if (meters_to_text == 65) {
                    string_meters = "шестьдесят пять метров";
                }
                if (meters_to_text == 66) {
                    string_meters = "шестьдесят шесть метров";
                }
                if (meters_to_text == 67) {
                    string_meters = "шестьдесят семь метров";
                }
                if (meters_to_text == 68) {
                    string_meters = "шестьдесят восемь метров";
                }
                if (meters_to_text == 69) {
                    string_meters = "шестьдесят девять метров";
                }

                if (meters_to_text == 70) {
                    string_meters = "семьдесят метров";
                }

                if (meters_to_text == 71) {
                    string_meters = "семьдесят один метр";
                }
                if (meters_to_text == 72) {
                    string_meters = "семьдесят два метра";
                }
                if (meters_to_text == 73) {
                    string_meters = "семьдесят три метра";
                }
                if (meters_to_text == 74) {
                    string_meters = "семьдесят четыре метра";
                }
                if (meters_to_text == 75) {
                    string_meters = "семьдесят пять метров";
                }
                if (meters_to_text == 76) {
                    string_meters = "семьдесят шесть метров";
                }
                if (meters_to_text == 77) {
                    string_meters = "семьдесят семь метров";
                }
                if (meters_to_text == 78) {
                    string_meters = "семьдесят восемь метров";
                }
                if (meters_to_text == 79) {
                    string_meters = "семьдесят девять метров";
                }

                if (meters_to_text == 80) {
                    string_meters = "восемьдесят метров";
                }

                if (meters_to_text == 81) {
                    string_meters = "восемьдесят один метр";
                }
                if (meters_to_text == 82) {
                    string_meters = "восемьдесят два метра";
                }
                if (meters_to_text == 83) {
                    string_meters = "восемьдесят три метра";
                }
                if (meters_to_text == 84) {
                    string_meters = "восемьдесят четыре метра";
                }
                if (meters_to_text == 85) {
                    string_meters = "восемьдесят пять метров";
                }
                if (meters_to_text == 86) {
                    string_meters = "восемьдесят шесть метров";
                }
                if (meters_to_text == 87) {
                    string_meters = "восемьдесят семь метров";
                }
                if (meters_to_text == 88) {
                    string_meters = "восемьдесят восемь метров";
                }
                if (meters_to_text == 89) {
                    string_meters = "восемьдесят девять метров";
                }

                if (meters_to_text == 90) {
                    string_meters = "девяносто метров";
                }

                if (meters_to_text == 91) {
                    string_meters = "девяносто один метр";
                }
                if (meters_to_text == 92) {
                    string_meters = "девяносто два метра";
                }
                if (meters_to_text == 93) {
                    string_meters = "девяносто три метра";
                }
                if (meters_to_text == 94) {
                    string_meters = "девяносто четыре метра";
                }
                if (meters_to_text == 95) {
                    string_meters = "девяносто пять метров";
                }
                if (meters_to_text == 96) {
                    string_meters = "девяносто шесть метров";
                }
                if (meters_to_text == 97) {
                    string_meters = "девяносто семь метров";
                }
                if (meters_to_text == 98) {
                    string_meters = "девяносто восемь метров";
                }
                if (meters_to_text == 99) {
                    string_meters = "девяносто девять метров";
                }
                // Joins the hundreds and the remainder with a space, so 342 becomes "триста сорок
                // два метра". When there are no hundreds, the result starts with two spaces. When
                // the remainder is 0, it ends in blanks.
                string_meters = string_hundreds + " " + string_meters;
            }
            catch (Exception e)
            {
                // Any failure in the Russian branch keeps whatever the string already held. That
                // may be the generic text or an intermediate word form. The exception is printed
                // but not rethrown.
                e.printStackTrace();
            }
        }

        return string_meters;
    }
}
