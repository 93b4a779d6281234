/*
 * Erases the history of visits and flashes the user sent, through the shared deletion dialog.
 * Hvisites is the screen class, so an Hflash screen on display also matches and is rebuilt.
 */
package amour.com.max.rencontres;

import android.app.Activity;

// efface l'historique des visites et flashs que j'ai envoyes
public class CustomDialogClasssupprhvf extends CustomDialogClasssupprmess {

    public CustomDialogClasssupprhvf(Activity a, Integer iddistant) {
        super(a, iddistant, R.layout.dialogsupprhvf, "https://media.example/site/supprimehistorique.php", Hvisites.class);
    }

    @Override
    void nettoyer(TpoissonBDD bdd) {
        // Removes the local visit rows for the same remote id that was posted to the server.
        bdd.supprimevisite(iddistant);
    }
}
