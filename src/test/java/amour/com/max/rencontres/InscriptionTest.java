/*
 * Goes through the registration screens as a user would, then reads back through the server
 * scripts what was stored. Several tests build one screen directly and give it what it reads.
 * RegisterActivitynew2 gets genre and recherche extras; RegisterActivity2 and RegisterActivity4
 * get a local user inserted beforehand. Photos come from Comptes.Galerie, a provider registered
 * under the "media" authority. Its single row gives the path held in its static chemin field, so
 * chemin must be set before each pick. The offline test wraps its steps in Comptes.horsLigne.
 * Field errors are read with Comptes.erreur, and a screen that stays put is checked by finding no
 * started activity.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class InscriptionTest {

    @Test
    public void unNouvelUtilisateurSInscritAvecUnePhotoDeLaGalerieEtLeServeurLeGarde() throws Exception {
        // The device id and the linked images folder must be in place before the first screen. The
        // last check reads the uploaded JPEG back from the media host.
        Comptes.appareil("tel-inscription-" + System.nanoTime());
        Comptes.memeDossierPhotos();
        Activity a = Robolectric.buildActivity(RegisterActivitynew.class).setup().get();
        // The femme button is expected to give genre 2 on the server, as checked at the end.
        a.findViewById(R.id.femme).performClick();
        a.findViewById(R.id.cherchehomme).performClick();
        a.findViewById(R.id.suivant).performClick();

        a = Lancement.suivre(a);
        taper(a, R.id.jour, "14");
        taper(a, R.id.mois, "7");
        taper(a, R.id.annee, "1990");
        a.findViewById(R.id.suivant).performClick();
        taper(a, R.id.pseudo, "Camille");
        a.findViewById(R.id.suivant).performClick();

        a = Lancement.suivre(a);
        // The description screen reuses the R.id.pseudo field. This text has 63 characters, above
        // the 40 rejected in the next test.
        taper(a, R.id.pseudo, "J'aime la montagne, les livres et les longues marches en foret.");
        a.findViewById(R.id.suivant).performClick();

        a = Lancement.suivre(a);
        // The permission is granted before the click; the click must start an ACTION_PICK, whose
        // result is the 120x80 JPEG made below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.photo).performClick();
        Intent choix = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, choix.getAction());
        shadowOf(a).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(photoDeLaGalerie(120, 80)));
        a.findViewById(R.id.suivant).performClick();

        a = Lancement.suivre(a);
        String email = "camille" + System.nanoTime() + "@exemple.fr";
        taper(a, R.id.email, email);
        taper(a, R.id.password, "montagne");
        taper(a, R.id.password2, "montagne");
        a.findViewById(R.id.suivant).performClick();
        Lancement.suivreJusqua(a, MainActivity.class);

        int id = Comptes.moi();
        // The account is read back as if from another device ("autre"): the same id as stored
        // locally, the pseudo, genre 2 and the password.
        JSONObject serveur = new JSONObject(Comptes.poster("countmail2.php", "email", email, "iddevice", "autre", "idandroid", "autre"));
        assertEquals(id, serveur.getInt("id"));
        assertEquals("Camille", serveur.getString("pseudo"));
        assertEquals(2, serveur.getInt("genre"));
        assertEquals("montagne", serveur.getString("passwd"));
        assertTrue(Comptes.poster("0getutilisateurinfo.php", "iddistant", "" + id).contains("longues marches"));
        // The uploaded image must keep the 120-pixel width of the bitmap made in photoDeLaGalerie.
        assertEquals(120, ImageIO.read(new URL("http://media.example/site/images/" + id + ".jpg")).getWidth());
    }

    @Test
    public void lesSaisiesInvalidesSontRefuseesAvecLeurMessage() throws Exception {
        // The genre and recherche extras are supplied directly, so the screen can be tested alone.
        Activity a = Robolectric.buildActivity(RegisterActivitynew2.class,
                new Intent().putExtra("genre", 1).putExtra("recherche", 2)).setup().get();
        // Both a 2010 and a 1930 birth year are refused with n3 on the annee field.
        date(a, "1", "1", "2010");
        assertEquals(Comptes.texte(R.string.n3), Comptes.erreur(a, R.id.annee));
        date(a, "1", "1", "1930");
        assertEquals(Comptes.texte(R.string.n3), Comptes.erreur(a, R.id.annee));
        // Day 32 and month 13 each get their own error, and both show after one click.
        date(a, "32", "13", "1990");
        assertEquals(Comptes.texte(R.string.n1), Comptes.erreur(a, R.id.jour));
        assertEquals(Comptes.texte(R.string.n2), Comptes.erreur(a, R.id.mois));
        date(a, "3", "4", "1990");
        taper(a, R.id.pseudo, "Al");
        a.findViewById(R.id.suivant).performClick();
        // A two-letter pseudo is refused with pseudo4, and nothing is started.
        assertEquals(Comptes.texte(R.string.pseudo4), Comptes.erreur(a, R.id.pseudo));
        assertNull(shadowOf(a).getNextStartedActivity());

        a = Robolectric.buildActivity(RegisterActivitynew3.class).setup().get();
        // This text is exactly 40 characters long and is refused with new19.
        taper(a, R.id.pseudo, "Bonjour, j'aime les balades en ville !!!");
        a.findViewById(R.id.suivant).performClick();
        assertEquals(Comptes.texte(R.string.new19), Comptes.erreur(a, R.id.pseudo));
        // "Je suis bavard. " is 16 characters; 19 copies make 304, cut to 300, which is refused
        // with new20.
        taper(a, R.id.pseudo, "Je suis bavard. ".repeat(19).substring(0, 300));
        a.findViewById(R.id.suivant).performClick();
        assertEquals(Comptes.texte(R.string.new20), Comptes.erreur(a, R.id.pseudo));
        assertNull(shadowOf(a).getNextStartedActivity());

        a = Robolectric.buildActivity(RegisterActivitynew5.class).setup().get();
        // An email without "@" (c4) and a four-letter password (c2) both show on the same click.
        inscrire(a, "camille.exemple.fr", "abcd", "abcd");
        assertEquals(Comptes.texte(R.string.c4), Comptes.erreur(a, R.id.email));
        assertEquals(Comptes.texte(R.string.c2), Comptes.erreur(a, R.id.password));
        // A confirmation that differs from the password by one letter gives new22.
        inscrire(a, "camille@exemple.fr", "montagne", "montagme");
        assertEquals(Comptes.texte(R.string.new22), Comptes.erreur(a, R.id.password));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void uneAdresseDejaPriseEstRefuseeEtUnAppareilBanniVaSurPuni() throws Exception {
        String appareil = "tel-banni-" + System.nanoTime();
        Comptes.appareil(appareil);
        String prise = "prise" + System.nanoTime() + "@exemple.fr";
        // An existing server account tied to this device's id owns the address prise.
        int banni = new JSONObject(Comptes.poster("creerutilisateur.php", "iddevice", appareil, "email", prise, "passwd", "secret",
                "local", "fr_FR", "photo", "0", "dateaniv", "40", "genre", "1", "idandroid", appareil, "image", "",
                "pseudo", "Ancien", "description", "Un ancien compte de cet appareil", "recherche", "2")).getInt("id");

        Activity a = Robolectric.buildActivity(RegisterActivitynew5.class).setup().get();
        inscrire(a, prise, "montagne", "montagne");
        // The reply comes from the server, so the test waits for the c7 toast; the screen starts
        // nothing.
        Comptes.attendre(() -> Comptes.texte(R.string.c7).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        Comptes.poster("punir.php", "soniddistant", "" + banni);
        // After the old account is punished, even a new address from the same device must lead to
        // Puni.
        inscrire(a, "nouveau" + System.nanoTime() + "@exemple.fr", "montagne", "montagne");
        Lancement.suivreJusqua(a, Puni.class);
    }

    @Test
    public void registerActivity2CompleteLeProfilPuisLEnvoie() throws Exception {
        String email = "ancien" + System.nanoTime() + "@exemple.fr";
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        // A connected local user with no profile yet is what RegisterActivity2 completes.
        bdd.insertutilisateur("tel-ancien", email, "secret", 1, "fr_FR", "tel-ancien");
        bdd.close();

        Activity a = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        a.findViewById(R.id.homme).performClick();
        taper(a, R.id.jour, "2");
        taper(a, R.id.mois, "13");
        taper(a, R.id.annee, "1985");
        taper(a, R.id.pseudo, "Bastien");
        a.findViewById(R.id.suivant).performClick();
        // Month 13 is refused with n2 and nothing starts; month 11 then lets the upload go
        // through.
        assertEquals(Comptes.texte(R.string.n2), Comptes.erreur(a, R.id.mois));
        assertNull(shadowOf(a).getNextStartedActivity());
        taper(a, R.id.mois, "11");
        a.findViewById(R.id.suivant).performClick();
        Lancement.suivreJusqua(a, MainActivity.class);

        JSONObject serveur = new JSONObject(Comptes.poster("countmail2.php", "email", email, "iddevice", "autre", "idandroid", "autre"));
        assertEquals(Comptes.moi(), serveur.getInt("id"));
        assertEquals("Bastien", serveur.getString("pseudo"));
        assertEquals(1, serveur.getInt("genre"));
        // The server's dateaniv must equal Fonction.getAge called with 1985, 2 and 11 in that
        // order, which are the year, day and month typed above.
        assertEquals(String.valueOf(Fonction.getAge(1985, 2, 11)), serveur.getString("dateaniv"));
    }

    @Test
    public void registerActivity4EnvoieLeProfilLocalEtGardeLIdDuServeur() throws Exception {
        String email = "dora" + System.nanoTime() + "@exemple.fr";
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        bdd.insertutilisateur("tel-dora", email, "secret", 1, "fr_FR", "tel-dora");
        bdd.insertage("31");
        bdd.insertpseudo("Dora");
        bdd.updategenre(2);
        bdd.close();

        // Nothing is typed: RegisterActivity4 sends the stored row, and the server keeps dateaniv
        // as the stored "31".
        Activity a = Robolectric.buildActivity(RegisterActivity4.class).setup().get();
        Lancement.suivreJusqua(a, MainActivity.class);

        JSONObject serveur = new JSONObject(Comptes.poster("countmail2.php", "email", email, "iddevice", "autre", "idandroid", "autre"));
        assertTrue(Comptes.moi() != 0);
        assertEquals(Comptes.moi(), serveur.getInt("id"));
        assertEquals("Dora", serveur.getString("pseudo"));
        assertEquals("31", serveur.getString("dateaniv"));
    }

    @Test
    public void uneAnneeDeNaissanceDAdulteRecenteEstAcceptee() throws Exception {
        // January 1 of the year eighteen years back; both date screens must accept it with no
        // error on annee.
        String adulte = "" + (Calendar.getInstance().get(Calendar.YEAR) - 18);
        Activity a = Robolectric.buildActivity(RegisterActivitynew2.class,
                new Intent().putExtra("genre", 1).putExtra("recherche", 2)).setup().get();
        date(a, "1", "1", adulte);
        assertNull(Comptes.erreur(a, R.id.annee));

        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        bdd.insertutilisateur("tel-jeune", "jeune" + System.nanoTime() + "@exemple.fr", "secret", 1, "fr_FR", "tel-jeune");
        bdd.close();
        a = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        date(a, "1", "1", adulte);
        assertNull(Comptes.erreur(a, R.id.annee));
    }

    @Test
    public void uneImageSansCheminOuIllisibleLaisseLaPhotoInchangee() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = Robolectric.buildActivity(RegisterActivitynew4.class).setup().get();
        // Neither a null path nor a path to a file that does not exist changes the photo.
        choisirPhoto(a, null);
        choisirPhoto(a, "/sdcard/DCIM/effacee.jpg");
        a.findViewById(R.id.suivant).performClick();
        // The default -1 tells a missing extra apart from the expected photo value 0.
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("photo", -1));

        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        bdd.insertutilisateur("tel-photo", "photo" + System.nanoTime() + "@exemple.fr", "secret", 1, "fr_FR", "tel-photo");
        bdd.close();
        a = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        choisirPhoto(a, null);
        choisirPhoto(a, "/sdcard/DCIM/effacee.jpg");
        bdd.open();
        // For RegisterActivity2 the result shows in the local row, where photo stays 0.
        assertEquals(0, (int) bdd.getutilisateur().get(0).getphoto());
        bdd.close();
    }

    @Test
    public void sansReponseDuServeurLInscriptionResteSurPlaceAvecLeMessage() throws Exception {
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        // A complete local profile without a server id, so the two upload screens have something
        // to send.
        bdd.insertutilisateur("tel-coupe", "coupe" + System.nanoTime() + "@exemple.fr", "secret", 1, "fr_FR", "tel-coupe");
        bdd.insertage("30");
        bdd.insertpseudo("Lea");
        bdd.updategenre(2);
        bdd.close();
        Comptes.horsLigne(() -> {
            // Both upload screens must stay put with the nointernet text; moi() stays 0 because no
            // server id was stored.
            for (Class<? extends Activity> envoi : List.of(RegisterActivity3.class, RegisterActivity4.class)) {
                Activity a = Robolectric.buildActivity(envoi).setup().get();
                Comptes.attendre(() -> Comptes.montre(a.getWindow().getDecorView(), Comptes.texte(R.string.nointernet)));
                assertNull(shadowOf(a).getNextStartedActivity());
            }
            assertEquals(0, Comptes.moi());

            Activity a = Robolectric.buildActivity(RegisterActivitynew5.class).setup().get();
            // The last registration screen also stays put, with the nointernet text, when the
            // server cannot be reached.
            inscrire(a, "lea" + System.nanoTime() + "@exemple.fr", "montagne", "montagne");
            Comptes.attendre(() -> Comptes.montre(a.getWindow().getDecorView(), Comptes.texte(R.string.nointernet)));
            assertNull(shadowOf(a).getNextStartedActivity());
        });
    }

    /** Picks in the gallery an image whose file path (MediaStore's DATA) is chemin, as the user does. */
    private static void choisirPhoto(Activity a, String chemin) {
        Comptes.Galerie.chemin = chemin;
        // A provider is created for each pick, so each pick gets the chemin set just before it.
        // This Uri ends in 2, while photoDeLaGalerie returns one ending in 1.
        Robolectric.buildContentProvider(Comptes.Galerie.class).create("media");
        a.findViewById(R.id.photo).performClick();
        Intent choix = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
    }

    /** Plays the gallery: a JPEG of the given size in DCIM, behind a MediaStore-like content Uri. */
    private static Uri photoDeLaGalerie(int largeur, int hauteur) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "vacances.jpg");
        Bitmap image = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 120x80 bitmap, in one flat color, is saved as JPEG at quality 90 to
            // DCIM/vacances.jpg, the path the provider reports.
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Comptes.Galerie.chemin = photo.getPath();
        Robolectric.buildContentProvider(Comptes.Galerie.class).create("media");
        return Uri.parse("content://media/external/images/media/1");
    }

    private static void date(Activity a, String jour, String mois, String annee) {
        taper(a, R.id.jour, jour);
        taper(a, R.id.mois, mois);
        taper(a, R.id.annee, annee);
        // Clicking suivant runs the screen's date check, whose errors the callers then read.
        a.findViewById(R.id.suivant).performClick();
    }

    private static void inscrire(Activity a, String email, String mdp, String mdp2) {
        taper(a, R.id.email, email);
        taper(a, R.id.password, mdp);
        taper(a, R.id.password2, mdp2);
        // Fills in the email and both password fields, then submits with suivant.
        a.findViewById(R.id.suivant).performClick();
    }

    private static void taper(Activity a, int id, String texte) {
        ((TextView) a.findViewById(id)).setText(texte);
    }
}
