/*
 * Binds a list of `Tuserv` entries to rows that show a formatted time, a pseudo and a remote
 * image. Tapping a row replaces `content_frame` with a `Voirutilisateur` fragment for that entry's
 * remote id. Tapping the delete icon sends a background POST with the local user's remote id and
 * the entry's remote id. It then removes the entry from the list at once, without waiting for the
 * reply. A network failure in that request only produces a toast.
 */
package amour.com.max.rencontres;

import android.annotation.SuppressLint;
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

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MoncustomFlash extends BaseAdapter {
    private Context context;
    private Activity activity;
    TextView nom, message;
    List<Tuserv> biblio;
    LayoutInflater inflater;

    /**
     * The inflater comes from `lemenu` when given, otherwise from the activity's base context.
     * Later code casts `context` to `FragmentActivity`, so it should be a fragment activity.
     */
    public MoncustomFlash(Activity a, List<Tuserv> biblio, Context lemenu) {
        this.biblio = biblio;
        this.context = lemenu;
        this.activity = a ;
        if (context != null)
            inflater = LayoutInflater.from(context);
        else
            inflater = LayoutInflater.from(a.getBaseContext());
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip `findViewById`; only
     * `date`, `nom`, `imagetchat` and `supprime` are filled.
     */
    public class ViewHolder {
        TextView date, nom;
        public int position;
        ImageView online, imagetchat, supprime;
        TextView message;
        LinearLayout vu;
    }

    @Override
    public int getCount() {
        return biblio.size();
    }

    @Override
    public Object getItem(int position) {
        return biblio.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the list positions, so they change when an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View vi = convertView;
        // A null `convertView` means a new row must be inflated and tagged; otherwise the holder
        // stored earlier in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            vi = inflater.inflate(R.layout.affichageitemvisite, null);
            viewHolder.date = vi.findViewById(R.id.info);
            viewHolder.nom = vi.findViewById(R.id.titre);
            viewHolder.imagetchat=vi.findViewById(R.id.camerap); 
            viewHolder.supprime=vi.findViewById(R.id.supprime);
            vi.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The local user rows are read from the database on every bind; the delete handler later
        // takes element 0.
        final TpoissonBDD poissonBdd = new TpoissonBDD(context);
        poissonBdd.open();
        final ArrayList<Utilisateur> monuser = poissonBdd.getutilisateur();
        poissonBdd.close();
        // the server stores the time in seconds
        long unix_seconds  = biblio.get(position).gettemps().intValue();
        // Quoted letters are literal text, so hour 14 and minute 5 render as "14h05min" after the
        // day/month/year part.
        DateFormat date = new SimpleDateFormat("dd/MM/yyyy HH'h'mm'min'");
        Calendar cal = Calendar.getInstance();
        // Seconds are turned into milliseconds; the `L` keeps the product in long arithmetic. For
        // example, 90 seconds becomes 90000 ms.
        cal.setTimeInMillis(unix_seconds*1000L);
        System.out.println("Formatted Date:"+date.format(cal.getTime()));
        viewHolder.date.setText(""+date.format(cal.getTime()));
        viewHolder.nom.setText(""+biblio.get(position).getpseudo()+"");
        // The image URL is built from the entry's remote id. Picasso resizes it to 400×400 with a
        // centre crop and shows `R.drawable.fail` if loading fails.
        Picasso.with(vi.getContext()).load("https://android.appserver.example/amour-rencontres/images/"+biblio.get(position).getiddistantbase()+".jpg").resize(400,400).centerCrop().error(R.drawable.fail).into(viewHolder.imagetchat);
        vi.setOnClickListener(new View.OnClickListener() {
            // Passes the entry's remote id to the profile fragment under the key "iddistant".
            public void onClick(View v) {Voirutilisateur voirutilisateur = new Voirutilisateur();
                Bundle bundle=new Bundle();
                bundle.putInt("iddistant",biblio.get(position).getiddistantbase());
                voirutilisateur.setArguments(bundle);
                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,voirutilisateur).commit();
            }
        });
        // The delete request runs only when both connectivity checks pass. Any exception, such as
        // an empty user list, is caught, and the entry is then left in place.
        viewHolder.supprime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try
                {
                    if (Fonction.connection(context) && Fonction.connection2(context))
                    {
                        try
                        {
                            String iddis = monuser.get(0).getmoniddistant()+"";
                            suprimevisite suprimevisite = new suprimevisite();
                            suprimevisite.execute(iddis,biblio.get(position).getiddistantbase()+"");
                            // The entry is removed by the position captured at bind time.
                            // `notifyDataSetChanged` then re-binds the rows, so later entries get
                            // new positions and new handlers.
                            biblio.remove(position);
                            notifyDataSetChanged();
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
        return vi;
    }
    /**
     * Takes two string parameters: [0] the local user's remote id and [1] the removed entry's
     * remote id. Any exception in the request sets `echec`, which `onPostExecute` turns into a
     * toast on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class suprimevisite extends AsyncTask<String, String, Void> {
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
                Log.i("param1", arg0[0]+"");
                Log.i("param2", arg0[1]+"");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://android.appserver.example/amour-rencontres/supprimeflash.php");
                // Three form fields are sent URL-encoded: a fixed key and the two ids. The
                // response body is not read.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("monidddistant", arg0[0]+""));
                nameValuePairs.add(new BasicNameValuePair("soniddistant", arg0[1]+""));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpclient.execute(httppost);
            }
            catch (Exception e)
            {
                echec = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (echec) Toast.makeText(context, R.string.nointernet, Toast.LENGTH_LONG).show();

        }
    }
    protected void onRestart() {

    }
    protected void onResume() {

    }
    protected void onPause() {

    }
}
