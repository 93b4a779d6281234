/*
 * Robolectric tests that drive MainActivity against the backend scripts through the Comptes
 * helpers. Each test registers a user, opens the main screen and clicks views in the current
 * fragment. It then checks the screen, the local TpoissonBDD tables and what the server returns.
 * cliquer drains the main looper, so fragment changes and onPostExecute callbacks have run before
 * the checks. Effects that depend on the server are awaited with Comptes.attendre, because
 * background tasks finish on their own threads.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** My profile (Home), settings (Moncompte), deleting the account, logging out, background notifications (MyJobService). */
@RunWith(AppTestRunner.class)
public class CompteTest {

    private static View vue(MainActivity m, int id) {
        // Searches only the view of the fragment shown now, so the id must belong to that screen;
        // otherwise the lookup returns null and the caller throws.
        return Comptes.ecran(m).getView().findViewById(id);
    }

    private static void cliquer(MainActivity m, int id) {
        vue(m, id).performClick();
        // idle runs every task queued on the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texte(MainActivity m, int id) {
        return ((TextView) vue(m, id)).getText().toString();
    }

    private static JSONArray surLeServeur(int id) throws Exception {
        // Reads a user's row from the server by remote id; an empty array means the server no
        // longer has that user, as the deletion tests check.
        return new JSONArray(Comptes.poster("0getutilisateurinfo.php", "iddistant", "" + id));
    }

    @Test
    public void monProfilSAfficheEtSaDescriptionSeModifieIciEtSurLeServeur() throws Exception {
        String email = Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        assertEquals("Lea", texte(m, R.id.pseudo));
        // The expected pseudo, age, email and description are those Comptes.inscrire registered.
        assertEquals("30 ans", texte(m, R.id.age));
        assertEquals(email, texte(m, R.id.mail));
        assertEquals("Une description assez longue pour passer la regle des quarante caracteres.", texte(m, R.id.description));

        cliquer(m, R.id.modifdescription);
        TextView saisie = (TextView) vue(m, R.id.descriptionedit);
        assertEquals(texte(m, R.id.description), saisie.getText().toString());
        // This text is exactly 40 characters and is still refused with new19, so a description
        // needs more than 40; the 300-character text below is refused with new20.
        saisie.setText("Une phrase de quarante caracteres pile !");
        cliquer(m, R.id.enregistredescription);
        assertEquals(m.getString(R.string.new19), saisie.getError().toString());
        saisie.setText("x".repeat(300));
        cliquer(m, R.id.enregistredescription);
        assertEquals(m.getString(R.string.new20), saisie.getError().toString());
        String nouvelle = "J'aime la randonnée, le cinéma et les longues soirées d'été entre amis.";
        saisie.setText(nouvelle);
        // A valid text replaces the displayed description, hides the edit area, is written to the
        // local user row and is sent to the server.
        cliquer(m, R.id.enregistredescription);
        assertEquals(nouvelle, texte(m, R.id.description));
        assertEquals(View.GONE, vue(m, R.id.lineardescription).getVisibility());
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        assertEquals(nouvelle, bdd.getutilisateur().get(0).getMadescription());
        bdd.close();
        Comptes.attendre(() -> {
            try {
                // The server value is compared after unescapeJava, which undoes the escapeJava
                // encoding used when texts are posted.
                return nouvelle.equals(StringEscapeUtils.unescapeJava(surLeServeur(Comptes.moi()).getJSONObject(0).getString("description")));
            } catch (Exception e) {
                return false;
            }
        });

        cliquer(m, R.id.fab);
        // The fab on this screen opens the love message dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
    }

    @Test
    public void laPhotoChoisieEstRedresseeEnvoyeePuisMontree() throws Exception {
        Comptes.memeDossierPhotos();
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        cliquer(m, R.id.modifphoto);
        // The first click only requests storage permission; the picker opens on the second click,
        // once the permission is granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cliquer(m, R.id.modifphoto);
        Intent choix = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, choix.getAction());

        // a 40x20 photo taken with the phone turned: EXIF says rotate by 90
        File photo = new File(RuntimeEnvironment.getTempDirectory().create("galerie").toFile(), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The JPEG is 40 wide and 20 high; with ROTATE_90 in its EXIF data, the upright
            // picture is 20x40.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // The fake gallery provider answers the content URI with this file path.
        Comptes.Galerie.chemin = photo.getPath();
        Robolectric.buildContentProvider(Comptes.Galerie.class).create("media");
        // Hands the picked URI back to the activity, as the picker would.
        shadowOf(m).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Comptes.attendre(() -> {
            try {
                Bitmap servie = BitmapFactory.decodeStream(new URL("http://media.example/site/images/" + Comptes.moi() + ".jpg").openStream());
                // A 20x40 image on the server proves the photo was turned upright before upload.
                return servie.getWidth() == 20 && servie.getHeight() == 40;
            } catch (Exception e) {
                return false;
            }
        });
        ImageView laphoto = (ImageView) vue(m, R.id.laphoto);
        Comptes.attendre(() -> laphoto.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) laphoto.getDrawable()).getBitmap().getHeight() == 40);
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        // The local user row now marks a photo as present (1); the next test expects 0 when
        // nothing was stored.
        assertEquals(1, (int) bdd.getutilisateur().get(0).getphoto());
        bdd.close();
    }

    @Test
    public void uneImageChoisieSansFichierLisibleNeChangeRien() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Comptes.Galerie.class).create("media");
        // an image with no file path (kept by another app), then one whose file is gone since the gallery listed it
        for (String chemin : new String[] {null, "/storage/emulated/0/DCIM/Camera/IMG_0002.jpg"}) {
            // Each pass opens the picker again. A null path and a path to a missing file must both
            // leave the photo flag at 0.
            cliquer(m, R.id.modifphoto);
            Intent choix = shadowOf(m).getNextStartedActivityForResult().intent;
            Comptes.Galerie.chemin = chemin;
            shadowOf(m).receiveResult(choix, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        }
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        assertEquals(0, (int) bdd.getutilisateur().get(0).getphoto());
        bdd.close();
    }

    @Test
    public void lesReglagesSontGardesEtOuvrentHistoriquesEtPolitique() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        // All four notification switches are on after registration; one click on each turns it
        // off.
        int[] interrupteurs = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4};
        Comptes.choisir(m, R.id.parametres);
        for (int id : interrupteurs) {
            assertTrue(((Switch) vue(m, id)).isChecked());
            cliquer(m, id);
        }
        // Leaving and reopening the settings rebuilds the screen, so the unchecked state has to
        // come from storage.
        Comptes.choisir(m, R.id.compte);
        Comptes.choisir(m, R.id.parametres);
        for (int id : interrupteurs) {
            assertFalse(((Switch) vue(m, id)).isChecked());
        }
        cliquer(m, R.id.switch3);
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        // After switch3 is turned back on, options 1 to 4 read 0, 0, 1, 0, so switchN is stored as
        // option N.
        assertEquals("0010", "" + bdd.getoptionvaleur(1) + bdd.getoptionvaleur(2) + bdd.getoptionvaleur(3) + bdd.getoptionvaleur(4));
        bdd.close();

        cliquer(m, R.id.hv);
        assertEquals(Hvisites.class, Comptes.ecran(m).getClass());
        assertEquals(m.getString(R.string.new26), m.getSupportActionBar().getTitle());
        Comptes.choisir(m, R.id.parametres);
        cliquer(m, R.id.hf);
        assertEquals(Hflash.class, Comptes.ecran(m).getClass());
        assertEquals(m.getString(R.string.new27), m.getSupportActionBar().getTitle());
        Comptes.choisir(m, R.id.parametres);
        cliquer(m, R.id.hvf);
        // hv and hf open the two history screens with their titles, while hvf only opens the
        // history deletion dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClasssupprhvf);
        cliquer(m, R.id.policy);
        Intent lien = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lien.getAction());
        // The privacy policy opens in an outside viewer through ACTION_VIEW.
        assertEquals("https://appserver.example/privacy/amour-rencontres/index.html", lien.getDataString());
    }

    @Test
    public void supprimerMonCompteLeRetireDuServeurEtDeLAppareil() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        int moi = Comptes.moi();
        MainActivity m = Comptes.principal();
        Comptes.choisir(m, R.id.parametres);
        cliquer(m, R.id.supprmoncompte);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The activity finishing is the sign that the server accepted the deletion.
        Comptes.attendre(m::isFinishing);
        assertEquals(0, surLeServeur(moi).length());
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        assertEquals(0, bdd.countuser());
        bdd.close();
        // With no local user left, a fresh launch through Boot is expected to end on registration.
        assertTrue(Lancement.suivre(Robolectric.buildActivity(Boot.class).setup().get()) instanceof RegisterActivitynew);
    }

    @Test
    public void sansServeurLaSuppressionDuCompteLeGardeIciEtLeDit() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        int moi = Comptes.moi();
        MainActivity m = Comptes.principal();
        Comptes.choisir(m, R.id.parametres);
        cliquer(m, R.id.supprmoncompte);
        Comptes.horsLigne(() -> {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            // Inside Comptes.horsLigne the request fails, and the test waits for the nointernet
            // message on screen.
            Comptes.attendre(() -> Comptes.montre(m.getWindow().getDecorView(), m.getString(R.string.nointernet)));
        });
        // Nothing was removed: the activity stays open, the server row remains and the local user
        // is kept.
        assertFalse(m.isFinishing());
        assertEquals(1, surLeServeur(moi).length());
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        assertEquals(1, bdd.countuser());
        bdd.close();
    }

    @Test
    public void seDeconnecterRameneALaConnexion() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        Comptes.choisir(m, R.id.deconnexion);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Logging out happens inside the dialog's click, so the activity is already finishing
        // without any wait.
        assertTrue(m.isFinishing());
        assertTrue(Lancement.suivre(m) instanceof LoginActivity);
        TpoissonBDD bdd = new TpoissonBDD(m);
        bdd.open();
        assertEquals(0, bdd.countconnecte());
        bdd.close();
        // A fresh launch with a disconnected user leads to login rather than registration.
        assertTrue(Lancement.suivre(Robolectric.buildActivity(Boot.class).setup().get()) instanceof LoginActivity);
    }

    private static void tourner(MyJobService service) throws Exception {
        // true from onStartJob means work continues in checkTask; the helper then waits until that
        // task has finished.
        assertTrue(service.onStartJob(null));
        Comptes.attendre(() -> service.checkTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void leServiceTermineSonTravailAupresDuSysteme() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        MainActivity m = Comptes.principal();
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        tourner(service);
        // Once its task has ended, the service reports the job as finished to the system.
        assertTrue(shadowOf(service).getIsJobFinished());
        // every notification turned off: nothing to do, so the job is over at once
        Comptes.choisir(m, R.id.parametres);
        for (int id : new int[] {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4}) {
            cliquer(m, id);
        }
        // With every switch off, onStartJob returns false, which tells the system that no work is
        // pending.
        assertFalse(Robolectric.buildService(MyJobService.class).create().get().onStartJob(null));
    }

    @Test
    public void leServiceNotifieUneFoisChaqueNouveauteSelonLesReglages() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        String moi = "" + Comptes.moi();
        MainActivity m = Comptes.principal();
        JobInfo job = ((JobScheduler) m.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(1, job.getId());
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        // Opening the main screen schedules job 1 to repeat every 900000 ms, which is 15 minutes.
        assertEquals(900000L, job.getIntervalMillis());

        String paul = "" + Comptes.autre("Paul", 1, 2);
        // Paul produces one item of each kind (message, visit, flash and love post) by calling the
        // backend scripts directly.
        Comptes.poster("envoimessage.php", "iddistant", paul, "iddistant2", moi, "message", "Bonjour", "date", "01/01/2027 10:00");
        Comptes.poster("visite.php", "moniddistant", paul, "soniddistant", moi);
        Comptes.poster("flashcar.php", "moniddistant", paul, "soniddistant", moi);
        Comptes.poster("creerlove.php", "moniddistant", paul, "textlove", "Qui pour un verre ce soir ?");
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        NotificationManager gestionnaire = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(gestionnaire);
        tourner(service);
        // Each row holds a notification id, its title string and the fragment its tap opens: 1
        // message, 2 visit, 3 flash, 4 love.
        Object[][] attendues = {{1, R.string.notifmess, Messagerie.class}, {2, R.string.notifvisite, Visites.class},
                {3, R.string.notifflash, Flash.class}, {4, R.string.notiflove, Love.class}};
        assertEquals(4, notifications.size());
        for (Object[] a : attendues) {
            Notification n = notifications.getNotification((int) a[0]);
            assertEquals(m.getString((int) a[1]), n.extras.getString(Notification.EXTRA_TITLE));
            Intent ouverture = shadowOf(n.contentIntent).getSavedIntent();
            // Starting MainActivity with the saved tap intent must show the matching fragment.
            MainActivity ouverte = Robolectric.buildActivity(MainActivity.class, ouverture).setup().get();
            assertEquals(a[2], Comptes.ecran(ouverte).getClass());
        }

        // nothing new: no second notification for the same message, visit or flash
        gestionnaire.cancelAll();
        // A second run with nothing new posts nothing under ids 1 to 3; id 4 is not checked here.
        tourner(service);
        assertNull(notifications.getNotification(1));
        assertNull(notifications.getNotification(2));
        assertNull(notifications.getNotification(3));

        // message, love and flash notifications turned off in the settings: only the new visit shows
        Comptes.choisir(m, R.id.parametres);
        // Only switch2 stays on, so only Marc's new visit may notify, under id 2.
        cliquer(m, R.id.switch1);
        cliquer(m, R.id.switch3);
        cliquer(m, R.id.switch4);
        String marc = "" + Comptes.autre("Marc", 1, 2);
        // Paul's new message and Marc's flash are new as well, but their kinds are switched off,
        // so they give no notification.
        Comptes.poster("envoimessage.php", "iddistant", paul, "iddistant2", moi, "message", "Tu es la ?", "date", "01/01/2027 10:05");
        Comptes.poster("visite.php", "moniddistant", marc, "soniddistant", moi);
        Comptes.poster("flashcar.php", "moniddistant", marc, "soniddistant", moi);
        gestionnaire.cancelAll();
        tourner(service);
        assertEquals(1, notifications.size());
        assertEquals(m.getString(R.string.notifvisite), notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }
}
