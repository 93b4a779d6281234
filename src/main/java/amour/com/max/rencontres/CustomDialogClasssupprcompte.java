/*
 * Confirms deletion of the user's own account and asks the server to delete it. Only after that
 * request completes does it wipe the local database and close the activity. onCreate loads the
 * local user, and a yes click starts tasksignaler and dismisses the dialog. In the background the
 * task posts the user's remote id. On the UI thread a failure shows a snackbar on the activity's
 * content view, while success runs the local removals and finishes the hosting activity.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CustomDialogClasssupprcompte extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    /**
     * Read in onCreate; its first entry's remote id identifies the account to delete.
     */
    ArrayList<Utilisateur> monuser;

    public CustomDialogClasssupprcompte(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogsupprcompte);
        yes =findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        TpoissonBDD bdd = new TpoissonBDD(c);
        bdd.open();
        monuser = bdd.getutilisateur();
        bdd.close();
    }

    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.btn_yes:
                tasksignaler mytasktsignaler = new tasksignaler();
                mytasktsignaler.execute();
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }


    public class tasksignaler extends AsyncTask<String, String, Void> 
    {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        boolean echec = false;
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() 
        {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... arg0) 
        {
            String url = "https://api.appserver.example/amour-rencontres/suuuppr.php";
            try 
            {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date monheure = new Date();
                formatter.format(monheure);
                HttpClient hc=new DefaultHttpClient();
                HttpPost po=new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                // Only the current user's remote id is sent; an empty user list makes get(0) throw
                // and the request is not made.
                nameValuePairs.add(new BasicNameValuePair("monidddistant", ""+monuser.get(0).getmoniddistant()));
                po.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The reply is discarded: reaching the end of the try without an exception is what
                // counts as success.
                hc.execute(po);
            }
            catch (Exception e) 
            {
                echec = true;
            }
            return null;
        }
        protected void onPostExecute(Void unused1) 
        {
            Log.i("Result HAHA", "");
            // The snackbar is attached to the activity because this dialog was already dismissed
            // when the task started.
            if (echec) {
                // The account is still on the server: keep it on this device too.
                Snackbar.make(c.findViewById(android.R.id.content), c.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                return;
            }
            TpoissonBDD bdd = new TpoissonBDD(c);
            bdd.open();
            // Runs only when the server request raised no exception; the user row is removed last,
            // after the other tables.
            bdd.removemessage();
            bdd.removesignaler();
            bdd.removebloquer();
            bdd.removemessagerie();
            bdd.removeevenement();
            bdd.removegeoloc();
            bdd.removelove();
            bdd.removeonline();
            bdd.removeuser();
            bdd.close();
            // Finishing the activity that opened the dialog leaves the screen whose data was just
            // cleared.
            c.finish();
        } 
    }

}
