/*
 * Final registration step: it collects an email and a password typed twice, validates them, and
 * creates the account locally after a server check. The next button first requires both
 * Fonction.connection and Fonction.connection2 to return true. attemptLogin then validates the
 * fields, counts the email in the local TpoissonBDD database and stores login and password in
 * shared preferences. If the email is unknown locally, it runs taskcountmail, which posts the
 * email and ANDROID_ID to a countmail endpoint. Its onPostExecute either writes every relayed
 * profile value locally and opens RegisterActivity3 as a fresh task, routes to Puni, or shows an
 * error.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivitynew5 extends AppCompatActivity {

    boolean test;
    Integer age;
    Integer genre;
    Integer recherche;
    int agedului;
    TextView suivant;
    LinearLayout groupbouton1;
    LinearLayout choisirage;
    LinearLayout text2;
    TextView textage;
    String pseudoo;
    LinearLayout lineartext;
    LinearLayout linearpseudo;
    Context context;
    View parentLayout;

    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private EditText mPasswordView2;
    private View mProgressView;
    private View mLoginFormView;

    String description;
    /**
     * 1 if a photo was picked in the previous step, otherwise 0.
     */
    Integer maphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register5);
        context = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);
        suivant = findViewById(R.id.suivant);
        test=false;
        Intent intent = getIntent();
        genre = intent.getIntExtra("genre",0);
        recherche =intent.getIntExtra("recherche",0);
        age =intent.getIntExtra("age",0);
        pseudoo =intent.getStringExtra("pseudo");
        description =intent.getStringExtra("description");
        maphoto =intent.getIntExtra("photo",0);


        mEmailView = findViewById(R.id.email);

        mPasswordView = findViewById(R.id.password);
        mPasswordView2 = findViewById(R.id.password2);

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        choisirage = findViewById(R.id.choisirage);
        text2 = findViewById(R.id.text2);

        textage = findViewById(R.id.textage);
        lineartext = findViewById(R.id.lineartext);
        linearpseudo = findViewById(R.id.linearpseudo);



        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must return true. Otherwise a Snackbar reports no connection and the
                // form is left untouched.
                boolean ok1 =Fonction.connection(getApplicationContext());
                boolean ok2 =Fonction.connection2(getApplicationContext());
                if(ok1 && ok2){

                attemptLogin();
                }else{

                    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null);
                    snackbar.show();
                }

            }
        });


    }

    /**
     * Validates the form and dispatches the account check. The password chain stops at the first
     * failing rule: empty, too short, then mismatch. The email chain runs after it, and when both
     * fail the email field takes focus because it sets focusView last. mPasswordView2 never
     * receives an error; a mismatch is reported on the first password field.
     */
    private void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        String password2 = mPasswordView2.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.

        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getResources().getString(R.string.c1));
            focusView = mPasswordView;
            cancel = true;
        } else  if (!isPasswordValid(password)) {
            mPasswordView.setError(getResources().getString(R.string.c2));
            focusView = mPasswordView;
            cancel = true;

        }else  if (!isPasswordequal(password,password2)) {
            mPasswordView.setError(getResources().getString(R.string.new22));
            focusView = mPasswordView;
            cancel = true;

        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getResources().getString(R.string.c3));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            // Only the presence of "@" is checked, so "a@" passes.
            mEmailView.setError(getResources().getString(R.string.c4));
            focusView = mEmailView;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            //on compte l'email dans la base locale
            TpoissonBDD bdd = new TpoissonBDD(RegisterActivitynew5.this);
            // The local connection is opened just for the count and closed before any network work
            // starts.
            bdd.open();
            int emaildeja = bdd.countmail(mEmailView.getText().toString());
            bdd.close();

            // ANDROID_ID is sent to the server twice, once as iddevice and once as idandroid.
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.i("androidid", ""+androidId);
            // Login and password are written before the server answers, so they stay stored even
            // if registration is later refused.
            SharedPreferences settings =
                    getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("login", ""+mEmailView.getText().toString());
            editor.putString("passwd", ""+mPasswordView.getText().toString());
            editor.apply();

            Log.i("Email deja", " : "+emaildeja);
            // A count of 0 starts the server check. Any positive count shows the
            // already-registered error without contacting the server.
            if(emaildeja==0){
                //envoie la requete countmail
                try {
                    Log.i("TASKCOUNTMAIL", "OK");
                    // The same ANDROID_ID fills params[1] and params[2]. Any exception from
                    // execute is swallowed.
                    new taskcountmail().execute(mEmailView.getText().toString(), androidId, androidId);
                } catch (final Exception ex) {
                }

            }else if(emaildeja>=1) {
                //signal une erreur et redemande un email
                Log.i("EMAILL", "DEJA REGISTER");
                Toasty.error(context, getResources().getString(R.string.c7), Toast.LENGTH_SHORT, true).show();
            }


        }
    }


    private boolean isEmailValid(String email) {
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private boolean isPasswordequal(String pass1, String pass2) {
        return pass1.equals(pass2);
    }


    /**
     * On API 24 and later it returns the first locale of the resource configuration. Earlier
     * versions read the single locale field. Its string form is stored with the new user.
     */
    Locale getCurrentLocale(Context context) {
        Locale current = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = context.getResources().getConfiguration().getLocales().get(0);

        } else {
            current = context.getResources().getConfiguration().locale;

        }

        return current;
    }





    /**
     * Runs a single POST off the main thread and keeps the raw response text in result for
     * onPostExecute. doInBackground always returns null, so the result field is the only channel
     * between the two.
     */
    public class taskcountmail extends AsyncTask<String, String, Void> {
        InputStream inputStream = null;
        String result;
        StringBuilder sb = null;
        /**
         * An AsyncTask instance can run only once, so this list holds exactly one request's form
         * fields.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.i("TASK","TRY");
            // A network failure is swallowed and leaves inputStream null. The read block below
            // then throws on it, and result stays null, which onPostExecute reports as no
            // internet.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://server.example/amour-rencontres/countmail.php");
                // Form fields are a fixed key, the email and the two device identifiers.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("email", params[0]));
                nameValuePairs.add(new BasicNameValuePair("iddevice", params[1]));
                nameValuePairs.add(new BasicNameValuePair("idandroid", params[2]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
            } catch (Exception e) {
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, which JSON parsing ignores as whitespace.
                    sb.append(line + "\n");
                }
                inputStream.close();
                result = sb.toString();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // A null result means the request or the read failed. The code expects JSON with
            // integer fields compteur and puni; a missing or malformed field raises JSONException
            // and shows a sync warning.
            if (result != null) {
                try {
                    Log.i("TASKCOUNTMAIL","POST");

                    JSONObject jsonObject = new JSONObject(result);
                    int compteur = jsonObject.getInt("compteur");
                    int puni = jsonObject.getInt("puni");
                    // Any puni other than 0 sends the user to Puni. With puni at 0, a compteur of
                    // 0 means the email is free and the account is created locally, while any
                    // other count shows the already-registered error.
                    if(puni==0) {
                        Log.i("TASKCOUNTMAIL", "PUNI : "+puni);
                        //pas puni
                        if(compteur == 0) {
                            Log.i("TASKCOUNTMAIL", "COMPTEUR :"+compteur);
                            //insertion dans la base locale
                            TpoissonBDD bdd = new TpoissonBDD(RegisterActivitynew5.this);
                            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);

                            final Locale locale = getCurrentLocale(context);
                            // Each insert or update opens and closes the database on its own. The
                            // user row goes in first, with deviceId as both the first and last
                            // argument and a fixed 1 as the fourth; the profile fields follow.
                            bdd.open();
                            bdd.insertutilisateur(deviceId,mEmailView.getText().toString(), mPasswordView.getText().toString(),1,""+locale,deviceId);
                            bdd.close();
                            bdd.open();
                            // Concatenation with an empty string turns a default age into "0" and
                            // a null pseudoo into "null".
                            bdd.insertage(""+age);
                            bdd.close();
                            bdd.open();
                            bdd.insertpseudo(""+pseudoo);
                            bdd.close();
                            bdd.open();
                            bdd.updategenre(genre);
                            bdd.close();
                            bdd.open();
                            bdd.insertdescription(description);
                            bdd.close();
                            bdd.open();
                            bdd.insertrecherche(recherche);
                            bdd.close();
                            bdd.open();
                            bdd.insertphoto(maphoto);
                            bdd.close();
                            //on renomme le fichier photo
                            String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/666.jpg" ;
                            // Renames the photo that RegisterActivitynew4 saved under the fixed
                            // name, using the id from bdd.getid(): for id 42 it becomes 42.jpg.
                            // The path here is always built from the shared external storage root.
                            // The return value of renameTo is not checked, so a missing file
                            // leaves nothing renamed without any message.
                            File file = new File(path);
                            bdd.open();
                            int idid = bdd.getid();
                            bdd.close();
                            String path2 = Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/"+ idid +".jpg";
                            file.renameTo(new File(path2)) ;

                            Intent intent = new Intent(RegisterActivitynew5.this, RegisterActivity3.class);
                            // NEW_TASK with CLEAR_TASK removes the earlier registration screens
                            // from the back stack. finish also ends this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }else{
                            //compte déja existant
                            Toasty.error(context, getResources().getString(R.string.c7), Toast.LENGTH_SHORT, true).show();

                        }

                    }else{
                        //compte puni
                        Intent intent = new Intent(RegisterActivitynew5.this,Puni.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    Toasty.warning(context, getResources().getString(R.string.syncerror), Toast.LENGTH_SHORT, true).show();
                }

            } else {
                // Shown when result is null, meaning no response text was read.
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }

        }
    }

}
