/*
 * Confirms and runs a request that deletes everything of one kind. Yes starts tasksuppr, which
 * posts the user's remote id to url on a worker thread. Then, on the UI thread, it clears local
 * tables through nettoyer and rebuilds the fragment in content_frame if that fragment is an
 * instance of ecran. The public constructor targets all messages. Subclasses pass their own
 * layout, url and screen class through the package constructor and override nettoyer for their own
 * tables.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// supprime tous mes messages ; les dialogues qui suppriment tout le reste en heritent
public class CustomDialogClasssupprmess extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes, no;
    /**
     * The local user's remote id; it is posted to the server and also used by the nettoyer
     * overrides that delete visits.
     */
    Integer iddistant;
    /**
     * Whatever layout is passed must contain btn_yes and btn_no, because onCreate sets listeners
     * on both lookups.
     */
    int layout;
    String url;
    Class<? extends Fragment> ecran;   // la liste videe, rechargee si elle est a l'ecran

    public CustomDialogClasssupprmess(Activity a, Integer iddistant) {
        this(a, iddistant, R.layout.dialogsupprmess, "https://app.example/amour-rencontres/supprimetoutmessage.php", Messagerie.class);
    }

    /**
     * Package-private, so only classes in this package can choose another layout, script and
     * screen.
     */
    CustomDialogClasssupprmess(Activity a, Integer iddistant, int layout, String url, Class<? extends Fragment> ecran) {
        super(a);
        this.c = a;
        this.iddistant = iddistant;
        this.layout = layout;
        this.url = url;
        this.ecran = ecran;
    }

    // vide les tables locales de ce que le serveur a supprime
    void nettoyer(TpoissonBDD bdd) {
        // Clears both the messages and the conversation list; the subclasses replace this step
        // with their own table, or with nothing.
        bdd.removemessage();
        bdd.removemessagerie();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(layout);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_yes:
                tasksuppr mytask = new tasksuppr();
                // An AsyncTask can execute only once, so each click builds a new task;
                // doInBackground runs on a worker thread and onPostExecute runs back on the UI
                // thread.
                mytask.execute();
                break;
            case R.id.btn_no:
                break;
            default:
                break;
        }
        dismiss();
    }


    public class tasksuppr extends AsyncTask<String, String, Void>
    {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected Void doInBackground(String... arg0)
        {
            try
            {
                HttpClient hc = new DefaultHttpClient();
                HttpPost po = new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                // The id is sent as text built by string concatenation, so a null id would be sent
                // as the word null.
                nameValuePairs.add(new BasicNameValuePair("monidddistant", "" + iddistant));
                po.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                hc.execute(po);
            }
            catch (Exception e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused1)
        {
            // Runs after doInBackground returns, whether or not the post succeeded, so the local
            // tables are cleared in both cases.
            TpoissonBDD bdd = new TpoissonBDD(c);
            bdd.open();
            nettoyer(bdd);
            bdd.close();
            FragmentManager fm = ((FragmentActivity) c).getSupportFragmentManager();
            // The fragment shown now. If none is shown it is null, isInstance(null) returns false,
            // and nothing is replaced.
            Fragment f = fm.findFragmentById(R.id.content_frame);
            if (ecran.isInstance(f)) {
                // The fragment factory builds a fresh instance of the exact class shown. A
                // subclass such as Hflash under ecran Hvisites therefore stays Hflash, and the
                // screen is rebuilt after the deletion.
                fm.beginTransaction().replace(R.id.content_frame, fm.getFragmentFactory().instantiate(c.getClassLoader(), f.getClass().getName())).commit();
            }
        }
    }

}
