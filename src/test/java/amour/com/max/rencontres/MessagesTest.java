package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MessagesTest {

    @Test
    public void lesConversationsSAffichentSeLisentEtSeSuppriment() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1), berthe = Comptes.autre("Berthe", 2, 1);
        ecrire(anne, moi, "Bonjour, tu viens souvent ici ?");
        ecrire(moi, berthe, "Salut Berthe");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.messagerie, 0);
        AdapterView<?> liste = liste(main, Messagerie.class::isInstance, 2);
        assertEquals("Berthe", texte(liste.getChildAt(0), R.id.name));
        assertEquals("Salut Berthe", texte(liste.getChildAt(0), R.id.message));
        assertEquals(Color.WHITE, fond(liste.getChildAt(0)));
        assertEquals("Anne", texte(liste.getChildAt(1), R.id.name));
        assertEquals("Bonjour, tu viens souvent ici ?", texte(liste.getChildAt(1), R.id.message));
        assertEquals(Color.parseColor("#96FAC0"), fond(liste.getChildAt(1)));

        liste.getChildAt(1).performClick();
        liste(main, Message.class::isInstance, 1);
        assertEquals(anne, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getArguments().getInt("iddistant"));
        Comptes.attendre(() -> conversation(moi, "Anne").optInt("vu") == 1);
        main.onBackPressed();

        liste.getChildAt(0).findViewById(R.id.supprime).performClick();
        Comptes.attendre(() -> liste.getChildCount() == 1 && conversation(moi, "Berthe").length() == 0);
        assertEquals("Anne", texte(liste.getChildAt(0), R.id.name));

        shadowOf(main).clickMenuItem(R.id.supprimemess);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.attendre(() -> serveur("0getmessage.php", "iddistant", "" + moi).trim().equals("[]"));
    }

    @Test
    public void uneConversationMontreLesDeuxCotesEtEnvoieUnMessageNonLu() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1);
        ecrire(moi, anne, "Salut Anne");
        ecrire(anne, moi, "Bonjour, ça va ?");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.messagerie, 0);
        liste(main, Messagerie.class::isInstance, 1).getChildAt(0).performClick();
        AdapterView<?> bulles = liste(main, Message.class::isInstance, 2);
        assertEquals("Moi", texte(bulles.getChildAt(0), R.id.nom));
        assertEquals("Salut Anne", texte(bulles.getChildAt(0), R.id.message));
        assertEquals("Anne", texte(bulles.getChildAt(1), R.id.nom));
        assertEquals("Bonjour, ça va ?", texte(bulles.getChildAt(1), R.id.message));

        View ecran = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        EditText saisie = ecran.findViewById(R.id.editText);
        ecran.findViewById(R.id.button3).performClick();
        assertEquals(main.getString(R.string.c1), ShadowToast.getTextOfLatestToast());
        saisie.setText("Très bien, et toi ?");
        ecran.findViewById(R.id.button3).performClick();
        Comptes.attendre(() -> saisie.getText().length() == 0 && bulles.getChildCount() == 3);
        assertEquals("Très bien, et toi ?", texte(bulles.getChildAt(2), R.id.message));

        JSONObject chezAnne = conversation(anne, "Moi");
        assertEquals("Très bien, et toi ?", StringEscapeUtils.unescapeJava(chezAnne.getString("message")));
        assertEquals(0, chezAnne.getInt("vu"));
        assertEquals(3, new JSONArray(serveur("00getmessage.php", "iddistant", "" + anne, "iddistant2", "" + moi)).length());
    }

    @Test
    public void leChatGeneralChargeLaSalleEtYPublie() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int anne = Comptes.autre("Anne", 2, 1);
        Comptes.poster("newtchat3.php", "textemessage", "Bonsoir tout le monde", "idandroid", "autre", "email", "anne@exemple.fr",
                "photo", "0", "iddistant", "" + anne, "date", "17/12/2026 20h00min", "locale", "fr_FR");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Chatgeneral chat = new Chatgeneral();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, chat).commit();
        AdapterView<?> salle = liste(main, f -> f == chat, 1);
        assertEquals("Anne", texte(salle.getChildAt(0), R.id.nom));
        assertEquals("Bonsoir tout le monde", texte(salle.getChildAt(0), R.id.message));

        View ecran = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        ((EditText) ecran.findViewById(R.id.editText)).setText("Salut à tous");
        ecran.findViewById(R.id.button3).performClick();
        Comptes.attendre(() -> salle.getChildCount() == 2);
        assertEquals("Salut à tous", texte(salle.getChildAt(1), R.id.message));

        Chatgeneral rouvert = new Chatgeneral();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, rouvert).commit();
        AdapterView<?> rechargee = liste(main, f -> f == rouvert, 2);
        assertEquals("Moi", texte(rechargee.getChildAt(1), R.id.nom));
        assertEquals("Salut à tous", texte(rechargee.getChildAt(1), R.id.message));
    }

    /** A private message posted as the sender's device posts it (envoimessage.php). */
    private static void ecrire(int de, int a, String texte) throws Exception {
        Comptes.poster("envoimessage.php", "idandroid", "autre", "iddistant", "" + de, "message", StringEscapeUtils.escapeJava(texte),
                "date", new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date()), "iddistant2", "" + a);
    }

    /** My conversation with that pseudo as 0getmessage.php gives it to me (empty when there is none). */
    private static JSONObject conversation(int moi, String pseudo) {
        try {
            JSONArray l = new JSONArray(Comptes.poster("0getmessage.php", "iddistant", "" + moi));
            for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("pseudo").equals(pseudo)) return l.getJSONObject(i);
            return new JSONObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the fragment in front in content_frame is the one wanted, with its list of n rows laid out; returns the list. */
    private static AdapterView<?> liste(MainActivity main, Predicate<Fragment> voulu, int n) throws InterruptedException {
        Comptes.attendre(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (f == null || !voulu.test(f) || f.getView() == null) return false;
            AdapterView<?> l = f.getView().findViewById(R.id.list);
            return l.getAdapter() != null && l.getAdapter().getCount() == n && l.getChildCount() == n;
        });
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.list);
    }

    private static String texte(View ligne, int id) {
        return ((TextView) ligne.findViewById(id)).getText().toString();
    }

    private static int fond(View ligne) {
        return ((ColorDrawable) ligne.findViewById(R.id.linearvu).getBackground()).getColor();
    }

    /** Comptes.poster, for use inside Comptes.attendre. */
    private static String serveur(String script, String... champs) {
        try {
            return Comptes.poster(script, champs);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
