/*
 * Asks the user to confirm logging out. Yes marks the local user as disconnected in TpoissonBDD,
 * starts LoginActivity in a fresh task and finishes the calling activity. No only closes the
 * dialog.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

// deconnexion : l'utilisateur local n'est plus connecte, retour a l'ecran de connexion
public class CustomDialogClasssdeconn extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes, no;

    public CustomDialogClasssdeconn(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogdeconn);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_yes:
                // The database is opened, changed and closed before the login screen starts, so
                // the next launch already sees no connected user; CompteTest checks that
                // countconnecte is 0.
                TpoissonBDD bdd = new TpoissonBDD(c);
                bdd.open();
                bdd.deconnexion();
                bdd.close();
                Intent intent = new Intent(c, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
                // Back on the login screen cannot return to the logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.startActivity(intent);
                c.finish();
                break;
            case R.id.btn_no:
                break;
            default:
                break;
        }
        dismiss();
    }

}
