/*
 * Robolectric tests of the private messaging screens and the general chat room reached from
 * MainActivity, run against the server that Comptes.poster talks to. Each test registers my
 * account with Comptes.inscrire and creates other accounts with Comptes.autre. It seeds messages
 * through the same PHP endpoints the app calls, builds MainActivity, and navigates by drawer entry
 * or by a direct fragment transaction. Each test then checks list rows, toasts and what the server
 * returns afterwards. The private helpers write and read server-side messages in the escaped form
 * the app uses. Loads and sends finish on background tasks, so checks wait through
 * Comptes.attendre instead of asserting right away.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MessagesTest {

    @Test
    public void lesConversationsSAffichentSeLisentEtSeSuppriment() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        // Two partners give the conversation list two rows to order, colour and delete one by one.
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1), berthe = Comptes.autre("Berthe", 2, 1);
        ecrire(anne, moi, "Bonjour, tu viens souvent ici ?");
        ecrire(moi, berthe, "Salut Berthe");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Comptes.choisir(main, R.id.messagerie);
        // Comptes.liste takes a predicate on the current fragment and the row count to wait for;
        // here 2, one row per partner.
        AdapterView<?> liste = Comptes.liste(main, Messagerie.class::isInstance, 2);
        assertEquals("Berthe", Comptes.texte(liste.getChildAt(0), R.id.name));
        assertEquals("Salut Berthe", Comptes.texte(liste.getChildAt(0), R.id.message));
        // White is the background of a conversation with nothing unread for me, because the last
        // message in it is my own.
        assertEquals(Color.WHITE, fond(liste.getChildAt(0)));
        assertEquals("Anne", Comptes.texte(liste.getChildAt(1), R.id.name));
        assertEquals("Bonjour, tu viens souvent ici ?", Comptes.texte(liste.getChildAt(1), R.id.message));
        assertEquals(Color.parseColor("#96FAC0"), fond(liste.getChildAt(1)));

        // Clicking a row replaces Messagerie with Message, and the partner's server id travels in
        // the fragment arguments under "iddistant".
        liste.getChildAt(1).performClick();
        Comptes.liste(main, Message.class::isInstance, 1);
        assertEquals(anne, Comptes.ecran(main).getArguments().getInt("iddistant"));
        // Merely opening the conversation must mark it seen on the server, as read back through my
        // own conversation list.
        Comptes.attendre(() -> conversation(moi, "Anne").optInt("vu") == 1);
        // The steps below keep using the liste view found before opening, so going back must leave
        // that same Messagerie view in place.
        main.onBackPressed();

        liste.getChildAt(0).findViewById(R.id.supprime).performClick();
        // Both conditions are needed: the row vanishes on screen, and conversation returns an
        // empty JSONObject (length 0) once the server no longer has that partner for me.
        Comptes.attendre(() -> liste.getChildCount() == 1 && conversation(moi, "Berthe").length() == 0);
        assertEquals("Anne", Comptes.texte(liste.getChildAt(0), R.id.name));

        // This options-menu item only opens a confirmation dialog; nothing is deleted until
        // btn_yes is clicked.
        shadowOf(main).clickMenuItem(R.id.supprimemess);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Comptes.liste(main, Messagerie.class::isInstance, 0);
        assertEquals("[]", Comptes.poster("0getmessage.php", "iddistant", "" + moi).trim());
        // the others keep their conversations with me
        assertEquals("Bonjour, tu viens souvent ici ?", conversation(anne, "Moi").getString("message"));
        assertEquals("Salut Berthe", conversation(berthe, "Moi").getString("message"));
    }

    @Test
    public void uneConversationMontreLesDeuxCotesEtEnvoieUnMessageNonLu() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1);
        ecrire(moi, anne, "Salut Anne");
        ecrire(anne, moi, "Bonjour, ça va ?");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two bubbles are expected, in send order: my message first, then the reply, each labelled
        // with its author's pseudo.
        AdapterView<?> bulles = ouvrirConversation(main, 2);
        assertEquals("Moi", Comptes.texte(bulles.getChildAt(0), R.id.nom));
        assertEquals("Salut Anne", Comptes.texte(bulles.getChildAt(0), R.id.message));
        assertEquals("Anne", Comptes.texte(bulles.getChildAt(1), R.id.nom));
        assertEquals("Bonjour, ça va ?", Comptes.texte(bulles.getChildAt(1), R.id.message));

        View ecran = Comptes.ecran(main).getView();
        EditText saisie = ecran.findViewById(R.id.editText);
        ecran.findViewById(R.id.button3).performClick();
        // A click with an empty field is refused with the c1 toast, and no bubble is added.
        assertEquals(main.getString(R.string.c1), ShadowToast.getTextOfLatestToast());
        saisie.setText("Très bien, et toi ?");
        ecran.findViewById(R.id.button3).performClick();
        // A successful send clears the input and appends a third bubble, so both must hold before
        // the wait ends.
        Comptes.attendre(() -> saisie.getText().length() == 0 && bulles.getChildCount() == 3);
        assertEquals("Très bien, et toi ?", Comptes.texte(bulles.getChildAt(2), R.id.message));

        JSONObject chezAnne = conversation(anne, "Moi");
        assertEquals("Très bien, et toi ?", StringEscapeUtils.unescapeJava(chezAnne.getString("message")));
        // The new message arrives unread on the receiver's side, so its "vu" is 0.
        assertEquals(0, chezAnne.getInt("vu"));
        // 00getmessage.php with both ids returns the whole thread: the two seeded messages plus
        // the one just sent, 3 in all.
        assertEquals(3, new JSONArray(Comptes.poster("00getmessage.php", "iddistant", "" + anne, "iddistant2", "" + moi)).length());
    }

    @Test
    public void unEnvoiQuiEchoueGardeLeTexteEtLeBoutonActif() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1);
        ecrire(anne, moi, "Bonjour");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterView<?> bulles = ouvrirConversation(main, 1);
        View ecran = Comptes.ecran(main).getView();
        EditText saisie = ecran.findViewById(R.id.editText);
        View bouton = ecran.findViewById(R.id.button3);

        saisie.setText("Tu es là ?");
        // Comptes.horsLigne runs the block with the server out of reach; the wait ends once the
        // send has failed and the button is clickable again.
        Comptes.horsLigne(() -> {
            bouton.performClick();
            Comptes.attendre(bouton::isClickable);
        });
        assertEquals("Tu es là ?", saisie.getText().toString());
        assertEquals(1, bulles.getAdapter().getCount());
        // The receiver's last message is still the seeded one, so nothing reached the server.
        assertEquals("Bonjour", conversation(anne, "Moi").getString("message"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        bouton.performClick();
        // With no active network at all, the button must be clickable right after the click, with
        // no wait in between.
        assertTrue(bouton.isClickable());
    }

    @Test
    public void quitterLaConversationPendantLEnvoi() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int moi = Comptes.moi(), anne = Comptes.autre("Anne", 2, 1);
        ecrire(anne, moi, "Bonjour");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ouvrirConversation(main, 1);
        View ecran = Comptes.ecran(main).getView();
        ((EditText) ecran.findViewById(R.id.editText)).setText("À bientôt");
        ecran.findViewById(R.id.button3).performClick();
        // Back is pressed while the send task is still under way, so its result arrives after the
        // Message fragment has left.
        main.onBackPressed();

        // the send task has ended once a task queued after it runs; then its result is on the main looper
        CountDownLatch fini = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fini::countDown);
        Comptes.attendre(() -> fini.getCount() == 0);
        // Idling runs whatever the finished task posted to the main thread; the screen must stay
        // on Messagerie afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Comptes.ecran(main) instanceof Messagerie);
        assertEquals("À bientôt", StringEscapeUtils.unescapeJava(conversation(anne, "Moi").getString("message")));
    }

    @Test
    public void leChatGeneralChargeLaSalleEtYPublie() throws Exception {
        Comptes.inscrire("Moi", 1, 2);
        int anne = Comptes.autre("Anne", 2, 1);
        // The other account posts to the room directly, so the room holds one line before the
        // screen opens.
        Comptes.poster("newtchat3.php", "textemessage", "Bonsoir tout le monde", "idandroid", "autre", "email", "anne@exemple.fr",
                "photo", "0", "iddistant", "" + anne, "date", "17/12/2026 20h00min", "locale", "fr_FR");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Chatgeneral chat = new Chatgeneral();
        // Chatgeneral is placed in content_frame by a transaction instead of a drawer entry.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, chat).commit();
        // Comparing with this exact instance keeps the wait from matching a list left over from an
        // earlier fragment.
        AdapterView<?> salle = Comptes.liste(main, f -> f == chat, 1);
        assertEquals("Anne", Comptes.texte(salle.getChildAt(0), R.id.nom));
        assertEquals("Bonsoir tout le monde", Comptes.texte(salle.getChildAt(0), R.id.message));

        View ecran = Comptes.ecran(main).getView();
        ((EditText) ecran.findViewById(R.id.editText)).setText("Salut à tous");
        ecran.findViewById(R.id.button3).performClick();
        Comptes.attendre(() -> salle.getChildCount() == 2);
        assertEquals("Salut à tous", Comptes.texte(salle.getChildAt(1), R.id.message));

        Chatgeneral rouvert = new Chatgeneral();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, rouvert).commit();
        // A fresh instance loads from the server again, so two lines here prove my post was stored
        // and not only shown locally.
        AdapterView<?> rechargee = Comptes.liste(main, f -> f == rouvert, 2);
        assertEquals("Moi", Comptes.texte(rechargee.getChildAt(1), R.id.nom));
        assertEquals("Salut à tous", Comptes.texte(rechargee.getChildAt(1), R.id.message));
    }

    /** Opens the only conversation in Messagerie and waits for its bubbles. */
    private static AdapterView<?> ouvrirConversation(MainActivity main, int bulles) throws Exception {
        Comptes.choisir(main, R.id.messagerie);
        Comptes.liste(main, Messagerie.class::isInstance, 1).getChildAt(0).performClick();
        // The caller passes the bubble count it expects, which is the number of messages seeded
        // for that conversation.
        return Comptes.liste(main, Message.class::isInstance, bulles);
    }

    /** A private message posted as the sender's device posts it (envoimessage.php). */
    private static void ecrire(int de, int a, String texte) throws Exception {
        // Sending the current time makes the last call the newest message, and the escaping
        // matches what the readers unescape.
        Comptes.poster("envoimessage.php", "idandroid", "autre", "iddistant", "" + de, "message", StringEscapeUtils.escapeJava(texte),
                "date", new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date()), "iddistant2", "" + a);
    }

    /** My conversation with that pseudo as 0getmessage.php gives it to me (empty when there is none). */
    private static JSONObject conversation(int moi, String pseudo) {
        try {
            // The reply has one object per conversation of the given user, carrying the partner's
            // pseudo along with "message" and "vu".
            JSONArray l = new JSONArray(Comptes.poster("0getmessage.php", "iddistant", "" + moi));
            for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("pseudo").equals(pseudo)) return l.getJSONObject(i);
            // An empty object lets callers test length() == 0, while optInt("vu") falls back to 0.
            return new JSONObject();
        } catch (Exception e) {
            // Checked exceptions become unchecked, so the method can be called inside the attendre
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    private static int fond(View ligne) {
        // linearvu's background must be a plain ColorDrawable, or the cast fails the test.
        return ((ColorDrawable) ligne.findViewById(R.id.linearvu).getBackground()).getColor();
    }
}
