/*
 * Drives MainActivity under Robolectric against the server for received visits, sent visits and
 * flashes. Each test seeds events by posting to the server, with evenement 1 for a visit and 2 for
 * a flash. It then opens the matching list and checks row order, names and dates. It deletes one
 * row and waits until both the view and the server agree, then clears the rest through a menu item
 * and the dialog's confirm button. The helpers at the end read a row's image resource, format
 * server timestamps as rows show them, and upload a photo for another user.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class VisitesTest {

    @Test
    public void lesVisitesRecuesSAffichentDeLaPlusRecenteEtSeSuppriment() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int anne = Comptes.autre("Anne", 2, 1), berthe = Comptes.autre("Berthe", 2, 1);
        // Only Berthe gets a photo, so her row can load a real image while Anne's row must fall
        // back to the fail drawable.
        photo(berthe);
        // Anne's visit is posted before Berthe's, which fixes the order of the rows checked below.
        Comptes.poster("visite.php", "moniddistant", "" + anne, "soniddistant", "" + Comptes.moi(), "evenement", "1");
        Comptes.poster("visite.php", "moniddistant", "" + berthe, "soniddistant", "" + Comptes.moi(), "evenement", "1");
        // Fetched before the UI opens so the expected dates come from the server's own timestamps.
        // JSON entry 1 is paired with row 0, so the list shows the server's order reversed, newest
        // first.
        JSONArray recues = new JSONArray(Comptes.poster("0getvisite.php", "moniddistant", "" + Comptes.moi()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Comptes.choisir(main, R.id.visites);
        // The last argument matches the row count the test then reads, and 0 after a delete-all.
        AdapterView<?> liste = Comptes.liste(main, Visites.class::isInstance, 2);
        assertEquals("Berthe", Comptes.texte(liste.getChildAt(0), R.id.titre));
        assertEquals(date(recues.getJSONObject(1).getLong("ladate")), Comptes.texte(liste.getChildAt(0), R.id.info));
        assertEquals("Anne", Comptes.texte(liste.getChildAt(1), R.id.titre));
        assertEquals(date(recues.getJSONObject(0).getLong("ladate")), Comptes.texte(liste.getChildAt(1), R.id.info));
        ImageView photoBerthe = liste.getChildAt(0).findViewById(R.id.camerap), photoAnne = liste.getChildAt(1).findViewById(R.id.camerap);
        // Picasso loads images asynchronously, hence the wait. -1 means Berthe's drawable came
        // from her photo, not a resource.
        Comptes.attendre(() -> ressource(photoBerthe) == -1 && ressource(photoAnne) == R.drawable.fail);

        liste.getChildAt(1).findViewById(R.id.supprime).performClick();
        // Both conditions are needed: the row can vanish locally before the server delete has
        // landed.
        Comptes.attendre(() -> liste.getChildCount() == 1 && !Comptes.poster("0getvisite.php", "moniddistant", "" + Comptes.moi()).contains("Anne"));
        assertEquals("Berthe", Comptes.texte(liste.getChildAt(0), R.id.titre));

        shadowOf(main).clickMenuItem(R.id.supprimevisite);
        // The delete-all menu item only opens a dialog, and nothing is removed until its yes
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.liste(main, Visites.class::isInstance, 0);
        assertEquals("[]", Comptes.poster("0getvisite.php", "moniddistant", "" + Comptes.moi()).trim());
        // Clearing my received visits leaves Berthe's own list of sent visits untouched.
        assertTrue(Comptes.poster("0hgetvisite.php", "moniddistant", "" + berthe).contains("Moi"));
    }

    @Test
    public void mesVisitesEtMesFlashsSAffichentSeSupprimentEtSEffacentEnsemble() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1), berthe = Comptes.autre("Berthe", 2, 1), claire = Comptes.autre("Claire", 2, 1);
        Comptes.poster("visite.php", "moniddistant", "" + moi, "soniddistant", "" + anne, "evenement", "1");
        Comptes.poster("visite.php", "moniddistant", "" + moi, "soniddistant", "" + berthe, "evenement", "1");
        Comptes.poster("flashcar.php", "moniddistant", "" + moi, "soniddistant", "" + claire, "evenement", "2");
        Comptes.poster("flashcar.php", "moniddistant", "" + moi, "soniddistant", "" + anne, "evenement", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.hvisite);
        AdapterView<?> visites = Comptes.liste(main, Hvisites.class::isInstance, 2);
        assertEquals("Berthe", Comptes.texte(visites.getChildAt(0), R.id.titre));
        assertEquals("Anne", Comptes.texte(visites.getChildAt(1), R.id.titre));
        visites.getChildAt(0).findViewById(R.id.supprime).performClick();
        Comptes.attendre(() -> visites.getChildCount() == 1 && !Comptes.poster("0hgetvisite.php", "moniddistant", "" + moi).contains("Berthe"));

        shadowOf(main).clickMenuItem(R.id.hflash);
        // Anne's flash was posted after Claire's, so she comes first in the newest-first list.
        AdapterView<?> flashs = Comptes.liste(main, Hflash.class::isInstance, 2);
        assertEquals("Anne", Comptes.texte(flashs.getChildAt(0), R.id.titre));
        assertEquals("Claire", Comptes.texte(flashs.getChildAt(1), R.id.titre));
        flashs.getChildAt(1).findViewById(R.id.supprime).performClick();
        Comptes.attendre(() -> flashs.getChildCount() == 1 && !Comptes.poster("0hgetflash.php", "moniddistant", "" + moi).contains("Claire"));

        // One menu item clears sent visits and sent flashes together, and the two server checks
        // below prove both are emptied.
        shadowOf(main).clickMenuItem(R.id.hvf);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.liste(main, Hflash.class::isInstance, 0);
        assertEquals("[]", Comptes.poster("0hgetvisite.php", "moniddistant", "" + moi).trim());
        assertEquals("[]", Comptes.poster("0hgetflash.php", "moniddistant", "" + moi).trim());
        // the others' received lists keep them
        assertTrue(Comptes.poster("0getvisite.php", "moniddistant", "" + anne).contains("Moi"));
        assertTrue(Comptes.poster("0getvisite.php", "moniddistant", "" + berthe).contains("Moi"));
        assertTrue(Comptes.poster("0getflash.php", "moniddistant", "" + claire).contains("Moi"));
    }

    @Test
    public void lesFlashsRecusSAffichentEtSeSuppriment() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int anne = Comptes.autre("Anne", 2, 1), berthe = Comptes.autre("Berthe", 2, 1);
        // evenement 2 through flashcar.php records a flash, which is received here, as the mirror
        // of the sent-flash test.
        Comptes.poster("flashcar.php", "moniddistant", "" + anne, "soniddistant", "" + Comptes.moi(), "evenement", "2");
        Comptes.poster("flashcar.php", "moniddistant", "" + berthe, "soniddistant", "" + Comptes.moi(), "evenement", "2");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Comptes.choisir(main, R.id.flash);
        AdapterView<?> liste = Comptes.liste(main, Flash.class::isInstance, 2);
        assertEquals("Berthe", Comptes.texte(liste.getChildAt(0), R.id.titre));
        assertEquals("Anne", Comptes.texte(liste.getChildAt(1), R.id.titre));
        liste.getChildAt(0).findViewById(R.id.supprime).performClick();
        Comptes.attendre(() -> liste.getChildCount() == 1 && !Comptes.poster("0getflash.php", "moniddistant", "" + Comptes.moi()).contains("Berthe"));

        shadowOf(main).clickMenuItem(R.id.supprimeflash);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.liste(main, Flash.class::isInstance, 0);
        assertEquals("[]", Comptes.poster("0getflash.php", "moniddistant", "" + Comptes.moi()).trim());
    }

    /** The resource the image's drawable was made from (-1: not a resource), 0 while Picasso has not set one yet. */
    private static int ressource(ImageView image) {
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String date(long secondes) {
        Calendar c = Calendar.getInstance();
        // ladate is in seconds, and the 1000L keeps the multiplication in long. For example, 86400
        // becomes 86 400 000 ms, formatted in the default time zone.
        c.setTimeInMillis(secondes * 1000L);
        // Quoted h and min are literal, giving times like 14h05min, as the rows' info text shows
        // them.
        return new SimpleDateFormat("dd/MM/yyyy HH'h'mm'min'").format(c.getTime());
    }

    /** Gives that user a photo, as its own device would. */
    private static void photo(int id) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A blank 30×20 RGB image is enough for a valid JPEG. It is sent Base64-encoded as the
        // image field.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Comptes.poster("changephoto.php", "iddistant", "" + id, "image", Base64.getEncoder().encodeToString(jpg.toByteArray()));
    }
}
