/*
 * Lists the local user's conversations. onCreateView reads the local user from TpoissonBDD and,
 * when both Fonction connectivity checks pass, starts taskk. taskk posts the user's ids, reads the
 * whole response body, parses it as a JSON array of Tuserm and hands the list to
 * MoncustomMessagerie. The rien view is shown only when no entry was parsed, and onDestroy cancels
 * the load if it is still running.
 */
package amour.com.max.rencontres;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class Messagerie extends Fragment {

private ListView list;
public AsyncTask<String, String, Void> latask;
/**
 * Response text and stream of taskk; a null result after the load means nothing was read.
 */
String result = null;
InputStream is=null;
StringBuilder sb=null;
ArrayList<Utilisateur> monuser;


String locale;

TextView rien;
/**
 * Rows shown by the adapter; cleared before each successful parse.
 */
List<Tuserm> listOfComplexObjects = new ArrayList<Tuserm>();
CountDownTimer compteur;
CoordinatorLayout Clayout;
ProgressBar progress;
public AsyncTask<String, String, Void> HAHA;
public AsyncTask<String, String, Void> HAHA2;
public AsyncTask<String, String, Void> HAHA3;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewroot = inflater.inflate(R.layout.messagerie, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        TpoissonBDD bdd = new TpoissonBDD(getActivity());
        Clayout = viewroot.findViewById(R.id.snackbarlocation);
        // On ouvre la BDD
        bdd.open();
        // taskk reads monuser.get(0), so at least one local user row must exist.
        monuser = bdd.getutilisateur();
        bdd.close();
        progress = viewroot.findViewById(R.id.progress);
        rien = viewroot.findViewById(R.id.rien);
        list = viewroot.findViewById(R.id.list);

        // Without both checks no load runs; only a snackbar is shown and the list stays as the
        // layout left it.
        if ( (Fonction.connection(getActivity().getApplicationContext())) && ((Fonction.connection2(getActivity().getApplicationContext())))) {

            try {
                latask = new taskk();
                latask.execute();
            } catch(Exception e) {
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet",null).show();

        }






        return viewroot;
    }

    /**
     * Fetches the conversation list in the background and fills the ListView on the main thread.
     */
    public class taskk extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Snackbar snackbar;



        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            result=null;
            snackbar = Snackbar
                    .make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));
            snackbar.show();

        }
        @Override
        protected void onCancelled() {
            cancel(true);
            super.onCancelled();
        }
        @Override
        protected Void doInBackground(String... params) {



            try
            {


                HttpClient httpclient = new DefaultHttpClient();



                HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/0getmessage.php");


                // Only the local user's device id and remote id are sent; no other user's id is
                // needed for the list.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("idandroid",  monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant",  ""+monuser.get(0).getmoniddistant()));


                // Execute server-side...
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
            }
// Read response to string
            try
            {
                // Reads the full body line by line; if the request failed and is is null, this
                // throws and result stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                sb = new StringBuilder();
                String line="0";
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                result=sb.toString();
            }
            catch(Exception e)
            {
            }



            return null;
        }
        @Override
        protected void onPostExecute(final Void result2)
        {




            // A non-null result counts as loaded even if it is not a JSON array; then nothing is
            // added and rien is shown.
            if (result != null){

                // nombre de conversations chargées
                int j = 0;
                listOfComplexObjects.clear();
                try
                {
                    int i;
                    JSONArray jArray = new JSONArray(result);
                    for (i=0;i<jArray.length();i++) {
                        JSONObject json_data = jArray.getJSONObject(i);



                        listOfComplexObjects.add(new Tuserm(json_data.getInt("id"),json_data.getString("local"),json_data.getInt("genre"),json_data.getString("pseudo"),json_data.getString("message"),json_data.getString("date"),json_data.getInt("vu"),json_data.getInt("iddistantreception"),json_data.getInt("iddistantemeteur")));


            // j counts the objects parsed before any JSONException, so a failure on the first
            // object leaves it 0.
            j++;}


                }
                catch(JSONException e)

                {



                }


                // Hidden first and shown again below only when j is 0. Example: an empty array
                // gives j 0 and shows rien, while two objects give j 2 and keep it hidden.
                rien.setVisibility(View.INVISIBLE);
                rien.setVisibility(View.GONE);

                // Fermeture de la boite de progression

                snackbar.dismiss();
                // listOfComplexObjects was cleared before the parse, so a second load on the same
                // fragment instance replaces the earlier entries.
                MoncustomMessagerie adapter = new MoncustomMessagerie(getActivity(),listOfComplexObjects,getActivity());
                list.setAdapter(adapter);
                snackbar.dismiss();


                if (j==0){

                    rien.setVisibility(View.VISIBLE);



                }


                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.GONE);
                }

            }
            else {
                // On failure the sync snackbar times out by itself and the previous list stays.
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet",null).show();
            }


        }// onPost

    }//AsyncTask




    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a load that is still running is cancelled; a finished one is left alone.
        if (latask != null && latask.getStatus() == AsyncTask.Status.RUNNING) {
            latask.cancel(true);
        }

    }





}//fragment
