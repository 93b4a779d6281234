package amour.com.max.rencontres;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

    /** Posts a form to a script of the backend stand-in, as the app does, and returns the reply. */
    static String poster(String script, String... champs) throws Exception {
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
    }

    /** Lets the main looper run, its clock moving on, until the condition holds (the app's tasks post their results there). */
    static void attendre(BooleanSupplier fait) throws InterruptedException {
        for (int i = 0; i < 300 && !fait.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(fait.getAsBoolean());
    }
}
