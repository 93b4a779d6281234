/*
 * Drives the app's start and login paths against the server scripts reached through
 * Comptes.poster, and checks which activity each step starts or which error it shows. Each test
 * makes its own accounts, with System.nanoTime() in every email and device id, so accounts from
 * earlier runs on the same server never clash. The tests share three kinds of state and change
 * them in a set order: the local TpoissonBDD rows, the device id set by Comptes.appareil, and the
 * server's rows. For example, a test disconnects locally and then starts Boot again. The private
 * helpers build Boot or LoginActivity, fill in and submit the login form, and open a profile to
 * reach its punir button.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ConnexionTest {

    @Test
    public void leDemarrageMeneSelonLUtilisateurLocalEtLeReseau() throws Exception {
        // Comptes.inscrire returns only once the server id is stored locally, so Boot now finds a
        // connected user with a complete profile and starts Onboot.
        String email = Comptes.inscrire("Ines", 2, 1);
        assertEquals(Onboot.class.getName(), suivante(demarrer()));

        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        // The row stays, but the user is marked as not connected (see DemarrageTest's
        // countconnecte check), so the next start leads to LoginActivity.
        bdd.deconnexion();
        bdd.close();
        assertEquals(LoginActivity.class.getName(), suivante(demarrer()));

        bdd.open();
        bdd.connexion(email);
        // The user is connected again, but the age is "0"; Boot is then expected to start the
        // first registration screen.
        bdd.insertage("0");
        bdd.close();
        assertEquals(RegisterActivitynew.class.getName(), suivante(demarrer()));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Boot must stay open and show the nointernet text; idle() runs
        // what was posted to the main looper first.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity boot = demarrer();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(boot.isFinishing());
        assertTrue(Comptes.montre(boot.getWindow().getDecorView(), Comptes.texte(R.string.nointernet)));
    }

    @Test
    public void laConnexionRameneLeCompteDuServeurPuisSeFaitEnLocal() throws Exception {
        // This device gets its own id, different from the one compteServeur gives Marc's account.
        Comptes.appareil("tel-connexion-" + System.nanoTime());
        String email = "marc" + System.nanoTime() + "@exemple.fr";
        int id = compteServeur("Marc", 1, email, "tel-marc-" + System.nanoTime());

        Activity inscription = Robolectric.buildActivity(RegisterActivitynew.class).setup().get();
        // The deja button on the registration screen must lead to LoginActivity.
        inscription.findViewById(R.id.deja).performClick();
        Activity inconnu = Lancement.suivre(inscription);
        assertTrue(inconnu instanceof LoginActivity);
        connexion(inconnu, "inconnu" + System.nanoTime() + "@exemple.fr", "secret1");
        // The answer comes from the server after the click, so the test waits until c5 appears as
        // the email field's error.
        Comptes.attendre(() -> Comptes.texte(R.string.c5).equals(Comptes.erreur(inconnu, R.id.email)));
        Activity faux = connexion(email, "secret2");
        Comptes.attendre(() -> Comptes.texte(R.string.c6).equals(Comptes.erreur(faux, R.id.password)));
        // A wrong password for a known email gives c6 and starts nothing.
        assertNull(shadowOf(faux).getNextStartedActivity());

        Lancement.suivreJusqua(connexion(email, "secret1"), MainActivity.class);
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        Utilisateur moi = bdd.getutilisateur().get(0);
        // After a good login, the local row holds exactly what compteServeur sent: the server id,
        // genre 1, dateaniv "34", the pseudo and the description.
        assertEquals(id, (int) moi.getmoniddistant());
        assertEquals(1, (int) moi.getgenre());
        assertEquals("34", moi.getDateaniv());
        assertEquals("Marc", moi.getpseudo());
        assertEquals("Grand lecteur, cuisinier du dimanche et randonneur.", moi.getMadescription());
        bdd.deconnexion();
        bdd.close();

        // These checks run right after the click, with no attendre. So once the row is stored,
        // both the refusal and the start of Onboot already happen during performClick.
        Activity local = connexion(email, "secret2");
        assertEquals(Comptes.texte(R.string.c6), Comptes.erreur(local, R.id.password));
        local = connexion(email, "secret1");
        assertEquals(Onboot.class.getName(), suivante(local));
    }

    @Test
    public void onbootRameneBlocagesEtSignalementsPuisEnvoieLeBanniSurPuni() throws Exception {
        String appareil = "tel-onboot-" + System.nanoTime();
        Comptes.appareil(appareil);
        String email = "nora" + System.nanoTime() + "@exemple.fr";
        // Nora's account is tied to this device's id.
        int moi = compteServeur("Nora", 2, email, appareil);
        int paul = Comptes.autre("Paul", 1, 2), hugo = Comptes.autre("Hugo", 1, 2), theo = Comptes.autre("Theo", 1, 2);
        // These five server rows are: Nora blocks Paul and Hugo, Nora reports Paul and Theo, and
        // Hugo reports Nora.
        Comptes.poster("bloque.php", "iddistantplaignant", "" + moi, "iddistantfautif", "" + paul);
        Comptes.poster("bloque.php", "iddistantplaignant", "" + moi, "iddistantfautif", "" + hugo);
        Comptes.poster("signaler.php", "iddistantplaignant", "" + moi, "iddistantfautif", "" + paul);
        Comptes.poster("signaler.php", "iddistantplaignant", "" + moi, "iddistantfautif", "" + theo);
        Comptes.poster("signaler.php", "iddistantplaignant", "" + hugo, "iddistantfautif", "" + moi);

        Lancement.suivreJusqua(connexion(email, "secret1"), MainActivity.class);
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        // The database is opened and closed inside the lambda because attendre calls it again and
        // again; the test waits until the five counts add up to 5.
        Comptes.attendre(() -> {
            bdd.open();
            int n = bdd.countbloque(moi, paul) + bdd.countbloque(moi, hugo)
                    + bdd.countsignaler(moi, paul) + bdd.countsignaler(moi, theo) + bdd.countsignaler(hugo, moi);
            bdd.close();
            return n == 5;
        });

        // Nora is punished on the server; starting Boot must then end on Puni with the puni_titre
        // text.
        Comptes.poster("punir.php", "soniddistant", "" + moi);
        bdd.open();
        // DemarrageTest shows that a fresh base, with option 6 at 0, first leads to Condition.
        bdd.updateoptionvaleur(6, 1);   // les conditions, acceptees au premier lancement
        bdd.close();
        Activity puni = Lancement.suivreJusqua(demarrer(), Puni.class);
        assertTrue(Comptes.montre(puni.getWindow().getDecorView(), Comptes.texte(R.string.puni_titre)));
    }

    @Test
    public void unAppareilAdministrateurPunitUnProfilQuiArriveEnsuiteSurPuni() throws Exception {
        String telVictor = "tel-victor-" + System.nanoTime();
        Comptes.appareil(telVictor);
        String victor = "victor" + System.nanoTime() + "@exemple.fr", admin = "admin" + System.nanoTime() + "@exemple.fr";
        int idVictor = compteServeur("Victor", 1, victor, telVictor);
        // Victor is tied to this device's id; Alice is tied to a separate one.
        int idAdmin = compteServeur("Alice", 2, admin, "tel-alice-" + System.nanoTime());

        Activity accueil = Lancement.suivreJusqua(connexion(victor, "secret1"), MainActivity.class);
        // With Victor's own device id, Alice's profile hides the punir button.
        assertEquals(View.GONE, boutonPunir(accueil, idAdmin).getVisibility());

        // With this device id, the button on Victor's profile must be VISIBLE, as the next assert
        // checks.
        Comptes.appareil("ADMIN_DEVICE_ID_1");
        accueil = Lancement.suivreJusqua(connexion(admin, "secret1"), MainActivity.class);
        View punir = boutonPunir(accueil, idVictor);
        assertEquals(View.VISIBLE, punir.getVisibility());
        punir.performClick();
        Comptes.attendre(() -> "PUNI".equals(ShadowToast.getTextOfLatestToast()));
        // The server then reports puni as 1 for Victor's email; the "x" device values only differ
        // from Victor's own.
        assertEquals(1, new JSONObject(Comptes.poster("countmail.php", "email", victor, "iddevice", "x", "idandroid", "x")).getInt("puni"));

        // l'administratrice se deconnecte, Victor revient sur son appareil
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        bdd.deconnexion();
        bdd.close();
        Comptes.appareil(telVictor);
        // Alice's local session is closed and Victor's device id is restored, so logging in as
        // Victor must reach Puni.
        Lancement.suivreJusqua(connexion(victor, "secret1"), Puni.class);
    }

    @Test
    public void sansReponseDuServeurOnbootEtLaConnexionMontrentLeMessage() throws Exception {
        Comptes.inscrire("Lina", 2, 1);
        // Robolectric keeps one queue of started activities for the application. Taking out the
        // MainActivity that inscrire queued keeps it away from the null checks below.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // MainActivity, apres l'inscription
        // horsLigne makes the server hosts unreachable and puts the hosts file back afterwards,
        // even if an assertion fails.
        Comptes.horsLigne(() -> {
            Activity onboot = Robolectric.buildActivity(Onboot.class).setup().get();
            Comptes.attendre(() -> Comptes.montre(onboot.getWindow().getDecorView(), Comptes.texte(R.string.nointernet)));
            assertFalse(onboot.isFinishing());
            assertNull(shadowOf(onboot).getNextStartedActivity());

            Activity login = connexion("absente" + System.nanoTime() + "@exemple.fr", "secret1");
            Comptes.attendre(() -> Comptes.montre(login.getWindow().getDecorView(), Comptes.texte(R.string.nointernet)));
            assertNull(shadowOf(login).getNextStartedActivity());
        });
    }

    /** An account on the server, as created from another device earlier; password "secret1". */
    private static int compteServeur(String pseudo, int genre, String email, String appareil) throws Exception {
        // recherche is sent as 3 - genre: genre 1 gives 2, and genre 2 gives 1. Every account uses
        // password "secret1" and dateaniv "34", and iddevice and idandroid get the same value.
        return new JSONObject(Comptes.poster("creerutilisateur.php", "iddevice", appareil, "email", email, "passwd", "secret1",
                "local", "fr_FR", "photo", "0", "dateaniv", "34", "genre", "" + genre, "idandroid", appareil, "image", "",
                "pseudo", pseudo, "description", "Grand lecteur, cuisinier du dimanche et randonneur.", "recherche", "" + (3 - genre))).getInt("id");
    }

    /**
     * setup() runs the creation, start and resume of Boot, so whatever Boot starts meanwhile is
     * queued for suivante.
     */
    private static Activity demarrer() {
        return Robolectric.buildActivity(Boot.class).setup().get();
    }

    private static String suivante(Activity a) {
        // If nothing was started, getNextStartedActivity() is null and the test fails with a
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static Activity connexion(String email, String mdp) {
        return connexion(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, mdp);
    }

    /**
     * Returns the same activity, so the caller can wait on its field errors or on what it starts.
     */
    private static Activity connexion(Activity a, String email, String mdp) {
        ((TextView) a.findViewById(R.id.email)).setText(email);
        ((TextView) a.findViewById(R.id.password)).setText(mdp);
        a.findViewById(R.id.connexion).performClick();
        return a;
    }

    /** Opens a profile in MainActivity as the app's lists do, and returns its "punir" button. */
    private static View boutonPunir(Activity main, int iddistant) {
        Voirutilisateur profil = new Voirutilisateur();
        Bundle args = new Bundle();
        args.putInt("iddistant", iddistant);
        profil.setArguments(args);
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, profil).addToBackStack(null).commit();
        // idle() runs the pending commit; without it getView() would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return profil.getView().findViewById(R.id.puni);
    }
}
