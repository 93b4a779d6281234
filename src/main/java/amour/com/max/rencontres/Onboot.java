/*
 * Shows a start screen that checks the stored user's standing with the server before opening the
 * app. onCreate runs taskl when both connectivity checks pass and shows a no-internet Snackbar
 * otherwise. taskl posts iddevice, email, idandroid and iddistant, then reads the integer "puni"
 * from the reply. A value of 0 starts the two sync tasks and opens MainActivity, any other number
 * opens Puni, and a missing or unreadable reply keeps this screen with the Snackbar.
 * taskgetsignaler and taskgetbloquer each download a JSON array of complainant and offender id
 * pairs and store the pairs not already present.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Onboot extends AppCompatActivity {
    Context context;
    /**
     * Root content view, used as the Snackbar anchor when taskl gets no usable reply.
     */
    View parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);

        context = getApplicationContext();

        parentLayout = findViewById(android.R.id.content);
        TpoissonBDD poissonscountrace = new TpoissonBDD(this);
        poissonscountrace.open();
        // The user list read here is discarded; taskl reads it again in its own onPreExecute.
        poissonscountrace.getutilisateur();
        poissonscountrace.close();
        // Without connectivity no request is made, and the screen stays open with a long Snackbar.
        if (Fonction.connection(getApplicationContext()) == true && Fonction.connection2(getApplicationContext()) == true) {
            try {
                new Onboot.taskl().execute();
            } catch (Exception e) {
            }

        }
        else
        {

            Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null);
            mSnackbar.show();

        }

    }


    /**
     * Fetches block pairs for this user and stores the ones missing locally; it is started only
     * after taskl has received puni 0.
     */
    public class taskgetbloquer extends AsyncTask<String, String, Void> {
        InputStream is = null;
        StringBuilder sb = null;
        String result;
        final TpoissonBDD poissonscountrace;
        ArrayList<Utilisateur> monuser;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


        public taskgetbloquer() {

            // The database helper is bound to the activity, created once per task, and opened and
            // closed around each access.
            poissonscountrace = new TpoissonBDD(Onboot.this);
        }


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

            // The user is read on the background thread, outside the try, before the request is
            // built.
            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://rencontres.example/amour-rencontres/getbloquer.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("iddistant", monuser.get(0).getmoniddistant() + ""));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            // A second try reads the stream; if the request failed, is is still null, this read
            // throws, and result stays null, so onPostExecute does nothing.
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
        protected void onPostExecute(Void Void) {


            if (result != null) {


                try {


                    // Expects a JSON array of objects with integer keys iddistantplaignant and
                    // iddistantfautif; text that is not an array throws JSONException and nothing
                    // is stored.
                    JSONArray jsonMainNode = new JSONArray(result);

                    // Walks from the last element to the first, so a malformed element stops the
                    // loop while pairs already handled from higher indexes stay stored.
                    for (int i = jsonMainNode.length() - 1; i >= 0; i--) {

                        JSONObject jsonObject = jsonMainNode.getJSONObject(i);

                        // Each element gets its own timestamp in whole seconds since the epoch.
                        int interactiontime  = (int) (System.currentTimeMillis() / 1000);


                        poissonscountrace.open();

                        // Inserting only when the pair count is 0 keeps repeated downloads from
                        // creating duplicate rows. Example: a pair stored on an earlier launch is
                        // skipped, and a new pair is inserted with the current time.
                        int countbloque = poissonscountrace.countbloque(jsonObject.getInt("iddistantplaignant"), jsonObject.getInt("iddistantfautif"));
                        if (countbloque == 0) {
                            poissonscountrace.insertbloque(jsonObject.getInt(("iddistantplaignant")), jsonObject.getInt(("iddistantfautif")), interactiontime);

                        }

                        poissonscountrace.close();

                    }


                } catch (JSONException e) {
                } catch (ParseException e) {
                }
            }
        }
    }


    /**
     * Same flow as taskgetbloquer but for report pairs, using countsignaler and insersignaler with
     * the same duplicate check.
     */
    public class taskgetsignaler extends AsyncTask<String, String, Void> {
        InputStream is = null;
        StringBuilder sb = null;
        String result;
        final TpoissonBDD poissonscountrace;
        ArrayList<Utilisateur> monuser;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


        public taskgetsignaler() {

            poissonscountrace = new TpoissonBDD(Onboot.this);
        }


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

            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://rencontres.example/amour-rencontres/getsignaler.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("iddistant", monuser.get(0).getmoniddistant() + ""));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            // As in taskgetbloquer, a failed request leaves is null, so this read throws and
            // result stays null.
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
        protected void onPostExecute(Void Void) {


            if (result != null) {


                try {


                    JSONArray jsonMainNode = new JSONArray(result);

                    for (int i = jsonMainNode.length() - 1; i >= 0; i--) {

                        JSONObject jsonObject = jsonMainNode.getJSONObject(i);


                        int interactiontime  = (int) (System.currentTimeMillis() / 1000);


                        poissonscountrace.open();
                        // A pair is stored only when no row for it exists yet, so running this on
                        // every launch adds only new reports.
                        int countsignaled = poissonscountrace.countsignaler(jsonObject.getInt("iddistantplaignant"), jsonObject.getInt("iddistantfautif"));
                        if (countsignaled == 0) {


                            poissonscountrace.insersignaler(jsonObject.getInt(("iddistantplaignant")), jsonObject.getInt(("iddistantfautif")), interactiontime);
                        }
                        poissonscountrace.close();

                    }


                } catch (JSONException e) {
                } catch (ParseException e) {
                }
            }
        }
    }

    /**
     * Decides where the app goes after this screen, based on the server's puni value.
     */
    public class taskl extends AsyncTask<String, String, Void> {
        InputStream is = null;
        StringBuilder sb = null;
        String result;
        final TpoissonBDD poissonscountrace;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        ArrayList<Utilisateur> monuser;
        String imagestring;

        public taskl() {

            poissonscountrace = new TpoissonBDD(Onboot.this);
        }

        /**
         * Loads the user on the main thread before doInBackground starts, so the background
         * request can read monuser; an empty list makes get(0) throw there, which is caught and
         * leaves result null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected Void doInBackground(String... params) {

            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://rencontres.example/amour-rencontres/onboot.php");

                // The form carries the fixed key and the first user's iddevice, email, idandroid
                // and iddistant.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("email", monuser.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("idandroid", monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant", monuser.get(0).getmoniddistant() + ""));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            // If the request failed, is is null, this read throws, and result remains null.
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

        /**
         * responseServer starts at 1, so only an explicit puni of 0 opens MainActivity. Traces:
         * {"puni":0} starts both sync tasks and MainActivity; {"puni":1} or any other number opens
         * Puni; unreadable text skips both branches and shows the Snackbar, the same as no reply.
         */
        @Override
        protected void onPostExecute(Void Void) {
            Log.i("RESPUNI", " : " + result);
            if (result != null) {
                int responseServer = 1;

                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    responseServer = (jsonRootObject.getInt("puni"));

                } catch (Exception e) {
                    result = null;   // reponse illisible : comme sans reponse, pas de punition
                }
                Log.i("PUNI", " : " + responseServer);

                Log.i("PUNI", " : " + responseServer);

                // The sync tasks are started but not awaited before this activity finishes; they
                // write to the database later in their own callbacks.
                if (responseServer == 0) {
                    try {
                        new Onboot.taskgetsignaler().execute();
                    } catch (Exception e) {
                    }

                    try {
                        new Onboot.taskgetbloquer().execute();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(Onboot.this, MainActivity.class);

                    Onboot.this.startActivity(intent);
                    Onboot.this.finish();
                }

                 else if (result != null) {
                // Reached only with a readable reply whose puni is not 0.
                Intent intent = new Intent(Onboot.this, Puni.class);
                Onboot.this.startActivity(intent);
                Onboot.this.finish();

            }
                }
            // Covers both a failed request and an unreadable reply, and leaves the user on this
            // screen.
            if (result == null) {
                Snackbar.make(parentLayout, getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
        }
    }
}
