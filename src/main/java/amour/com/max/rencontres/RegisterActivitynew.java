/*
 * First registration step: the user picks their own gender, then the gender they are looking for,
 * and both choices go on to RegisterActivitynew2. Each large button hides its own group and
 * reveals the next part of the form. The radio pairs shown afterwards let a choice be changed in
 * place. The genre and recherche fields are shared by all the listeners and hold 1 for the homme
 * side and 2 for the femme side. The deja button leaves registration for LoginActivity instead.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


public class RegisterActivitynew extends AppCompatActivity {


    View parentLayout;
    Context context;


    Button homme, femme, cherchehomme, cherchefemme, deja;
    RadioButton hommer, femmer, cherchehommer, cherchefemmer;
    LinearLayout lineargenrer, linearchercher, groupbouton2, groupbouton1, text2;
    TextView suivant;

    /**
     * Both are set to 0 in onCreate. Each stays 0 until one of its buttons or radios is tapped,
     * and that 0 is what suivant would send.
     */
    Integer recherche, genre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
        context = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);

        groupbouton1 = findViewById(R.id.groupbouton1);
        lineargenrer = findViewById(R.id.lineargenrer);
        text2 = findViewById(R.id.text2);
        groupbouton2 = findViewById(R.id.groupbouton2);
        linearchercher = findViewById(R.id.linearchercher);

        homme = findViewById(R.id.homme);
        femme = findViewById(R.id.femme);

        suivant = findViewById(R.id.suivant);

        cherchehomme = findViewById(R.id.cherchehomme);
        cherchefemme = findViewById(R.id.cherchefemme);

        hommer = findViewById(R.id.hommer);
        femmer = findViewById(R.id.femmer);


        cherchehommer = findViewById(R.id.cherchehommer);
        cherchefemmer = findViewById(R.id.cherchefemmer);



        genre =0;
        recherche = 0;

        deja = findViewById(R.id.deja);

        // NEW_TASK with CLEAR_TASK starts LoginActivity in a cleared task, so back cannot return
        // into registration; finish ends this screen as well.
        deja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivitynew.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
        });

        homme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Setting INVISIBLE and then GONE leaves the view GONE, so it also stops taking
                // layout space.
                deja.setVisibility(View.INVISIBLE);
                deja.setVisibility(View.GONE);

                groupbouton1.setVisibility(View.INVISIBLE);
                groupbouton1.setVisibility(View.GONE);

                // The radio pair mirrors the button choice: homme checks hommer, unchecks femmer
                // and sets genre to 1.
                hommer.setChecked(true);
                genre = 1;
                femmer.setChecked(false);

                lineargenrer.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                groupbouton2.setVisibility(View.VISIBLE);
            }
        });
        femme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deja.setVisibility(View.INVISIBLE);
                deja.setVisibility(View.GONE);

                groupbouton1.setVisibility(View.INVISIBLE);
                groupbouton1.setVisibility(View.GONE);

                femmer.setChecked(true);
                hommer.setChecked(false);
                genre = 2;

                lineargenrer.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                groupbouton2.setVisibility(View.VISIBLE);
            }
        });
        // hommer and femmer are paired by hand. Each listener unchecks the other radio and updates
        // genre, so only one stays checked and genre follows the last tap.
        hommer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femmer.setChecked(false);
                hommer.setChecked(true);
                genre = 1;

            }
        });
        femmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femmer.setChecked(true);
                hommer.setChecked(false);
                genre = 2;
            }
        });


        // The searched gender uses the same manual pairing: cherchehommer gives recherche 1 and
        // cherchefemmer gives 2.
        cherchehommer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cherchefemmer.setChecked(false);
                cherchehommer.setChecked(true);
                recherche = 1;

            }
        });
        cherchefemmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cherchefemmer.setChecked(true);
                cherchehommer.setChecked(false);
                recherche = 2;
            }
        });

        // Choosing the searched gender hides its button group and shows the radio pair with the
        // matching radio checked. It also reveals suivant, the last control on this screen.
        cherchehomme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                groupbouton2.setVisibility(View.INVISIBLE);
                groupbouton2.setVisibility(View.GONE);

                linearchercher.setVisibility(View.VISIBLE);

                cherchehommer.setChecked(true);
                recherche = 1;
                cherchefemmer.setChecked(false);
                suivant.setVisibility(View.VISIBLE);

            }
        });

        cherchefemme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupbouton2.setVisibility(View.INVISIBLE);
                groupbouton2.setVisibility(View.GONE);

                linearchercher.setVisibility(View.VISIBLE);

                cherchehommer.setChecked(false);
                recherche = 2;
                cherchefemmer.setChecked(true);
                suivant.setVisibility(View.VISIBLE);

            }
        });

        // genre and recherche go out as extras. This activity is not finished, so back from the
        // next step returns here with the choices kept.
        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivitynew.this, RegisterActivitynew2.class);
                intent.putExtra("genre", genre);
                intent.putExtra("recherche", recherche);
                startActivity(intent);
            }
        });


    }
}
