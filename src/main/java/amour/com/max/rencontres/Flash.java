/*
 * Fetches a list from the server's flash endpoint and shows it in a grid, in the reverse of the
 * server's order. onCreateView loads the local user and starts taskk when both connection checks
 * pass; onDestroy cancels the task if it is still running. taskk posts the user's idandroid and
 * remote id and reads the whole reply into the shared result field. On the UI thread it parses
 * that reply as a JSON array of Tuserv entries, shows them through MoncustomFlash, and toggles the
 * empty message and progress bar. A null result shows a no-connection snackbar instead.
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

public class Flash extends Fragment {

    private GridView list;
    String locale;
    TextView rien;
    CountDownTimer compteur;
    CoordinatorLayout Clayout;
    ArrayList<Utilisateur> monuser;
    /**
     * Written by taskk's background step and read in onPostExecute; null means no reply was read.
     */
    String result = null;
    /**
     * Response stream set by the first try in doInBackground and consumed by the second.
     */
    InputStream is = null;
    ProgressBar progress;
    StringBuilder sb = null;
    public AsyncTask<String, String, Void> HAHA;
    List<Tuserv> listOfComplexObjects = new ArrayList<>() ;
    public AsyncTask<String, String, Void> latask;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.flash, container, false);
        // requireNonNull throws if the fragment is not attached to an activity yet.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TpoissonBDD bdd = new TpoissonBDD(getActivity());

        Clayout = view.findViewById(R.id.snackbarlocation);

        bdd.open();
        monuser = bdd.getutilisateur();
        bdd.close();

        progress = view.findViewById(R.id.progress);
        rien = view.findViewById(R.id.rien);
        list = view.findViewById(R.id.list);

        // Both checks must pass; otherwise no request is made and the grid stays empty under the
        // snackbar.
        if(Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
            try {
                latask = new taskk();
                latask.execute();
            } catch (Exception e) {
            }
        }else{
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
        }


        bdd.open();
        bdd.countiddistantvisiteneutre(monuser.get(0).getmoniddistant());
        bdd.close();


        return view;
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // Only a running task is cancelled; one still pending or already finished is left as is.
        if (latask != null && latask.getStatus() == AsyncTask.Status.RUNNING) {
            latask.cancel(true);
        }
    }

    public class taskk extends AsyncTask<String, String, Void>
    {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Cleared so a failed download shows up as null rather than as an older reply.
            result = null;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected Void doInBackground(String... arg0)
        {
            String url = "https://api.appserver.example/amour-rencontres/0getflash.php";
            try
            {
                HttpClient hc = new DefaultHttpClient();
                HttpPost po = new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("idandroid", monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("moniddistant", ""+ monuser.get(0).getmoniddistant()));
                po.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = hc.execute(po);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch (Exception e)
            {

            }
            // If the request failed, is is null or an earlier closed stream, so building or
            // reading it throws, the catch swallows it and result stays null.
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // Each line is re-joined with a newline, so the text ends in one; JSONArray
                    // ignores that trailing whitespace.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch (Exception e)
            {

            }
            return null;
        }

        protected void onPostExecute(Void unused1)
        {
            Log.i("VISITR", " : "+result);

            int trouve=0;
            // A non-null result that is not a JSON array still takes this branch: parsing fails at
            // once, the list stays empty and the empty message shows.
            if(result != null )
            {
                listOfComplexObjects.clear();
                try
                {
                    JSONArray jArray = new JSONArray(result);
                    // trouve is bumped before the entry is read, so a malformed entry counts but
                    // is not added; with three entries where the second lacks pseudo, trouve ends
                    // at 2, the list holds one, and the catch stops the loop.
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        // Lire chaque entrée du json et l'ajouter à la liste
                        trouve++;
                        JSONObject json_data = jArray.getJSONObject(i);

                        Log.i("VISITD", " : " + json_data);
                        Log.i("VISIT", " : " + json_data.getString("pseudo"));
                        int id =  json_data.getInt("id");
                        int iddistantemeteur =  json_data.getInt("iddistantemeteur");
                        String pseudo = json_data.getString("pseudo");
                        String dateaniv =  json_data.getString("dateaniv");
                        int genre =  json_data.getInt("genre");
                        String local = json_data.getString("local");
                        int ladate =  json_data.getInt("ladate");

                        listOfComplexObjects.add(new Tuserv(id,iddistantemeteur,pseudo,dateaniv,genre,local,ladate));
                    }
                }
                catch (JSONException e1)
                {

                }

                final Snackbar snackbar1 =  Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT).setAction("Action", null);
                snackbar1.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal)); // modify color in here
                snackbar1.show();

                rien.setVisibility(View.INVISIBLE);
                rien.setVisibility(View.GONE);

                // Reverses the server's order, and the selection below moves to the last item,
                // which was the server's first.
                Collections.reverse(listOfComplexObjects);

                MoncustomFlash moncustom = new MoncustomFlash(getActivity(),listOfComplexObjects,getContext());
                list.setAdapter(moncustom);
                list.setSelection(listOfComplexObjects.size()-1);
                snackbar1.dismiss();

                // trouve, not the list size, decides the empty message, so a malformed first entry
                // leaves the message hidden over an empty grid.
                if(trouve == 0)
                {
                    rien.setVisibility(View.VISIBLE);
                }

                if(progress.getVisibility() == View.VISIBLE)
                {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
            else if (getView() != null)
            {
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
        }
    }
}
