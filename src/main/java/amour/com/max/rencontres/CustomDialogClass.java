/*
 * Shows a dialog without a title bar where the local user types a love message. onCreate loads the
 * layout, connects both buttons to onClick and reads the local user rows from TpoissonBDD into
 * monuser. A Yes click starts tasklove, which posts the text with the sender's remote id taken
 * from monuser. Both buttons close the dialog. Because the task reads monuser, onCreate must have
 * run before a Yes click is handled.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

// "Mode love" : j'envoie mon message love
public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Button yes, no;
    public AutoCompleteTextView textlove;
    /**
     * Filled once in onCreate; the task only reads the first row, so the local user table must not
     * be empty when Yes is clicked.
     */
    ArrayList<Utilisateur> monuser;

    public CustomDialogClass(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android only accepts requestWindowFeature before the content view is set, so this call
        // has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialoglove);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        textlove = findViewById(R.id.textlove);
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
                tasklove mytasklove = new tasklove();
                // The text is read here on the UI thread and reaches the task as params[0], so
                // doInBackground never touches the view.
                mytasklove.execute(textlove.getText().toString());
                break;
            case R.id.btn_no:
                break;
            default:
                break;
        }
        // Every click dismisses the dialog, including Yes right after the task starts; the task
        // keeps running after the dialog closes.
        dismiss();
    }


    public class tasklove extends AsyncTask<String, String, Void>
    {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected Void doInBackground(String... params)
        {
            String url = "https://android.backend.example/app/creerlove.php";
            try
            {
                HttpClient hc = new DefaultHttpClient();
                HttpPost po = new HttpPost(url);
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("moniddistant", "" + monuser.get(0).getmoniddistant()));
                // escapeJava turns quotes, backslashes, line breaks and non-ASCII letters into
                // Java escapes, so a stored message needs unescapeJava to read back as typed.
                nameValuePairs.add(new BasicNameValuePair("textlove", StringEscapeUtils.escapeJava(params[0])));
                po.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The response is never read, and the task has no onPostExecute, so nothing on
                // screen reflects the result.
                hc.execute(po);
            }
            catch (Exception e)
            {

            }
            return null;
        }
    }

}
