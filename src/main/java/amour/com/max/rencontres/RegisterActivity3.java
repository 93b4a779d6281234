/*
 * Uploads the locally stored profile and its photo to the server as a form POST. If a reply can be
 * read, it logs the user in locally, stores the server-assigned id and opens MainActivity. The
 * work runs in taskl. onPreExecute reads the user on the UI thread, doInBackground encodes the
 * photo and sends the request, and onPostExecute handles the reply back on the UI thread. The task
 * starts only when both Fonction connectivity checks pass; otherwise a no-internet snackbar
 * appears and this screen stays open.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity3 extends AppCompatActivity {
    Context context;
    View parentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        context =getApplicationContext();
        parentLayout = findViewById(android.R.id.content);

        // Portrait orientation is locked, as in the other registration screens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TpoissonBDD poissonscountrace=new TpoissonBDD(this);
        poissonscountrace.open();
        poissonscountrace.getutilisateur();
        poissonscountrace.close();

        if (Fonction.connection(RegisterActivity3.this.context)&&Fonction.connection2(RegisterActivity3.this.context)){

            try {
                new taskl().execute();
            } catch (Exception e) {
                Toasty.warning(context, getResources().getString(R.string.syncerror), Toast.LENGTH_SHORT, true).show();
            }
        }else{
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();

        }
    }

    /**
     * State shared across the task's phases. monuser is filled in onPreExecute, while imagestring,
     * input and result are filled in doInBackground. result stays null when sending or reading
     * fails, and onPostExecute relies on that.
     */
    public class taskl extends AsyncTask<String,String,Void>{
        ArrayList<Utilisateur> monuser;
        String imagestring;
        InputStream input = null;
        String result;
        StringBuilder sb = null;
        /**
         * Created with the activity, and opened and closed around each call in onPreExecute and
         * onPostExecute.
         */
        final TpoissonBDD poissonscountrace=new TpoissonBDD(RegisterActivity3.this);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();




        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            poissonscountrace.open();
            // Everything after this uses monuser.get(0), so at least one stored user must exist.
            monuser=poissonscountrace.getutilisateur();
            poissonscountrace.close();
            Log.i("TASK PRE",""+monuser.toString()+"");



        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {



            // The same path RegisterActivity2 writes to, keyed by the local user id.
            File imgFile = new  File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/amour.com.max.rencontres/images/"+monuser.get(0).getId()+".jpg");
            if(imgFile.exists()){
                Bitmap myBitmap = Fonction.decodeFile(imgFile,1024,768);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the image as JPEG at quality 80. Base64.DEFAULT wraps the output
                    // with line breaks, which the form encoding then carries.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    baos.close();
                    imagestring = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                }
                catch (Exception e) {
                    imagestring=null;
                }
            }
            else{
                // Without a saved photo, the bundled fail drawable is sent instead, so imagestring
                // is null only if encoding throws.
                Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fail);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] byteArrayImage = baos.toByteArray();
                    baos.close();
                    imagestring = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                }
                catch (Exception e) {
                    imagestring=null;
                }
            }


            try {


                Log.i("iddevice",""+monuser.get(0).getIddevice());
                Log.i("email",""+monuser.get(0).getEmail());
                Log.i("local",""+monuser.get(0).getlocal());
                Log.i("photo",""+monuser.get(0).getphoto());
                Log.i("dateaniv",""+monuser.get(0).getDateaniv());
                Log.i("genre",""+monuser.get(0).getgenre());
                Log.i("idandroid",""+monuser.get(0).getidandroid());
                Log.i("pseudo",""+StringEscapeUtils.escapeJava(monuser.get(0).getpseudo()));

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("https://app-server.example/amour-rencontres/creerutilisateur.php");



                nameValuePairs.add(new BasicNameValuePair("masterkey","YOUR_MASTER_KEY"));

                nameValuePairs.add(new BasicNameValuePair("iddevice",monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("email",monuser.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("passwd",monuser.get(0).getPasswd()));
                nameValuePairs.add(new BasicNameValuePair("local",monuser.get(0).getlocal()));
                nameValuePairs.add(new BasicNameValuePair("photo",""+monuser.get(0).getphoto()));
                nameValuePairs.add(new BasicNameValuePair("dateaniv",monuser.get(0).getDateaniv()));
                nameValuePairs.add(new BasicNameValuePair("genre",""+monuser.get(0).getgenre()));
                nameValuePairs.add(new BasicNameValuePair("idandroid",monuser.get(0).getidandroid()));
                nameValuePairs.add(new BasicNameValuePair("image",imagestring));
                nameValuePairs.add(new BasicNameValuePair("pseudo",StringEscapeUtils.escapeJava(monuser.get(0).getpseudo())));
                nameValuePairs.add(new BasicNameValuePair("description",StringEscapeUtils.escapeJava(monuser.get(0).getMadescription())));
                nameValuePairs.add(new BasicNameValuePair("recherche",""+monuser.get(0).getMarecherche()));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                // Any exception while building or sending the request is swallowed and leaves
                // input null. The reading block below then fails as well, so result stays null.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                input = entity.getContent();


            } catch (Exception e1) {
            }
            //  Lecture du résultat
            try {
                // Reads the body as UTF-8 line by line and rejoins it with newline characters.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                input.close();
                result = sb.toString();
            } catch (Exception e1) {

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            // A null result means no reply was read, so the user stays on this screen with the
            // no-internet snackbar.
            if (result == null) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
                return;
            }
            Log.i("POST EXECUTE"," ENVOI OK");
            //3 -connexion automatique
            poissonscountrace.open();
            // The local login by email happens before the reply is parsed, so it stays in effect
            // even if the parse below fails.
            poissonscountrace.connexion(monuser.get(0).getEmail());
            poissonscountrace.close();



            if (result != null) {
                //4 -enregistrement de l'id distant
                try{
                    // The reply must be a JSON object with an integer "id"; for example, {"id":
                    // 42} stores 42. Anything else shows the sync warning and returns without
                    // leaving this screen.
                    JSONObject json = new JSONObject(result);
                    Integer id=json.getInt("id");
                    poissonscountrace.open();
                    poissonscountrace.updatemoniddistant(id);
                    poissonscountrace.close();
                }catch(JSONException e) {
                    Toasty.warning(context, getResources().getString(R.string.syncerror), Toast.LENGTH_SHORT, true).show();
                    return;
                }
                //5-Invalider la photo dans le cache picasso
                try{
                // invalidate drops Picasso's cached copy for this image URL, so later loads fetch
                // it from the network again.
                Picasso.with(RegisterActivity3.this).invalidate("https://app-server.example/amour-rencontres/images/"+monuser.get(0).getmoniddistant()+".jpg");
                Picasso.with(RegisterActivity3.this)
                        .load("https://app-server.example/amour-rencontres/images/"+monuser.get(0).getmoniddistant()+".jpg")
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);

                Picasso.with(RegisterActivity3.this.context)
                        .load("https://app-server.example/amour-rencontres/images/"+monuser.get(0).getmoniddistant()+".jpg")
                        .error(R.drawable.fail) /*au cas ou l’image ne s’affiche toujours pas ou lorsqu’il y a une erreur de chargement de l’image :*/
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
                }catch (Exception e){

                }
            }



            // Only this path opens MainActivity, and finishing this screen keeps Back from
            // returning to it.
            Toasty.info(RegisterActivity3.this.context, getResources().getString(R.string.sync), Toast.LENGTH_SHORT, true).show();
            Intent intent=new Intent(RegisterActivity3.this,MainActivity.class);
            startActivity(intent);
            RegisterActivity3.this.finish();
        }


    }
}
