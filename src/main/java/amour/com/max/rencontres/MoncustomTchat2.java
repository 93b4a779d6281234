/*
 * Shows the messages of one conversation from a list of Tuserm entries. On each bind it reads the
 * local user from TpoissonBDD and gives the message a different bubble when the sender's pseudo
 * differs from the local user's. It substitutes "Anonyme" for names shorter than two characters,
 * then shows name, text and getladate2 after undoing Java-style escapes. The avatar is loaded from
 * getiddistant2, and tapping it opens Voirutilisateur for that id.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class MoncustomTchat2 extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;

    /**
     * Held by reference; the "Anonyme" substitution in getView writes back into these entries.
     */
    List<Tuserm> biblio;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Shared by all rows and overwritten on each bind, which is why getView copies it into a final
     * local before building the listener.
     */
    int iddistant;
    String android_id;
    Activity activity;

    public MoncustomTchat2(Context c, List<Tuserm> biblio2, Activity mactivity) {
        context = c;
        activity = mactivity;
        biblio = biblio2;
        if (c != null) {
            inflater = LayoutInflater.from(c);
        } else {
            inflater = LayoutInflater.from(mactivity.getBaseContext());
        }
        // Reads the id through mactivity, so mactivity must be non-null even when c is supplied.
        android_id = Settings.Secure.getString(mactivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View vi;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.affichageitemtchat2, null);

            holder.nom = vi.findViewById(R.id.nom);
            holder.iduser =  vi.findViewById(R.id.iduser);
            holder.message=  vi.findViewById(R.id.message);
            holder.imagetchat =vi.findViewById(R.id.imagetchat);
            holder.ladate =  vi.findViewById(R.id.ladate);


            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            vi=convertView;
        }

        //database
        TpoissonBDD toto = new TpoissonBDD(context);
        toto.open();
        final ArrayList<Utilisateur> monuser = toto.getutilisateur();
        toto.close();


        // messages from other users get a different bubble
        holder.message.setBackgroundResource(R.drawable.testtchat2);
         try {
             String iddd =  StringEscapeUtils.unescapeJava( biblio.get(position).getpseudo());
             // If unescaping throws or no local user is stored, the catch keeps the default
             // bubble.
             if ( !iddd.equals(monuser.get(0).getpseudo())){
                 holder.message.setBackgroundResource(R.drawable.testtchat);

             }


         } catch (Exception E8){ }


        // Any name under two characters, e.g. "A", becomes "Anonyme"; the change is stored in the
        // list entry, so it persists across binds.
        if ((biblio.get(position).getpseudo().toString().length()<2)||(biblio.get(position).getpseudo().toString().isEmpty())) {
            biblio.get(position).setpseudo("Anonyme");
        }

        try{
            holder.nom.setText(StringEscapeUtils.unescapeJava( biblio.get(position).getpseudo()));
        } catch (Exception E){
            holder.nom.setText(""+ biblio.get(position).getpseudo());
        }
        try {
            holder.message.setText(StringEscapeUtils.unescapeJava( biblio.get(position).gettextemessage()));
        }catch (Exception E2) {
            holder.message.setText("" + biblio.get(position).gettextemessage());
        }
        try {
            // Uses getladate2, falling back to the raw value if unescaping fails.
            holder.ladate.setText( StringEscapeUtils.unescapeJava("" + biblio.get(position).getladate2()));
        }catch (Exception E2){
            holder.ladate.setText("" + biblio.get(position).getladate2());
        }

        iddistant=biblio.get(position).getiddistant2();

        // The catch only covers errors raised while building the request; a failed download shows
        // the fail drawable instead.
        try {
            Picasso.with(vi.getContext())
                    .load("https://app.example/amour-rencontres/images/" + biblio.get(position).getiddistant2() + ".jpg")
                    .error(R.drawable.fail)
                    .resize(400, 400)
                    .centerCrop()
                    .into(holder.imagetchat);
        }catch (Exception E){
            holder.imagetchat.setImageResource(R.mipmap.ic_launcher);

        }

        // Freezes this row's id so the click opens the profile of the row tapped, not the last row
        // bound.
        final int finalIddistant = iddistant;

        holder.imagetchat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Voirutilisateur photoplein = new Voirutilisateur();
                Bundle b = new Bundle();
                b.putInt("iddistant", finalIddistant);
                // getdata=1 goes to the profile fragment along with the id.
                b.putInt("getdata", 1);
                photoplein.setArguments(b);
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, photoplein)
                        .addToBackStack(null)
                        .commit();

            }
        });


        return vi;
    }

    /**
     * Stored as the row's tag so recycled rows reuse the looked-up child views.
     */
    public class ViewHolder {
        public int position;

        TextView nom;
        TextView iduser;
        TextView message;
        TextView ladate;
        ImageView imagetchat;

    }

}
