/*
 * Deletes all received flashes through the shared deletion dialog, with its own layout and server
 * script, and with Flash as the screen rebuilt afterwards.
 */
package amour.com.max.rencontres;

import android.app.Activity;

// supprime tous les flashs recus
public class CustomDialogClasssupprflash extends CustomDialogClasssupprmess {

    public CustomDialogClasssupprflash(Activity a, Integer iddistant) {
        super(a, iddistant, R.layout.dialogsupprflash, "https://android.appserver.example/amour-rencontres/supprimetoutflash.php", Flash.class);
    }

    /**
     * Empty override, so no local table is cleared after the request; only a Flash screen on
     * display is rebuilt.
     */
    @Override
    void nettoyer(TpoissonBDD bdd) {
    }
}
