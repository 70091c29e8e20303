/*
 * Holds one serializable record with a login, a photo file name, two String fields body and
 * body_mesic, and a set of int counters. Each value is exposed through a plain getter and setter.
 * Only getFoto derives a value: it places the stored file name under the clenove/ folder of the
 * prefix from FdbHelper.getCestaData(). No setter validates or normalizes its input, so callers
 * get back exactly what was stored.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import java.io.Serializable;

public class UzivatelItem implements Serializable{
    /**
     * Fixed stream version: serialized instances stay readable across compatible edits, and
     * changing the number makes those already stored fail to load.
     */
    private static final long serialVersionUID = -3648786766505580345L;
    public int id;
    public String login;
    public String foto;
    /**
     * body and body_mesic are kept as Strings, unlike the int counters below, so any numeric use
     * must parse them.
     */
    public String body;
    public String body_mesic;
    /**
     * Counters are stored as given; nothing here checks that they are non-negative.
     */
    public int moje_hodnoceni;
    public int moje_komentare;
    public int moje_filmoteka;
    public int muj_bazar;
    public int moje_popisky;
    public int moje_zivotopisy;
    public int moje_zajimavosti;
    public int moje_zajimavosti_herci;
    public int moje_chyby;
    public int moje_hlasky;
    public int moje_odkazy;
    public int moje_videa;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getLogin() {
        return login;
    }
    public void setLogin(String login) {
        this.login = login;
    }
    public String getFoto() {
        // An empty foto returns an empty string rather than null or a path, so callers test for
        // empty text. foto must be set beforehand, because equals is called on it. For foto a.jpg
        // the result is the prefix followed by clenove/a.jpg.
        if (foto.equals("")) return "";
        return FdbHelper.getCestaData()+"clenove/"+foto;
    }
    public void setFoto(String foto) {
        this.foto = foto;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getBody_mesic() {
        return body_mesic;
    }
    public void setBody_mesic(String body_mesic) {
        this.body_mesic = body_mesic;
    }
    public int getMoje_hodnoceni() {
        return moje_hodnoceni;
    }
    public void setMoje_hodnoceni(int moje_hodnoceni) {
        this.moje_hodnoceni = moje_hodnoceni;
    }
    public int getMoje_komentare() {
        return moje_komentare;
    }
    public void setMoje_komentare(int moje_komentare) {
        this.moje_komentare = moje_komentare;
    }
    public int getMoje_filmoteka() {
        return moje_filmoteka;
    }
    public void setMoje_filmoteka(int moje_filmoteka) {
        this.moje_filmoteka = moje_filmoteka;
    }
    public int getMuj_bazar() {
        return muj_bazar;
    }
    public void setMuj_bazar(int muj_bazar) {
        this.muj_bazar = muj_bazar;
    }
    public int getMoje_popisky() {
        return moje_popisky;
    }
    public void setMoje_popisky(int moje_popisky) {
        this.moje_popisky = moje_popisky;
    }
    public int getMoje_zivotopisy() {
        return moje_zivotopisy;
    }
    public void setMoje_zivotopisy(int moje_zivotopisy) {
        this.moje_zivotopisy = moje_zivotopisy;
    }
    public int getMoje_zajimavosti() {
        return moje_zajimavosti;
    }
    public void setMoje_zajimavosti(int moje_zajimavosti) {
        this.moje_zajimavosti = moje_zajimavosti;
    }
    public int getMoje_zajimavosti_herci() {
        return moje_zajimavosti_herci;
    }
    public void setMoje_zajimavosti_herci(int moje_zajimavosti_herci) {
        this.moje_zajimavosti_herci = moje_zajimavosti_herci;
    }
    public int getMoje_chyby() {
        return moje_chyby;
    }
    public void setMoje_chyby(int moje_chyby) {
        this.moje_chyby = moje_chyby;
    }
    public int getMoje_hlasky() {
        return moje_hlasky;
    }
    public void setMoje_hlasky(int moje_hlasky) {
        this.moje_hlasky = moje_hlasky;
    }
    public int getMoje_odkazy() {
        return moje_odkazy;
    }
    public void setMoje_odkazy(int moje_odkazy) {
        this.moje_odkazy = moje_odkazy;
    }
    public int getMoje_videa() {
        return moje_videa;
    }
    public void setMoje_videa(int moje_videa) {
        this.moje_videa = moje_videa;
    }
}
