/*
 * Shows the current user's visit history in a grid. onCreateView reads the local user from
 * TpoissonBDD and, if both connectivity checks pass, starts taskk. taskk posts that user's
 * identifiers to the endpoint from adresse() on a background thread and leaves the raw reply in
 * the fragment's result field. Its onPostExecute parses that reply as a JSON array of Tuserv rows,
 * reverses them, binds them through adaptateur() and switches the empty-state and progress views.
 * onDestroy cancels the task if it is still running.
 */
package amour.com.max.rencontres;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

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

public class Hvisites  extends Fragment {

    /**
     * Background fetch of the visit list. It reads monuser, so it must start only after
     * onCreateView has filled it, and it writes result, is and sb on the enclosing fragment
     * instead of holding its own.
     */
    public class taskk extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing result here means a request that yields no text ends in the no-connection
            // branch of onPostExecute instead of reusing an older reply.
            result=null;
        }
        @Override
        protected void onPostExecute(Void v) {

            Log.i("VISITR", " : "+ String.valueOf(result));

            if (result != null) {

 /// traduire le retour -------------------------------------------------------------------------------------------------------------------
                int trouve=0;
                listOfComplexObjects.clear();
                JSONArray jArray = null;
                try {
                    jArray = new JSONArray(result);
                    // trouve is bumped before each row is read, so it counts attempted rows; a
                    // reply of [] leaves it at 0 and shows the empty-state text below.
                    for (int i = 0; i < jArray.length(); i++) {
                        trouve++;
                        JSONObject json_data = jArray.getJSONObject(i);
                        Log.i("VISITD"," : "+ String.valueOf(json_data));
                        Log.i("VISIT"," : "+ json_data.getString("pseudo"));


                        // Each row needs all seven keys; a missing key or wrong type throws
                        // JSONException, which ends the loop and keeps the rows already added.
                        listOfComplexObjects.add(new Tuserv(json_data.getInt("id"),
                                json_data.getInt("iddistantreception"),
                                json_data.getString("pseudo"),
                                json_data.getString("dateaniv"),
                                json_data.getInt("genre"),
                                json_data.getString("local"),
                                json_data.getInt("ladate"))

                        );

                    }
                }
                catch (JSONException e) {
                }


                final Snackbar snackbar = Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT).setAction("Action", null);

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));
                snackbar.show();

                // The empty-state view is hidden before binding and shown again only when no row
                // was parsed.
                rien.setVisibility(View.INVISIBLE);
                rien.setVisibility(View.GONE);

                // The rows are reversed and the grid is then scrolled to its last cell, which
                // holds the first row the server sent: for rows A, B, C the grid shows C, B, A and
                // lands on A.
                Collections.reverse(listOfComplexObjects);

                //  custom list view Adapter rempli et affiche
                 BaseAdapter adapter = adaptateur(listOfComplexObjects);
                 list.setAdapter(adapter);
                 list.setSelection(listOfComplexObjects.size() - 1);

                snackbar.dismiss();


                if (trouve==0){
                rien.setVisibility(View.VISIBLE);}
                // The progress bar is hidden only when a reply was read; the branch below leaves
                // it as it is.
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
                else if (getView() != null) {
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();

            }


    }
            @Override
        protected void onCancelled() {
                super.onCancelled();
               cancel(true);
        }

        protected Void doInBackground(String... params) {


            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(adresse());

                // Three form fields are sent: the masterkey value, the device id and the remote id
                // of the first local user, the last turned into text by concatenating with "".
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idandroid", monuser.get(0).getidandroid()));

                 nameValuePairs.add(new BasicNameValuePair("moniddistant", "" + monuser.get(0).getmoniddistant()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {

            }

            // Failures in the request or the read are caught and ignored; when no text is read,
            // result keeps the null set in onPreExecute. Each line gets a trailing newline, which
            // JSON parsing skips as whitespace.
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

    }


    /**
     * Shared between the fragment and taskk: the task writes result, is and sb, and onPostExecute
     * reads result.
     */
    String result = null;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Only element 0 is used, here and in the task, so the local store must hold at least one
     * user.
     */
    ArrayList<Utilisateur> monuser;
    ProgressBar progress;
    TextView rien;
    private GridView list;
    List<Tuserv> listOfComplexObjects = new ArrayList<Tuserv>();
    String locale;
    public AsyncTask<String, String, Void>  latask,HAHA;
    CountDownTimer compteur;
    CoordinatorLayout Clayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.hvisite, container, false);
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       final TpoissonBDD usersdb = new TpoissonBDD(getActivity());


         Clayout = rootView.findViewById(R.id.snackbarlocation);



         // get user
        usersdb.open();

        // The user is read before the task starts because doInBackground reads monuser from
        // another thread.
        monuser =  usersdb.getutilisateur();
        usersdb.close();

        progress = rootView.findViewById(R.id.progress);
        rien = rootView.findViewById(R.id.rien);

         list = rootView.findViewById(R.id.list);

        // verif si co connection internet aussi sinon popup----------------------------------------------------------------------------------------------------------------.
        if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {


            try {

                latask = new taskk();
                latask.execute();
            } catch (Exception e) {
            }
        } else {
            Snackbar.make(Objects.requireNonNull(getActivity()).findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();
        }

        // nettoyage des visites -------------------------------------------------------------------------------------------------------------------
        usersdb.open();
        // Runs on the UI thread right after the fetch has been started, so it does not wait for
        // the server reply.
        usersdb.countiddistantvisiteneutre(monuser.get(0).getmoniddistant());
        usersdb.close();


        return rootView;

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no view of the
        // destroyed fragment is touched.
        if(latask != null && latask.getStatus() == AsyncTask.Status.RUNNING) {
            latask.cancel(true);

        }

  }



    // le script et l'adaptateur de l'historique de mes visites ; Hflash les remplace pour mes flashs
    String adresse() {
        // doInBackground posts to whatever this returns, so an override changes the endpoint while
        // keeping the same form fields and parsing.
        return "https://api.rencontres-app.example/amour-rencontres/0hgetvisite.php";
    }

    BaseAdapter adaptateur(List<Tuserv> liste) {
        // onPostExecute binds the reversed rows through this, so an override changes how each
        // Tuserv is drawn without touching the fetch.
        return new MoncustomVisiteh(getActivity(), liste, getContext());
    }
}
