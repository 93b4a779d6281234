/*
 * Shows one row per conversation from a list of Tuserm entries and wires each row to server calls
 * and profile screens. On every bind it reads the local user from TpoissonBDD, since the row needs
 * that user's id. It then fills the name and message after undoing Java-style escapes and
 * highlights rows whose getvoirdestinataire() is 0. It also loads the avatar of whichever party is
 * not the local user. Tapping a row sends a "seen" request through vumessage and opens a Message
 * fragment. The delete icon posts through suprimemessage and drops the entry, and the avatar opens
 * Voirutilisateur.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MoncustomMessagerie extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    TextView message;
    private Activity activity;

/**
 * Held by reference, so the delete listener's remove() also shrinks the list the caller passed in.
 */
List<Tuserm> biblio;


    /**
     * When c is null the inflater comes from the activity's base context, so activity must then be
     * non-null; context itself stays as given.
     */
    public MoncustomMessagerie(Context c, List<Tuserm> biblio, Activity activity) {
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
        // The id is just the position, so it shifts whenever an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View vi;
        // These defaults are what the row shows if reading a field throws; voirdestinataire
        // defaults to 1 so a failed read leaves the row unhighlighted.
        String pseudo ="error";
        String message="error";
        int voirdestinataire=1;


        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder's views are looked up once here and reused
            // whenever the list recycles this row.
            vi = inflater.inflate(R.layout.affichageitemtmessagerie, null);
            holder.date=  vi.findViewById(R.id.date);
            holder.nom=  vi.findViewById(R.id.name);
            holder.message=  vi.findViewById(R.id.message);
            holder.imagetchat = vi.findViewById(R.id.imagetchat);
            holder.supprime = vi.findViewById(R.id.supprime);
            holder.vu = vi.findViewById(R.id.linearvu);

            holder.vu.setBackgroundColor(Color.parseColor("#FFFFFF"));

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            vi=convertView;
        }

        //database
        TpoissonBDD toto = new TpoissonBDD(context);
        toto.open();
        // Runs a database read on every bind; get(0) below requires at least one stored local
        // user, or the bind throws.
        final ArrayList<Utilisateur> monuser = toto.getutilisateur();
        toto.close();
        final String iduser =monuser.get(0).getpseudo();


        // Reset on every bind because a recycled row may still carry the green highlight from a
        // previous position.
        holder.vu.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TpoissonBDD toto3 = new TpoissonBDD(context);
        toto3.open();

        try{
            pseudo  = biblio.get(position).getpseudo();
            // unescapeJava turns escape sequences such as a backslash-u code into the real
            // character; a null pseudo throws here and the catch shows "error".
            String iddd =  StringEscapeUtils.unescapeJava(pseudo);
            if ( iddd.equals(iduser.toString())){
            }}
        catch (Exception e){
            pseudo = "error";
        }

        try{
            message  = biblio.get(position).gettextemessage();
            String iddd =  StringEscapeUtils.unescapeJava(message);
            if ( iddd.equals(iduser.toString())){
            }}
        catch (Exception e){
            message = "error";
        }


        try{
            // If the getter throws, voirdestinataire keeps its default of 1 and the row stays
            // white.
            voirdestinataire  = biblio.get(position).getvoirdestinataire();
        }
        catch (Exception e){

        }
        toto3.close();
        // Only 0 triggers the highlight; any other value keeps the white set above.
        if(voirdestinataire==0) {
            holder.vu.setBackgroundColor(Color.parseColor("#96FAC0"));

        }

        try{
            // Falls back to the raw stored text if unescaping fails.
            holder.nom.setText(StringEscapeUtils.unescapeJava(pseudo));
        }
        catch (Exception e){
            holder.nom.setText(pseudo);
        }
        try{
            holder.message.setText(StringEscapeUtils.unescapeJava(message));
        }
        catch (Exception e){
            holder.message.setText(message);
        }

        int iddistant;
        // Picks the id that is not the local user's, e.g. local id 12 with row ids 12 and 40 gives
        // 40; if the first id differs from 12, that first id is used.
        if (monuser.get(0).getmoniddistant().equals(biblio.get(position).getiddistant())){
             iddistant = biblio.get(position).getiddistant2();
        } else {
             iddistant =  biblio.get(position).getiddistant();
        }
        // The image is fetched by that id, scaled and center-cropped to 400x400, and replaced by
        // the fail drawable if loading fails.
        Picasso.with(vi.getContext())
                .load("https://app.example/amour-rencontres/images/" + iddistant+ ".jpg")
                .resize(400, 400)
                .centerCrop()
                .error(R.drawable.fail)
                .into(holder.imagetchat);




        // The anonymous listeners below can only capture a final local, so the chosen id is copied
        // here.
        final int finalIddistant = iddistant;
        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                vumessage vumessage =new vumessage();
                // Arguments are ordered local id first, other party second, matching how vumessage
                // reads string[0] and string[1].
                vumessage.execute(""+monuser.get(0).getmoniddistant(),""+finalIddistant);

                try {
                    // The highlight is cleared immediately, without waiting for the server to
                    // answer.
                    holder.vu.setBackgroundColor(Color.parseColor("#FFFFFF"));}

                catch (Exception E){}

                Message runmessage = new Message();
                Bundle bundle = new Bundle();
                        bundle.putInt("iddistant", finalIddistant);
                        // The fragment is added on top of content_frame and pushed on the back
                        // stack, so Back returns to this list; activity must be a FragmentActivity
                        // or the cast throws.
                        runmessage.setArguments(bundle);
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                .add(R.id.content_frame, runmessage)
                                .addToBackStack(null)
                                .commit();
                    }


        });

        holder.supprime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // Only when both connection checks pass; otherwise the tap does nothing, and
                    // any exception is swallowed.
                    if (Fonction.connection(context) && (Fonction.connection2(context))) {
                        suprimemessage suprimemessage = new suprimemessage();
                        suprimemessage.execute("" + monuser.get(0).getmoniddistant(), "" + finalIddistant);

                        // The entry is removed locally right after the request is started,
                        // whatever the server later answers; position is the one captured when
                        // this row was bound.
                        biblio.remove(position);
                        // Makes the list rebind its rows so the removed entry disappears.
                        notifyDataSetChanged();
                    }
                }catch (Exception E){}}


        });


        holder.imagetchat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Voirutilisateur voirutilisateur = new Voirutilisateur();
                Bundle bundle = new Bundle();
                bundle.putInt("iddistant", finalIddistant);
                // Unlike the row tap, this also passes getdata=1 to the profile fragment.
                bundle.putInt("getdata", 1);
                voirutilisateur.setArguments(bundle);
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                .add(R.id.content_frame, voirutilisateur)
                                .addToBackStack(null)
                                .commit();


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
     * Background task that posts the local and other party ids as a form to the "seen" endpoint;
     * every exception is swallowed and no result is returned.
     */
    public class vumessage extends AsyncTask<String, String, Void> {

        /**
         * An instance field, so each task object collects pairs once; AsyncTask also allows a
         * single execute per instance.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


        public vumessage() {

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
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://app.example/amour-rencontres/0vumessage.php");


                // Add your data
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                // string[0] is the local id and string[1] the other party's, as passed by the row
                // click listener.
                nameValuePairs.add(new BasicNameValuePair("monidddistant", String.valueOf( string[0])));
                nameValuePairs.add(new BasicNameValuePair("soniddistant", String.valueOf( string[1])));

                // The pairs are sent URL-encoded as the request body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                httpClient.execute(httpPost);

            } catch (Exception e) {



            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


        }
    }


    /**
     * Same request shape as vumessage, sent to the deletion endpoint instead; failures are silent.
     */
    public class suprimemessage extends AsyncTask<String, String, Void> {

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

        public suprimemessage() {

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
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://app.example/amour-rencontres/supprimemessage.php");


                // Add your data
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("monidddistant", String.valueOf( string[0])));
                nameValuePairs.add(new BasicNameValuePair("soniddistant", String.valueOf( string[1])));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                httpClient.execute(httpPost);

            } catch (Exception e) {



            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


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
