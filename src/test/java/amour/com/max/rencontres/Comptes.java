package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test fixture: users made as the app makes them, and the backend stand-in reached as another device would. */
class Comptes {

    static int numero;

    /** Registers the user of this device as RegisterActivitynew5 stores it, then uploads it with RegisterActivity3's own task; returns its email. */
    static String inscrire(String pseudo, int genre, int recherche) throws Exception {
        String email = pseudo + System.nanoTime() + "@exemple.fr";
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        bdd.updateoptionvaleur(6, 1);
        bdd.insertutilisateur("appareil", email, "secret", 1, "fr_FR", "appareil");
        bdd.insertage("30");
        bdd.insertpseudo(pseudo);
        bdd.updategenre(genre);
        bdd.insertdescription("Une description assez longue pour passer la regle des quarante caracteres.");
        bdd.insertrecherche(recherche);
        bdd.insertphoto(0);
        bdd.close();
        Robolectric.buildActivity(RegisterActivity3.class).setup();
        attendre(() -> moi() != 0);
        return email;
    }

    /** The server id of this device's user, 0 until the server gave one. */
    static int moi() {
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        int id = bdd.getutilisateur().get(0).getmoniddistant();
        bdd.close();
        return id;
    }

    /** Another user, registered on the server from another device; returns its server id. */
    static int autre(String pseudo, int genre, int recherche) throws Exception {
        numero++;
        return new JSONObject(poster("creerutilisateur.php", "iddevice", "autre" + numero, "email", pseudo + System.nanoTime() + "@exemple.fr",
                "passwd", "secret", "local", "fr_FR", "photo", "0", "dateaniv", "28", "genre", "" + genre, "idandroid", "autre" + numero,
                "image", "", "pseudo", pseudo, "description", "Bonjour, je suis " + pseudo, "recherche", "" + recherche)).getInt("id");
    }

    /** Posts a form to a script of the backend stand-in, as the app does, and returns the reply; unchecked, so usable inside attendre. */
    static String poster(String script, String... champs) {
        try {
            StringBuilder corps = new StringBuilder("masterkey=YOUR_MASTER_KEY");
            for (int i = 0; i < champs.length; i += 2) {
                corps.append('&').append(champs[i]).append('=').append(URLEncoder.encode(champs[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/amour-rencontres/" + script).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(corps.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream lu = new ByteArrayOutputStream();
                in.transferTo(lu);
                return lu.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lets the main looper run, its clock moving on, until the condition holds (the app's tasks post their results there). */
    static void attendre(BooleanSupplier fait) throws InterruptedException {
        for (int i = 0; i < 300 && !fait.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(fait.getAsBoolean());
    }

    /** Whether the view, or one inside it, shows exactly this text (a Snackbar's message, say). */
    static boolean montre(View v, String texte) {
        if (v instanceof TextView && texte.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (montre(((ViewGroup) v).getChildAt(i), texte)) return true;
        return false;
    }

    interface Etape { void faire() throws Exception; }

    /** Runs the steps with every host of the stand-in on an address where nothing answers, as when the connection
     *  drops after the app's own check. */
    static void horsLigne(Etape etapes) throws Exception {
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        byte[] garde = Files.readAllBytes(hosts);
        Files.write(hosts, new String(garde).replace("127.0.0.1 localhost", "127.0.0.1 localhost\n127.0.0.2").getBytes());
        try {
            etapes.faire();
        } finally {
            Files.write(hosts, garde);
        }
    }

    /** Sets this device's id (Settings.Secure.ANDROID_ID), as every Android device has one. */
    static void appareil(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Host's part: on a device getExternalFilesDir(null) is <external storage>/Android/data/<package>/files, so its
     *  "../images" (Home) and its parent + "images" (Fonction) are the images folder that the other classes reach
     *  through Environment.getExternalStorageDirectory(). Robolectric puts the two elsewhere; link them as on a device. */
    static void memeDossierPhotos() throws Exception {
        File appli = new File(Environment.getExternalStorageDirectory(), "Android/data/amour.com.max.rencontres");
        appli.getParentFile().mkdirs();
        Files.createSymbolicLink(appli.toPath(), RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().toPath());
    }

    /** The gallery's part: the picked image's row, with the file path chemin in MediaStore's DATA column. */
    public static class Galerie extends ContentProvider {
        static String chemin;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            c.addRow(new Object[] {chemin});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** MainActivity as RegisterActivity3 starts it at the end of the registration. */
    static MainActivity principal() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The fragment shown in MainActivity's content_frame. */
    static Fragment ecran(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks an item of the drawer, as the user does, and lets the main looper run. */
    static void choisir(MainActivity m, int entree) {
        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entree, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the fragment in front in content_frame is the one wanted, with its list of n rows laid out; returns the list. */
    static AdapterView<?> liste(MainActivity main, Predicate<Fragment> voulu, int n) throws InterruptedException {
        attendre(() -> {
            Fragment f = ecran(main);
            if (f == null || !voulu.test(f) || f.getView() == null) return false;
            AdapterView<?> l = f.getView().findViewById(R.id.list);
            return l.getAdapter() != null && l.getAdapter().getCount() == n && l.getChildCount() == n;
        });
        return ecran(main).getView().findViewById(R.id.list);
    }

    /** The text of the TextView id in that view (a list row, a screen). */
    static String texte(View ligne, int id) {
        return ((TextView) ligne.findViewById(id)).getText().toString();
    }

    /** A string resource of the app. */
    static String texte(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The error shown on the TextView id of that activity, null when none. */
    static String erreur(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
