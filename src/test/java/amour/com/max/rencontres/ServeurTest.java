/*
 * Checks that a registration made through the test helpers reaches the server: the account's photo
 * is served at its image address, and the user-info endpoint returns the registered name.
 */
package amour.com.max.rencontres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ServeurTest {

    @Test
    public void lInscriptionEnvoyeeParRegisterActivity3EstSurLeServeurAvecSaPhoto() throws Exception {
        Comptes.inscrire("Lea", 2, 1);
        HttpURLConnection photo = (HttpURLConnection) new URL("http://media.example/site/images/" + Comptes.moi() + ".jpg").openConnection();
        assertEquals(200, photo.getResponseCode());
        // A JPEG file starts with the byte 0xFF, so this confirms that the body is the stored
        // photo rather than an error page.
        assertEquals(0xFF, photo.getInputStream().read());
        assertTrue(Comptes.poster("0getutilisateurinfo.php", "iddistant", "" + Comptes.moi()).contains("Lea"));
    }
}
