package cz.mitador.martinmatousek.fdbcztvprogram.notify;

/**
 * Třída pro načtení z doby z nastavení, do které se mají načítat pořady
 **/
public class Time {

    /**
     * Kolik minut (Int) a jak zobrazit (String) v nastavení aplikace
     */
    public int minus = -1;
    public String text;


    /**
     * A mins value of -1 is the default when nothing has been set.
     */
    public Time(int mins, String text) {
        this.minus = mins;
        this.text = text;
    }


}
