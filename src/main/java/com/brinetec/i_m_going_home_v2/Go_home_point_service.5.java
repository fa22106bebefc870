package com.brinetec.i_m_going_home_v2;
import android.app.Service;
import java.util.Locale;

/**
 * Android service class; only the turn-to-text helper is shown here, and it reads the app's string
 * resources and the device default locale.
 */
public class Go_home_point_service extends Service {

    /**
     * Builds the spoken or shown text for a turn of ii degrees. For "ru" the fixed phrases cover 0
     * to 159 and anything above 159 gives the turn-around phrase; in other languages the result is
     * the number, a space, then the resource text, for example 25 becomes "25 " followed by that
     * text. Negative values fall through every Russian branch and keep the numeric form.
     */
    private String numeral_to_text_turn(int ii) {
       // Starts as a single space so the method still returns a non-null string when the resource
       // lookup below throws.
       String item = " ";
       try {
           // Resource lookup by raw id; if the id does not resolve, getString throws, the catch
           // logs it and item stays " ". In the "ru" branch any value from 0 up is overwritten
           // anyway, so the failure only shows for other languages and for negative values.
           item = String.valueOf(ii)+" "+getString(2131689590);
       } catch (Exception e) {
           e.printStackTrace();
       }

       // Compared against the two-letter language code only, so every Russian region takes this
       // branch, while a locale that reports another code stays on the numeric form.
       if (Locale.getDefault().getLanguage().equals("ru")) {

           // Zero means no turn, so the phrase drops the degree count entirely.
           if (ii==0){ item = "идите прямо"; }
           // The noun ending follows Russian number agreement: 1, 21, 31 and so on take "градус",
           // 2 to 4 (and 22 to 24 and so on) take "градуса", and 5 to 20 plus every other case
           // take "градусов". Editing any entry must keep that pattern; 11 to 14 always take
           // "градусов" even though they end in 1 to 4.
           if (ii==1){ item = "на один градус"; }
           if (ii==2){ item = "на два градуса"; }
           if (ii==3){ item = "на три градуса"; }
           if (ii==4){ item = "на четыре градуса"; }
           if (ii==5){ item = "на пять градусов"; }
           if (ii==6){ item = "на шесть градусов"; }
           if (ii==7){ item = "на семь градусов"; }
           if (ii==8){ item = "на восемь градусов"; }
           if (ii==9){ item = "на девять градусов"; }
           if (ii==10){ item = "на десять градусов"; }
           if (ii==11){ item = "на одиннадцать градусов"; }
           if (ii==12){ item = "на двенадцать градусов"; }
           if (ii==13){ item = "на тринадцать градусов"; }
           if (ii==14){ item = "на четырнадцать градусов"; }
           if (ii==15){ item = "на пятнадцать градусов"; }
           if (ii==16){ item = "на шестнадцать градусов"; }
           if (ii==17){ item = "на семнадцать градусов"; }
           if (ii==18){ item = "на восемнадцать градусов"; }
           if (ii==19){ item = "на девятнадцать градусов"; }

           // Each decade repeats the same ending cycle as 0 to 9, apart from the teens handled
           // above.
           if (ii==20){ item = "на двадцать градусов"; }
           if (ii==21){ item = "на двадцать один градус"; }
           if (ii==22){ item = "на двадцать два градуса"; }
           if (ii==23){ item = "на двадцать три градуса"; }
           if (ii==24){ item = "на двадцать четыре градуса"; }
           if (ii==25){ item = "на двадцать пять градусов"; }
           if (ii==26){ item = "на двадцать шесть градусов"; }
           if (ii==27){ item = "на двадцать семь градусов"; }
           if (ii==28){ item = "на двадцать восемь градусов"; }
           if (ii==29){ item = "на двадцать девять градусов"; }

           if (ii==30){ item = "на тридцать градусов"; }
           if (ii==31){ item = "на тридцать один градус"; }
           if (ii==32){ item = "на тридцать два градуса"; }
           if (ii==33){ item = "на тридцать три градуса"; }
           if (ii==34){ item = "на тридцать четыре градуса"; }
           if (ii==35){ item = "на тридцать пять градусов"; }
           if (ii==36){ item = "на тридцать шесть градусов"; }
           if (ii==37){ item = "на тридцать семь градусов"; }
           if (ii==38){ item = "на тридцать восемь градусов"; }
           if (ii==39){ item = "на тридцать девять градусов"; }

           if (ii==40){ item = "на сорок градусов"; }
           if (ii==41){ item = "на сорок один градус"; }
           if (ii==42){ item = "на сорок два градуса"; }
           if (ii==43){ item = "на сорок три градуса"; }
           if (ii==44){ item = "на сорок четыре градуса"; }
           if (ii==45){ item = "на сорок пять градусов"; }
           if (ii==46){ item = "на сорок шесть градусов"; }
           if (ii==47){ item = "на сорок семь градусов"; }
           if (ii==48){ item = "на сорок восемь градусов"; }
           if (ii==49){ item = "на сорок девять градусов"; }

           if (ii==50){ item = "на пятьдесят градусов"; }
           if (ii==51){ item = "на пятьдесят один градус"; }
           if (ii==52){ item = "на пятьдесят два градуса"; }
           if (ii==53){ item = "на пятьдесят три градуса"; }
           if (ii==54){ item = "на пятьдесят четыре градуса"; }
           if (ii==55){ item = "на пятьдесят пять градусов"; }
           if (ii==56){ item = "на пятьдесят шесть градусов"; }
           if (ii==57){ item = "на пятьдесят семь градусов"; }
           if (ii==58){ item = "на пятьдесят восемь градусов"; }
           if (ii==59){ item = "на пятьдесят девять градусов"; }

           if (ii==60){ item = "на шестьдесят градусов"; }
           if (ii==61){ item = "на шестьдесят один градус"; }
           if (ii==62){ item = "на шестьдесят два градуса"; }
           if (ii==63){ item = "на шестьдесят три градуса"; }
           if (ii==64){ item = "на шестьдесят четыре градуса"; }
           if (ii==65){ item = "на шестьдесят пять градусов"; }
           if (ii==66){ item = "на шестьдесят шесть градусов"; }
           if (ii==67){ item = "на шестьдесят семь градусов"; }
           if (ii==68){ item = "на шестьдесят восемь градусов"; }
           if (ii==69){ item = "на шестьдесят девять градусов"; }

           if (ii==70){ item = "на семьдесят градусов"; }
           if (ii==71){ item = "на семьдесят один градус"; }
           if (ii==72){ item = "на семьдесят два градуса"; }
           if (ii==73){ item = "на семьдесят три градуса"; }
           if (ii==74){ item = "на семьдесят четыре градуса"; }
           if (ii==75){ item = "на семьдесят пять градусов"; }
           if (ii==76){ item = "на семьдесят шесть градусов"; }
           if (ii==77){ item = "на семьдесят семь градусов"; }
           if (ii==78){ item = "на семьдесят восемь градусов"; }
           if (ii==79){ item = "на семьдесят девять градусов"; }

           if (ii==80){ item = "на восемьдесят градусов"; }
           if (ii==81){ item = "на восемьдесят один градус"; }
           if (ii==82){ item = "на восемьдесят два градуса"; }
           if (ii==83){ item = "на восемьдесят три градуса"; }
           if (ii==84){ item = "на восемьдесят четыре градуса"; }
           if (ii==85){ item = "на восемьдесят пять градусов"; }
           if (ii==86){ item = "на восемьдесят шесть градусов"; }
           if (ii==87){ item = "на восемьдесят семь градусов"; }
           if (ii==88){ item = "на восемьдесят восемь градусов"; }
           if (ii==89){ item = "на восемьдесят девять градусов"; }

           if (ii==90){ item = "на девяносто градусов"; }
           if (ii==91){ item = "на девяносто один градус"; }
           if (ii==92){ item = "на девяносто два градуса"; }
           if (ii==93){ item = "на девяносто три градуса"; }
           if (ii==94){ item = "на девяносто четыре градуса"; }
           if (ii==95){ item = "на девяносто пять градусов"; }
           if (ii==96){ item = "на девяносто шесть градусов"; }
           if (ii==97){ item = "на девяносто семь градусов"; }
           if (ii==98){ item = "на девяносто восемь градусов"; }
           if (ii==99){ item = "на девяносто девять градусов"; }

           // Same endings continue past one hundred; 111 to 114 follow the teen rule, not the
           // units rule.
           if (ii==100){ item = "на сто градусов"; }
           if (ii==101){ item = "на сто один градус"; }
           if (ii==102){ item = "на сто два градуса"; }
           if (ii==103){ item = "на сто три градуса"; }
           if (ii==104){ item = "на сто четыре градуса"; }
           if (ii==105){ item = "на сто пять градусов"; }
           if (ii==106){ item = "на сто шесть градусов"; }
           if (ii==107){ item = "на сто семь градусов"; }
           if (ii==108){ item = "на сто восемь градусов"; }
           if (ii==109){ item = "на сто девять градусов"; }

           if (ii==110){ item = "на сто десять градусов"; }
           if (ii==111){ item = "на сто одиннадцать градусов"; }
           if (ii==112){ item = "на сто двенадцать градусов"; }
           if (ii==113){ item = "на сто тринадцать градусов"; }
           if (ii==114){ item = "на сто четырнадцать градусов"; }
           if (ii==115){ item = "на сто пятнадцать градусов"; }
           if (ii==116){ item = "на сто шестнадцать градусов"; }
           if (ii==117){ item = "на сто семнадцать градусов"; }
           if (ii==118){ item = "на сто восемнадцать градусов"; }
           if (ii==119){ item = "на сто девятнадцать градусов"; }

           if (ii==120){ item = "на сто двадцать градусов"; }
           if (ii==121){ item = "на сто двадцать один градус"; }
           if (ii==122){ item = "на сто двадцать два градуса"; }
           if (ii==123){ item = "на сто двадцать три градуса"; }
           if (ii==124){ item = "на сто двадцать четыре градуса"; }
           if (ii==125){ item = "на сто двадцать пять градусов"; }
           if (ii==126){ item = "на сто двадцать шесть градусов"; }
           if (ii==127){ item = "на сто двадцать семь градусов"; }
           if (ii==128){ item = "на сто двадцать восемь градусов"; }
           if (ii==129){ item = "на сто двадцать девять градусов"; }

           if (ii==130){ item = "на сто тридцать градусов"; }
           if (ii==131){ item = "на сто тридцать один градус"; }
           if (ii==132){ item = "на сто тридцать два градуса"; }
           if (ii==133){ item = "на сто тридцать три градуса"; }
           if (ii==134){ item = "на сто тридцать четыре градуса"; }
           if (ii==135){ item = "на сто тридцать пять градусов"; }
           if (ii==136){ item = "на сто тридцать шесть градусов"; }
           if (ii==137){ item = "на сто тридцать семь градусов"; }
           if (ii==138){ item = "на сто тридцать восемь градусов"; }
           if (ii==139){ item = "на сто тридцать девять градусов"; }

           if (ii==140){ item = "на сто сорок градусов"; }
           if (ii==141){ item = "на сто сорок один градус"; }
           if (ii==142){ item = "на сто сорок два градуса"; }
           if (ii==143){ item = "на сто сорок три градуса"; }
           if (ii==144){ item = "на сто сорок четыре градуса"; }
           if (ii==145){ item = "на сто сорок пять градусов"; }
           if (ii==146){ item = "на сто сорок шесть градусов"; }
           if (ii==147){ item = "на сто сорок семь градусов"; }
           if (ii==148){ item = "на сто сорок восемь градусов"; }
           if (ii==149){ item = "на сто сорок девять градусов"; }

           if (ii==150){ item = "на сто пятьдесят градусов"; }
           if (ii==151){ item = "на сто пятьдесят один градус"; }
           if (ii==152){ item = "на сто пятьдесят два градуса"; }
           if (ii==153){ item = "на сто пятьдесят три градуса"; }
           if (ii==154){ item = "на сто пятьдесят четыре градуса"; }
           if (ii==155){ item = "на сто пятьдесят пять градусов"; }
           if (ii==156){ item = "на сто пятьдесят шесть градусов"; }
           if (ii==157){ item = "на сто пятьдесят семь градусов"; }
           if (ii==158){ item = "на сто пятьдесят восемь градусов"; }
           if (ii==159){ item = "на сто пятьдесят девять градусов"; }


            // Every value above 159 maps to one turn-around phrase, so the table has no entries
            // beyond 159. The checks are independent ifs with disjoint conditions, so their order
            // does not change the result; only one can match.
            if (ii>159){ item = "развернитесь назад"; }
       }

      // Always non-null: either the resource-based text, the initial " ", or a fixed Russian
      // phrase.
      return item;
    }

}
