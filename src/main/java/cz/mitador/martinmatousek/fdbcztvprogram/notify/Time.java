package cz.mitador.martinmatousek.fdbcztvprogram.notify;

/**
 * Třída pro načtení z doby z nastavení, do které se mají načítat pořady
 **/
public class Time {

    /**
     * Kolik sekund (Int) a jak zobrazit (String) v nastavení aplikace
     */
    public int minus = -1;
    public String text;


    /**
     * A seconds value of -1 is the default when nothing has been set.
     */
    public Time(int seconds, String text) {
        this.minus = seconds;
        this.text = text;
    }


}
