/*
 * Robolectric tests of the MainActivity shell: the drawer header, navigation to each screen, the
 * options-menu dialogs, the launch-time warning about reports, the ad consent prompt and the
 * rating prompt. Each test registers an account first, then opens the main screen through
 * Comptes.principal or builds new MainActivity instances. verifier checks both the fragment class
 * in the content area and the action-bar title after a navigation step. Screens opened by a menu
 * item or a permission callback appear only after the main looper is idled. The consent test
 * depends on state that persists between MainActivity instances built in the same test, since it
 * counts launches.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (MainActivity): drawer, options menu, warning, consent, rating, ads. */
@RunWith(AppTestRunner.class)
public class PrincipalTest {

    private static void verifier(MainActivity m, Class<?> ecran, int titre) {
        // Exact class equality is used, so a subclass of the expected screen would fail.
        assertEquals(ecran, Comptes.ecran(m).getClass());
        assertEquals(m.getString(titre), m.getSupportActionBar().getTitle());
    }

    @Test
    public void lEnTeteMontreMonProfilEtChaqueEntreeOuvreSonEcran() throws Exception {
        // inscrire returns the email it registered, which the drawer header must display.
        String email = Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        View tete = ((NavigationView) m.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(email, ((TextView) tete.findViewById(R.id.mail)).getText().toString());
        assertEquals("Lea", ((TextView) tete.findViewById(R.id.pseudo)).getText().toString());
        ImageView photo = tete.findViewById(R.id.imageutilisateur);
        // The header photo loads asynchronously; the wait ends once a bitmap 400 pixels wide is in
        // place.
        Comptes.attendre(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 400);
        assertEquals(Home.class, Comptes.ecran(m).getClass());

        // Each row holds the drawer item id, the fragment class it must open and the title string
        // resource it must set.
        Object[][] tiroir = {{R.id.love, Love.class, R.string.love}, {R.id.ligne, Online.class, R.string.ligne},
                {R.id.chat, Carousselle.class, R.string.n44}, {R.id.compte, Home.class, R.string.compte},
                {R.id.messagerie, Messagerie.class, R.string.messagerie}, {R.id.visites, Visites.class, R.string.visites},
                {R.id.flash, Flash.class, R.string.notifflash}, {R.id.parametres, Moncompte.class, R.string.parametres}};
        for (Object[] e : tiroir) {
            Comptes.choisir(m, (int) e[0]);
            verifier(m, (Class<?>) e[1], (int) e[2]);
        }
        // None of these navigations may leave an interstitial ad loaded.
        assertNull(m.mInterstitialAd);

        // "autour" asks for the location permission first; once granted, the screen opens
        Comptes.choisir(m, R.id.autour);
        // Choosing this entry without the permission only requests it; the screen is left
        // unchanged.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // the request interrupted (empty arrays): nothing happens
        m.onRequestPermissionsResult(11, new String[0], new int[0]);
        // The permission is granted in the shadow application before the callback is delivered
        // with request code 11.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        m.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The resulting fragment transaction runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        verifier(m, Onlinegeoloc.class, R.string.autour);

        Comptes.choisir(m, R.id.deconnexion);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClasssdeconn);
        // While the logout confirmation is showing, the title switches back to the app name.
        assertEquals(m.getString(R.string.app_name), m.getSupportActionBar().getTitle());

        // Each options-menu item paired with the dialog class it must open and show.
        Object[][] menu = {{R.id.modelove, CustomDialogClass.class}, {R.id.supprimemess, CustomDialogClasssupprmess.class},
                {R.id.supprimevisite, CustomDialogClasssupprvisite.class}, {R.id.supprimeflash, CustomDialogClasssupprflash.class},
                {R.id.hvf, CustomDialogClasssupprhvf.class}};
        for (Object[] e : menu) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(m).clickMenuItem((int) e[0]));
            assertEquals(e[1], ShadowDialog.getLatestDialog().getClass());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        shadowOf(m).clickMenuItem(R.id.hvisite);
        shadowOf(Looper.getMainLooper()).idle();
        // The visit-history item opens Hvisites, titled with new26; the flash-history item below
        // opens Hflash, titled with new27.
        verifier(m, Hvisites.class, R.string.new26);
        shadowOf(m).clickMenuItem(R.id.hflash);
        shadowOf(Looper.getMainLooper()).idle();
        verifier(m, Hflash.class, R.string.new27);
    }

    @Test
    public void lAvertissementCompteLesSignalementsContreMoiDePlusDUneHeure() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        // Whole seconds since the epoch, the unit of the report timestamps stored below.
        int moi = Comptes.moi(), maintenant = (int) (System.currentTimeMillis() / 1000);
        // as Onboot's sync leaves them: each report stamped with the time it was brought back
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        // Three reports target me (two and three hours old, and one just now), and one report made
        // by me targets another id.
        bdd.insersignaler(Comptes.autre("Paul", 1, 2), moi, maintenant - 2 * 3600);
        bdd.insersignaler(Comptes.autre("Marc", 1, 2), moi, maintenant - 3 * 3600);
        bdd.insersignaler(Comptes.autre("Jean", 1, 2), moi, maintenant);
        bdd.insersignaler(moi, 99, maintenant - 2 * 3600);
        bdd.close();
        Comptes.principal();
        assertEquals("Attention : 2 signalement(s) contre votre profil", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leConsentementEstDemandeJusquAuChoixEtLaNoteAuDixiemeLancement() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        AlertDialog consentement = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consentement.isShowing());
        // The refusal button closes the prompt and switches ads to non-personalized requests.
        consentement.findViewById(R.id.btn_eu_consent_no).performClick();
        assertFalse(consentement.isShowing());
        assertTrue(m.mShowNonPersonalizedAdRequests);
        // Launches 2 to 9 show no new dialog, since the latest one is still the consent prompt,
        // and each keeps the refusal, so the choice outlives the activity instance.
        for (int lancement = 2; lancement < 10; lancement++) {
            m = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertSame(consentement, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(m.mShowNonPersonalizedAdRequests);
        }
        // Launch number 10 (one from principal plus eight from the loop, then this one) shows a
        // new, titled dialog without the consent layout.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consentement, note);
        assertTrue(note.isShowing());
        assertNull(note.findViewById(R.id.btn_eu_consent_no));
        assertNotNull(shadowOf(note).getTitle());
    }
}
