/*
 * Deletes all received visits through the shared deletion dialog, with its own layout and script,
 * and rebuilds the Visites screen if it is on display.
 */
package amour.com.max.rencontres;

import android.app.Activity;

// supprime toutes les visites recues
public class CustomDialogClasssupprvisite extends CustomDialogClasssupprmess {

    public CustomDialogClasssupprvisite(Activity a, Integer iddistant) {
        super(a, iddistant, R.layout.dialogsupprvisite, "https://app.example/amour-rencontres/supprimetoutvisite.php", Visites.class);
    }

    @Override
    void nettoyer(TpoissonBDD bdd) {
        // Local cleanup here uses supprimevisite3 with the user's remote id, while the history
        // dialog uses supprimevisite.
        bdd.supprimevisite3(iddistant);
    }
}
