package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// efface l'historique des visites et flashs que j'ai envoyes
public class CustomDialogClasssupprhvf extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes, no;
    Integer iddistant;

    public CustomDialogClasssupprhvf(Activity a, Integer iddistant) {
        super(a);
        this.c = a;
        this.iddistant = iddistant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialogsupprhvf);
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
                tasksupprhvf mytask = new tasksupprhvf();
                mytask.execute();
                break;
            case R.id.btn_no:
                break;
            default:
                break;
        }
        dismiss();
    }


    public class tasksupprhvf extends AsyncTask<String, String, Void>
    {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected Void doInBackground(String... arg0)
        {
            String url = "http://media.example/site/supprimehistorique.php";
            try
            {
                HttpClient hc = new DefaultHttpClient();
                HttpPost po = new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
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
            TpoissonBDD bdd = new TpoissonBDD(c);
            bdd.open();
            bdd.supprimevisite(iddistant);
            bdd.close();
        }
    }

}
