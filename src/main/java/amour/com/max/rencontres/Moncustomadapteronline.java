/*
 * Shows online users from a list of Utilisateuronline. Each row shows the unescaped pseudo, a
 * Picasso photo by remote id, a country flag parsed from the entry's locale string, and a status
 * icon chosen by the minutes elapsed since its timestamp. Because rows are recycled, the flag is
 * hidden first on every bind and shown again only when a locale parses. Tapping a row adds that
 * user's Voirutilisateur over content_frame with a back-stack entry.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.haipq.android.flagkit.FlagImageView;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public class Moncustomadapteronline extends BaseAdapter

{


    List<Utilisateuronline> biblio;
    private Context context;
    User user;
    private Activity activity;



    LayoutInflater inflater;

    /**
     * Parameter order differs from the sibling adapters: context comes first and activity last.
     * The inflater falls back to the activity's base context when context is null.
     */
    public Moncustomadapteronline(Context context, List<Utilisateuronline> biblio, Activity activity) {
        this.biblio = biblio;
        this.context = context;
        this.activity = activity;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(activity.getBaseContext());
        }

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
        return position;
    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onRestart() {

    }

    /**
     * Holder cached in the row tag; titre, info, online, camerap and imagepays are bound.
     */
    public class ViewHolder {

        public int position;
        TextView titre, info, id;
        ImageView  camerap,online;
        User user;
        FlagImageView imagepays;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        View v = convertView;
        // Only a missing convertView triggers inflation; otherwise the tagged holder is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            user=new User();
            v = inflater.inflate(R.layout.affichageitemonline, null);
            holder.titre = v.findViewById(R.id.titre);
            holder.info = v.findViewById(R.id.info);
            holder.online = v.findViewById(R.id.online);
            holder.camerap = v.findViewById(R.id.camerap);
            holder.imagepays=v.findViewById(R.id.flagView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        bitmap = null;

        // Resets the recycled flag view so that it ends up GONE; a previous row's flag must not
        // leak into this one.
        holder.imagepays.setVisibility(View.INVISIBLE);
        holder.imagepays.setVisibility(View.GONE);

        try {


            // Decodes escapes in the pseudo; any exception gives "anonyme".
            holder.titre.setText("" + StringEscapeUtils.unescapeJava(biblio.get(position).getPseudo()));
        } catch (Exception ex) {
            holder.titre.setText("" + "anonyme");
        }


        //affichage des photos


        Picasso.with(v.getContext()).load("https://media.example/site/images/" + biblio.get(position).getIddistant() + ".jpg").resize(400, 400).error(R.drawable.fail).centerCrop().into(holder.camerap);

//gestion des images drapeau
            if(biblio.get(position).getlocal()!=null)
                if(!"".equals(biblio.get(position).getlocal()) && !"0".equals(biblio.get(position).getlocal())){
                try{

                    // toLocale parses strings such as "fr_FR", whose country is "FR"; a bare "fr"
                    // yields an empty country code. A malformed string throws and is caught below,
                    // hiding the flag. Null, empty and "0" are skipped before this point.
                    Locale locale = LocaleUtils.toLocale(biblio.get(position).getlocal());
                    holder.imagepays.setCountryCode(locale.getCountry());
                    holder.imagepays.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    holder.imagepays.setVisibility(View.INVISIBLE); holder.imagepays.setVisibility(View.GONE);
                }}


        try{//gestion de l'icon du statut de l'utilisateur

            // Both values are in seconds, so their difference is the time since the user was last
            // seen.
            Long tsLong = System.currentTimeMillis()/1000;
            int i=biblio.get(position).gettemps();

            long timestamp = tsLong-i;
            // Integer division already floors the minutes. Examples: 1,500 s gives 25, shown as
            // online; 3,600 s gives 60, shown as away; 9,000 s gives 150, shown as offline.
            int   minutes= Math.round(timestamp / (60));
            if(minutes<30){
                // getIdentifier looks up the framework drawable by name at run time and returns a
                // resource id for setImageResource.
                int imgStatus= context.getResources().getIdentifier("@android:drawable/presence_online",null,context.getPackageName());
                holder.online.setImageResource(imgStatus);
            }else if(minutes<150){
                int imgStatus= context.getResources().getIdentifier("@android:drawable/presence_away",null,context.getPackageName());
                holder.online.setImageResource(imgStatus);
            }else{
                int imgStatus= context.getResources().getIdentifier("@android:drawable/presence_offline",null,context.getPackageName());
                holder.online.setImageResource(imgStatus);

            }





        } catch (Exception ex) {
            // Any failure while working out the status falls back to the offline icon.
            ex.printStackTrace();
            int imgStatus= context.getResources().getIdentifier("@android:drawable/presence_offline",null,context.getPackageName());
            holder.online.setImageResource(imgStatus);
        }


        // The click casts activity, not context; the profile is added on top with addToBackStack,
        // so Back returns here.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

//ouverture de la fiche de l'utilisateur

                Voirutilisateur dfg = new Voirutilisateur();
                Bundle args = new Bundle();
                args.putInt("iddistant", biblio.get(position).getIddistant());
                dfg.setArguments(args);
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, dfg).addToBackStack(null).commit();
            }
        });

        return v;
    }
    InputStream is = null;
    StringBuilder sb = null;
    Bitmap bitmap = null;

}
