/*
 * Decides which screen the app opens on. It reads the stored user count and option 6 from the
 * local TpoissonBDD database. Option 6 is the value that Condition sets to 1 when the terms are
 * accepted. The activity then starts Condition, RegisterActivitynew, LoginActivity or Onboot and
 * finishes itself. If either connectivity check fails, it stays on the boot layout and shows a
 * snackbar.
 */
package amour.com.max.rencontres;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

public class Boot extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //objet bdd
        TpoissonBDD bdd = new TpoissonBDD(this);
        bdd.open();
        int countuser = bdd.countuser();
        int conditionok = bdd.getoptionvaleur(6);
        // The database is closed before branching, and each later read opens and closes it again
        // around its own query.
        bdd.close();
        // Only the value 1 written by Condition's accept button lets startup continue; any other
        // value sends the user to the terms screen first.
        if((conditionok == 1)) {
            // Both Fonction checks must pass. If either fails, nothing is started and this
            // activity is not finished, so the user stays on the boot screen with the snackbar.
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext())) {
                if (countuser > 0) {
                    bdd.open();
                    int countutilisateurconnecte = bdd.countconnecte();
                    bdd.close();
                    // Exactly one connected user leads to the profile check. Zero or several
                    // connected rows trigger deconnexion and a new login.
                    if (countutilisateurconnecte == 1) {

                        bdd.open();
                        String age2 = bdd.getage2();
                        Integer genre2 = bdd.getgenre2();

                        bdd.close();

                        // The profile counts as complete only when neither age2 nor genre2 reads
                        // as "0". For example, an age2 of "0" with a genre2 of 2 goes to
                        // RegisterActivitynew.
                        if ((!(age2.toString()).equals("0") && !(genre2.toString()).equals("0"))) {
                            Intent intent = new Intent(this, Onboot.class);
                            startActivity(intent);
                            finish();
                        } else {

                            Intent intent = new Intent(this, RegisterActivitynew.class);
                            startActivity(intent);
                            finish();

                        }


                    } else {
                        bdd.open();
                        bdd.deconnexion();
                        bdd.close();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    // No user is stored locally yet, so registration is the starting point.
                    Intent intent = new Intent(this, RegisterActivitynew.class);
                    startActivity(intent);
                    finish();

                }
            } else {
                Snackbar.make(findViewById(android.R.id.content), this.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();

            }
        }else{

            Intent intent = new Intent(this, Condition.class);
            startActivity(intent);
            finish();
        }



    }




}
