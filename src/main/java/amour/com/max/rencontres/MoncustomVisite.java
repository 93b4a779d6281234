/*
 * Lists profile visits from a list of Tuserv entries, one row per visit. Each row shows the
 * visitor's pseudo and the visit time converted from epoch seconds. It also shows the avatar
 * loaded by getiddistantbase. Tapping the row replaces the content frame with that visitor's
 * Voirutilisateur profile. The delete icon starts suprimevisite with the local and visitor ids and
 * removes the row at once. The task shows a toast only when its request throws.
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

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MoncustomVisite extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    TextView nom;
    TextView message;
    private Activity activity;

    /**
     * Held by reference, so the delete listener's remove() also changes the caller's list.
     */
    List<Tuserv> biblio;

        /**
         * When c is null the inflater comes from the activity, but context stays null for the
         * database, listener and toast calls that use it.
         */
        public MoncustomVisite(Activity activity, List<Tuserv> biblio, Context c) {
        this.biblio = biblio;
        context = c;
        this.activity = activity;
        if (c != null) {
            inflater = LayoutInflater.from(c);
        } else {
            inflater = LayoutInflater.from(activity.getBaseContext());
        }
    }

    //retourne le nombre delements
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
        return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View vi;

		if (convertView == null) {
            holder = new ViewHolder();
			vi = inflater.inflate(R.layout.affichageitemvisite, null);
			holder.date=  vi.findViewById(R.id.info);
            holder.nom=  vi.findViewById(R.id.titre);
            holder.imagetchat = vi.findViewById(R.id.camerap);
            holder.supprime = vi.findViewById(R.id.supprime);


            vi.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
			vi=convertView;
		}


        //database
        TpoissonBDD toto = new TpoissonBDD(context);
        toto.open();
        // Read on every bind; the delete listener needs get(0), so at least one local user must be
        // stored.
        final ArrayList<Utilisateur> monuser = toto.getutilisateur();
        toto.close();
        //database



        long mytimeinSeconds = biblio.get(position).gettemps();

        // Quoted letters are literal, so the time part reads like "14h07min" after day/month/year;
        // both this and Calendar use the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH'h'mm'min'");

		Calendar calendar = Calendar.getInstance();
		// gettemps() is in seconds and Calendar expects milliseconds, e.g. 3600 becomes 3,600,000.
		calendar.setTimeInMillis(mytimeinSeconds * 1000L);
		// Prints the formatted date to standard output on every bind.
		System.out.println("Formatted Date:".concat(sdf.format(calendar.getTime())));

        holder.date.setText(""+sdf.format(calendar.getTime()));
        // The "" + prefix shows a null pseudo as the text "null" instead of throwing.
        holder.nom.setText(""+ biblio.get(position).getpseudo());
 

        // Scaled and center-cropped to 400x400, with the fail drawable shown if loading fails.
        Picasso.with(vi.getContext())
                .load("https://app.example/amour-rencontres/images/" +  biblio.get(position).getiddistantbase() + ".jpg")
                .resize(400, 400)
                .centerCrop()
                .error(R.drawable.fail)
                .into(holder.imagetchat);


        vi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// Casts context, not activity, so the context passed in must be a
				// FragmentActivity. The profile replaces content_frame and is not put on the back
				// stack, so Back does not return here.
				Voirutilisateur voirutilisateur = new Voirutilisateur();
				Bundle bundle = new Bundle();
				bundle.putInt("iddistant", biblio.get(position).getiddistantbase());
				voirutilisateur.setArguments(bundle);
				((FragmentActivity) context).getSupportFragmentManager().beginTransaction()

						.replace(R.id.content_frame, voirutilisateur)
                        .commit();

			}
		});

        holder.supprime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                try {
                    // Only when both connection checks pass; otherwise the tap does nothing, and
                    // exceptions are swallowed.
                    if (Fonction.connection(context) && (Fonction.connection2(context))) {
                        suprimevisite suprimevisite = new suprimevisite();
                        // Arguments are local id first and visitor id second, matching string[0]
                        // and string[1] in the task.
                        suprimevisite.execute(""+monuser.get(0).getmoniddistant(),""+biblio.get(position).getiddistantbase());

                        // The row is removed at once, before the server answers; position is the
                        // one captured at bind time.
                        biblio.remove(position);
                        notifyDataSetChanged();
                    }
                }catch (Exception E){}



            }
        });

		return vi;
	}

    protected void onPause () {
    }

    protected void onResume () {
    }

    protected void onRestart () {
    }



    /**
     * Posts a visit deletion with the local and visitor ids; a failure is reported to the user
     * rather than silently dropped.
     */
    public class suprimevisite extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        /**
         * Written in the background thread and read in onPostExecute on the UI thread once the
         * request finishes.
         */
        boolean echec;



        public suprimevisite() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected Void doInBackground(String... string) {
            try {
                // Logs both ids before sending.
                Log.i("param1",( String.valueOf(string[0])));
                Log.i("param2",(String.valueOf(string[1])));
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://app.example/amour-rencontres/supprimevisite.php");


                // Add your data
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("monidddistant", String.valueOf( string[0])));
                nameValuePairs.add(new BasicNameValuePair("soniddistant", String.valueOf( string[1])));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                httpClient.execute(httpPost);

            } catch (Exception e) {
                // Any exception, including a failed connection, marks the task as failed.
                echec = true;



            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Shows the no-internet message only on failure; a successful post shows nothing.
            if (echec) Toast.makeText(context, R.string.nointernet, Toast.LENGTH_LONG).show();


        }
    }



	/**
	 * Stored as the row's tag so recycled rows reuse the looked-up child views.
	 */
	public class ViewHolder {
		public int position;
        TextView message;
        TextView nom;
        TextView date;
        ImageView supprime;
        ImageView online;
        ImageView imagetchat;

        LinearLayout vu;

	}





}
