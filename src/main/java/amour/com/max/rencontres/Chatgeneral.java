/*
 * Runs the general chat screen as a fragment. onCreateView loads the local user, then runs task,
 * which posts the user's ids to the server and fills the list from the returned JSON array. The
 * send button runs task3, which posts the typed message and, on success, appends it to the list
 * locally. task2 posts the last known message id and stores each returned message that is not
 * already in the local database. It then rebuilds the list from the database. The tasks share the
 * result, is and sb fields and the compteurmess counter, which the idmess field carries between
 * runs.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chatgeneral extends Fragment {


    private Button boutton;
    private ListView list;

    private EditText textmessage;
    private EditText idmess;
    String currentDate;
    /**
     * Message id counter. It starts at 0, is sent as idmess by task2, and holds the id of the last
     * message task2 received.
     */
    AsyncTask latask;
    int compteurmess;
    String android_id;
    String messageenvoi;
    TextView pv;
    ProgressBar progress;
    CoordinatorLayout Clayout;

    private AlertDialog mEuDialog;
    public AsyncTask<String, String, Void> loadTask, syncTask, sendTask;
    /**
     * The local user list. Every request and every locally added message reads entry 0 as the
     * current user.
     */
    ArrayList<Utilisateur> monuser;

    String locale;
    boolean mytest;

    /**
     * Response buffers shared by task and task2. Each task resets result to null before its
     * request, so a stale body from the other task is not parsed again.
     */
    String result = null;
    InputStream is = null;
    StringBuilder sb = null;

    public boolean mShowNonPersonalizedAdRequests = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chatgeneral, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The counter is reset on every view creation, so the first load always reports 0 back
        // through idmess.
        compteurmess = 0;
        mytest = false;
        loadTask = new task();


        idmess = v.findViewById(R.id.idmess);

        progress = v.findViewById(R.id.progress);

        list = v.findViewById(R.id.list);


        // idmess holds the counter as text so that task2 can parse it back. It must always contain
        // an integer string, or Integer.parseInt in task2 would throw.
        idmess.setText("0");


        syncTask = new Chatgeneral.task2();

        TpoissonBDD bdd =  new TpoissonBDD(getActivity());

        Clayout = v.findViewById(R.id.snackbarlocation);


        bdd.open();
        monuser = bdd.getutilisateur();
        bdd.close();


        bdd.open();
        bdd.countidtchatdistantneutre();
        bdd.close();


        // The first load runs only when both connectivity checks pass. Otherwise the list stays
        // empty and only a snackbar is shown.
        if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {

            loadTask.execute();

        }
        else{
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();
        }


        compteurmess = 0;
        android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        boutton = v.findViewById(R.id.button3);

        textmessage = v.findViewById(R.id.editText);

        (boutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


              // An empty message is rejected with a toast, and the button is clickable again
              // straight away.
              if((textmessage.getText().toString().isEmpty() || textmessage.getText().toString() == null || textmessage.getText().toString() == "" || textmessage.getText() == null )){

                  boutton.setClickable(false);

                  Toast.makeText(getActivity(),getResources().getString(R.string.c1), Toast.LENGTH_LONG).show();
                  boutton.setClickable(true);

              }else {

                  // The button stays disabled while the send is in flight. task3's onPostExecute,
                  // or the no-connection branch below, makes it clickable again.
                  boutton.setClickable(false);

                    messageenvoi = textmessage.getText().toString();


                          if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                              try {
                                  new task3().execute();
                              } catch (Exception e) {
                              }
                          } else {
                              Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                      .setAction("internet", null).show();
                              boutton.setClickable(true);
                          }


                    }


            }
        });


        return v;
    }


    /**
     * Replaces & and + with the tokens :and: and :plus:, then Java-escapes the result. For
     * example, a+b&c becomes a:plus:b:and:c before escaping.
     */
    private String encodeMessage(String message) {

        return StringEscapeUtils.escapeJava(message.replaceAll("&", ":and:").replaceAll("\\+", ":plus:"));
    }

    /**
     * Reverses encodeMessage: it swaps the tokens back to & and +, then unescapes the Java
     * escapes.
     */
    private String decodeMessage(String message) {
        return StringEscapeUtils.unescapeJava(message.replaceAll(":and:", "&").replaceAll(":plus:", "+"));
    }


    /**
     * Loads the full chat from the server and replaces the list contents with the parsed messages.
     */
    public class task extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
        Snackbar snackbar;

        @Override
        protected  void onPreExecute(){
            super.onPreExecute();
            // Clearing result first makes a failed request reach the no-internet branch in
            // onPostExecute.
            result = null;

            snackbar = Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));

            snackbar.show();

        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected Void doInBackground(String... arg0) {

            //http post
            try{
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://chat.example/amour-rencontres/0newtchat.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idandroid",monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant",""+monuser.get(0).getmoniddistant()));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            }catch(Exception e){


            }

            //convert response to string
            try{

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();

            }catch(Exception e){

                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {


            if(result != null){

                //parse json data
                listOfComplexObjects.clear();
                // A JSONException ends the loop at the bad element. Messages parsed before it stay
                // in the list and are still displayed.
                try{
                    JSONArray jArray = new JSONArray(result);
                    for(int i=0;i<jArray.length();i++){
                        JSONObject json_data = jArray.getJSONObject(i);


                        Tuserl user = new Tuserl(json_data.getInt("id"),json_data.getString("pseudo"), json_data.getString("textemesssage"), json_data.getString("local"), json_data.getString("date"),json_data.getString("dateaniv"),json_data.getInt("genre"),json_data.getInt("iddistant"));
                        listOfComplexObjects.add(user);


                    }
                }
                catch(JSONException e){

                }


                // Writes compteurmess back into idmess. This task never changes compteurmess, so
                // the value is whatever task2 last stored, or 0 on a fresh view.
                idmess.setText(String.valueOf(compteurmess));

                MoncustomTchat customAdapter = new MoncustomTchat(getActivity(), listOfComplexObjects, getContext());
                list.setAdapter(customAdapter);
                // Scrolls to the newest message, which is the last one in the list.
                list.setSelection(listOfComplexObjects.size() - 1);

                snackbar.dismiss();


                // The spinner is hidden only on the first successful load; later loads find it
                // already gone.
                if(progress.getVisibility()==View.VISIBLE) { //block above code invisible when its already invisible


                    progress.setVisibility(View.INVISIBLE);

                    progress.setVisibility(View.GONE);
                }


            }else{

                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }

        }

    }
    List<Tuserl> listOfComplexObjects = new ArrayList<Tuserl>();


    /**
     * Incremental sync: it fetches messages after compteurmess and keeps them in the local
     * TpoissonBDD chat table, which then becomes the list's source.
     */
    public class task2 extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();


        @Override
        protected void onCancelled(){
            super.onCancelled();
            syncTask.cancel(true);
        }

        @Override
        protected  void onPreExecute(){
            super.onPreExecute();

            // The counter is taken from idmess only after loadTask has finished, because idmess is
            // written in loadTask's onPostExecute. Until then, the in-memory value is used.
            if(loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                compteurmess = Integer.parseInt(idmess.getText().toString());
            }


            // mytest is set to false if the request throws, so the response-reading step is
            // skipped and result stays null.
            mytest = true;
            result = null;
            Snackbar snackbar = Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));

            snackbar.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {

            //http post
            try{

                 // idmess tells the server which message id the client already has.
                 nameValuePairs.add(new BasicNameValuePair("idmess",""+compteurmess));
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idandroid",monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("iddistant",""+monuser.get(0).getmoniddistant()));

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("https://chat.example/amour-rencontres/newtchat2.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            }catch(Exception e){

                mytest = false;
            }

            if(mytest){

                //convert response to string
                try{

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();


                    result = sb.toString();

                }catch(Exception e){

                    return null;
                }

            }

            return null;


        }

        @Override
        protected void onPostExecute(Void v) {


            // When result is null, for example after a failed request, this method does nothing,
            // and no snackbar is shown.
            if(result != null){
                //parse json data
                try{
                    JSONArray jArray = new JSONArray(result);
                    for(int i=0;i<jArray.length();i++){


                        JSONObject json_data = jArray.getJSONObject(i);

                        // Each element overwrites the counter, so it ends on the id of the last
                        // element. For example, ids 41, 42 and 43 leave it at 43, which is sent on
                        // the next sync.
                        compteurmess = json_data.getInt("id");


                        TpoissonBDD bdd = new TpoissonBDD(getActivity());
                        bdd.open();
                        int compteurtchatdistant = bdd.countidtchatdistant(json_data.getInt("id"));
                        bdd.close();
                        // A count of 0 means this server id is not stored yet. Checking first
                        // keeps a repeated sync from inserting the same message twice.
                        if(compteurtchatdistant==0){

                            bdd.open();
                            bdd.insertutilisateurchat(json_data.getInt("id"), json_data.getInt("iddistant"),json_data.getString("pseudo"), json_data.getString("idandroid") ,json_data.getString("date"),json_data.getString("local"),json_data.getString("textemesssage"),json_data.getString("dateaniv"),json_data.getInt("genre"));
                            bdd.close();

                        }


                    }
                }
                catch(JSONException e){

                }


                idmess.setText(String.valueOf(compteurmess));

                TpoissonBDD bdd = new TpoissonBDD(getActivity());
                bdd.open();
                ArrayList<Tuserl> user = bdd.getutilisateurtchat();


                bdd.close();


                // The field now points to the list returned from the database, so task and task3
                // clear or append to this list afterwards.
                listOfComplexObjects = user;


                MoncustomTchat customAdapter = new MoncustomTchat(getActivity(), listOfComplexObjects, getContext());
                list.setAdapter(customAdapter);
                list.setSelection(listOfComplexObjects.size() - 1);


                if(progress.getVisibility()==View.VISIBLE) { //block above code invisible when its already invisible


                    progress.setVisibility(View.INVISIBLE);

                    progress.setVisibility(View.GONE);
                }


            }


        }

    }


    /**
     * Sends the typed message to the server. It appends the message to the visible list only after
     * the request completes without an exception.
     */
    public class task3 extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
        boolean echec;


        @Override
        protected  void onPreExecute(){
            super.onPreExecute();


            messageenvoi = textmessage.getText().toString();

            // The timestamp is built as day/month/year, then a space, then hours, the letter h,
            // minutes and "min", following the two SimpleDateFormat patterns.
            String date_n = new SimpleDateFormat("HH'h'mm'min'").format(new Date());
            String DATE_FORMAT_NOW = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
            currentDate = sdf.format(new Date());
            currentDate = currentDate+" "+date_n;

                    }

        @Override
        protected Void doInBackground(String... arg0) {

            //http post
            try{
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://chat.example/amour-rencontres/newtchat3.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));

                // The message is only Java-escaped here, not passed through encodeMessage. The
                // form body below is encoded as UTF-8.
                nameValuePairs.add(new BasicNameValuePair("textemessage",StringEscapeUtils.escapeJava(messageenvoi)));
                nameValuePairs.add(new BasicNameValuePair("idandroid",monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("email", monuser.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("photo","0"));
                nameValuePairs.add(new BasicNameValuePair("iddistant", ""+monuser.get(0).getmoniddistant()));
                nameValuePairs.add(new BasicNameValuePair("date", "" + currentDate));
                nameValuePairs.add(new BasicNameValuePair("locale", monuser.get(0).getlocal()));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                // The response is not read. Any exception, including a missing user at index 0,
                // sets echec.
                httpClient.execute(httpPost);


            }catch(Exception e){
                echec = true;
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void v) {

            // On failure, the typed text is kept so the user can press send again.
            if (echec) {
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
                boutton.setClickable(true);
                return;
            }
            // The message is added locally with id 0 instead of waiting for a sync, so it appears
            // immediately under the current user's pseudo, locale and date.
            listOfComplexObjects.add(new Tuserl(0, monuser.get(0).getpseudo(),messageenvoi, monuser.get(0).getlocal(), currentDate, monuser.get(0).getDateaniv(),monuser.get(0).getgenre(),monuser.get(0).getmoniddistant()));
            MoncustomTchat customAdapter = new MoncustomTchat(getActivity(), listOfComplexObjects, getContext());
            list.setAdapter(customAdapter);
            list.setSelection(listOfComplexObjects.size() - 1);


            // The input is cleared only after a successful send.
            textmessage.setText(null);
            boutton.setClickable(true);


        }

        @Override
        protected  void onCancelled(){
            super.onCancelled();
            sendTask.cancel(true);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(loadTask!= null){
            loadTask.cancel(true);

        }

        if(syncTask != null){
            syncTask.cancel(true);

        }

        if(sendTask!= null){
            sendTask.cancel(true);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sync task is cancelled here only if it is still running.
        if (syncTask != null) {
            if (syncTask.getStatus() == AsyncTask.Status.RUNNING) {
                syncTask.cancel(true);
            }
        }


    }


}
