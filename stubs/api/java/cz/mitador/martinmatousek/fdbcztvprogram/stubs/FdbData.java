// Part of the web-service stand-in: its data (fdb-data.json, what users write, the generated TV programme) and JSON row shapes.
package cz.mitador.martinmatousek.fdbcztvprogram.stubs;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of the API stand-in: the records of fdb-data.json, what users write while the server runs,
 * the TV programme made from the stations' day templates, and the JSON row shapes the app parses.
 */
public class FdbData {

    static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter CAS = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] ROLE = {"director", "actor", "dabing", "voice", "scriptwriter", "storie", "music", "camera", "editing"};
    static final String[] PROFESE = {"režie", "hraje", "dabing", "mluví", "scénář", "námět", "hudba", "kamera", "střih"};

    record Porad(int id, JSONObject stanice, JSONObject polozka, JSONObject film, LocalDateTime start, LocalDateTime end) {}
    record Hodnoceni(int user, int film, int star, LocalDate datum, int poradi) {}
    record Komentar(int id, int user, int film, LocalDate datum, String title, String text) {}
    record Nej(int id, int user, int film, int osoba, int typ) {}

    final String base;
    final JSONObject soubor;
    final Map<Integer, JSONObject> stanice = new LinkedHashMap<>(), filmy = new LinkedHashMap<>(), osoby = new LinkedHashMap<>(),
            kina = new LinkedHashMap<>(), uzivatele = new LinkedHashMap<>();
    final List<Hodnoceni> hodnoceni = new ArrayList<>();
    final List<Komentar> komentare = new ArrayList<>();
    final List<Nej> nej = new ArrayList<>();
    final Map<Integer, Set<Integer>> videl = new HashMap<>(), videt = new HashMap<>();
    final Map<Integer, JSONObject> zalohy = new HashMap<>();
    final Map<String, byte[]> obrazky = new HashMap<>();
    int poradi = 10000;

    FdbData(String base) throws Exception {
        this.base = base;
        String text;
        try (InputStream in = FdbData.class.getResourceAsStream("/fdb-data.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/api/data/fdb-data.json"), StandardCharsets.UTF_8);
        }
        soubor = new JSONObject(text);
        JSONObject data = new JSONObject(text);
        index(data, "stanice", stanice);
        index(data, "filmy", filmy);
        index(data, "osoby", osoby);
        index(data, "kina", kina);
        index(data, "uzivatele", uzivatele);
        for (JSONObject u : uzivatele.values()) {
            int id = u.getInt("id");
            u.put("md5", md5(u.getString("heslo")));
            for (JSONObject h : list(u.optJSONArray("hodnoceni")))
                hodnoceni.add(new Hodnoceni(id, h.getInt("film"), h.getInt("star"), LocalDate.parse(h.getString("datum"), DATUM), hodnoceni.size()));
            for (JSONObject n : list(u.optJSONArray("nej")))
                nej.add(new Nej(n.getInt("id"), id, n.optInt("film"), n.optInt("osoba"), n.optInt("typ")));
            videl.put(id, ints(u.optJSONArray("videl")));
            videt.put(id, ints(u.optJSONArray("videt")));
        }
        for (JSONObject k : list(data.getJSONArray("komentare")))
            komentare.add(new Komentar(k.getInt("id"), k.getInt("user"), k.getInt("film"), LocalDate.parse(k.getString("datum"), DATUM),
                    k.getString("title"), k.getString("text")));
    }

    /** The data file as loaded (a copy). */
    public JSONObject soubor() {
        return copy(soubor);
    }

    /** A user record by e-mail, with what users changed since the start (heslo = password, md5 = its MD5). */
    public JSONObject uzivatel(String email) {
        for (JSONObject u : uzivatele.values())
            if (u.optString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** The TV programme of a station for a day, as akce 11 sends it in "data". */
    public JSONArray den(int stanice, LocalDate den) {
        JSONObject st = this.stanice.get(stanice);
        List<JSONObject> rows = new ArrayList<>();
        if (st != null) for (Porad p : den(st, den)) rows.add(programmeRow(p));
        return new JSONArray(rows);
    }

    // ----- TV programme -----------------------------------------------------------------------

    /** One TV day of a station: the template's start times from that date on; each row ends where the next begins. */
    List<Porad> den(JSONObject st, LocalDate d) {
        JSONArray t = st.optJSONArray("program");
        List<LocalDateTime> starts = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            LocalDateTime s = d.atTime(LocalTime.parse(t.optJSONObject(i).optString("start"), CAS));
            while (!starts.isEmpty() && !s.isAfter(starts.get(starts.size() - 1))) s = s.plusDays(1);
            starts.add(s);
        }
        List<Porad> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            JSONObject e = t.optJSONObject(i);
            LocalDateTime end = i + 1 < starts.size() ? starts.get(i + 1) : starts.get(0).plusDays(1);
            out.add(new Porad((int) (d.toEpochDay() * 20000 + st.optInt("id") * 100 + i), st, e, filmy.get(e.optInt("film")), starts.get(i), end));
        }
        return out;
    }

    List<Porad> program(JSONObject st, LocalDate od, LocalDate doDne) {
        List<Porad> out = new ArrayList<>();
        for (LocalDate d = od; !d.isAfter(doDne); d = d.plusDays(1)) out.addAll(den(st, d));
        return out;
    }

    /** Everything on any station that has not ended yet, up to the end of the 7th day, by start. */
    List<Porad> budouci() {
        List<Porad> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject st : stanice.values())
            for (Porad p : program(st, now.toLocalDate().minusDays(1), now.toLocalDate().plusDays(6)))
                if (p.end().isAfter(now)) out.add(p);
        out.sort(Comparator.comparing(Porad::start));
        return out;
    }

    static String title(Porad p) {
        return p.polozka().has("title") || p.film() == null ? p.polozka().optString("title") : p.film().optString("title");
    }

    static long alarm(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    // ----- row shapes -------------------------------------------------------------------------

    JSONObject filmRow(JSONObject f) {
        int[] r = rating(f);
        return o("id", f.optInt("id"), "title", f.optString("title"), "orig_title", f.optString("orig_title"), "year", f.optString("year"),
                "zanry", zanry(f), "zeme", f.optString("zeme"), "length", f.optString("length"), "image", f.optString("image"),
                "rating", r[0], "rating_count", r[1]);
    }

    /** The short film part of user-action rows (akce 33, 34). */
    JSONObject actionRow(JSONObject f) {
        int[] r = rating(f);
        return o("film_id", f.optInt("id"), "title", f.optString("title"), "orig_title", f.optString("orig_title"), "year", f.optString("year"),
                "rating", r[0], "rating_count", r[1], "image", f.optString("image"));
    }

    JSONObject personRow(JSONObject p) {
        LocalDate narozen = LocalDate.parse(p.optString("birthday"), DATUM);
        LocalDate konec = p.optString("death").isEmpty() ? LocalDate.now() : LocalDate.parse(p.optString("death"), DATUM);
        return put(crewRow(p), "profession", p.optString("profession"), "nationality", p.optString("nationality"),
                "age", String.valueOf(Period.between(narozen, konec).getYears()), "birthday", p.optString("birthday"), "death", p.optString("death"));
    }

    JSONObject crewRow(JSONObject p) {
        return o("id", p.optInt("id"), "name", p.optString("name"), "lastname", p.optString("lastname"), "nick", p.optString("nick"),
                "image", p.optString("image"));
    }

    JSONObject programmeRow(Porad p) {
        JSONObject f = p.film() != null ? p.film() : new JSONObject();
        int[] r = p.film() != null ? rating(f) : new int[2];
        return o("id", p.id(), "film", f.optInt("id"), "title", title(p), "orig_title", f.optString("orig_title"),
                "caption", p.polozka().optString("caption"), "year", f.optString("year"), "zanry", zanry(f), "zeme", f.optString("zeme"),
                "image", f.optString("image"), "rating", r[0], "rating_count", r[1],
                "startdate", DATUM.format(p.start()), "starttime", CAS.format(p.start()), "enddate", DATUM.format(p.end()),
                "endtime", CAS.format(p.end()), "time", (int) java.time.Duration.between(p.start(), p.end()).toMinutes(),
                "alarm", alarm(p.start()), "note", p.polozka().optString("note"), "type", p.polozka().optInt("type"));
    }

    JSONObject broadcastRow(Porad p) {
        return o("id", p.stanice().optInt("id"), "idt", p.id(), "name", p.stanice().optString("name"), "image", p.stanice().optString("logo"),
                "startdate", DATUM.format(p.start()), "starttime", CAS.format(p.start()), "alarm", alarm(p.start()));
    }

    JSONObject stationRow(JSONObject s) {
        return o("id", s.optInt("id"), "name", s.optString("name"), "logo", s.optString("logo"), "type", s.optInt("type"), "fastscan", s.optInt("fastscan"));
    }

    JSONObject cinemaRow(JSONObject k) {
        String obec = k.optString("obec");
        for (JSONObject m : list(soubor.optJSONArray("obce"))) if (m.optString("url").equals(obec)) obec = m.optString("name");
        return o("id", k.optInt("id"), "name", k.optString("name"), "url", base + k.optString("url"), "adress", k.optString("adress"),
                "city", obec, "lat", k.optDouble("lat"), "lon", k.optDouble("lon"));
    }

    JSONObject userRow(JSONObject u) {
        int id = u.optInt("id");
        JSONObject pocty = u.optJSONObject("pocty") != null ? u.optJSONObject("pocty") : new JSONObject();
        JSONObject row = o("id", id, "login", u.optString("login"), "foto", u.optString("foto"), "body", u.optString("body"),
                "body_mesic", u.optString("body_mesic"),
                "moje_hodnoceni", hodnoceni.stream().filter(h -> h.user() == id).count(),
                "moje_komentare", komentare.stream().filter(k -> k.user() == id).count(),
                "moje_filmoteka", u.optJSONArray("filmoteka").length(),
                "moje_popisky", u.optJSONArray("popisky").length(), "moje_zivotopisy", u.optJSONArray("zivotopisy").length());
        for (String k : new String[] {"muj_bazar", "moje_zajimavosti", "moje_zajimavosti_herci", "moje_chyby", "moje_hlasky", "moje_odkazy", "moje_videa"})
            put(row, k, pocty.optInt(k));
        return row;
    }

    JSONObject authResult(JSONObject u) {
        return o("error", "OK", "login", u.optString("login"), "avatar", avatar(u), "password", u.optString("md5"));
    }

    String avatar(JSONObject u) {
        return u.optString("foto").isEmpty() ? "" : base + "img/clenove/" + u.optString("foto");
    }

    String zanry(JSONObject f) {
        List<String> names = new ArrayList<>();
        JSONArray z = f.optJSONArray("zanry");
        for (int i = 0; z != null && i < z.length(); i++) names.add(soubor.optJSONObject("zanry").optString(String.valueOf(z.optInt(i))));
        return String.join(" / ", names);
    }

    /** The file's rating (0-100 %) and voters, with every user rating held now added in; sent in tenths of a percent (0-1000), as the app reads it. */
    int[] rating(JSONObject f) {
        int count = f.optInt("rating_count"), sum = f.optInt("rating") * count;
        for (Hodnoceni h : hodnoceni)
            if (h.film() == f.optInt("id")) {
                count++;
                sum += h.star() * 10;
            }
        return new int[] {count == 0 ? 0 : Math.round((float) sum * 10 / count), count};
    }

    int star(int user, int film) {
        for (Hodnoceni h : hodnoceni) if (h.user() == user && h.film() == film) return h.star();
        return 0;
    }

    Komentar komentar(int user, int film) {
        for (Komentar k : komentare) if (k.user() == user && k.film() == film) return k;
        return null;
    }

    JSONObject novyUzivatel(String email, String login, String fb) {
        int id = uzivatele.keySet().stream().max(Integer::compare).orElse(0) + 1;
        String heslo = UUID.randomUUID().toString().substring(0, 8);
        JSONObject u = o("id", id, "email", email, "login", login, "heslo", heslo, "md5", md5(heslo), "foto", "", "body", "-", "body_mesic", "-",
                "fb", fb, "pocty", new JSONObject());
        for (String k : new String[] {"hodnoceni", "videl", "videt", "nej", "fanklub", "ouzivatele", "filmoteka", "zivotopisy", "popisky"})
            put(u, k, new JSONArray());
        uzivatele.put(id, u);
        videl.put(id, new LinkedHashSet<>());
        videt.put(id, new LinkedHashSet<>());
        return u;
    }

    // ----- small helpers ----------------------------------------------------------------------

    static JSONObject o(Object... kv) {
        return put(new JSONObject(), kv);
    }

    static JSONObject put(JSONObject j, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2)
                j.put((String) kv[i], kv[i + 1] instanceof Collection<?> c ? new JSONArray(c) : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return j;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static Set<Integer> ints(JSONArray a) {
        Set<Integer> out = new LinkedHashSet<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optInt(i));
        return out;
    }

    static JSONObject copy(JSONObject j) {
        try {
            return new JSONObject(j.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower case without diacritics, for contains-searches. */
    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String md5(String s) {
        try {
            String h = new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
            return "0".repeat(32 - h.length()) + h;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void index(JSONObject data, String key, Map<Integer, JSONObject> map) {
        for (JSONObject j : list(data.optJSONArray(key))) map.put(j.optInt("id"), j);
    }
}
