// Stand-in for the app's web service (API, image server, web pages): an HTTP server on 127.0.0.1 answering from fdb-data.json.
package cz.mitador.martinmatousek.fdbcztvprogram.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

/**
 * Stands in for the web service the app reads its data from: the API (sslmobileapi/api_v9.6.php?akce=N),
 * the image server (img/...) and the web pages, as one HTTP server on 127.0.0.1 that answers from
 * stubs/api/data/fdb-data.json and keeps what users write in memory.
 */
public class ApiStandIn {

    /** The app's setting (read by FdbHelper): API = base + "sslmobileapi/api_v9.6.php", WWW = base, images = base + "img/". */
    private static final String PROPERTY = "fdb.server";
    static final String API = "/sslmobileapi/api_v9.6.php";

    private final HttpServer server;
    private final FdbData data;
    private final Akce akce;
    private final byte[] png = png(64, 0xC0);

    private ApiStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        data = new FdbData("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        akce = new Akce(data);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::obsluha);
    }

    /** Starts a server on a free port and points the app at it (system property fdb.server). */
    public static ApiStandIn start() {
        try {
            ApiStandIn api = new ApiStandIn();
            api.server.start();
            System.setProperty(PROPERTY, api.base());
            return api;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** http://127.0.0.1:PORT/ */
    public String base() {
        return data.base;
    }

    /** The loaded data and what users wrote since the start. */
    public FdbData data() {
        return data;
    }

    private void obsluha(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parametry(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(API)) {
                JSONObject odpoved;
                synchronized (data) {
                    odpoved = akce.odpoved(Akce.cislo(p.getOrDefault("akce", "")), new Akce.Req(p, ex.getRequestHeaders(), body));
                }
                posli(ex, "application/json; charset=utf-8", odpoved.toString().getBytes(UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] obrazek;
                synchronized (data) {
                    obrazek = data.obrazky.get(path);
                }
                posli(ex, obrazek == null ? "image/png" : "image/jpeg", obrazek == null ? png : obrazek);
            } else {
                posli(ex, "text/html; charset=utf-8", stranka(path, p).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
        } finally {
            ex.close();
        }
    }

    /** A plain page for the web addresses the app opens (film, person, article, registration, password, tv/). */
    private String stranka(String path, Map<String, String> p) {
        String nadpis = path, text = "";
        synchronized (data) {
            JSONObject j = switch (path) {
                case "/film.php" -> data.filmy.get(Akce.cislo(p.getOrDefault("id", "")));
                case "/osobnost.php" -> data.osoby.get(Akce.cislo(p.getOrDefault("id", "")));
                case "/magazin/clanek.php" -> FdbData.list(data.soubor.optJSONArray("magazin")).stream()
                        .filter(c -> c.optString("id").equals(p.get("id"))).findFirst().orElse(null);
                case "/registrace.html" -> FdbData.o("title", "Registrace", "info", "Podmínky registrace a ochrana osobních údajů.");
                case "/zapomenute-heslo.html" -> FdbData.o("title", "Zapomenuté heslo", "info", "Zadejte e-mail, na který vám pošleme nové heslo.");
                case "/tv/" -> FdbData.o("title", "TV program", "info", "Televizní program všech stanic.");
                default -> data.kina.values().stream().filter(k -> path.equals("/" + k.optString("url"))).findFirst().orElse(null);
            };
            if (j != null) {
                nadpis = j.has("title") ? j.optString("title") : Akce.jmeno(j);
                text = j.has("info") ? j.optString("info") : j.has("text") ? j.optString("text") : j.optString("adress");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(nadpis) + "</title></head><body><h1>" + html(nadpis)
                + "</h1><p>" + html(text) + "</p></body></html>";
    }

    private static void posli(HttpExchange ex, String typ, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", typ);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        ex.getResponseBody().write(body);
    }

    /** Query parameters decoded the PHP way (a raw '+' becomes ' '). */
    static Map<String, String> parametry(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String s : query == null ? new String[0] : query.split("&")) {
            int i = s.indexOf('=');
            if (!s.isEmpty()) p.put(dekoduj(i < 0 ? s : s.substring(0, i)), i < 0 ? "" : dekoduj(s.substring(i + 1)));
        }
        return p;
    }

    private static String dekoduj(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A grey square PNG (8-bit greyscale). */
    static byte[] png(int size, int grey) {
        byte[] raw = new byte[size * (size + 1)];
        for (int y = 0; y < size; y++) Arrays.fill(raw, y * (size + 1) + 1, (y + 1) * (size + 1), (byte) grey);
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put(new byte[4]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String typ, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(typ.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typ.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
