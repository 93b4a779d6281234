/*
 * Feeds a list of visit rows from a list of Tuserv entries. Each row shows the entry's pseudo, a
 * date formatted from its timestamp in seconds, and a remote picture loaded with Picasso by its
 * remote id. Tapping a row swaps the content_frame fragment for a Voirutilisateur opened on that
 * id. Tapping the delete icon, when both Fonction connection checks pass, starts suprimevisite to
 * post the local user's remote id and the visited id, then removes the entry from biblio and
 * refreshes at once. The local user is read from TpoissonBDD on every getView call, and biblio is
 * both the displayed data and what the delete handler changes.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MoncustomVisiteh extends BaseAdapter

{


    List<Tuserv> biblio;
    private Context context;
    private Activity activity;
    TextView  message,nom;

    LayoutInflater inflater;

    /**
     * The inflater comes from context when it is non-null, else from the activity's base context.
     * context itself is stored as passed, and later it is handed to TpoissonBDD and cast to
     * FragmentActivity on click, so a FragmentActivity is expected here.
     */
    public MoncustomVisiteh(Activity a, List<Tuserv> biblio, Context context) {
        this.biblio = biblio;
        this.context = context;
        this.activity = a;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(a.getBaseContext());
        }

    }

    @Override
    public int getCount() {
        // The count reads biblio directly, so an entry removed by the delete handler disappears
        // once notifyDataSetChanged runs.
        return biblio.size();
    }

    @Override
    public Object getItem(int position) {
        return biblio.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids of later rows shift down by one after a removal.
        return position;
    }

    protected void onResume() {

    }

protected void onPause() {

    }

protected void onRestart() {

    }

/**
 * The holder is stored in each inflated row's tag so that recycled rows skip findViewById; only
 * date, nom, imagetchat and supprime are bound.
 */
public class ViewHolder {
        LinearLayout vu;
        public int position;
        TextView nom, message, date;
        ImageView online, imagetchat,supprime;

    }

public View getView(final int position, View convertView, ViewGroup parent) {

final ViewHolder holder;

View v = convertView;
// A null convertView means a new row is inflated; otherwise the holder saved by setTag is reused.
if (convertView == null) {
        holder = new ViewHolder();
        v = inflater.inflate(R.layout.affichageitemvisite, null);
        holder.date = v.findViewById(R.id.info);
        holder.nom = v.findViewById(R.id.titre);
        holder.imagetchat = v.findViewById(R.id.camerap);
        holder.supprime = v.findViewById(R.id.supprime);

        v.setTag(holder);
    } else {
    holder = (ViewHolder) convertView.getTag();
}


// Opens the local database just to read the user list. Element 0 supplies the own remote id for a
// delete, so an empty list makes the delete click throw, and the empty catch there swallows it.
TpoissonBDD bddacces = new TpoissonBDD(context);
bddacces.open();
final ArrayList<Utilisateur> monuser = bddacces.getutilisateur();
bddacces.close();

// gettemps is in seconds and is scaled to milliseconds for Calendar. Example: 86400 becomes
// 86,400,000 ms, shown as "02/01/1970 00h00min" when the device zone is UTC.
long timestamp = biblio.get(position).gettemps();
DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH'h'mm'min'");
Calendar calendar = Calendar.getInstance();
calendar.setTimeInMillis(timestamp * 1000);
System.out.println("Formatted Date:" + sdf.format(calendar.getTime()));
holder.date.setText("" + sdf.format(calendar.getTime()));

        holder.nom.setText("" + biblio.get(position).getpseudo());

        Picasso.with(v.getContext()).load("https://media.example/site/images/"+biblio.get(position).getiddistantbase()+".jpg").resize(400, 400).centerCrop().error(R.drawable.fail).into(holder.imagetchat);

//si on clic sur l'objet
        v.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // The profile fragment gets the visited id under "iddistant". replace without
        // addToBackStack drops the list fragment, so Back does not return to it.
        Voirutilisateur dfg = new Voirutilisateur();
Bundle args = new Bundle();
        args.putInt("iddistant", biblio.get(position).getiddistantbase());
dfg.setArguments(args);
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.content_frame, dfg).commit();
        }
        });
//si on clic sur supprimer
        holder.supprime.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        try {
        // The entry is removed and the list refreshed right after execute, before any server
        // reply; a failed request only shows a toast later, and the row stays gone.
        if (Fonction.connection(context) && Fonction.connection2(context)) {
        // Argument order matters: index 0 is the own remote id and index 1 the visited id, sent as
        // monidddistant and soniddistant.
        new suprimevisite().execute("" + monuser.get(0).getmoniddistant(), "" + biblio.get(position).getiddistantbase());
        biblio.remove(position);
        notifyDataSetChanged();


        }


        } catch (Exception ex) {
        }
        }
        });


        return v;
        }

        /**
         * Posts the visit removal off the UI thread; echec records any exception so that
         * onPostExecute, on the UI thread, can report it.
         */
        public class suprimevisite extends AsyncTask<String, String, Void> {

        /**
         * Filled during doInBackground; one instance is created per click, as an AsyncTask can run
         * only once.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        boolean echec;

@Override
protected void onPreExecute() {
        super.onPreExecute();

        }

@Override
protected void onCancelled() {
        super.onCancelled();

        }

@Override
protected Void doInBackground(String... arg0) {
        try {
        Log.i("param1", arg0[0] + "");
        Log.i("param2", arg0[1] + "");


        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://media.example/site/supprimevisiteh.php");
        // The form carries a fixed masterkey value and the two ids; the response is not read.
        nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
        nameValuePairs.add(new BasicNameValuePair("monidddistant", arg0[0]+""));
        nameValuePairs.add(new BasicNameValuePair("soniddistant", arg0[1]+""));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        httpclient.execute(httppost);

        } catch (Exception e) {
        echec = true;

        }

        return null;

        }

@Override
protected void onPostExecute(Void result) {
        // Only an exception during the request raises the toast; a reply from the server, whatever
        // its status, counts as success.
        if (echec) Toast.makeText(context, R.string.nointernet, Toast.LENGTH_LONG).show();

        }

        }

        }
