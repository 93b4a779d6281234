/*
 * Stand-in for the app's backend (PHP scripts + images), for running and testing the app on this
 * machine; not the real server.
 *
 * Written from the app's callers (src/main/java/amour/com/max/rencontres) and
 * shared/notes/endpoints.md. Plain JDK: com.sun.net.httpserver, no framework, no database server.
 *
 *   java -cp <dir> StandInServer <httpPort> <httpsPort> <keystore.p12> <dataDir>
 *
 * Listens on 127.0.0.1 over http and https (PKCS12 keystore, password "changeit"). Every request
 * is routed on the last path segment alone, whatever the host or prefix (/amour-rencontres/,
 * /app/, /site/...): "<script>.php" runs that script, ".../images/<id>.jpg" serves a stored photo,
 * anything else is a 404. Parameters come from the query string and the form body. The app sends
 * forms in ISO-8859-1 (UrlEncodedFormEntity's default), except newtchat3.php in UTF-8, without a
 * charset in the Content-Type: each value is decoded as UTF-8 when its bytes are valid UTF-8, else
 * as ISO-8859-1 (a charset in the Content-Type wins). Strings the app sends escapeJava'd are stored
 * and returned as sent. Replies are UTF-8 JSON, with every key the callers read.
 *
 * Data lives in memory and is saved after every change to <dataDir>/state.ser (Java
 * serialization); photos are files <dataDir>/images/<id>.jpg. Ids are allocated incrementally and
 * never reused, so check.php can answer high-water marks.
 */
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class StandInServer {

    // ---------------------------------------------------------------- data
    static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, dateaniv, genre, recherche, photo, puni;
        String iddevice = "", idandroid = "", email = "", passwd = "", pseudo = "", description = "", local = "";
        long inscriptiontemps, connexiontemps;
        Double latitude, longitude;          // null = no position known
        String textlove = "";                // "" = no love message
        long lovetemps;
    }

    /** A visit (evenement 1) or a flash (evenement 2). */
    static class Event implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, from, to, type;
        long ladate;
        boolean hiddenForSender, hiddenForReceiver;   // a delete hides it from the asker's list only
    }

    static class Msg implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, from, to;
        String text, date;
        int vu;
        boolean hiddenForSender, hiddenForReceiver;   // supprimemessage.php hides a conversation for one side
    }

    /** A line of the general chat room. */
    static class Line implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, author;
        String idandroid, email, text, date, local;
    }

    /** A block or a report: plaignant (complainant) against fautif (offender). */
    static class Pair implements Serializable {
        private static final long serialVersionUID = 1L;
        int id, plaignant, fautif;
        long temps;
    }

    static class Db implements Serializable {
        private static final long serialVersionUID = 1L;
        int nextUser = 1, nextEvent = 1, nextMsg = 1, nextLine = 1, nextPair = 1;
        TreeMap<Integer, User> users = new TreeMap<>();
        List<Event> events = new ArrayList<>();
        List<Msg> msgs = new ArrayList<>();
        List<Line> chat = new ArrayList<>();
        List<Pair> blocks = new ArrayList<>();
        List<Pair> reports = new ArrayList<>();
    }

    static final int LOVE_WINDOW = 15 * 60;   // check.php: love messages newer than this notify
    static final int LIST_LIMIT = 100, CAROUSEL_LIMIT = 50, CHAT_LIMIT = 100;

    static Db db = new Db();
    static Path dataDir, stateFile, imageDir;
    static boolean dirty;

    // ---------------------------------------------------------------- startup
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java -cp <dir> StandInServer <httpPort> <httpsPort> <keystore.p12> <dataDir>");
            System.exit(2);
        }
        dataDir = Paths.get(args[3]);
        imageDir = dataDir.resolve("images");
        Files.createDirectories(imageDir);
        stateFile = dataDir.resolve("state.ser");
        if (Files.exists(stateFile)) {
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(stateFile)))) {
                db = (Db) in.readObject();
            }
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 50);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[2]))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));

        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServer::handle);
            s.start();
        }
        System.out.println("StandInServer: http 127.0.0.1:" + args[0] + ", https 127.0.0.1:" + args[1]
                + ", data " + dataDir.toAbsolutePath() + ", " + db.users.size() + " users");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            String parent = path.substring(0, Math.max(0, path.lastIndexOf('/')));
            if (parent.endsWith("/images") && name.endsWith(".jpg")) {
                serveImage(ex, name.substring(0, name.length() - 4));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Charset cs = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), cs, p);
            parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, p);
            String reply;
            synchronized (db) {
                dirty = false;
                reply = dispatch(name, p);
                if (dirty) save();
            }
            if (reply == null) send(ex, 404, "text/plain; charset=utf-8", ("unknown script: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + (reply == null ? "404" : abbreviate(reply)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static String abbreviate(String s) {
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    static void serveImage(HttpExchange ex, String id) throws IOException {
        Path f = id.matches("\\d{1,9}") ? imageDir.resolve(Integer.parseInt(id) + ".jpg") : null;
        if (f == null || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "no such image\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/jpeg", Files.readAllBytes(f));
        }
    }

    static void save() throws IOException {
        Path tmp = dataDir.resolve("state.ser.tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            out.writeObject(db);
        }
        Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // ---------------------------------------------------------------- form decoding
    static Charset charsetOf(String contentType) {
        if (contentType == null) return null;
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                try {
                    return Charset.forName(t.substring(8).replace("\"", "").trim());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Parses a=b&c=d (a key without '=' gets ""); the first occurrence of a key wins. */
    static void parseForm(String s, Charset cs, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
            into.putIfAbsent(k, v);
        }
    }

    static String decode(String s, Charset cs) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else b.write(c);   // the raw body was read as ISO-8859-1, so chars are bytes
        }
        byte[] bytes = b.toByteArray();
        if (cs != null) return new String(bytes, cs);
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** The value of the first of these parameter names that is present, else "". */
    static String str(Map<String, String> p, String... names) {
        for (String n : names) if (p.containsKey(n)) return p.get(n);
        return "";
    }

    /** Same as str, as an int; 0 when absent or not a number ("null", ""). */
    static int num(Map<String, String> p, String... names) {
        try {
            return Integer.parseInt(str(p, names).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Double dbl(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- JSON output
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    static void writeJson(Object o, StringBuilder sb) {
        if (o == null) sb.append("\"\"");   // the app never wants null: getString would give "null"
        else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(x, sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    // ---------------------------------------------------------------- helpers on the data
    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static User user(int id) {
        return db.users.get(id);
    }

    static User userByEmail(String email) {
        for (User u : db.users.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** A punished user, or a device that a punished user used. */
    static boolean banned(User u, String... devices) {
        if (u != null && u.puni != 0) return true;
        for (User x : db.users.values()) {
            if (x.puni == 0) continue;
            for (String d : devices)
                if (d != null && !d.isEmpty() && !d.equals("0") && (d.equals(x.iddevice) || d.equals(x.idandroid))) return true;
        }
        return false;
    }

    static boolean blocked(int a, int b) {
        for (Pair p : db.blocks)
            if ((p.plaignant == a && p.fautif == b) || (p.plaignant == b && p.fautif == a)) return true;
        return false;
    }

    static void touch(int id) {
        User u = user(id);
        if (u != null) {
            u.connexiontemps = now();
            dirty = true;
        }
    }

    /** Users a list shows to `me`: not me, not punished, not blocked either way, gender filters (0 = none). */
    static List<User> candidates(int me, int voir, int genre) {
        List<User> out = new ArrayList<>();
        for (User u : db.users.values()) {
            if (u.id == me || u.puni != 0 || blocked(me, u.id)) continue;
            if (voir != 0 && u.genre != voir) continue;
            if (genre != 0 && u.recherche != 0 && u.recherche != genre) continue;
            out.add(u);
        }
        return out;
    }

    /** One user as the lists and the profile screen read it (every key any of them reads). */
    static Map<String, Object> profile(User u) {
        return obj("id", u.id, "pseudo", u.pseudo, "local", u.local, "dateaniv", u.dateaniv, "genre", u.genre,
                "description", u.description, "connexiontemps", u.connexiontemps, "inscriptiontemps", u.inscriptiontemps,
                "latitude", u.latitude == null ? 0.0 : u.latitude, "longitude", u.longitude == null ? 0.0 : u.longitude,
                "textlove", u.textlove, "photo", u.photo);
    }

    /** Visits (type 1) or flashes (type 2) received by me (incoming) or made by me, oldest first. */
    static List<Object> events(int me, int type, boolean incoming) {
        List<Object> out = new ArrayList<>();
        for (Event e : db.events) {
            if (e.type != type || (incoming ? e.to : e.from) != me || (incoming ? e.hiddenForReceiver : e.hiddenForSender)) continue;
            User other = user(incoming ? e.from : e.to);
            if (other == null || blocked(me, other.id)) continue;
            out.add(obj("id", e.id, "iddistantemeteur", e.from, "iddistantreception", e.to, "evenement", e.type,
                    "ladate", e.ladate, "pseudo", other.pseudo, "dateaniv", other.dateaniv, "genre", other.genre,
                    "local", other.local));
        }
        return out;
    }

    /** Records a visit or flash; one row per (from, to, type), renewed with a fresh id and time. */
    static int addEvent(int from, int to, int type) {
        if (from == to || user(from) == null || user(to) == null || blocked(from, to)) return 0;
        db.events.removeIf(e -> e.from == from && e.to == to && e.type == type);
        Event e = new Event();
        e.id = db.nextEvent++;
        e.from = from;
        e.to = to;
        e.type = type;
        e.ladate = now();
        db.events.add(e);
        dirty = true;
        return 1;
    }

    /** Hides visits or flashes from my list only: those I made (mine) or those I received; the other side keeps them. */
    static int hideEvents(int me, boolean mine, Predicate<Event> which) {
        int n = 0;
        for (Event e : db.events)
            if ((mine ? e.from : e.to) == me && which.test(e)) {
                if (mine) e.hiddenForSender = true;
                else e.hiddenForReceiver = true;
                n++;
            }
        db.events.removeIf(e -> e.hiddenForSender && e.hiddenForReceiver);
        dirty = true;
        return n;
    }

    /** Hides from my list the one partner's ("soniddistant") visit or flash: made by me (mine) or received. */
    static int hideEvent(Map<String, String> p, int type, boolean mine) {
        int son = num(p, "soniddistant");
        return hideEvents(num(p, "monidddistant", "moniddistant"), mine, e -> e.type == type && (mine ? e.to : e.from) == son);
    }

    /** Hides my messages with the partners chosen from my side only (the partner keeps them). */
    static int hideMsgs(int me, IntPredicate partner) {
        int n = 0;
        for (Msg m : db.msgs) {
            if (m.from == me && partner.test(m.to)) { m.hiddenForSender = true; n++; }
            if (m.to == me && partner.test(m.from)) { m.hiddenForReceiver = true; n++; }
        }
        db.msgs.removeIf(m -> m.hiddenForSender && m.hiddenForReceiver);
        dirty = true;
        return n;
    }

    static boolean visibleTo(Msg m, int me) {
        return (m.from == me && !m.hiddenForSender) || (m.to == me && !m.hiddenForReceiver);
    }

    /** A private message as Messagerie and Message read it; pseudo/local/genre are those of `who`. */
    static Map<String, Object> msgJson(Msg m, User who) {
        return obj("id", m.id, "local", who == null ? "" : who.local, "genre", who == null ? 0 : who.genre,
                "pseudo", who == null ? "" : who.pseudo, "message", m.text, "date", m.date, "vu", m.vu,
                "iddistantreception", m.to, "iddistantemeteur", m.from);
    }

    static Map<String, Object> chatJson(Line l) {
        User a = user(l.author);
        return obj("id", l.id, "iddistant", l.author, "pseudo", a == null ? "" : a.pseudo, "textemesssage", l.text,
                "local", l.local, "date", l.date, "dateaniv", a == null ? "0" : String.valueOf(a.dateaniv),
                "genre", a == null ? 0 : a.genre, "idandroid", l.idandroid);
    }

    static Pair addPair(List<Pair> list, int plaignant, int fautif) {
        if (plaignant == 0 || fautif == 0 || plaignant == fautif) return null;
        for (Pair p : list) if (p.plaignant == plaignant && p.fautif == fautif) return p;
        Pair p = new Pair();
        p.id = db.nextPair++;
        p.plaignant = plaignant;
        p.fautif = fautif;
        p.temps = now();
        list.add(p);
        dirty = true;
        return p;
    }

    static void savePhoto(int id, String b64) throws IOException {
        byte[] jpg = Base64.getMimeDecoder().decode(b64.trim());   // Base64.DEFAULT has line breaks
        if (jpg.length == 0) return;
        Path tmp = imageDir.resolve(id + ".jpg.tmp");
        Files.write(tmp, jpg);
        Files.move(tmp, imageDir.resolve(id + ".jpg"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static Map<String, Object> count(int n) {
        return obj("compteur", n);
    }

    // ---------------------------------------------------------------- the scripts
    /** Runs one script; returns its reply, or null for an unknown script. */
    static String dispatch(String script, Map<String, String> p) throws IOException {
        switch (script) {

            // ----- account / session
            case "countmail.php": {   // registration pre-check: {compteur: users with this email, puni}
                String email = str(p, "email");
                User u = userByEmail(email);
                return json(obj("compteur", u == null ? 0 : 1,
                        "puni", banned(u, str(p, "iddevice"), str(p, "idandroid")) ? 1 : 0));
            }
            case "countmail2.php": {  // login on a new device: the user's row, all 10 keys even if unknown
                User u = userByEmail(str(p, "email"));
                int puni = banned(u, str(p, "iddevice"), str(p, "idandroid")) ? 1 : 0;
                if (u == null)
                    return json(obj("compteur", 0, "passwd", "", "id", 0, "dateaniv", "0", "photo", 0, "genre", 0,
                            "inscriptiontemps", 0, "description", "", "puni", puni, "pseudo", ""));
                return json(obj("compteur", 1, "passwd", u.passwd, "id", u.id, "dateaniv", String.valueOf(u.dateaniv),
                        "photo", u.photo, "genre", u.genre, "inscriptiontemps", u.inscriptiontemps,
                        "description", u.description, "puni", puni, "pseudo", u.pseudo));
            }
            case "creerutilisateur.php": {  // creates the account and its photo: {id}
                String email = str(p, "email"), passwd = str(p, "passwd");
                User u = userByEmail(email);
                if (u != null && !u.passwd.equals(passwd)) return json(obj("id", 0));   // someone else's email
                if (u == null) {
                    u = new User();
                    u.id = db.nextUser++;
                    u.inscriptiontemps = now();
                    db.users.put(u.id, u);
                }
                u.email = email;
                u.passwd = passwd;
                u.iddevice = str(p, "iddevice");
                u.idandroid = str(p, "idandroid");
                u.local = str(p, "local");
                u.dateaniv = num(p, "dateaniv");
                u.genre = num(p, "genre");
                u.pseudo = str(p, "pseudo");
                if (p.containsKey("description")) u.description = str(p, "description");   // RegisterActivity3 only
                if (p.containsKey("recherche")) u.recherche = num(p, "recherche");
                u.photo = num(p, "photo");
                u.connexiontemps = now();
                dirty = true;
                if (!str(p, "image").trim().isEmpty()) savePhoto(u.id, str(p, "image"));
                return json(obj("id", u.id));
            }
            case "onboot.php": {      // gate at each start: {puni}; also the last-connection time
                int me = num(p, "iddistant");
                touch(me);
                boolean b = banned(user(me), str(p, "iddevice"), str(p, "idandroid")) || banned(userByEmail(str(p, "email")));
                return json(obj("puni", b ? 1 : 0));
            }
            case "getbloquer.php": {  // the blocks I made: [{iddistantplaignant, iddistantfautif}]
                int me = num(p, "iddistant");
                List<Object> out = new ArrayList<>();
                for (Pair x : db.blocks)
                    if (me != 0 && x.plaignant == me)
                        out.add(obj("id", x.id, "iddistantplaignant", x.plaignant, "iddistantfautif", x.fautif, "temps", x.temps));
                return json(out);
            }
            case "getsignaler.php": { // reports I made and reports against me (MainActivity warns about the latter)
                int me = num(p, "iddistant");
                List<Object> out = new ArrayList<>();
                for (Pair x : db.reports)
                    if (me != 0 && (x.plaignant == me || x.fautif == me))
                        out.add(obj("id", x.id, "iddistantplaignant", x.plaignant, "iddistantfautif", x.fautif, "temps", x.temps));
                return json(out);
            }
            case "check.php": {       // background poll: highest ids received, recent love messages
                int me = num(p, "moniddistant"), recherche = num(p, "recherche");
                int idmessage = 0, idvisite = 0, idflash = 0, countlove = 0;
                for (Msg m : db.msgs)
                    if (m.to == me && !m.hiddenForReceiver && !blocked(me, m.from)) idmessage = Math.max(idmessage, m.id);
                for (Event e : db.events)
                    if (e.to == me && !e.hiddenForReceiver && !blocked(me, e.from)) {
                        if (e.type == 1) idvisite = Math.max(idvisite, e.id);
                        else idflash = Math.max(idflash, e.id);
                    }
                for (User u : candidates(me, recherche, 0))
                    if (!u.textlove.isEmpty() && u.lovetemps >= now() - LOVE_WINDOW) countlove++;
                return json(obj("idmessage", idmessage, "idvisite", idvisite, "countlove", countlove, "idflash", idflash));
            }

            // ----- profile
            case "changephoto.php": { // replaces my photo (an empty image changes nothing)
                User u = user(num(p, "iddistant"));
                if (u == null || str(p, "image").trim().isEmpty()) return json(count(0));
                savePhoto(u.id, str(p, "image"));
                u.photo = 1;
                dirty = true;
                return json(count(1));
            }
            case "modifdesc.php": {   // new description; "id" is the app's local row id, so match by email, then device
                User u = userByEmail(str(p, "email"));
                if (u == null)
                    for (User x : db.users.values()) if (!x.iddevice.isEmpty() && x.iddevice.equals(str(p, "iddevice"))) u = x;
                if (u == null) return json(count(0));
                u.description = str(p, "description");
                dirty = true;
                return json(count(1));
            }
            case "creergeoloc.php": { // my position (non-numeric, e.g. "null", is ignored)
                User u = user(num(p, "iddistant"));
                Double lat = dbl(str(p, "latitude")), lon = dbl(str(p, "longitude"));
                if (u == null || lat == null || lon == null) return json(count(0));
                u.latitude = lat;
                u.longitude = lon;
                dirty = true;
                return json(count(1));
            }
            case "suuuppr.php": {     // deletes my account and everything about it
                int me = num(p, "monidddistant", "moniddistant");
                if (db.users.remove(me) == null) return json(count(0));
                db.events.removeIf(e -> e.from == me || e.to == me);
                db.msgs.removeIf(m -> m.from == me || m.to == me);
                db.chat.removeIf(l -> l.author == me);
                db.blocks.removeIf(x -> x.plaignant == me || x.fautif == me);
                db.reports.removeIf(x -> x.plaignant == me || x.fautif == me);
                Files.deleteIfExists(imageDir.resolve(me + ".jpg"));
                dirty = true;
                return json(count(1));
            }
            case "data.php": {        // (dead code in the app, reply only logged) a user's profile
                User u = user(num(p, "soniddistant"));
                return json(u == null ? Collections.emptyList() : Collections.singletonList(profile(u)));
            }

            // ----- user lists (arrays of profiles; the app keeps or reverses the order as noted)
            case "0onlineAAAA3.php": { // most recently connected first
                int me = num(p, "moniddistant");
                touch(me);
                List<User> l = candidates(me, num(p, "voir"), num(p, "genre"));
                l.sort(Comparator.comparingLong((User u) -> -u.connexiontemps).thenComparingInt(u -> -u.id));
                return json(profiles(l, LIST_LIMIT));
            }
            case "0geoloc.php": {     // nearest first from the posted position; users without one last (at 0,0)
                int me = num(p, "moniddistant");
                touch(me);
                User self = user(me);
                Double lat = dbl(str(p, "latitude")), lon = dbl(str(p, "longitude"));
                if (self != null && lat != null && lon != null && (lat != 0 || lon != 0)) {
                    self.latitude = lat;
                    self.longitude = lon;
                }
                if ((lat == null || lon == null || (lat == 0 && lon == 0)) && self != null && self.latitude != null) {
                    lat = self.latitude;
                    lon = self.longitude;
                }
                final double la = lat == null ? 0 : lat, lo = lon == null ? 0 : lon;
                List<User> l = candidates(me, num(p, "voir"), num(p, "genre"));
                l.sort(Comparator.comparingDouble((User u) -> u.latitude == null ? Double.MAX_VALUE : km(la, lo, u.latitude, u.longitude)));
                return json(profiles(l, LIST_LIMIT));
            }
            case "0love.php": {       // users with a love message, oldest first (the app shows them reversed)
                int me = num(p, "moniddistant");
                touch(me);
                List<User> l = candidates(me, num(p, "voir"), num(p, "genre"));
                l.removeIf(u -> u.textlove.isEmpty());
                l.sort(Comparator.comparingLong(u -> u.lovetemps));
                if (l.size() > LIST_LIMIT) l = l.subList(l.size() - LIST_LIMIT, l.size());
                return json(profiles(l, LIST_LIMIT));
            }
            case "creerlove.php": {   // stores/replaces my love message (an empty text removes it)
                User u = user(num(p, "moniddistant", "monidddistant", "iddistant"));
                if (u == null) return json(count(0));
                u.textlove = str(p, "textlove");
                u.lovetemps = now();
                dirty = true;
                return json(count(1));
            }
            case "0getutilisateurcarousel.php": { // by id ascending (the app's local order), minus those I flashed
                int me = num(p, "moniddistant"), after = num(p, "iddistant");   // "null" counts as 0
                touch(me);
                List<User> l = candidates(me, num(p, "voir"), num(p, "genre"));
                l.removeIf(u -> u.id <= after || db.events.stream().anyMatch(e -> e.type == 2 && e.from == me && e.to == u.id));
                return json(profiles(l, CAROUSEL_LIMIT));
            }
            case "0getutilisateurinfo.php": { // one profile, as an array; [] if unknown
                User u = user(num(p, "iddistant"));
                return json(u == null ? Collections.emptyList() : Collections.singletonList(profile(u)));
            }

            // ----- visits and flashes
            case "visite.php":        // {compteur: 1 if the profile exists (0 makes the app say it is gone)}
                return json(count(visitReply(num(p, "moniddistant"), num(p, "soniddistant"))));
            case "flashcar.php":
                return json(count(addEvent(num(p, "moniddistant"), num(p, "soniddistant"), 2)));
            case "0getvisite.php":    // who visited me
                return json(events(num(p, "moniddistant"), 1, true));
            case "0hgetvisite.php":   // whom I visited
                return json(events(num(p, "moniddistant"), 1, false));
            case "0getflash.php":     // who flashed me
                return json(events(num(p, "moniddistant"), 2, true));
            case "0hgetflash.php":    // whom I flashed
                return json(events(num(p, "moniddistant", "monidddistant"), 2, false));
            case "supprimevisite.php":
                return json(count(hideEvent(p, 1, false)));
            case "supprimevisiteh.php":
                return json(count(hideEvent(p, 1, true)));
            case "supprimeflash.php":
                return json(count(hideEvent(p, 2, false)));
            case "supprimeflashh.php":
                return json(count(hideEvent(p, 2, true)));
            case "supprimetoutvisite.php":
                return json(count(hideEvents(num(p, "monidddistant", "moniddistant"), false, e -> e.type == 1)));
            case "supprimetoutflash.php":
                return json(count(hideEvents(num(p, "monidddistant", "moniddistant"), false, e -> e.type == 2)));
            case "supprimehistorique.php":
                return json(count(hideEvents(num(p, "monidddistant", "moniddistant"), true, e -> true)));

            // ----- private messages
            case "0getmessage.php": { // one row per partner (its latest message), newest first
                int me = num(p, "iddistant");
                Map<Integer, Msg> last = new HashMap<>();
                for (Msg m : db.msgs) {
                    if (!visibleTo(m, me)) continue;
                    int other = m.from == me ? m.to : m.from;
                    if (user(other) == null || blocked(me, other)) continue;
                    Msg prev = last.get(other);
                    if (prev == null || m.id > prev.id) last.put(other, m);
                }
                List<Msg> l = new ArrayList<>(last.values());
                l.sort(Comparator.comparingInt((Msg m) -> -m.id));
                List<Object> out = new ArrayList<>();
                for (Msg m : l) {
                    Map<String, Object> o = msgJson(m, user(m.from == me ? m.to : m.from));
                    o.put("vu", m.to == me ? m.vu : 1);   // highlighted only when the latest is to me and unread
                    out.add(o);
                }
                return json(out);
            }
            case "00getmessage.php": { // one conversation, oldest first, pseudo = the sender's
                int me = num(p, "iddistant"), other = num(p, "iddistant2");
                List<Object> out = new ArrayList<>();
                if (!blocked(me, other))
                    for (Msg m : db.msgs)
                        if (visibleTo(m, me) && ((m.from == me && m.to == other) || (m.from == other && m.to == me)))
                            out.add(msgJson(m, user(m.from)));
                return json(out);
            }
            case "envoimessage.php": { // {compteur: 1 if stored}
                int me = num(p, "iddistant"), other = num(p, "iddistant2");
                if (me == other || user(me) == null || user(other) == null || blocked(me, other)) return json(count(0));
                Msg m = new Msg();
                m.id = db.nextMsg++;
                m.from = me;
                m.to = other;
                m.text = str(p, "message");
                m.date = str(p, "date");
                db.msgs.add(m);
                touch(me);
                dirty = true;
                return json(count(1));
            }
            case "0vumessage.php": {  // marks partner -> me as read
                int me = num(p, "monidddistant", "moniddistant"), son = num(p, "soniddistant");
                int n = 0;
                for (Msg m : db.msgs) if (m.from == son && m.to == me && m.vu == 0) { m.vu = 1; n++; }
                dirty = true;
                return json(count(n));
            }
            case "supprimemessage.php": { // hides the conversation for me (the partner keeps it)
                int son = num(p, "soniddistant");
                return json(count(hideMsgs(num(p, "monidddistant", "moniddistant"), o -> o == son)));
            }
            case "supprimetoutmessage.php": // hides all my conversations for me
                return json(count(hideMsgs(num(p, "monidddistant", "moniddistant"), o -> true)));

            // ----- general chat room
            case "0newtchat.php":     // the last lines, oldest first
            case "newtchat2.php": {   // lines after idmess
                int me = num(p, "iddistant"), after = script.equals("newtchat2.php") ? num(p, "idmess") : 0;
                List<Object> out = new ArrayList<>();
                for (Line l : db.chat)
                    if (l.id > after && !blocked(me, l.author) && user(l.author) != null) out.add(chatJson(l));
                return json(out.size() > CHAT_LIMIT ? out.subList(out.size() - CHAT_LIMIT, out.size()) : out);
            }
            case "newtchat3.php": {   // posts a line (reply not read)
                int me = num(p, "iddistant");
                User u = user(me);
                if (u == null || u.puni != 0 || str(p, "textemessage").isEmpty()) return json(count(0));
                Line l = new Line();
                l.id = db.nextLine++;
                l.author = me;
                l.idandroid = str(p, "idandroid");
                l.email = str(p, "email");
                l.text = str(p, "textemessage");
                l.date = str(p, "date");
                l.local = p.containsKey("locale") ? str(p, "locale") : u.local;
                db.chat.add(l);
                touch(me);
                dirty = true;
                return json(count(1));
            }

            // ----- moderation
            case "bloque.php":
                return json(count(addPair(db.blocks, num(p, "iddistantplaignant"), num(p, "iddistantfautif")) == null ? 0 : 1));
            case "signaler.php":
                return json(count(addPair(db.reports, num(p, "iddistantplaignant"), num(p, "iddistantfautif")) == null ? 0 : 1));
            case "punir.php": {       // bans a user (and so the devices they used)
                User u = user(num(p, "soniddistant"));
                if (u == null) return json(count(0));
                u.puni = 1;
                dirty = true;
                return json(count(1));
            }
            default:
                return null;
        }
    }

    static int visitReply(int me, int son) {
        if (user(son) == null || blocked(me, son)) return 0;
        addEvent(me, son, 1);   // not for a visit to oneself
        return 1;
    }

    static List<Object> profiles(List<User> l, int limit) {
        List<Object> out = new ArrayList<>();
        for (User u : l) {
            if (out.size() >= limit) break;
            out.add(profile(u));
        }
        return out;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
