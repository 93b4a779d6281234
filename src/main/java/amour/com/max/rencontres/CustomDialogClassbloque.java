/*
 * Asks the user to confirm blocking another profile, then sends the block to the server and
 * mirrors it in the local database. onCreate builds the dialog and loads the local user, and a yes
 * click starts taskbloque and closes the dialog at once. The task posts in the background. Back on
 * the UI thread it either shows a no-connection toast or, if this pair is not yet blocked locally,
 * stores the block, deletes that profile's local rows and hides the profile's block control.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CustomDialogClassbloque extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button yes, no;
    public AutoCompleteTextView textlove;
    TextView bloquer;
    /**
     * Remote id of the profile being blocked; it is sent as the offender and passed to each local
     * insert and delete below.
     */
    int iddistantfinal;
    ArrayList<Utilisateur> monuser;
    /**
     * The profile screen's view, not this dialog's; the block control is looked up in it so it can
     * be hidden after success.
     */
    View v;

    public CustomDialogClassbloque(Activity a, int iddistant, View profil) {
        super(a);
        this.c = a;
        this.iddistantfinal=iddistant;
        this.v= profil;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        bloquer = v.findViewById(R.id.bloquer);
        setContentView(R.layout.dialogbloque);
        yes =findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        textlove = findViewById(R.id.textlove);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // The local user list is read once here; the task later uses its first entry as the
        // complainant, so it must hold at least one user.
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
            // The task keeps running after the dialog closes; its result handler still uses the
            // stored activity and profile view.
            case R.id.btn_yes:
                    taskbloque mytaskbloque = new taskbloque();
                    mytaskbloque.execute();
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

    public class taskbloque extends AsyncTask<String, String, Void> 
    {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        boolean echec;
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            Log.i("Envoi Message", "PRE");
        }

        @Override
        protected void onCancelled() 
        {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... arg0) 
        {
            String url = "https://api.appserver.example/amour-rencontres/bloque.php";
            try 
            {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date monheure = new Date();
                formatter.format(monheure);
                HttpClient hc=new DefaultHttpClient();
                HttpPost po=new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("iddistantfautif", ""+iddistantfinal));
                // If the local user list is empty, get(0) throws here and the catch marks the task
                // as failed, so no local change follows.
                nameValuePairs.add(new BasicNameValuePair("iddistantplaignant", ""+monuser.get(0).getmoniddistant()));
                po.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response=hc.execute(po);
                HttpEntity is=response.getEntity();
            }
            catch (Exception e) 
            {
                // Only a thrown exception sets this; the response status and body are not read, so
                // any HTTP reply counts as success.
                echec = true;
            }
            return null;
        }
        protected void onPostExecute(Void unused1) 
        {
            Log.i("Result HAHA", "");
            if (echec)
            {
                Toasty.error(getContext(), c.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT, false).show();
                return;
            }
            TpoissonBDD bdd = new TpoissonBDD(c);
            bdd.open();
            // Counts local block rows for this complainant and offender pair; a non-zero count
            // skips every step below, so a repeat block adds no duplicate row and shows no toast.
            int countbloque = bdd.countbloque(monuser.get(0).getmoniddistant(),iddistantfinal);
            bdd.close();

            if(countbloque==0)
            {
                // Whole seconds since the epoch, e.g. 1,700,000,000,000 ms becomes 1,700,000,000,
                // which fits an int.
                int intTime = (int) (System.currentTimeMillis() / 1000);
                bdd.open();
                bdd.insertbloque(monuser.get(0).getmoniddistant(),iddistantfinal,intTime);
                bdd.supprimeb(iddistantfinal);
                bdd.supprimeb2(iddistantfinal);
                bdd.supprimeb3(iddistantfinal);
                bdd.supprimeb4(iddistantfinal);
                bdd.supprimeb44(iddistantfinal);
                bdd.supprimeb5(iddistantfinal);
                bdd.supprimeb6(iddistantfinal);
                bdd.close();

                bdd.open();
                bdd.supprimemessagerie(iddistantfinal);
                bdd.supprimemessages(iddistantfinal);
                bdd.supprimemessages2(iddistantfinal);
                bdd.supprimevisite(iddistantfinal);
                bdd.supprimevisite2(iddistantfinal);
                bdd.close();

                Toasty.error(getContext(), c.getResources().getString(R.string.bloquer2), Toast.LENGTH_SHORT, false).show();
                // Hides the control on the profile screen so the same profile cannot be blocked
                // again from it.
                bloquer.setVisibility(View.INVISIBLE);
            }
        } 
    }
}
