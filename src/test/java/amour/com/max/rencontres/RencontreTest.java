/*
 * Robolectric tests of the discovery screens reached from MainActivity: the Love list, the online
 * list with flags and presence, the around-me list with distances, and the flash carousel. They
 * also cover profile pages with visits, flashes, reports and blocks, and how each of these behaves
 * when the server is out of reach. Each test registers my account, seeds other accounts and data
 * through Comptes.autre and Comptes.poster, opens a drawer entry and waits for rows. The helpers
 * read the live view tree: textes collects visible texts depth-first, item finds the first list
 * row showing a text, and ouvrirProfil chains the online list, a row click and the profile
 * fragment. The NomAvecArobase shadow is enabled for one test only, through @Config.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RencontreTest {

    @Test
    public void laListeLoveMontreLesMessagesDuGenreRecherche() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        // My two numbers are 1 and 2. Only the account with those numbers swapped (2 then 1) has a
        // message the list must show; the 2,2 and 1,2 accounts have messages that must stay
        // hidden.
        int julie = Comptes.autre("Julie", 2, 1), sophie = Comptes.autre("Sophie", 2, 2), paul = Comptes.autre("Paul", 1, 2);
        // This account has no Love message at all, so its absence is expected whatever the filter
        // does.
        Comptes.autre("Claire", 2, 1);
        // The photo uploaded here is the JPEG of my own profile, read back from the media host and
        // base64-encoded by photo().
        Comptes.poster("changephoto.php", "iddistant", "" + julie, "image", photo());
        Comptes.poster("creerlove.php", "moniddistant", "" + julie, "textlove", "Qui vient danser ce soir ?");
        Comptes.poster("creerlove.php", "moniddistant", "" + sophie, "textlove", "Cherche une amie pour courir");
        Comptes.poster("creerlove.php", "moniddistant", "" + paul, "textlove", "Cherche une partenaire de tennis");

        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.love);
        View grille = main.findViewById(R.id.listview);
        // Rows arrive from an asynchronous load, so the test waits for the text before looking the
        // row up.
        Comptes.attendre(() -> textes(grille).contains("Julie"));
        View item = item(grille, "Julie");
        assertTrue(textes(item).contains("Qui vient danser ce soir ?"));
        ImageView photo = item.findViewById(R.id.camerap);
        // her photo, downloaded, not one of the app's drawables (placeholder, fail)
        Comptes.attendre(() -> photo.getDrawable() instanceof BitmapDrawable && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
        assertFalse(textes(grille).contains("Sophie"));
        assertFalse(textes(grille).contains("Paul"));
        assertFalse(textes(grille).contains("Claire"));
        // The empty-list message stays hidden while rows are present.
        assertEquals(View.GONE, main.findViewById(R.id.rien).getVisibility());
    }

    @Test
    public void sansMessageLoveRienEtMonMessageArriveChezLesAutres() throws Exception {
        Comptes.inscrire("Hugo", 1, 1);
        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.love);
        // With no matching message on the server, the empty-list message shows and the write
        // button stays visible.
        Comptes.attendre(() -> main.findViewById(R.id.rien).getVisibility() == View.VISIBLE);
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        // The button opens a CustomDialogClass for writing; btn_yes posts what is in its textlove
        // field.
        CustomDialogClass dialogue = (CustomDialogClass) ShadowDialog.getLatestDialog();
        ((TextView) dialogue.findViewById(R.id.textlove)).setText("Un verre au bord du lac ?");
        dialogue.findViewById(R.id.btn_yes).performClick();

        String leo = "" + Comptes.autre("Leo", 1, 1);
        // An account created afterwards with the same numbers queries the list under its own id
        // and finds my message, so the post reached the server.
        Comptes.attendre(() -> Comptes.poster("0love.php", "voir", "1", "genre", "1", "moniddistant", leo).contains("Un verre au bord du lac ?"));
    }

    @Test
    @Config(shadows = RencontreTest.NomAvecArobase.class)
    public void enLigneMontrePseudoDrapeauEtPresence() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        Comptes.autre("Julie", 2, 1);
        // This account is created with the it_IT locale, unlike those made by Comptes.autre, so
        // its row shows a different flag.
        Comptes.poster("creerutilisateur.php", "iddevice", "giulia", "email", "giulia" + System.nanoTime() + "@exemple.it", "passwd", "secret",
                "local", "it_IT", "photo", "0", "dateaniv", "31", "genre", "2", "idandroid", "giulia", "image", "", "pseudo", "Giulia",
                "description", "Ciao", "recherche", "1");

        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.ligne);
        Comptes.attendre(() -> item(main.findViewById(R.id.listview), "Giulia") != null);
        // The flag's content description carries the country code, for example IT for the it_IT
        // locale.
        assertEquals("FR", item(main.findViewById(R.id.listview), "Julie").findViewById(R.id.flagView).getContentDescription());
        assertEquals("IT", item(main.findViewById(R.id.listview), "Giulia").findViewById(R.id.flagView).getContentDescription());
        // getCreatedFromResId gives the resource the icon came from, here the platform's
        // online-presence drawable for an account just created.
        assertEquals(android.R.drawable.presence_online, presence(main, "Julie"));
    }

    @Test
    public void autourDeMoiEnvoieMaPositionEtMontreLesDistances() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        int julie = Comptes.autre("Julie", 2, 1);
        // The other account is at 45.7640, 4.8357 and mine at 48.8566, 2.3522; the two points are
        // about 392 km apart.
        Comptes.poster("creergeoloc.php", "iddistant", "" + julie, "latitude", "45.7640", "longitude", "4.8357");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        // The around-me screen reads this last known GPS fix as my position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);

        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.autour);
        Comptes.attendre(() -> item(main.findViewById(R.id.listview), "Julie") != null);
        // The distance is shown as a whole number followed by " Km".
        assertTrue(textes(item(main.findViewById(R.id.listview), "Julie")).contains("392 Km"));
        // My position is also sent to the server, so my account info reports the latitude set
        // above.
        Comptes.attendre(() -> Comptes.poster("0getutilisateurinfo.php", "iddistant", "" + Comptes.moi()).contains("\"latitude\":48.8566"));
    }

    @Test
    public void autourDeMoiSansPermissionLaDemandeEtSansPositionProposeLesReglages() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.autour);
        // Request code 11 is the value that MainActivity's onRequestPermissionsResult is given in
        // PrincipalTest.
        assertEquals(11, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission but no last known location set, the second try opens a dialog titled
        // "Localisation" instead of the list.
        Comptes.choisir(main, R.id.autour);
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AlertDialog && "Localisation".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
    }

    @Test
    public void carrouselFlashePasseEtFinit() throws Exception {
        Comptes.inscrire("Zoe", 2, 2);
        int anne = Comptes.autre("Anne", 2, 2), berthe = Comptes.autre("Berthe", 2, 2);
        Comptes.autre("Chloe", 2, 2);

        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.chat);
        TextView nom = main.findViewById(R.id.lenom);
        View valid = main.findViewById(R.id.valid), pass = main.findViewById(R.id.pass);
        // valid is disabled while a profile loads, so each step waits for it before clicking.
        Comptes.attendre(valid::isEnabled);
        while (!nom.getText().toString().equals("Anne")) {   // profils laisses par d'autres tests
            pass.performClick();
            Comptes.attendre(valid::isEnabled);
        }
        // valid flashes the profile shown and moves to the next one at once, as the immediate name
        // check shows.
        valid.performClick();
        assertEquals("Berthe", nom.getText().toString());
        Comptes.attendre(() -> Comptes.poster("0getflash.php", "moniddistant", "" + anne).contains("\"pseudo\":\"Zoe\""));
        // The flash is recorded only for the profile that was validated, not for the one shown
        // after it.
        assertFalse(Comptes.poster("0getflash.php", "moniddistant", "" + berthe).contains("Zoe"));

        Comptes.attendre(valid::isEnabled);
        pass.performClick();
        assertEquals("Chloe", nom.getText().toString());
        Comptes.attendre(valid::isEnabled);
        pass.performClick();
        // Passing the last candidate ends the carousel with the CustomDialogClassscar dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClassscar);
    }

    @Test
    public void unProfilOuvertDepuisUneListeSeMontreEnregistreLaVisiteEtFlashe() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        int julie = Comptes.autre("Julie", 2, 1);
        MainActivity main = Comptes.principal();
        View profil = ouvrirProfil(main, "Julie");
        TextView nom = profil.findViewById(R.id.lenom);
        Comptes.attendre(() -> nom.getText().toString().equals("Julie"));
        // The visible texts of the whole profile page are collected once the name has loaded.
        List<String> vu = textes(profil);
        assertTrue(vu.contains("28 ans"));
        assertTrue(vu.contains("Bonjour, je suis Julie"));
        assertTrue(vu.contains("France"));
        assertTrue(vu.contains("Femme"));
        // Opening the profile records a visit that the visited account can read back with my
        // pseudo.
        Comptes.attendre(() -> Comptes.poster("0getvisite.php", "moniddistant", "" + julie).contains("\"pseudo\":\"Marc\""));

        profil.findViewById(R.id.flash).performClick();
        // The flash button records a flash from me on the server.
        Comptes.attendre(() -> Comptes.poster("0getflash.php", "moniddistant", "" + julie).contains("\"pseudo\":\"Marc\""));
        profil.findViewById(R.id.message).performClick();
        // The message button posts a fragment change, which runs when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Comptes.ecran(main) instanceof Message);
    }

    @Test
    public void unProfilSupprimeEntreTempsLeDit() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        int julie = Comptes.autre("Julie", 2, 1);
        MainActivity main = Comptes.principal();
        Comptes.choisir(main, R.id.ligne);
        Comptes.attendre(() -> item(main.findViewById(R.id.listview), "Julie") != null);
        // The account is deleted after its row has loaded, so the row on screen is stale.
        Comptes.poster("suuuppr.php", "monidddistant", "" + julie);

        item(main.findViewById(R.id.listview), "Julie").performClick();
        // Opening the deleted profile shows CustomDialogClasssuppr; confirming it returns to the
        // online list.
        Comptes.attendre(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogClasssuppr);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Comptes.ecran(main) instanceof Online);
    }

    @Test
    public void signalerPuisBloquerEnregistreEtRetireDesListes() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        int julie = Comptes.autre("Julie", 2, 1);
        Comptes.autre("Claire", 2, 1);
        String moi = "" + Comptes.moi();
        MainActivity main = Comptes.principal();
        View profil = ouvrirProfil(main, "Julie");

        profil.findViewById(R.id.signaler).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // After confirmation, the report button hides only once the server has answered.
        Comptes.attendre(() -> profil.findViewById(R.id.signaler).getVisibility() != View.VISIBLE);
        // The server lists the report under my id, naming the reported account in iddistantfautif.
        assertTrue(Comptes.poster("getsignaler.php", "iddistant", moi).contains("\"iddistantfautif\":" + julie));

        profil.findViewById(R.id.bloquer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.attendre(() -> profil.findViewById(R.id.bloquer).getVisibility() != View.VISIBLE);
        assertTrue(Comptes.poster("getbloquer.php", "iddistant", moi).contains("\"iddistantfautif\":" + julie));

        TpoissonBDD bdd = new TpoissonBDD(main);
        bdd.open();
        // Each action is also stored once in the local TpoissonBDD database.
        assertEquals(1, bdd.countsignaler(Comptes.moi(), julie));
        assertEquals(1, bdd.countbloque(Comptes.moi(), julie));
        bdd.close();

        Comptes.choisir(main, R.id.ligne);
        // The test waits for another account's row first, so the list is loaded before the blocked
        // account's absence is checked.
        Comptes.attendre(() -> item(main.findViewById(R.id.listview), "Claire") != null);
        assertFalse(textes(main.findViewById(R.id.listview)).contains("Julie"));
    }

    @Test
    public void signalerOuBloquerSansReponseDuServeurNeLeFaitPasEtLeDit() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        int olga = Comptes.autre("Olga", 2, 1);
        MainActivity main = Comptes.principal();
        View profil = ouvrirProfil(main, "Olga");
        Comptes.attendre(() -> Comptes.texte(profil, R.id.lenom).equals("Olga"));

        Comptes.horsLigne(() -> {
            for (int bouton : new int[] {R.id.signaler, R.id.bloquer}) {
                // The toast record is reset on each pass, so the wait cannot match the toast left
                // by the previous button.
                ShadowToast.reset();
                profil.findViewById(bouton).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
                Comptes.attendre(() -> Comptes.texte(R.string.nointernet).equals(ShadowToast.getTextOfLatestToast()));
            }
        });
        // Without a server answer, both buttons stay visible and nothing is stored locally.
        assertEquals(View.VISIBLE, profil.findViewById(R.id.signaler).getVisibility());
        assertEquals(View.VISIBLE, profil.findViewById(R.id.bloquer).getVisibility());
        TpoissonBDD bdd = new TpoissonBDD(main);
        bdd.open();
        assertEquals(0, bdd.countsignaler(Comptes.moi(), olga));
        assertEquals(0, bdd.countbloque(Comptes.moi(), olga));
        bdd.close();
    }

    @Test
    public void sansReponseDuServeurLesListesEtLeCarrouselLeDisent() throws Exception {
        Comptes.inscrire("Marc", 1, 2);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A default Location, at 0,0, makes around-me go on to its network load instead of
        // stopping at the permission request or the location dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                new Location(LocationManager.GPS_PROVIDER));
        MainActivity main = Comptes.principal();
        String nointernet = Comptes.texte(R.string.nointernet);

        Comptes.horsLigne(() -> {
            for (int entree : new int[] {R.id.ligne, R.id.autour, R.id.love, R.id.chat}) {
                Comptes.choisir(main, entree);
                // Comptes.montre looks for the text anywhere under the activity content, since the
                // message can be a snackbar outside the fragment.
                Comptes.attendre(() -> Comptes.montre(main.findViewById(android.R.id.content), nointernet));
                View progression = Comptes.ecran(main).getView().findViewById(R.id.progress);
                // The progress view is absent from some of these screens; where it exists it must
                // be gone once the error is shown.
                assertTrue(progression == null || progression.getVisibility() == View.GONE);
                // Waiting for the message to leave keeps the next entry's wait from matching this
                // one's message.
                Comptes.attendre(() -> !Comptes.montre(main.findViewById(android.R.id.content), nointernet));   // the message goes away
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Whether a TextView under v shows this text, shown yet or not (a snackbar slides in). */
    /** Android reads getIdentifier("@android:drawable/...") past the "@", as Moncustomadapteronline relies on; Robolectric's parser does not. */
    @Implements(AssetManager.class)
    public static class NomAvecArobase extends ShadowArscAssetManager14 {
        @Implementation
        protected static int nativeGetResourceIdentifier(long ptr, String nom, String type, String paquet) {
            // Only a leading "@" is removed, so "@android:drawable/..." is looked up as
            // "android:drawable/..."; other names pass through unchanged.
            return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr, nom.startsWith("@") ? nom.substring(1) : nom, type, paquet);
        }
    }

    /** Opens a user's profile from the "online" list. */
    private static View ouvrirProfil(MainActivity main, String pseudo) throws Exception {
        Comptes.choisir(main, R.id.ligne);
        Comptes.attendre(() -> item(main.findViewById(R.id.listview), pseudo) != null);
        item(main.findViewById(R.id.listview), pseudo).performClick();
        // The row click posts the fragment change, and idling runs it before the new screen's view
        // is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return Comptes.ecran(main).getView();
    }

    /** A JPEG photo, as the app uploads one (base64), taken from my own profile. */
    private static String photo() throws Exception {
        // The photo is the one stored for my own account, so the upload has real JPEG bytes.
        try (InputStream in = new URL("http://media.example/site/images/" + Comptes.moi() + ".jpg").openStream()) {
            // The standard encoder writes padded base64 with no line breaks.
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        }
    }

    /** The presence icon shown for this pseudo in the list. */
    private static int presence(MainActivity main, String pseudo) {
        ImageView icone = item(main.findViewById(R.id.listview), pseudo).findViewById(R.id.online);
        // getCreatedFromResId returns the resource id the drawable was inflated from, or -1 for
        // one not made from a resource.
        return shadowOf(icone.getDrawable()).getCreatedFromResId();
    }

    /** The texts of the visible TextViews under v. */
    private static List<String> textes(View v) {
        List<String> l = new ArrayList<>();
        // A hidden view, INVISIBLE or GONE, skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return l;
        // Empty texts are kept too, so results can contain "" entries.
        if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(textes(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /** The item of the list (AdapterView) under root that shows this text. */
    private static View item(View root, String texte) {
        if (root instanceof AdapterView) {
            // Only the rows the AdapterView has views for at the moment can match; the first such
            // row wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (textes(((ViewGroup) root).getChildAt(i)).contains(texte)) return ((ViewGroup) root).getChildAt(i);
        }
        // Otherwise the search goes down depth-first until it reaches an AdapterView that holds
        // the text.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = item(((ViewGroup) root).getChildAt(i), texte);
                if (v != null) return v;
            }
        // null when no list row under root shows the text, which the waits use as "not loaded
        // yet".
        return null;
    }
}
