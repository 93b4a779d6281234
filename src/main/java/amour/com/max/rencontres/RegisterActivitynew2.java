/*
 * Second registration step: reads a birth date from three text fields, checks it and the resulting
 * age, then takes a pseudonym. It passes genre, recherche, age and pseudo on to
 * RegisterActivitynew3. Once an age of 18 or more is found, datenaissance swaps the date form for
 * an age line and the pseudo field and sets test. The suivant button always runs datenaissance
 * first and calls pseudoo only when test is set. A single tap with a valid date therefore also
 * checks the pseudonym at once.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;


public class RegisterActivitynew2 extends AppCompatActivity {
    View parentLayout;
    Context context;
    LinearLayout choisirage;
    LinearLayout linearpseudo;
    LinearLayout text2, lineartext;
    TextView textage;

    Integer genre, recherche;
    Integer age;
    String pseudoo;
    TextView suivant;

    /**
     * agedului and age receive the same value in datenaissance. age is the one sent as an extra;
     * agedului is shown in the confirmation toast.
     */
    int agedului;

    /**
     * Becomes true after the first tap on the pseudo field has cleared it.
     */
    Boolean effaceok;

    /**
     * Set to true only when datenaissance accepts a date; it gates pseudoo in the suivant listener
     * and is not set back to false afterwards.
     */
    boolean test;


    public RegisterActivitynew2() {
        super();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register2);
        context = getApplicationContext();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);

        suivant = findViewById(R.id.suivant);
        test = false;
        effaceok = false;


        final AutoCompleteTextView jour = findViewById(R.id.jour);
        final AutoCompleteTextView mois = findViewById(R.id.mois);
        final AutoCompleteTextView annee = findViewById(R.id.annee);
        final AutoCompleteTextView pseudo = findViewById(R.id.pseudo);

        choisirage = findViewById(R.id.choisirage);
        text2 = findViewById(R.id.text2);

        textage = findViewById(R.id.textage);
        lineartext = findViewById(R.id.lineartext);
        linearpseudo = findViewById(R.id.linearpseudo);


        Intent intent = getIntent();


        // A missing extra defaults to 0, the same value the previous screen sends when no choice
        // was made.
        genre = intent.getIntExtra("genre", 0);
        recherche = intent.getIntExtra("recherche", 0);


        // Pressing Done, or Enter (which arrives as IME_NULL), in any date field runs the full
        // date check. Returning true consumes the event.
        jour.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView edit, int id, KeyEvent keyE) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    datenaissance();
                    return true;
                }
                return false;
            }
        });
        mois.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView edit, int id, KeyEvent keyE) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    datenaissance();
                    return true;
                }
                return false;
            }
        });

        annee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView edit, int id, KeyEvent keyE) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    datenaissance();
                    return true;
                }
                return false;
            }
        });

        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datenaissance();
                if (test) {
                    pseudoo();

                }
            }
        });

        // This is the same pseudo view looked up again. Its listener wipes the text on the first
        // tap only, so text typed afterwards survives later taps.
        final AutoCompleteTextView efface = findViewById(R.id.pseudo);

        efface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!effaceok) {

                    efface.setText("");

                    effaceok = true;
                }
            }
        });


    }

    private void datenaissance() {

        AutoCompleteTextView jour = findViewById(R.id.jour);
        final AutoCompleteTextView mois = findViewById(R.id.mois);
        final AutoCompleteTextView annee = findViewById(R.id.annee);

        // Reset errors.
        jour.setError(null);
        mois.setError(null);
        annee.setError(null);

        // Every failed check sets cancel and moves focusView. The checks run day, month, year,
        // then age, so the last failing one decides which field gets focus. With day 40 and year
        // 1930, the day gets error n1, the year gets n3, and focus ends on the year.
        boolean cancel = false;
        View focusView = null;

        // valeurs gardées quand la saisie n'est pas un nombre
        Integer newjour = 1, newmois = 1, newannee = 2019;
        // A field that is empty or not a number throws here and gets its error. The defaults above
        // keep the later checks from working on a null value.
        try {
            newjour = Integer.valueOf(jour.getText().toString());
        } catch (Exception e) {
            jour.setError(getResources().getString(R.string.naissanceinccorect));
            focusView = jour;
            cancel = true;
        }
        try {
            newmois = Integer.valueOf(mois.getText().toString());
        } catch (Exception e) {
            mois.setError(getResources().getString(R.string.n2));
            focusView = mois;
            cancel = true;
        }
        try {
            newannee = Integer.valueOf(annee.getText().toString());

        } catch (Exception e) {

            annee.setError(getResources().getString(R.string.n3));
            focusView = annee;
            cancel = true;
        }


        if ((!nonvide(newjour)) || (!nonvide2(newjour))) {
            jour.setError(getResources().getString(R.string.n1));
            focusView = jour;
            cancel = true;
        }
        if ((!nonvide(newmois)) || (!nonvide2(newmois))) {
            mois.setError(getResources().getString(R.string.n2));
            focusView = mois;
            cancel = true;
        }
        if ((!nonvide(newannee)) || (!nonvide2(newannee))) {
            annee.setError(getResources().getString(R.string.n3));
            focusView = annee;
            cancel = true;
        }


        // The day range is 1 to 31 for every month, so a day of 31 with month 2 passes these
        // checks.
        if (!isjourvalid(newjour) || (!isjourvalid2(newjour))) {
            jour.setError(getResources().getString(R.string.n1));
            focusView = jour;
            cancel = true;
        }

        if (!ismoisvalid(newmois) || (!ismoisvalid2(newmois))) {
            mois.setError(getResources().getString(R.string.n2));
            focusView = mois;
            cancel = true;
        }

        // Years from 1940 to 18 years before the current one are accepted. The age check below
        // applies on top of this range.
        if (!isanneevalid(newannee) || (!isanneevalid2(newannee))) {
            annee.setError(getResources().getString(R.string.n3));
            focusView = annee;
            cancel = true;
        }

        try {
            // Fonction.getAge receives the year, the day and the month in that order. An age under
            // 18 cancels with focus on the year but sets no field error. An exception from getAge
            // shows the new10 toast instead.
            if (Fonction.getAge(newannee, newjour, newmois) < 18) {

                focusView = annee;
                cancel = true;
            }
        } catch (Exception e) {

            Toasty.error(context, getResources().getString(R.string.new10), Toast.LENGTH_SHORT, true).show();

            focusView = annee;
            cancel = true;
        }


        if (cancel) {

            focusView.requestFocus();
        } else {
            // The age is computed again for display; this branch runs only when every check above
            // passed.
            try {
                int ageneww = Fonction.getAge(newannee, newjour, newmois);

                if (ageneww >= 18) {
                    agedului = ageneww;
                    age = ageneww;

                    // On success, the date form and lineartext are hidden and text2 and the pseudo
                    // field are shown. The age is bolded with two spaces on each side between the
                    // new9 and new11 strings, so age 25 gives new9 followed by a bold 25 and then
                    // new11.
                    choisirage.setVisibility(View.INVISIBLE);
                    choisirage.setVisibility(View.GONE);

                    text2.setVisibility(View.VISIBLE);
                    lineartext.setVisibility(View.INVISIBLE);
                    lineartext.setVisibility(View.GONE);
                    textage.setText(Html.fromHtml(getResources().getString(R.string.new9) + "<b>" + "  " + ageneww + "  " + "</b>" + getResources().getString(R.string.new11)));

                    linearpseudo.setVisibility(View.VISIBLE);
                    // Setting test lets the suivant listener go straight on to pseudoo during the
                    // same tap.
                    test = true;

                } else {
                    Toasty.info(context, getResources().getString(R.string.age18), Toast.LENGTH_SHORT, true).show();


                }
            } catch (Exception e) {
                Toasty.error(context, getResources().getString(R.string.new10), Toast.LENGTH_SHORT, true).show();
            }


        }

    }


    private boolean nonvide(Integer newjour) {
        return newjour != null;
    }

    private boolean nonvide2(Integer newjour) {
        return !newjour.equals("");
    }


    private boolean isjourvalid(Integer newjour) {


        return newjour <= 31;
    }

    private boolean isjourvalid2(Integer newjour) {


        return newjour >= 1;
    }

    private boolean ismoisvalid(Integer newmois) {


        return newmois <= 12;
    }

    private boolean ismoisvalid2(Integer newmois) {


        return newmois >= 1;
    }

    private boolean isanneevalid(Integer newannee) {


        return newannee <= Calendar.getInstance().get(Calendar.YEAR) - 18;
    }

    private boolean isanneevalid2(Integer newannee) {


        return newannee >= 1940;
    }


    private void pseudoo() {

        // Reset errors.
        final AutoCompleteTextView pseudoview = findViewById(R.id.pseudo);


        pseudoview.setError(null);


        String pseudo = pseudoview.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // Two checks share the pseudo4 error. Text equal to the pseudo2 string resource is
        // refused, and so is anything shorter than three characters, so ab fails and abc passes.
        if (pseudomeme(pseudo)) {
            pseudoview.setError(getResources().getString(R.string.pseudo4));
            focusView = pseudoview;
            cancel = true;
        }

        if (!ispseudovalid(pseudoview.getText().toString())) {
            pseudoview.setError(getResources().getString(R.string.pseudo4));
            focusView = pseudoview;
            cancel = true;
        }


        if (cancel) {

            focusView.requestFocus();
        } else {
            // The accepted text is kept in pseudoo and sent with genre, recherche and age. The
            // long toast joins new12, the pseudonym, new13, the age and new14. This screen is not
            // finished, so back returns to it with the fields filled.
            pseudoo = pseudoview.getText().toString();

            Toast.makeText(this, getResources().getString(R.string.new12) + pseudoview.getText().toString() + getResources().getString(R.string.new13) + agedului + getResources().getString(R.string.new14), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(RegisterActivitynew2.this, RegisterActivitynew3.class);
            intent.putExtra("genre", genre);
            intent.putExtra("recherche", recherche);
            intent.putExtra("age", age);
            intent.putExtra("pseudo", pseudoo);

            startActivity(intent);

        }


    }

    private boolean ispseudovalid(String pseudo) {
        return pseudo.length() > 2;
    }

    private boolean pseudomeme(String pseudo) {
        return pseudo.equals("" + getResources().getString(R.string.pseudo2));
    }

}
