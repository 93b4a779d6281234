/*
 * Checks what a first launch leads to and the local database's start-up state. In a fresh base,
 * option 6 and the user count are 0. Boot then leads to Condition, whose register button leads to
 * RegisterActivitynew.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DemarrageTest {

    @Test
    public void premierLancementMontreLesConditionsPuisLInscription() throws Exception {
        Activity devant = Lancement.suivre(Robolectric.buildActivity(Boot.class).setup().get());
        assertTrue(devant instanceof Condition);
        devant.findViewById(R.id.register).performClick();
        assertTrue(Lancement.suivre(devant) instanceof RegisterActivitynew);
    }

    @Test
    public void baseLocaleDuDemarrage() {
        TpoissonBDD bdd = new TpoissonBDD(RuntimeEnvironment.getApplication());
        bdd.open();
        assertEquals(0, bdd.getoptionvaleur(6));
        assertEquals(0, bdd.countuser());
        // Of the two users added, only the one inserted with 1 counts as connected. After
        // deconnexion both rows remain, but countconnecte drops to 0.
        bdd.updateoptionvaleur(6, 1);
        bdd.insertutilisateur("device", "a@b.fr", "secret", 1, "fr_FR", "android");
        bdd.insertutilisateur("device", "c@d.fr", "secret", 0, "fr_FR", "android");
        assertEquals(1, bdd.getoptionvaleur(6));
        assertEquals(2, bdd.countuser());
        assertEquals(1, bdd.countconnecte());
        bdd.deconnexion();
        assertEquals(0, bdd.countconnecte());
        bdd.close();
    }
}
