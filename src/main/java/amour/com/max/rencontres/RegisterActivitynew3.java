/*
 * Collects a free-text profile description as one registration step. It reads the genre,
 * recherche, age and pseudo extras passed in. When the next button is tapped, it checks the text
 * typed into the pseudo field. If every check passes, it forwards all earlier extras plus that
 * text as the description to RegisterActivitynew4. The three checks run one after another without
 * else, and each failing one overwrites the field error, so the message shown comes from the last
 * check that failed.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterActivitynew3 extends AppCompatActivity {

    boolean test;
    Integer age;
    Integer genre;
    Integer recherche;

    TextView suivant;
    Boolean effaceok;
    LinearLayout groupbouton1;
    LinearLayout choisirage;
    LinearLayout text2;
    TextView textage;

    String pseudoo;
    LinearLayout lineartext;
    LinearLayout linearpseudo;
    Context context;
    View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register3);
        context = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);
        suivant = findViewById(R.id.suivant);
        test=false;
        effaceok = false;

        AutoCompleteTextView jour = findViewById(R.id.jour);
        AutoCompleteTextView moi = findViewById(R.id.mois);
        AutoCompleteTextView annee = findViewById(R.id.annee);
        AutoCompleteTextView lepseudo = findViewById(R.id.pseudo);

        choisirage = findViewById(R.id.choisirage);
        text2 = findViewById(R.id.text2);

        textage = findViewById(R.id.textage);
        lineartext = findViewById(R.id.lineartext);
        linearpseudo = findViewById(R.id.linearpseudo);

        Intent intent = getIntent();
        // A missing extra gives 0 for these integers. pseudoo stays null if absent and is relayed
        // to the next step as null.
        genre = intent.getIntExtra("genre",0);
        recherche =intent.getIntExtra("recherche",0);
        age =intent.getIntExtra("age",0);
        pseudoo =intent.getStringExtra("pseudo");

        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                description();
            }
        });

        lepseudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    private void description() {


        // Reset errors.
        AutoCompleteTextView madescription = findViewById(R.id.pseudo);

        // Clearing the old error first means a corrected entry no longer shows a stale message
        // from the previous tap.
        madescription.setError(null);

        boolean cancel = false;
        View focusView = null;
        // Rejects text that exactly equals the fixed prompt phrase, compared case-sensitively. Any
        // edit, even one added space, passes this check.
        boolean pseudorecherche = pseudomeme(madescription.getText().toString());
        if (pseudorecherche) {
            madescription.setError(getResources().getString(R.string.new18));
            focusView = madescription;
            cancel = true;
        }

        // Despite the name, this is the minimum-length rule: the text must be longer than 40
        // characters, so 40 characters fails and 41 passes.
        if (!ispseudovalid(madescription.getText().toString())) {
            madescription.setError(getResources().getString(R.string.new19));
            focusView = madescription;
            cancel = true;
        }

        // Maximum-length rule: 299 characters pass and 300 fail. Together with the previous check,
        // only lengths from 41 to 299 are accepted.
        if (!ispseudovalid2(madescription.getText().toString())) {
            madescription.setError(getResources().getString(R.string.new20));
            focusView = madescription;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // There was an error; focus the field with the error.

            focusView.requestFocus();

        } else {

            // The description is read again from the field at this moment. The other values are
            // relayed exactly as they arrived.
            Intent intent = new Intent(this, RegisterActivitynew4.class);

            intent.putExtra("genre", genre);
            intent.putExtra("recherche", recherche);
            intent.putExtra("age", age);
            intent.putExtra("pseudo", pseudoo);
            intent.putExtra("description", madescription.getText().toString());

            startActivity(intent);


        }
    }


    private boolean ispseudovalid(String pseudo) {

        // True only when the length is above 40.
        return pseudo.length()>40;
    }

    private boolean ispseudovalid2(String message) {

        // True only when the length is below 300.
        return message.length()<300;
    }

    private boolean pseudomeme(String pseudo) {
        return pseudo.equals("ici votre description SVP");
    }
}
