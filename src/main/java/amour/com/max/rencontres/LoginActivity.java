/*
 * Signs a user in by email and password, first against the local TpoissonBDD store and, when the
 * email is unknown there, against a remote service. onCreate fills the form from saved preferences
 * and wires the sign-in button, the keyboard Done action and the register link. attemptLogin
 * validates the fields, then either compares the stored password locally or starts taskcountmail2.
 * That task posts the email and device id, parses one JSON object in onPostExecute and, on a
 * password match, copies the remote account into the local store before opening Onboot. Flagged
 * accounts go to Puni, and a permission flow under request code 11 retries attemptLogin once
 * access is granted.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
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

public class LoginActivity extends AppCompatActivity {

    private String idtel;
    TextView register;
    Button connexion;
    int compteurtentative;
    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    /**
     * Application context used for the device id lookup, toasts and the package name in the
     * settings intent.
     */
    Context context;
    View parentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        parentLayout = findViewById(android.R.id.content);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        register = findViewById(R.id.register);
        connexion = findViewById(R.id.connexion);

         compteurtentative=0;
        context = getApplicationContext();

        // register is the same view as mEmailSignUpButton below, whose setOnClickListener call
        // replaces this empty listener.
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Replaced in the same way by the listener set on mEmailSignInButton, which is the same
        // R.id.connexion view.
        connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);

        //charge sharedpreference si il existe pour affichage mail cache
        SharedPreferences prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // Missing keys fall back to "", so the fields start empty when nothing has been saved.
        String login = prefs.getString("login","");
        String passwd = prefs.getString("passwd","");
        mEmailView.setText(login);
        mPasswordView.setText(passwd);

        Button mEmailSignInButton = findViewById(R.id.connexion);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both connectivity checks must pass before a login attempt; otherwise only a
                // snackbar is shown.
                if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext())) {

                        attemptLogin();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                .setAction("internet", null).show();
                    }
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key of a hardware keyboard; this path calls
                // attemptLogin without the connectivity check the button makes.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {

                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        TextView mEmailSignUpButton = findViewById(R.id.register);
        mEmailSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, RegisterActivitynew.class);
                // NO_HISTORY keeps the register screen out of the back stack once it is left, and
                // finish removes this screen, so leaving registration does not come back here.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
    }


    private boolean isEmailValid(String email) {
        // Only the presence of '@' is checked: "a@" passes, while "abc" fails and gets error c4.
        return email.contains("@");
    }

    /**
     * Needs at least five characters: "abcd" (4) fails with c2, "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        //si superieur a 4 valide

        return password.length() > 4;
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */

    private void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        // cancel records any failed check. focusView ends on the last field that failed, and
        // because the email checks run after the password checks, the email field takes focus when
        // both fail.
        boolean cancel = false;
        View focusView = null;

        // controle local -------------------------------------------------------------------------------------------
        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getResources().getString(R.string.c1));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getResources().getString(R.string.c2));
            focusView = mPasswordView;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getResources().getString(R.string.c3));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getResources().getString(R.string.c4));
            focusView = mEmailView;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();

        } else {


            // Any exception in the local path, such as a null age or genre, is swallowed and the
            // attempt ends with no message.
            try {
                    // The device id is sent twice to taskcountmail2, as iddevice and as idandroid.
                    final String idandroid = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    final TpoissonBDD usersdb2 = new TpoissonBDD(this);
                    // compte en local le nombre de mail.
                    usersdb2.open();
                    // countmail gives the number of local rows with this email: 0 sends the lookup
                    // to the server, and any other count checks the password locally.
                    Integer quimail = usersdb2.countmail(mEmailView.getText().toString());

                    usersdb2.close();

                    if (quimail == 0) {
                        // compte en distant le nombre de mail



                        taskcountmail2 compteurconnexion = new taskcountmail2();
                        //compte mail tel utilise
                        compteurconnexion.execute(mEmailView.getText().toString(), idandroid, idandroid);


                    } else {


                        // prend le mot de passe
                        String quimp;
                        usersdb2.open();
                        // The stored password is compared as a plain string with what was typed; a
                        // null from getpasswd simply fails the match.
                        quimp = usersdb2.getpasswd(mEmailView.getText().toString());
                        usersdb2.close();

                        // si le mot de passe est bon et le mail ----------------------------------------------------------------
                        if ((mPasswordView.getText().toString()).equals(quimp)) {
                            // update l'etat connecte


                            usersdb2.open();
                            usersdb2.connexion(mEmailView.getText().toString());
                            usersdb2.close();
                            // ---------------------------------------------------------------
                            // prend l'age

                            usersdb2.open();
                            String valueage;
                            valueage = usersdb2.getage(mEmailView.getText().toString());
                            Integer valuegenre=usersdb2.getgenre(mEmailView.getText().toString());
                            usersdb2.close();
                            // Onboot opens when either the stored age differs from "0" or the
                            // genre differs from 0; only when both are zero does
                            // RegisterActivitynew open. For example, age "0" with genre 2 still
                            // goes to Onboot.
                            if ((!valueage.equals("0")) || (!valuegenre.toString().equals("0"))) {

                                usersdb2.open();
                                usersdb2.connexion(mEmailView.getText().toString());
                                usersdb2.close();
                                Intent i = new Intent(this, Onboot.class);


                                startActivity(i);
                                finish();
                            }
                            else{
                                usersdb2.open();
                                usersdb2.connexion(mEmailView.getText().toString());
                                usersdb2.close();
                                startActivity(new Intent(this, RegisterActivitynew.class));
                                finish();

                            }



                        } else {
                            // email oui mais pas le mot de passe ---------------------------------------------------------------
                            mPasswordView.setError(getResources().getString(R.string.c6));
                            // Wrong password for a locally known email: the same text is set on
                            // the field and shown as an error toast.
                            Toasty.error(context, getResources().getString(R.string.c6), Toast.LENGTH_SHORT, true).show();


                        }
                    }


            } catch (Exception e) {
            }


        }
    }



    private void askForPermission() {
        // Request code 11 ties this request to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
    }
    private void explain(){
        // The action retries the permission request, whose answer comes back through
        // onRequestPermissionsResult.
        Snackbar.make(parentLayout,getResources().getString(R.string.perm1) ,Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm1), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        askForPermission();
                    }
                })
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A grant retries the login. A denial shows either the explanation with a retry action or,
        // when the system will no longer show the dialog, a way to the app settings.
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              attemptLogin();
            } else {
                // shouldShowRequestPermissionRationale returns false after the user has chosen not
                // to be asked again, so a new request would show no dialog and the settings page
                // is offered instead.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0]) )
                {
                    displayOptions();}
                else
                {
                    explain();
                }
            }
        }
    }
    private void displayOptions()
    {


        Snackbar.make(parentLayout, getResources().getString(R.string.perm1), Snackbar.LENGTH_LONG)

                .setAction(getResources().getString(R.string.perm1), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings, where the permission
                        // can be granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .show();


    }

    /**
     * Remote account lookup used when the email is not in the local store. params are the email,
     * the device id and the device id again, in that order, and the reply text is kept in result
     * for onPostExecute.
     */
    public class taskcountmail2 extends AsyncTask<String, String, Void> {


        /**
         * Starts null and is set only when a reply is read, so null leads to the no-internet
         * snackbar in onPostExecute.
         */
        String result;
        InputStream is = null;
        StringBuilder sb = null;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //comptage du nb de mail
        protected Void doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost;

                httppost = new HttpPost("https://api.rencontres-app.example/amour-rencontres/countmail2.php");

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("email", params[0]));
                nameValuePairs.add(new BasicNameValuePair("iddevice", params[1]));
                nameValuePairs.add(new BasicNameValuePair("idandroid", params[2]));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
            }

            // Errors in the request or the read are caught silently; with no content stream the
            // read throws and result stays null.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // traduction JSON
            if (this.result != null) {
                    int compteur = 0;
                    int valuepuni = 0;
                    int genredistant  = 0;
                    int iddistant = 0;
                    int photo = 0;
                    String pseudo = "";
                    String quimp = null;
                    String dateniv = "";
                    String description="";
                    JSONObject json_data = null;
                    try {
                        // The reply must be one JSON object holding all these keys; a missing key
                        // or wrong type returns here with no message to the user.
                        json_data = new JSONObject(this.result);

                        compteur = json_data.getInt("compteur");
                        quimp = json_data.getString("passwd"   );
                        iddistant = json_data.getInt("id");
                        dateniv = json_data.getString("dateaniv");
                        photo = json_data.getInt("photo");
                        genredistant = json_data.getInt("genre");
                         Long tsLong = (long) json_data.getInt("inscriptiontemps");
                        description = json_data.getString("description");
                        description = StringEscapeUtils.unescapeJava(description);

                        valuepuni = json_data.getInt("puni");
                          pseudo = json_data.getString("pseudo");
                          pseudo = StringEscapeUtils.unescapeJava(pseudo);

                    } catch (JSONException e) {
                        return;
                    }


                    // permet la passerelle -------------------------------------------------------------------------------------------------------------
                    if (valuepuni == 1) {
                          // puni equal to 1 sends the user to Puni before the email or password is
                          // looked at, and this screen closes.
                          Intent intent =new Intent(LoginActivity.this, Puni.class);
                          startActivity(intent);

                          finish();  }

                          else {
                              // si compteur 1 alors idtel  ---------------------------------------------------------------------------------------------
                                  if ((compteur == 0) && (valuepuni == 0)) {

                                      // compteur 0 with puni 0 is treated as an unknown account
                                      // and marks the email field with error c5.
                                      mEmailView.setError(getResources().getString(R.string.c5));

                                  } else {

                                      // le mail existe si le mdp est faux --------------------------------------------------------------------------
                                      if ((mPasswordView.getText().toString()).equals(quimp)) {

                                          // insertion dans la bdd interne;
                                          final TpoissonBDD usersdb2 = new TpoissonBDD(LoginActivity.this);

                                          // The typed password matched the server's passwd. A
                                          // local row is created only when countiduseremail finds
                                          // none for this email; otherwise nothing further happens
                                          // and the screen stays open.
                                          int quimail;
                                          usersdb2.open();
                                          quimail = usersdb2.countiduseremail(mEmailView.getText().toString());
                                          usersdb2.close();
                                          if (quimail == 0) {

                                              try {


                                                  // Read again here because the value in attemptLogin
                                                  // is local to that method.
                                                  final String idandroid = Settings.Secure.getString(context.getContentResolver(),
                                                          Settings.Secure.ANDROID_ID);

                                                  // zapper les anciens utilisateurs

                                                      usersdb2.open();
                                                      usersdb2.deconnexion();
                                                      usersdb2.deconnexion();
                                                      usersdb2.deconnexion();
                                                      usersdb2.deconnexion();
                                                      usersdb2.deconnexion();
                                                      usersdb2.deconnexion();
                                                      usersdb2.close();

                                                      // Stored as text through "" + current, which uses
                                                      // Locale's toString, for example fr_FR.
                                                      Locale current = getCurrentLocale(context);

                                                      // creer le nouvel utilisateur-------------------------------------------------------------------------------------
                                                      usersdb2.open();

                                                      // Arguments in order: device id, email, typed
                                                      // password, the value 1, the locale text, and the
                                                      // device id again.
                                                      usersdb2.insertutilisateur(idandroid, mEmailView.getText().toString(), mPasswordView.getText().toString(), 1,"" + current, idandroid);
                                                      usersdb2.close();

                                                      // Each step opens and closes the store on its own.
                                                      // The order is the insert, then connexion, then
                                                      // copying the server's id, genre, dateaniv, pseudo
                                                      // and description into the store.
                                                      usersdb2.open();
                                                      usersdb2.connexion(mEmailView.getText().toString());
                                                      usersdb2.close();

                                                      usersdb2.open();
                                                      usersdb2.updatemoniddistant(iddistant);
                                                      usersdb2.close();

                                                      usersdb2.open();
                                                      usersdb2.updategenre(genredistant);
                                                      usersdb2.close();

                                                      usersdb2.open();
                                                      usersdb2.insertage("" + dateniv);
                                                      usersdb2.close();

                                                      usersdb2.open();
                                                      usersdb2.insertpseudo("" + pseudo);
                                                      usersdb2.close();

                                                      usersdb2.open();
                                                      usersdb2.insertdescription("" + description);
                                                      usersdb2.close();

                                                      // Onboot opens only after every local write has run;
                                                      // an exception in any of them is swallowed and
                                                      // leaves the user on this screen with part of the
                                                      // data written.
                                                      Intent i = new Intent(LoginActivity.this, Onboot.class);

                                                      startActivity(i);
                                                      finish();


                                              } catch (Exception e){
                                              }
                                          }


                                      } else {
                                          // mail existe mais mdp faux -------------------------------------------------------------------------------------

                                          mPasswordView.setError(getResources().getString(R.string.c6));
                                          Toasty.error(context, getResources().getString(R.string.c6), Toast.LENGTH_SHORT, true).show();


                                      }


                                  }

                              }

            } else {
                // Reached when result is null, meaning the request failed or no content could be
                // read.
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }


    }



    Locale getCurrentLocale(Context context){
        // From API 24 the configuration holds a locale list whose first entry is the preferred
        // one; older versions expose a single locale field.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        }else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

}
