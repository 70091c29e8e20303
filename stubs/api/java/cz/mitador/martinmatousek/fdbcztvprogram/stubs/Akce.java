// Part of the web-service stand-in: the answer to every akce of the API.
package cz.mitador.martinmatousek.fdbcztvprogram.stubs;

import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.CAS;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.DATUM;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.ints;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.list;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.norm;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.o;
import static cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.put;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.Headers;

import cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.Hodnoceni;
import cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.Komentar;
import cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.Nej;
import cz.mitador.martinmatousek.fdbcztvprogram.stubs.FdbData.Porad;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import org.json.JSONObject;

/** The API stand-in's answers: one method per akce, read from and written to FdbData. */
class Akce {

    static final Set<Integer> PRIHLASENI = Set.of(41, 45, 50, 51, 52, 53, 60, 62, 63, 66, 70, 71, 72, 80, 81);
    static final String[] DNY = {"pondělí", "úterý", "středa", "čtvrtek", "pátek", "sobota", "neděle"};
    static final Comparator<Komentar> NEJNOVEJSI = Comparator.comparing(Komentar::datum).thenComparing(Komentar::id).reversed();

    /** A request: query parameters (decoded), headers, body. */
    record Req(Map<String, String> p, Headers h, byte[] body) {
        String s(String k) {
            return p.getOrDefault(k, "");
        }

        int i(String k) {
            return cislo(s(k));
        }

        /** A text parameter; with base64=1 it is Base64 whose raw '+' arrived as ' ' and whose line breaks are dropped. */
        String text(String k) {
            if (!"1".equals(s("base64"))) return s(k);
            try {
                return new String(Base64.getDecoder().decode(s(k).replace(' ', '+').replaceAll("\\s", "")), UTF_8);
            } catch (IllegalArgumentException e) {
                return "";
            }
        }
    }

    final FdbData d;

    Akce(FdbData d) {
        this.d = d;
    }

    JSONObject odpoved(int akce, Req r) {
        JSONObject u = null;
        if (PRIHLASENI.contains(akce) || akce == 2 && r.p().containsKey("email")) {
            u = prihlaseny(r);
            if (u == null) return o("error", "Spatny userkey");
        }
        return switch (akce) {
            case 2 -> film(r, u);
            case 4 -> hledat(r);
            case 6 -> osobnost(r);
            case 9 -> hledatTv(r);
            case 10 -> o("data", d.stanice.values().stream().map(d::stationRow).toList(),
                    "gentime", DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss").format(LocalDateTime.now()));
            case 11 -> program(r);
            case 12 -> praveBezi();
            case 13 -> beziV(r);
            case 14 -> tipy(r);
            case 15 -> mesta(r);
            case 16 -> o("data", d.kina.values().stream().filter(k -> k.optString("obec").equals(r.s("obec"))).map(d::cinemaRow).toList());
            case 17 -> kinaOkoli(r);
            case 18 -> kinoProgram(r);
            case 19 -> premiery(r);
            case 20 -> vKinech(r);
            case 21 -> magazin();
            case 25 -> vydani("dvd");
            case 26 -> vydani("bluray");
            case 27 -> nej(r, 0);
            case 29 -> nej(r, 1);
            case 31 -> oblibene(r);
            case 32 -> nejvice(r);
            case 33 -> r.p().containsKey("typ") ? uzivatelAkce(r) : profil(r);
            case 34 -> komunita(r);
            case 37 -> fbVytvorit(r);
            case 38 -> fbPrihlasit(r);
            case 39 -> registrace(r);
            case 41 -> d.authResult(u);
            case 45 -> foto(r, u);
            case 50 -> hodnotit(r, u);
            case 51 -> seznam(r, u, d.videl, "videl");
            case 52 -> seznam(r, u, d.videt, "videt");
            case 53 -> komentar(r, u);
            case 60 -> filmoteka(r, u, false);
            case 66 -> filmoteka(r, u, true);
            case 62 -> mojeSeznam(r, u, d.videt);
            case 63 -> mojeSeznam(r, u, d.videl);
            case 70 -> mojeNej(r, u);
            case 71 -> nejZmena(r, u);
            case 72 -> mojeTv(r, u);
            case 80 -> zalohovat(r, u);
            case 81 -> obnovit(u);
            default -> o("error", "Neznama akce");
        };
    }

    // ----- sign-in check (FdbHelper.getUserHash) ------------------------------------------------

    /** The user of a signed-in call, or null when the Userkey does not match e-mail, MD5 password and the Date header's time. */
    JSONObject prihlaseny(Req r) {
        JSONObject u = d.uzivatel(r.s("email"));
        String key = r.h().getFirst("Userkey"), date = r.h().getFirst("Date");
        if (u == null || key == null || date == null) return null;
        long t;
        try {
            t = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return null;
        }
        for (long k = 0; k <= 96; k++)      // lenient: any quarter hour within a day, for zone names read differently
            for (long s : new long[] {t + k * 900, t - k * 900})
                if (userHash(r.s("email"), u.optString("md5"), s).equals(key)) return u;
        return null;
    }

    static String userHash(String email, String md5heslo, long time) {
        String string = String.valueOf(time);
        String md5_time = FdbData.md5(FdbData.md5(string) + "SALT_A" + email + "SALT_B");
        String md5_user = FdbData.md5("SALT_A" + string + "SALT_C" + md5heslo);
        return md5_time.substring(0, 8) + md5_user.substring(6, 14) + md5_user.substring(11, 19) + md5_time.substring(8, 16);
    }

    // ----- films and people ---------------------------------------------------------------------

    JSONObject film(Req r, JSONObject u) {
        JSONObject f = d.filmy.get(r.i("id"));
        if (f == null) return o("error", "Film nenalezen");
        int id = f.optInt("id");
        List<JSONObject> galerie = new ArrayList<>(), tv = new ArrayList<>(), komentare = new ArrayList<>(), video = new ArrayList<>();
        for (JSONObject g : list(f.optJSONArray("galerie"))) {
            List<String> herci = ints(g.optJSONArray("herci")).stream().map(x -> jmeno(d.osoby.get(x))).toList();
            galerie.add(o("image", g.optString("image"), "author", g.optString("author"), "source", g.optString("source"), "herci", String.join(", ", herci)));
        }
        for (Porad p : d.budouci()) if (p.film() == f) tv.add(d.broadcastRow(p));
        d.komentare.stream().filter(k -> k.film() == id).sorted(NEJNOVEJSI).forEach(k -> komentare.add(o("user_id", k.user(),
                "user", d.uzivatele.get(k.user()).optString("login"), "rating", d.star(k.user(), id), "date", DATUM.format(k.datum()),
                "title", k.title(), "text", k.text())));
        if (f.has("trailer"))
            video.add(o("thumbnail", d.base + "img/video/" + f.optString("trailer") + ".jpg", "stream", d.base + "video/" + f.optString("trailer") + ".mp4"));
        JSONObject res = put(d.filmRow(f), "url", d.base + "film.php?id=" + id, "fotogalerie", galerie.size(),
                "topfoto", galerie.isEmpty() ? "" : galerie.get(0).optString("image"), "motto", f.optString("motto"), "info", f.optString("info"),
                "pocettv", tv.size(), "tv", tv, "video", video, "galerie", galerie, "comment", komentare);
        for (String role : FdbData.ROLE)
            put(res, role, ints(f.optJSONObject("lide").optJSONArray(role)).stream().map(x -> d.crewRow(d.osoby.get(x))).toList());
        if (u != null) {
            int uid = u.optInt("id");
            Komentar k = d.komentar(uid, id);
            put(res, "userinfo", o("id", uid, "hodnoceni", d.star(uid, id), "videt", d.videt.get(uid).contains(id) ? 1 : 0,
                    "videl", d.videl.get(uid).contains(id) ? 1 : 0,
                    "nej", d.nej.stream().filter(n -> n.user() == uid && n.film() == id).mapToInt(Nej::id).findFirst().orElse(0),
                    "comment_id", k == null ? 0 : k.id(), "comment_date", k == null ? "" : DATUM.format(k.datum()),
                    "comment_title", k == null ? "" : k.title(), "comment_text", k == null ? "" : k.text()));
        }
        return res;
    }

    JSONObject hledat(Req r) {
        String q = norm(r.text("hledat").trim());
        List<JSONObject> filmy = new ArrayList<>(), osoby = new ArrayList<>(), nazvy = new ArrayList<>();
        for (JSONObject f : d.filmy.values())
            if (!q.isEmpty() && (norm(f.optString("title")).contains(q) || norm(f.optString("orig_title")).contains(q))) {
                filmy.add(d.filmRow(f));
                nazvy.add(o("title", f.optString("title")));
            }
        for (JSONObject p : d.osoby.values())
            if (!q.isEmpty() && (norm(jmeno(p)).contains(q) || !p.optString("nick").isEmpty() && norm(p.optString("nick")).contains(q)))
                osoby.add(d.personRow(p));
        return "1".equals(r.s("film")) ? strana(r, "data", nazvy) : o("filmy", filmy, "osobnosti", osoby);
    }

    JSONObject osobnost(Req r) {
        JSONObject p = d.osoby.get(r.i("id"));
        if (p == null) return o("error", "Osobnost nenalezena");
        int id = p.optInt("id");
        List<JSONObject> galerie = new ArrayList<>(), filmy = new ArrayList<>();
        for (JSONObject f : d.filmy.values()) {
            for (JSONObject g : list(f.optJSONArray("galerie")))
                if (ints(g.optJSONArray("herci")).contains(id))
                    galerie.add(o("image", g.optString("image"), "author", g.optString("author"), "source", g.optString("source"), "film", f.optString("title")));
            List<String> prace = new ArrayList<>();
            for (int i = 0; i < FdbData.ROLE.length; i++)
                if (ints(f.optJSONObject("lide").optJSONArray(FdbData.ROLE[i])).contains(id)) prace.add(FdbData.PROFESE[i]);
            int[] rating = d.rating(f);
            if (!prace.isEmpty())
                filmy.add(o("id", f.optInt("id"), "title", f.optString("title"), "orig_title", f.optString("orig_title"), "year", f.optString("year"),
                        "rating", rating[0], "rating_count", rating[1], "jobfdb", String.join(", ", prace), "image", f.optString("image")));
        }
        filmy.sort(cislem("year").reversed());
        return put(d.personRow(p), "url", d.base + "osobnost.php?id=" + id, "info", p.optString("info"), "fotogalerie", galerie.size(),
                "galerie", galerie, "film", filmy);
    }

    // ----- TV -------------------------------------------------------------------------------------

    JSONObject hledatTv(Req r) {
        String q = norm(r.text("hledat").trim());
        List<JSONObject> rows = new ArrayList<>();
        for (Porad p : d.budouci())
            if (!q.isEmpty() && norm(FdbData.title(p)).contains(q))
                rows.add(put(d.programmeRow(p), "length", p.film() == null ? "" : p.film().optString("length"), "tv_id", p.stanice().optInt("id"),
                        "tv_name", p.stanice().optString("name"), "tv_logo", p.stanice().optString("logo")));
        return strana(r, "data", rows);
    }

    JSONObject program(Req r) {
        LocalDate den;
        try {
            den = LocalDate.parse(r.s("datum"));
        } catch (DateTimeParseException e) {
            den = LocalDate.now();
        }
        if (!r.p().containsKey("all")) return kanal(r.i("stanice"), den);
        List<JSONObject> stanice = new ArrayList<>();
        for (int id : cisla(r.s("all"))) stanice.add(kanal(id, den));
        return o("stanice", stanice);
    }

    JSONObject kanal(int id, LocalDate den) {
        JSONObject st = d.stanice.getOrDefault(id, new JSONObject());
        return o("id", id, "name", st.optString("name"), "logo", st.optString("logo"), "data", d.den(id, den));
    }

    JSONObject praveBezi() {
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : d.stanice.values()) {
            List<Porad> pp = d.program(st, now.toLocalDate().minusDays(1), now.toLocalDate().plusDays(1));
            int i = bezi(pp, now);
            Porad p = pp.get(i);
            JSONObject row = o("id", st.optInt("id"), "name", st.optString("name"), "type", st.optInt("type"), "logo", st.optString("logo"),
                    "f", filmId(p), "t", FdbData.title(p), "n", p.polozka().optString("note"),
                    "time", CAS.format(p.start()) + " - " + CAS.format(p.end()),
                    "state", Duration.between(p.start(), now).getSeconds() * 100 / Duration.between(p.start(), p.end()).getSeconds());
            for (int k = 1; k <= 4; k++) {
                Porad n = pp.get(i + k);
                put(row, "t" + k, FdbData.title(n), "n" + k, n.polozka().optString("note"), "c" + k, CAS.format(n.start()));
            }
            rows.add(row);
        }
        return o("data", rows);
    }

    /** akce 13: the programme running at od o'clock (00 = the coming midnight) today or tomorrow, and the next four. */
    JSONObject beziV(Req r) {
        int od = r.i("od");
        LocalDateTime t = LocalDate.now().plusDays("1".equals(r.s("zitra")) ? 1 : 0).atStartOfDay().plusHours(od == 0 ? 24 : od);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : d.stanice.values()) {
            List<Porad> pp = d.program(st, t.toLocalDate().minusDays(1), t.toLocalDate().plusDays(1));
            int i = bezi(pp, t);
            JSONObject row = o("tv_id", st.optInt("id"), "name", st.optString("name"), "tv_logo", st.optString("logo"), "tv_type", st.optInt("type"));
            for (int k = 1; k <= 5; k++) {
                Porad p = pp.get(i + k - 1);
                put(row, "t" + k, FdbData.title(p), "f" + k, filmId(p), "s" + k, CAS.format(p.start()), "n" + k, p.polozka().optString("note"));
            }
            rows.add(row);
        }
        return o("data", rows);
    }

    /** akce 14: programmes marked "tip" from typ days back to a week ahead, by start. */
    JSONObject tipy(Req r) {
        LocalDate dnes = LocalDate.now();
        List<Porad> pp = new ArrayList<>();
        for (JSONObject st : d.stanice.values())
            for (Porad p : d.program(st, dnes.minusDays(Math.max(0, Math.min(5, r.i("typ")))), dnes.plusDays(6)))
                if (p.polozka().optBoolean("tip") && p.film() != null) pp.add(p);
        pp.sort(Comparator.comparing(Porad::start));
        List<JSONObject> rows = new ArrayList<>();
        for (Porad p : pp)
            rows.add(o("id", p.stanice().optInt("id"), "idz", p.id(), "name", p.stanice().optString("name"), "logo", p.stanice().optString("logo"),
                    "time", CAS.format(p.start()), "startdate", DATUM.format(p.start()), "starttime", CAS.format(p.start()),
                    "alarm", FdbData.alarm(p.start()), "film", d.filmRow(p.film())));
        return o("data", rows);
    }

    /** akce 72: what of the user's films (rated, commented, in the library, want to see, seen) runs on TV from now on. */
    JSONObject mojeTv(Req r, JSONObject u) {
        int uid = u.optInt("id");
        boolean vse = Arrays.stream(new String[] {"mf_h", "mf_k", "mf_f", "mf_v", "mf_z"}).noneMatch(r.p()::containsKey);
        Set<Integer> filmy = new HashSet<>(), tv = new HashSet<>(cisla(r.s("tv")));
        if (vse || r.p().containsKey("mf_h")) d.hodnoceni.stream().filter(h -> h.user() == uid).forEach(h -> filmy.add(h.film()));
        if (vse || r.p().containsKey("mf_k")) d.komentare.stream().filter(k -> k.user() == uid).forEach(k -> filmy.add(k.film()));
        if (vse || r.p().containsKey("mf_f")) list(u.optJSONArray("filmoteka")).forEach(e -> filmy.add(e.optInt("film")));
        if (vse || r.p().containsKey("mf_v")) filmy.addAll(d.videt.get(uid));
        if (vse || r.p().containsKey("mf_z")) filmy.addAll(d.videl.get(uid));
        List<JSONObject> rows = new ArrayList<>();
        for (Porad p : d.budouci()) {
            JSONObject f = p.film(), st = p.stanice();
            if (f == null || !filmy.contains(f.optInt("id")) || !tv.isEmpty() && !tv.contains(st.optInt("id"))
                    || r.i("ignore_opakovani") == 1 && p.polozka().optBoolean("repeat")
                    || r.i("ignore_serialy") == 1 && f.optInt("typ") == 1 || r.i("ignore_porady") == 1 && f.optInt("typ") == 2) continue;
            int[] rating = d.rating(f);
            rows.add(o("id", p.id(), "tv_id", st.optInt("id"), "tv_name", st.optString("name"), "tv_logo", st.optString("logo"),
                    "alarm", FdbData.alarm(p.start()), "startdate", DATUM.format(p.start()), "starttime", CAS.format(p.start()),
                    "enddate", DATUM.format(p.end()), "endtime", CAS.format(p.end()), "film_id", f.optInt("id"), "title", f.optString("title"),
                    "orig_title", f.optString("orig_title"), "year", f.optString("year"), "rating", rating[0], "rating_count", rating[1],
                    "image", f.optString("image")));
        }
        return strana(r, "data", serad(rows, r.i("order"), true, List.of(cislem("alarm"), abc("title"), abc("tv_name"))));
    }

    // ----- cinemas ----------------------------------------------------------------------------

    JSONObject mesta(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : list(d.soubor.optJSONArray("obce")))
            if (m.optString("kraj").equals(r.s("kraj")))
                rows.add(o("name", m.optString("name"), "url", m.optString("url"),
                        "count", String.valueOf(d.kina.values().stream().filter(k -> k.optString("obec").equals(m.optString("url"))).count())));
        return o("data", rows);
    }

    /** akce 17: cinemas within 50 km of lat/lon, nearest first, with "distance" in km. */
    JSONObject kinaOkoli(Req r) {
        double lat = desetinne(r.s("lat")), lon = desetinne(r.s("lon"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject k : d.kina.values()) {
            double km = vzdalenost(lat, lon, k.optDouble("lat"), k.optDouble("lon"));
            if (km <= 50) rows.add(put(d.cinemaRow(k), "distance", Math.round(km * 10) / 10.0));
        }
        rows.sort(Comparator.comparingDouble(j -> j.optDouble("distance")));
        return strana(r, "data", rows);
    }

    /** akce 18: a week of screenings from today (a screening with "od" starts that many days later). */
    JSONObject kinoProgram(Req r) {
        JSONObject k = d.kina.get(r.i("id"));
        List<JSONObject> rows = new ArrayList<>();
        for (int den = 0; k != null && den < 7; den++) {
            LocalDate datum = LocalDate.now().plusDays(den);
            for (JSONObject p : list(k.optJSONArray("program"))) {
                JSONObject f = d.filmy.get(p.optInt("film"));
                for (int i = 0; den >= p.optInt("od") && i < p.optJSONArray("casy").length(); i++)
                    rows.add(o("id", f.optString("id"), "film", f.optString("title"), "orig_film", f.optString("orig_title"), "zanry", d.zanry(f),
                            "zeme", f.optString("zeme"), "length", f.optString("length"), "time", p.optJSONArray("casy").optString(i),
                            "date", DATUM.format(datum), "day", DNY[datum.getDayOfWeek().getValue() - 1], "image", f.optString("image"),
                            "titulky", p.optString("titulky"), "dabing", p.optString("dabing"), "t4dx", p.optString("t4dx")));
            }
        }
        rows.sort(datum("date").thenComparing(abc("time")));
        return o("data", rows);
    }

    // ----- film lists ---------------------------------------------------------------------------

    JSONObject premiery(Req r) {
        List<Porad> budouci = d.budouci();
        List<JSONObject> filmy = new ArrayList<>(d.filmy.values());
        filmy.removeIf(f -> premiera(f) == null || premiera(f).getYear() != r.i("rok"));
        filmy.sort(Comparator.comparing(this::premiera));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : filmy)
            rows.add(put(d.filmRow(f), "date", DATUM.format(premiera(f)), "tv", budouci.stream().filter(p -> p.film() == f).count()));
        return strana(r, "film", rows);
    }

    /** akce 20: cinema releases from 90 days ago to a week ahead, newest first. */
    JSONObject vKinech(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : d.filmy.values()) {
            LocalDate datum = vydani(f, "kino");
            if (datum != null && !datum.isBefore(LocalDate.now().minusDays(90)) && !datum.isAfter(LocalDate.now().plusDays(7)))
                rows.add(put(d.filmRow(f), "date", DATUM.format(datum), "distributor", f.optJSONObject("kino").optString("distributor")));
        }
        rows.sort(datum("date").reversed());
        return strana(r, "film", rows);
    }

    /** akce 25/26: DVD or Blu-ray releases from 60 days ago to 30 days ahead, newest first. */
    JSONObject vydani(String klic) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : d.filmy.values()) {
            LocalDate datum = vydani(f, klic);
            if (datum == null || datum.isBefore(LocalDate.now().minusDays(60)) || datum.isAfter(LocalDate.now().plusDays(30))) continue;
            int[] rating = d.rating(f);
            rows.add(o("date", DATUM.format(datum), "id", f.optString("id"), "title", f.optString("title"), "orig_title", f.optString("orig_title"),
                    "zanry", d.zanry(f), "zeme", f.optString("zeme"), "length", f.optString("length"),
                    "distributor", f.optJSONObject(klic).optString("distributor"), "image", f.optString("image"),
                    "rating", rating[0], "rating_count", rating[1]));
        }
        rows.sort(datum("date").reversed());
        return o("data", rows);
    }

    /** akce 27/29: films (typ 0) or series (typ 1), of a genre or all (zanr_id=0), best rated first. */
    JSONObject nej(Req r, int typ) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : d.filmy.values())
            if (f.optInt("typ") == typ && (r.i("zanr_id") == 0 || ints(f.optJSONArray("zanry")).contains(r.i("zanr_id")))) rows.add(d.filmRow(f));
        rows.sort(cislem("rating").thenComparing(cislem("rating_count")).reversed());
        return strana(r, "film", rows);
    }

    /** akce 31: typ 0/1 films/series, 2 directors, 3 actors, 4 actresses; most fans (file's fans + users' favourites) first. */
    JSONObject oblibene(Req r) {
        int typ = r.i("typ");
        if (typ <= 1) {
            List<JSONObject> filmy = new ArrayList<>(d.filmy.values());
            filmy.removeIf(f -> f.optInt("typ") != typ);
            filmy.sort(Comparator.comparingInt((JSONObject f) -> f.optInt("fans") + (int) d.nej.stream().filter(n -> n.film() == f.optInt("id")).count()).reversed());
            return strana(r, "film", filmy.stream().map(d::filmRow).toList());
        }
        List<JSONObject> osoby = new ArrayList<>(d.osoby.values());
        osoby.removeIf(p -> !(typ == 2 ? p.optString("profession").contains("režisér")
                : typ == 3 ? p.optString("pohlavi").equals("m") && p.optString("profession").contains("herec")
                : p.optString("pohlavi").equals("z") && p.optString("profession").contains("hereč")));
        osoby.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("fans") + (int) d.nej.stream().filter(n -> n.osoba() == p.optInt("id")).count()).reversed());
        return o("actor", osoby.stream().map(d::personRow).toList());
    }

    /** akce 32: films with most ratings, comments, trivia, goofs, quotes, posters, photos (typ 0-6). */
    JSONObject nejvice(Req r) {
        int typ = r.i("typ");
        String[] pocty = {"", "", "zajimavosti", "chyby", "hlasky", "plakaty", ""};
        ToIntFunction<JSONObject> pocet = f -> switch (typ) {
            case 0 -> d.rating(f)[1];
            case 1 -> (int) d.komentare.stream().filter(k -> k.film() == f.optInt("id")).count();
            case 6 -> f.optJSONArray("galerie").length();
            default -> typ < 0 || typ > 6 || f.optJSONObject("pocty") == null ? 0 : f.optJSONObject("pocty").optInt(pocty[typ]);
        };
        List<JSONObject> filmy = new ArrayList<>(d.filmy.values());
        filmy.removeIf(f -> pocet.applyAsInt(f) == 0);
        filmy.sort(Comparator.comparingInt(pocet).reversed());
        return strana(r, "film", filmy.stream().map(d::filmRow).toList());
    }

    JSONObject magazin() {
        List<JSONObject> clanky = list(d.soubor.optJSONArray("magazin"));
        clanky.sort(cislem("den").thenComparing(cislem("id")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        Map<String, List<JSONObject>> temata = new LinkedHashMap<>();
        for (JSONObject c : clanky)
            if (c.optBoolean("top")) rows.add(clanek(c, 1));
            else temata.computeIfAbsent(c.optString("tema"), t -> new ArrayList<>()).add(clanek(c, 0));
        temata.forEach((tema, seznam) -> {
            rows.add(o("image", "", "name", tema, "note", "", "state", 1000, "url", "", "tema", tema));
            rows.addAll(seznam);
        });
        return o("data", rows);
    }

    JSONObject clanek(JSONObject c, int state) {
        return o("image", c.optString("image"), "name", c.optString("name"), "note", c.optString("note"), "state", state,
                "url", d.base + "magazin/clanek.php?id=" + c.optInt("id"), "tema", c.optString("tema"));
    }

    // ----- users ------------------------------------------------------------------------------

    JSONObject profil(Req r) {
        JSONObject u = r.p().containsKey("email") ? d.uzivatel(r.s("email")) : d.uzivatele.get(r.i("id"));
        if (u == null) return o("error", "Uživatel nenalezen");
        int uid = u.optInt("id");
        JSONObject res = put(d.userRow(u), "fanklub", ints(u.optJSONArray("fanklub")).stream().map(p -> d.personRow(d.osoby.get(p))).toList(),
                "ouzivatele", ints(u.optJSONArray("ouzivatele")).stream().map(x -> d.userRow(d.uzivatele.get(x))).toList());
        String[] filmy = {"nej_filmy", "nej_serialy", "nej_porady"}, osoby = {"nej_rezie", "nej_herci", "nej_herecky"};
        for (int typ = 0; typ < 3; typ++) {
            int t = typ;
            put(res, filmy[t], d.nej.stream().filter(n -> n.user() == uid && n.film() > 0 && d.filmy.get(n.film()).optInt("typ") == t)
                    .map(n -> d.filmRow(d.filmy.get(n.film()))).toList());
            put(res, osoby[t], d.nej.stream().filter(n -> n.user() == uid && n.osoba() > 0 && n.typ() == t + 3)
                    .map(n -> d.personRow(d.osoby.get(n.osoba()))).toList());
        }
        return res;
    }

    /** akce 33 with typ: a user's ratings (1), comments (2), library (3), captions (4), biographies (5). */
    JSONObject uzivatelAkce(Req r) {
        JSONObject u = d.uzivatele.get(r.i("id"));
        int typ = r.i("typ"), uid = r.i("id");
        List<JSONObject> rows = new ArrayList<>();
        if (u == null) return strana(r, "film", rows);
        switch (typ) {
            case 1 -> d.hodnoceni.stream().filter(h -> h.user() == uid).forEach(h -> rows.add(put(d.actionRow(d.filmy.get(h.film())),
                    "id", h.poradi(), "rating_date", DATUM.format(h.datum()), "user_rating", h.star())));
            case 2 -> d.komentare.stream().filter(k -> k.user() == uid).forEach(k -> rows.add(put(d.actionRow(d.filmy.get(k.film())),
                    "id", k.id(), "comment_date", DATUM.format(k.datum()), "comment_title", k.title(), "comment_text", k.text(),
                    "user_rating", d.star(uid, k.film()))));
            case 3 -> list(u.optJSONArray("filmoteka")).forEach(e -> rows.add(put(d.actionRow(d.filmy.get(e.optInt("film"))),
                    "id", e.optInt("id"), "type", e.optString("type"), "medium", e.optString("medium"))));
            case 4 -> list(u.optJSONArray("popisky")).forEach(e -> rows.add(put(d.actionRow(d.filmy.get(e.optInt("film"))),
                    "id", e.optInt("film"), "rating_date", e.optString("datum"), "user_rating", d.star(uid, e.optInt("film")))));
            case 5 -> list(u.optJSONArray("zivotopisy")).forEach(e -> rows.add(put(d.crewRow(d.osoby.get(e.optInt("osoba"))),
                    "id", e.optInt("id"), "herec_id", e.optInt("osoba"), "pridano", e.optString("pridano"))));
            default -> { }
        }
        List<Comparator<JSONObject>> klice = switch (typ) {
            case 1 -> List.of(abc("title"), cislem("user_rating"), datum("rating_date"));
            case 2 -> List.of(abc("title"), datum("comment_date"), cislem("year"));
            case 3 -> List.of(abc("title"), abc("type"), abc("medium"));
            case 4 -> List.of(abc("title"), datum("rating_date"), cislem("year"));
            default -> List.of(abc("lastname"), datum("pridano"));
        };
        return strana(r, typ == 5 ? "data" : "film", serad(rows, r.i("order"), true, klice));
    }

    /** akce 34: users (0, search by nick), most active this month (1), latest comments (2), latest ratings (3). */
    JSONObject komunita(Req r) {
        int typ = r.i("typ");
        List<JSONObject> rows = new ArrayList<>();
        if (typ == 0 || typ == 1) {
            String q = norm(r.text("hledat").trim());
            for (JSONObject u : d.uzivatele.values())
                if (typ == 0 ? norm(u.optString("login")).contains(q) : u.optInt("body_mesic") > 0) rows.add(d.userRow(u));
            if (typ == 1) rows.sort(cislem("body_mesic").reversed());
            return strana(r, "data", typ == 0 ? serad(rows, r.i("order"), true, List.of(cislem("body"), abc("login"))) : rows);
        }
        if (typ == 2)
            d.komentare.stream().sorted(NEJNOVEJSI).forEach(k -> rows.add(put(d.actionRow(d.filmy.get(k.film())), "id", k.id(),
                    "comment_user", d.uzivatele.get(k.user()).optString("login"), "comment_date", DATUM.format(k.datum()),
                    "comment_title", k.title(), "comment_text", k.text(), "user_rating", d.star(k.user(), k.film()))));
        if (typ == 3)
            d.hodnoceni.stream().sorted(Comparator.comparing(Hodnoceni::datum).thenComparing(Hodnoceni::poradi).reversed())
                    .forEach(h -> rows.add(put(d.actionRow(d.filmy.get(h.film())), "id", h.poradi(),
                            "comment_user", d.uzivatele.get(h.user()).optString("login"), "comment_date", DATUM.format(h.datum()), "user_rating", h.star())));
        return strana(r, "film", rows);
    }

    JSONObject registrace(Req r) {
        String chyba = kontrola(r.s("email"), r.text("login"));
        return chyba != null ? o("error", chyba) : d.authResult(d.novyUzivatel(r.s("email").trim(), r.text("login"), ""));
    }

    JSONObject fbVytvorit(Req r) {
        String chyba = r.s("uid").isBlank() ? "Chybí účet Facebooku" : kontrola(r.s("email"), r.text("login"));
        return chyba != null ? o("error", chyba) : d.authResult(d.novyUzivatel(r.s("email").trim(), r.text("login"), r.s("uid")));
    }

    /** akce 38: "OK" for a paired Facebook uid, "NEW" when the e-mail's account gets paired now, "CREATE" when there is none. */
    JSONObject fbPrihlasit(Req r) {
        if (r.s("uid").isBlank()) return o("error", "Chybí účet Facebooku");
        for (JSONObject u : d.uzivatele.values()) if (u.optString("fb").equals(r.s("uid"))) return d.authResult(u);
        JSONObject u = d.uzivatel(r.s("email"));
        if (u == null) return o("error", "CREATE");
        return put(d.authResult(put(u, "fb", r.s("uid"))), "error", "NEW");
    }

    String kontrola(String email, String login) {
        if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+")) return "Neplatný e-mail";
        if (!login.matches("[a-zA-Z]+[a-zA-Z0-9._]+") || login.length() > 20) return "Neplatná přezdívka";
        if (d.uzivatel(email) != null) return "E-mail už je registrován";
        for (JSONObject u : d.uzivatele.values()) if (u.optString("login").equalsIgnoreCase(login)) return "Přezdívka už je obsazená";
        return null;
    }

    /** akce 45: the multipart part "soubor" becomes the user's photo, served under img/clenove/. */
    JSONObject foto(Req r, JSONObject u) {
        String typ = String.valueOf(r.h().getFirst("Content-Type")), telo = new String(r.body(), java.nio.charset.StandardCharsets.ISO_8859_1);
        String hranice = "\r\n--" + typ.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        int cast = telo.indexOf("name=\"soubor\""), od = telo.indexOf("\r\n\r\n", cast) + 4, konec = telo.indexOf(hranice, od);
        if (cast < 0 || konec <= od) return o("error", "Soubor nebyl nahrán");
        String nazev = "u" + u.optInt("id") + "-" + ++d.poradi + ".jpg";
        d.obrazky.put("/img/clenove/" + nazev, Arrays.copyOfRange(r.body(), od, konec));
        put(u, "foto", nazev);
        return o("error", "OK", "avatar", d.avatar(u));
    }

    // ----- what signed-in users write -----------------------------------------------------------

    JSONObject hodnotit(Req r, JSONObject u) {
        JSONObject f = d.filmy.get(r.i("film"));
        int star = r.i("star"), uid = u.optInt("id");
        if (f == null || star < 0 || star > 10) return o("error", "Neplatné hodnocení");
        d.hodnoceni.removeIf(h -> h.user() == uid && h.film() == f.optInt("id"));
        if (star > 0) d.hodnoceni.add(new Hodnoceni(uid, f.optInt("id"), star, LocalDate.now(), ++d.poradi));
        return o("error", "OK");
    }

    JSONObject seznam(Req r, JSONObject u, Map<Integer, Set<Integer>> seznamy, String klic) {
        JSONObject f = d.filmy.get(r.i("film"));
        if (f == null) return o("error", "Film nenalezen");
        if (r.i(klic) == 1) seznamy.get(u.optInt("id")).add(f.optInt("id"));
        else seznamy.get(u.optInt("id")).remove(f.optInt("id"));
        return o("error", "OK");
    }

    /** akce 53: co=add|edit|del; an error text starts with 8 characters the app cuts off. */
    JSONObject komentar(Req r, JSONObject u) {
        int uid = u.optInt("id"), idk = r.i("idk");
        String co = r.s("co"), title = r.text("title").trim(), text = r.text("text").trim();
        Komentar stary = d.komentare.stream().filter(k -> k.id() == idk && k.user() == uid).findFirst().orElse(null);
        if (co.equals("del")) return o("error", stary != null && d.komentare.remove(stary) ? "OK" : "CHYBA - Komentář nenalezen");
        JSONObject f = d.filmy.get(r.i("film"));
        String chyba = f == null ? "Film nenalezen" : !co.equals("add") && !co.equals("edit") ? "Neznámá operace"
                : co.equals("edit") && stary == null ? "Komentář nenalezen"
                : co.equals("add") && d.komentar(uid, f.optInt("id")) != null ? "Komentář k tomuto filmu už máte"
                : text.length() < 100 ? "Komentář musí mít aspoň 100 znaků" : null;
        if (chyba != null) return o("error", "CHYBA - " + chyba);
        Komentar k = new Komentar(stary != null ? stary.id() : ++d.poradi, uid, f.optInt("id"), LocalDate.now(), title, text);
        if (stary != null) d.komentare.set(d.komentare.indexOf(stary), k);
        else d.komentare.add(k);
        return o("error", "OK", "id", k.id(), "date", DATUM.format(k.datum()));
    }

    /** akce 60/66: the user's library entries without / with the "sdvd" mark; order 0/1 title, 2/3 rating, 6/7 note (even = ascending). */
    JSONObject filmoteka(Req r, JSONObject u, boolean sdvd) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : list(u.optJSONArray("filmoteka"))) {
            if (e.optBoolean("sdvd") != sdvd) continue;
            JSONObject row = put(d.filmRow(d.filmy.get(e.optInt("film"))), "id", e.optInt("id"), "film_id", e.optInt("film"));
            for (String k : new String[] {"sound", "titles", "type", "medium", "status", "edice", "pujceno", "komu", "shlednuto", "number", "notice", "visible_notice"})
                put(row, k, e.opt(k));
            rows.add(row);
        }
        return strana(r, "film", serad(rows, r.i("order"), false, List.of(abc("title"), cislem("rating"), abc("title"), abc("notice"))));
    }

    /** akce 62/63: want to see / seen, each film with its coming broadcasts; order 0/1 title, 2/3 my rating, 6/7 commented. */
    JSONObject mojeSeznam(Req r, JSONObject u, Map<Integer, Set<Integer>> seznamy) {
        int uid = u.optInt("id");
        List<Porad> budouci = d.budouci();
        List<JSONObject> rows = new ArrayList<>();
        for (int id : seznamy.get(uid)) {
            JSONObject f = d.filmy.get(id);
            List<JSONObject> tv = budouci.stream().filter(p -> p.film() == f).map(d::broadcastRow).toList();
            rows.add(put(d.filmRow(f), "film_id", id, "hodnoceni", d.star(uid, id),
                    "filmoteka", list(u.optJSONArray("filmoteka")).stream().anyMatch(e -> e.optInt("film") == id) ? 1 : 0,
                    "comment", d.komentar(uid, id) != null ? 1 : 0, "bazar", 0, "videt", d.videt.get(uid).contains(id) ? 1 : 0,
                    "videl", d.videl.get(uid).contains(id) ? 1 : 0, "pocettv", tv.size(), "stations", tv));
        }
        return strana(r, "film", serad(rows, r.i("order"), false, List.of(abc("title"), cislem("hodnoceni"), abc("title"), cislem("comment"))));
    }

    JSONObject mojeNej(Req r, JSONObject u) {
        int typ = r.i("typ"), uid = u.optInt("id");
        List<JSONObject> rows = new ArrayList<>();
        for (Nej n : d.nej)
            if (n.user() == uid && typ <= 2 && n.film() > 0 && d.filmy.get(n.film()).optInt("typ") == typ) rows.add(d.filmRow(d.filmy.get(n.film())));
            else if (n.user() == uid && typ > 2 && n.osoba() > 0 && n.typ() == typ) rows.add(d.personRow(d.osoby.get(n.osoba())));
        return o(typ <= 2 ? "film" : "actor", rows);
    }

    /** akce 71: co=add&id=film gives the new favourite's id; co=del&id=favourite id; an error text starts with 4 characters the app cuts off. */
    JSONObject nejZmena(Req r, JSONObject u) {
        int uid = u.optInt("id"), id = r.i("id");
        if (r.s("co").equals("add")) {
            if (!d.filmy.containsKey(id)) return o("error", "ERR Film nenalezen");
            if (d.nej.stream().anyMatch(n -> n.user() == uid && n.film() == id)) return o("error", "ERR Film už je mezi nejoblíbenějšími");
            Nej n = new Nej(++d.poradi, uid, id, 0, 0);
            d.nej.add(n);
            return o("error", "OK", "id", n.id());
        }
        if (r.s("co").equals("del") && d.nej.removeIf(n -> n.id() == id && n.user() == uid)) return o("error", "OK", "id", 0);
        return o("error", "ERR Záznam nenalezen");
    }

    JSONObject zalohovat(Req r, JSONObject u) {
        d.zalohy.put(u.optInt("id"), o("tv", cisla(r.s("tv")), "kino", cisla(r.s("kino")),
                "datum", DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").format(LocalDateTime.now())));
        return o("error", "OK");
    }

    JSONObject obnovit(JSONObject u) {
        JSONObject z = d.zalohy.get(u.optInt("id"));
        if (z == null) return o("error", "Záloha neexistuje");
        List<JSONObject> tv = new ArrayList<>(), kina = new ArrayList<>();
        for (int id : ints(z.optJSONArray("tv")))
            if (d.stanice.containsKey(id)) tv.add(o("id", id, "name", d.stanice.get(id).optString("name"), "logo", d.stanice.get(id).optString("logo"),
                    "type", d.stanice.get(id).optInt("type")));
        for (int id : ints(z.optJSONArray("kino"))) if (d.kina.containsKey(id)) kina.add(d.cinemaRow(d.kina.get(id)));
        return o("error", "OK", "tv", tv, "kino", kina, "datum", z.optString("datum"));
    }

    // ----- helpers ----------------------------------------------------------------------------

    /** The page "pocet" + key: rows[from, from+limit) (all rows without limit). */
    static JSONObject strana(Req r, String klic, List<JSONObject> rows) {
        int from = Math.min(Math.max(r.i("from"), 0), rows.size());
        int limit = r.p().containsKey("limit") ? Math.max(r.i("limit"), 0) : rows.size();
        return o("pocet", rows.size(), klic, rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    /** Sorts by the key order/2 (the last for higher orders); even orders descending if sudeSestupne, else ascending. */
    static List<JSONObject> serad(List<JSONObject> rows, int order, boolean sudeSestupne, List<Comparator<JSONObject>> klice) {
        Comparator<JSONObject> c = klice.get(Math.min(Math.max(order, 0) / 2, klice.size() - 1));
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort((order % 2 == 0) == sudeSestupne ? c.reversed() : c);
        return out;
    }

    static Comparator<JSONObject> abc(String k) {
        return Comparator.comparing(j -> norm(j.optString(k)));
    }

    static Comparator<JSONObject> cislem(String k) {
        return Comparator.comparingLong(j -> j.optLong(k));
    }

    static Comparator<JSONObject> datum(String k) {
        return Comparator.comparing(j -> LocalDate.parse(j.optString(k), DATUM));
    }

    LocalDate premiera(JSONObject f) {
        LocalDate kino = vydani(f, "kino");
        return kino != null ? kino : f.has("premiera") ? LocalDate.parse(f.optString("premiera"), DATUM) : null;
    }

    static LocalDate vydani(JSONObject f, String klic) {
        return f.optJSONObject(klic) == null ? null : LocalDate.now().plusDays(f.optJSONObject(klic).optInt("den"));
    }

    static int bezi(List<Porad> pp, LocalDateTime t) {
        for (int i = 0; i < pp.size(); i++) if (!pp.get(i).start().isAfter(t) && pp.get(i).end().isAfter(t)) return i;
        return 0;
    }

    static int filmId(Porad p) {
        return p.film() == null ? 0 : p.film().optInt("id");
    }

    static String jmeno(JSONObject p) {
        return (p.optString("name") + " " + p.optString("lastname")).trim();
    }

    static int cislo(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Integer> cisla(String s) {
        return Arrays.stream(s.split(",")).filter(x -> !x.isBlank()).map(Akce::cislo).toList();
    }

    static double desetinne(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static double vzdalenost(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
