/*
 * Shows the terms screen. Accepting stores 1 in option 6 of the local TpoissonBDD database and
 * restarts Boot, which then moves past its terms check. Refusing finishes the activity and exits
 * the process.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Condition  extends AppCompatActivity {
    Button connexion;
    TextView accept;
    TextView refuse;

    View parentLayout;
    int compteurtentative;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);
        accept = findViewById(R.id.register);
        refuse = findViewById(R.id.conditionnon);


        compteurtentative=0;

        context = getApplicationContext();


        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TpoissonBDD bdd = new TpoissonBDD(Condition.this);
                bdd.open();
                // Boot continues normally only when option 6 equals 1. The value must be written
                // before Boot restarts, or Boot would send the user back to this screen.
                bdd.updateoptionvaleur(6,1);
                bdd.close();

                // Boot is started afresh so that it reruns its full routing with the new option
                // value.
                Intent intent = new Intent(Condition.this, Boot.class);
                startActivity(intent);
                finish();


            }
        });


        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                // finish() closes this screen first, then System.exit ends the whole process, so
                // no earlier activity is shown.
                finish();
                    System.exit(0);

                }catch(Exception e){

                }


            }
        });


    }


}
