/*
 * Sends the locally stored user to the server to create its remote account, then opens the main
 * screen. onCreate starts the taskl AsyncTask only when both Fonction connectivity checks pass.
 * The task reads the user from TpoissonBDD on the UI thread in onPreExecute. doInBackground builds
 * the photo and form post and leaves the raw reply in the result field. onPostExecute marks the
 * user connected, stores the integer id from the JSON reply, and only then moves to MainActivity
 * and finishes this activity.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;


public class RegisterActivity4 extends AppCompatActivity {

    Context context;
    View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        // The application context is kept here; taskl later uses it for its toasts and to load the
        // fallback drawable.
        context = getApplicationContext();

        parentLayout = findViewById(android.R.id.content);

        //désactiver la rotation sur CETTE activité
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The list returned here is not kept; taskl reads the user again in onPreExecute.
        TpoissonBDD connexionm1 = new TpoissonBDD(this);
        connexionm1.open();
        connexionm1.getutilisateur();
        connexionm1.close();

        // Both checks must return true; if either fails, no request is made and the no-internet
        // snackbar shows while the user stays on this screen.
        if ((Fonction.connection(context)) && (Fonction.connection2(context))) {
            //Sync Now
            try {
                // An AsyncTask instance can run only once, so a new taskl is built for each
                // attempt. The catch covers failures raised while starting it, not exceptions
                // thrown inside doInBackground on the worker thread.
                taskl tache = new taskl();
                tache.execute();
            } catch (Exception e) {
                Toasty.warning(context, getResources().getString(R.string.syncerror), Toast.LENGTH_SHORT, true).show();
            }
        } else {
            Snackbar snackbar1 = Snackbar
                    .make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null);
            snackbar1.show();
        }
    }

    /**
     * Reads the local user, posts its fields and a base64 JPEG, stores the returned id, then
     * navigates. When the post gets no reply or no id, it stays here with a message.
     */
    public class taskl extends AsyncTask<String, String, Void> {
        /**
         * Fields shared between the phases: doInBackground fills is, sb, result and imagestring,
         * and onPostExecute reads result. A result still null after the background work is how a
         * failed post is signalled.
         */
        InputStream is = null;
        StringBuilder sb = null;
        String result = null;
        String imagestring = null;
        /**
         * Every later step reads only its first element, so the database must hold a user before
         * the task runs.
         */
        ArrayList<Utilisateur> monuser;
        final TpoissonBDD poissonscountrace;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


        /**
         * The database helper is created once per task and shared by onPreExecute and
         * onPostExecute, each opening and closing it around its own calls.
         */
        public taskl() {
            this.poissonscountrace = new TpoissonBDD(RegisterActivity4.this); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.poissonscountrace.open();

            // This read runs on the UI thread before doInBackground starts, so the background code
            // finds the list already loaded.
            monuser = this.poissonscountrace.getutilisateur();
            this.poissonscountrace.close();

            Log.i("TASK PRE", "" + monuser.toString());
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected Void doInBackground(String... params) {

            // l'image locale de monuser (monuser.get(0).getId() + .jpg) est convertie en base64 pour l'envoi

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/" + monuser.get(0).getId() + ".jpg");

            if (file.exists()) {
                //existe
                Bitmap bitmap = Fonction.decodeFile(file, 1024, 768);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    baos.close();
                    imagestring = Base64.encodeToString(b, Base64.DEFAULT);
                } catch (Exception e) {
                    // If compressing or encoding fails, imagestring is set to null and the post
                    // below still goes ahead.
                    imagestring = null;
                }
            } else {
                //inexistant
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fail);

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    baos.close();
                    imagestring = Base64.encodeToString(b, Base64.DEFAULT);
                } catch (Exception e) {
                    imagestring = null;
                }
            }


            // Any exception while building or sending the post is swallowed. In that case is stays
            // null, the reader below throws on it, and result stays null.
            try {
                Log.i("iddevice", "" + monuser.get(0).getIddevice());
                Log.i("email", "" + monuser.get(0).getEmail());
                Log.i("local", "" + monuser.get(0).getlocal());
                Log.i("photo", "" + monuser.get(0).getphoto());
                Log.i("dateaniv", "" + monuser.get(0).getDateaniv());
                Log.i("genre", "" + monuser.get(0).getgenre());
                Log.i("idandroid", "" + monuser.get(0).getidandroid());
                Log.i("pseudo", "" + StringEscapeUtils.escapeJava(monuser.get(0).getpseudo()));

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://rencontres-api.example/amour-rencontres/creerutilisateur.php");
                //pour php

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("email", monuser.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("passwd", monuser.get(0).getPasswd()));
                nameValuePairs.add(new BasicNameValuePair("local", monuser.get(0).getlocal()));
                // The photo and genre values are concatenated onto an empty string, so they are
                // sent as text whatever their type.
                nameValuePairs.add(new BasicNameValuePair("photo", "" + monuser.get(0).getphoto()));
                nameValuePairs.add(new BasicNameValuePair("dateaniv", monuser.get(0).getDateaniv()));
                nameValuePairs.add(new BasicNameValuePair("genre", "" + monuser.get(0).getgenre()));
                nameValuePairs.add(new BasicNameValuePair("idandroid", monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("image", imagestring));
                nameValuePairs.add(new BasicNameValuePair("pseudo", StringEscapeUtils.escapeJava(monuser.get(0).getpseudo())));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //http post
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }

//convert response to string
            try {
                // The whole body is read as UTF-8, with a newline appended after each line. result
                // is therefore non-null whenever a body arrived, even an empty one or one that is
                // not JSON.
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
        protected void onPostExecute(Void v) {
            // With no reply at all, the no-internet snackbar shows and the screen stays, without
            // touching the database.
            if (result == null) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
                return;
            }
            Log.i("POST EXECUTE", " ENVOI OK");
            int i;
            // The user is marked connected by email before the reply is parsed. This happens even
            // when the id parse below fails and the screen stays.
            poissonscountrace.open();
            poissonscountrace.connexion(monuser.get(0).getEmail());
            poissonscountrace.close();
            if (result != null) {
                //parse JSON data
                try {
                    // The expected reply is an object with an integer "id". For {"id":42}, 42 is
                    // stored locally. A missing or non-integer id throws JSONException: the
                    // stored id is left as it was and the sync error is shown instead of going on.
                    JSONObject json_data = new JSONObject(result);
                    i = json_data.getInt("id");
                    poissonscountrace.open();
                    poissonscountrace.updatemoniddistant(i);
                    poissonscountrace.close();

                } catch (JSONException e) {
                    Toasty.warning(context, getResources().getString(R.string.syncerror), Toast.LENGTH_SHORT, true).show();
                    return;
                }
                try {
                    // invalidate drops Picasso's memory-cached copy of the remote image named by
                    // getmoniddistant. Any exception in this block is ignored and does not stop
                    // the navigation below.
                    Picasso.with(RegisterActivity4.this).invalidate("https://rencontres-api.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg");
                    Picasso.with(RegisterActivity4.this).load("https://rencontres-api.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg").networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
                    Picasso.with(context).load("https://rencontres-api.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg").error(R.drawable.fail).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
                } catch (Exception e) {
                }

            }

            //TOAST
            Toasty.info(RegisterActivity4.this.context, getResources().getString(R.string.sync), Toast.LENGTH_SHORT, true).show();
            // This point is reached only after a reply with an integer id. finish removes this
            // screen, so back does not return to it.
            Intent intentaccueil = new Intent(RegisterActivity4.this, MainActivity.class);
            startActivity(intentaccueil);

            finish();
        }
    }


}
