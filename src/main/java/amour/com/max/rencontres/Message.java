/*
 * Shows one chat conversation between the local user stored in TpoissonBDD and a remote user whose
 * id comes from the fragment arguments. On creation, when both Fonction connectivity checks pass,
 * it runs taskk. taskk posts the user ids to the server, turns the returned JSON array into Tuserm
 * entries in listOfComplexObjects and shows them through MoncustomTchat2. The send button first
 * appends the typed message to that same list and then runs task, which posts it and either
 * rebuilds the adapter or removes the entry again. Both tasks write the shared is and sb fields,
 * and all paths read monuser.get(0), so the local user table must hold at least one row.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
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

public class Message extends Fragment {


    private ListView list;
    /**
     * Holds the history load started in onCreateView, so onDestroy can cancel it while it is still
     * running.
     */
    public AsyncTask<String, String, Void> latask;
    /**
     * Set to a new task instance that is never executed here; sends start their own instances, and
     * both onCancelled methods cancel this one.
     */
    public AsyncTask<String, String, Void> sendTask;
    public boolean mShowNonPersonalizedAdRequests = false;
    boolean mCanShowAd;
    private LinearLayout liner;

    /**
     * Response text of taskk; it stays null when no body could be read, which onPostExecute treats
     * as failure.
     */
    String result = null;
    /**
     * Response stream and buffer written by whichever task reads a response, so the two tasks do
     * not keep separate copies.
     */
    InputStream is=null;
    StringBuilder sb=null;
    ArrayList<Utilisateur> monuser;

    EditText textmessage;
    String locale;
    private AlertDialog mEuDialog;
    String android_id;
    private Button boutton;
    int compteurmess;
    /**
     * Id of the other user in this conversation; it is sent as iddistant2 in both requests and
     * stored as the receiver of sent messages.
     */
    int iddistant2;
    private EditText idmess;
    ProgressBar progress;

    /**
     * Messages in display order, appended as they arrive; the click listener and both tasks change
     * it only from main-thread callbacks.
     */
    List<Tuserm> listOfComplexObjects = new ArrayList<Tuserm>();
    CoordinatorLayout Clayout;
    boolean mytest;
    boolean montest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewroot = inflater.inflate(R.layout.chatgeneral, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

// Implémentation de l'interface graphique
        Bundle argument = this.getArguments();
        // The arguments must exist and carry an int under "iddistant"; a missing key reads as 0.
        iddistant2=argument.getInt("iddistant");
        compteurmess = 0;
        mytest = false;
        sendTask = new task();
        idmess = viewroot.findViewById(R.id.idmess);
        liner=viewroot.findViewById(R.id.linearLayout);
        progress = viewroot.findViewById(R.id.progress);
        list = viewroot.findViewById(R.id.list);
        // Starts at "0"; taskk overwrites it after a successful load.
        idmess.setText("0");
        montest=true;

        TpoissonBDD bdd = new TpoissonBDD(getActivity());
        Clayout = viewroot.findViewById(R.id.snackbarlocation);
        // On ouvre la BDD
        bdd.open();
        // Read before any task starts, since both tasks and the click listener use the first row.
        monuser = bdd.getutilisateur();
        bdd.close();
        bdd.open();
        bdd.countidmessagedistantneutre();
        bdd.close();
        // The history request runs only when both checks pass; otherwise only a snackbar is shown
        // and the list stays empty.
        if ( (Fonction.connection(getActivity().getApplicationContext())) && ((Fonction.connection2(getActivity().getApplicationContext())))) {

            try {
                latask = new taskk();
                latask.execute();
            } catch(Exception e) {
            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet",null).show();

        }
        compteurmess=0;
        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        boutton=viewroot.findViewById(R.id.button3);
        textmessage=viewroot.findViewById(R.id.editText);




        boutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // For empty text the c1 toast is shown; the button is disabled and re-enabled at
                // once, so it stays usable.
                if (textmessage.getText().toString().isEmpty() || textmessage.getText().toString() == null || textmessage.getText().toString() == "" || textmessage.getText() == null) {

                    boutton.setClickable(false);

                    Toast.makeText(getActivity(), getResources().getString(R.string.c1), Toast.LENGTH_LONG).show();
                    boutton.setClickable(true);
                } else {

                    // Re-enabled later by task.onPostExecute on success or failure, by the catch
                    // below, or in the no-internet branch.
                    boutton.setClickable(false);



                    if ( (Fonction.connection(getActivity().getApplicationContext())) && ((Fonction.connection2(getActivity().getApplicationContext()))) ){



                        // l'utilisateur veut envoyer le message...



                        try {

                            // Timestamp to the minute in month/day/year 24-hour form, used only
                            // for the local entry.
                            String date = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());



                            // The sent message is added locally before the request runs; task
                            // takes it out again if the request fails. The argument order matches the
                            // JSON constructor in taskk: sender id, locale, genre, pseudo, text,
                            // date, vu=0, receiver, sender.
                            listOfComplexObjects.add(new Tuserm(monuser.get(0).getmoniddistant(),monuser.get(0).getlocal(),monuser.get(0).getgenre(),monuser.get(0).getpseudo(),textmessage.getText().toString(),date,0,iddistant2,monuser.get(0).getmoniddistant()));

                            // The text is read again and passed as params[0]; task.onPreExecute
                            // picks the entry just added as the one to undo.
                            new task().execute(new String[] {textmessage.getText().toString() });



                        }
                        catch (Exception e) {boutton.setClickable(true);}
                    } else {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                        boutton.setClickable(true);
                    }


                }
            }
        });
        // Setting a listener makes the layout clickable, so taps on it end here and do nothing.
        liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return viewroot;
    }

    /**
     * Loads the conversation history: posts the ids, reads the whole body into result, then on the
     * main thread appends each JSON object as a Tuserm and refreshes the list.
     */
    public class taskk extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Snackbar snackbar;




        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // is is a field shared by both task classes; task keeps its own result. Clearing
            // result here means a failed request ends with result still null, and onPostExecute
            // then shows the no-internet snackbar.
            result=null;
            // Short sync snackbar on the coordinator layout; it is dismissed only when the load
            // succeeds.
            snackbar = Snackbar
                    .make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vertpal));
            snackbar.show();

        }
        /**
         * Cancelling the history load also cancels the task held in sendTask.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            sendTask.cancel(true);
        }
        @Override
        protected Void doInBackground(String... params) {




            try
            {


                HttpClient httpclient = new DefaultHttpClient();



                HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/00getmessage.php");


                // Form fields are the master key, the local user's device id and remote id, and
                // the other user's id.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("idandroid",  monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant",  ""+monuser.get(0).getmoniddistant()));
                nameValuePairs.add(new BasicNameValuePair("iddistant2",  ""+iddistant2));



                // Execute server-side...
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                // A failure here is swallowed; is then keeps whatever it held before, and if that
                // is null the reader below throws and result stays null.
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
            }
// Read response to string
            try
            {
                // Each line is re-joined with a newline; result is assigned only after the whole
                // body is read, so a read error leaves it null.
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


            // Only a null result counts as failure; a body that is not a JSON array is caught
            // below and the list is still rebuilt from what it already held.
            if (result != null) {


                try
                {
                    int i;

                    // Objects are appended in array order; a missing key throws JSONException and
                    // ends the loop, keeping earlier entries. Example: of three objects with the
                    // second lacking "pseudo", only the first is added.
                    JSONArray jArray = new JSONArray(result);
                    for (i=0;i<jArray.length();i++){
                        JSONObject json_data = jArray.getJSONObject(i);
                        json_data = jArray.getJSONObject(i);




                        listOfComplexObjects.add(new Tuserm(json_data.getInt("id"),json_data.getString("local"),json_data.getInt("genre"),json_data.getString("pseudo"),json_data.getString("message"),json_data.getString("date"),json_data.getInt("vu"),json_data.getInt("iddistantreception"),json_data.getInt("iddistantemeteur")));



                    }

                }
                catch(JSONException e)

                {

                }


                idmess.setText(String.valueOf(compteurmess));

                // A new adapter is built over the shared list each time, and the selection moves
                // to the newest message.
                MoncustomTchat2 adapter = new MoncustomTchat2(getActivity(),listOfComplexObjects,getActivity());
                list.setAdapter(adapter);
                list.setSelection(listOfComplexObjects.size()-1);
                // Fermeture de la boite de progression
                snackbar.dismiss();



                // task also shows this bar while sending, so it is hidden here only if it is
                // visible.
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.GONE);

                }}



            else {
                // On failure the sync snackbar times out by itself and the list is not rebuilt.
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();

            }



        }// onPost

    }//AsyncTask



    /**
     * Sends one message: onPreExecute remembers the last list entry, doInBackground posts the
     * escaped text with a new date, and onPostExecute either refreshes the list or removes that
     * entry.
     */
    public class task extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        /**
         * This field hides the fragment's result, so a history load running at the same time
         * cannot change this task's outcome.
         */
        String result;
        /**
         * The entry added on click; it is removed from the list if no response body is read.
         */
        Tuserm envoi;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            result=null;
            // the message that onClick has just added
            envoi = listOfComplexObjects.get(listOfComplexObjects.size()-1);

            // Démarrage de la boite de progression
            progress.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling a send also cancels the instance stored in sendTask.
            sendTask.cancel(true);
        }
        @Override
        protected Void doInBackground(String... params) {



            try
            {
                // Formatted again here, so it can differ from the local entry's date; a click at
                // 10:59:59 with the request at 11:00:00 gives 10:59 locally and 11:00 here.
                String date = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());

                HttpClient httpclient = new DefaultHttpClient();



                HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/envoimessage.php");


                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("idandroid",  monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant",  ""+monuser.get(0).getmoniddistant()));
                // Java-escaped before sending, so a line break goes out as backslash-n and a
                // double quote as backslash-quote.
                nameValuePairs.add(new BasicNameValuePair("message",StringEscapeUtils.escapeJava(params[0])));
                nameValuePairs.add(new BasicNameValuePair("date",  date));
                nameValuePairs.add(new BasicNameValuePair("iddistant2",  ""+iddistant2));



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
                // Uses the same shared is and sb as taskk; any failure leaves this task's own
                // result null.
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
        protected void onPostExecute(final Void result2 )
        {
            // the screen was left while the message was being sent
            if (getActivity() == null) return;

            // No body means the send failed; the list entry is removed and the button re-enabled,
            // but the adapter is not rebuilt in this branch.
            if (result == null) {
                listOfComplexObjects.remove(envoi);
                boutton.setClickable(true);
                progress.setVisibility(View.GONE);
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                return;
            }

            new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());


// On ajoute le nouveau message dans la listeview
            MoncustomTchat2 adapter = new MoncustomTchat2(getActivity(),listOfComplexObjects,getActivity());
            list.setAdapter(adapter);
            list.setSelection(listOfComplexObjects.size()-1);

// on efface le texte dans la boite de texte
            textmessage.setText("");
            // réactivation du bouton
            boutton.setClickable(true);
            // Fermeture de la boite de progression

            progress.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.GONE);




            //compteur d'insterstitial
            SharedPreferences preferences = getActivity().getSharedPreferences("PUBGOOGLE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorcompt = getActivity().getSharedPreferences("PUBGOOGLE", Context.MODE_PRIVATE).edit();
            int compteurpub = preferences.getInt("compteurpub", 0);
            editorcompt.putInt("compteurpub",compteurpub + 1);
            editorcompt.apply();
            if (compteurpub>=16){
                editorcompt.putInt("compteurpub",0);
                editorcompt.apply();}


//parsing
            if (result != null){
                // Reads "compteur" from a JSON object body; a body that is not such an object is
                // ignored.
                try {
                    JSONObject obj = new JSONObject(result);
                    obj.getInt("compteur");

                }catch (Exception e) {;}
            }
        }// onPost

    }//AsyncTask

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a running history load is cancelled; a send in progress runs on, and its
        // onPostExecute returns early once getActivity() is null.
        if (latask != null && latask.getStatus() == AsyncTask.Status.RUNNING) {
            latask.cancel(true);
        }

    }

}//fragment
