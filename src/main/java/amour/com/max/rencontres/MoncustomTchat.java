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

import com.haipq.android.flagkit.FlagImageView;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public class MoncustomTchat extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;

    Activity activity;
    List<Tuserl> biblio;
    InputStream is = null;
    StringBuilder sb = null;
    String android_id;

    // constructeur
    public MoncustomTchat(Activity mainActivity2, List<Tuserl> biblio2, Context c) {
        context = c;
        biblio = biblio2;
        activity = mainActivity2;
        if (c != null) {
            inflater = LayoutInflater.from(c);
        } else {
            inflater = LayoutInflater.from(mainActivity2.getBaseContext());
        }
        android_id = Settings.Secure.getString(inflater.getContext().getContentResolver(),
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

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //Renvoie une vue qui contient les données a l'index donnee
    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to
     *                    convert this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent ) {




        final ViewHolder holder;
        View vi;


        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.affichageitemtchat, null);

            holder.nom = vi.findViewById(R.id.nom);
            holder.iduser =  vi.findViewById(R.id.iduser);
            holder.message=  vi.findViewById(R.id.message);
            holder.imagetchat =vi.findViewById(R.id.imagetchat);
            holder.ladate =  vi.findViewById(R.id.ladate);

            holder.imagepays = vi.findViewById(R.id.flagView);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            vi=convertView;
        }

        holder.imagepays.setVisibility(View.INVISIBLE);
        holder.imagepays.setVisibility(View.GONE);

            if ((biblio.get(position).getlocale()!=null) && (biblio.get(position).getlocale()!="") && (biblio.get(position).getlocale() !="0")){


                try {
                    Locale toto = LocaleUtils.toLocale(biblio.get(position).getlocale());
                    holder.imagepays.setCountryCode(toto.getCountry());
                    holder.imagepays.setVisibility(View.VISIBLE);
                }catch (Exception E){
                    holder.imagepays.setVisibility(View.INVISIBLE);
                    holder.imagepays.setVisibility(View.GONE);
                }


            }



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
            holder.ladate.setText( StringEscapeUtils.unescapeJava("" + biblio.get(position).getladate()));
        }catch (Exception E2){
            holder.ladate.setText("" + biblio.get(position).getladate());
        }


        try {
            Picasso.with(vi.getContext())
                    .load("https://app.example/amour-rencontres/images/" + biblio.get(position).getiddistant() + ".jpg")
                    .error(R.drawable.fail)
                    .resize(400, 400)
                    .centerCrop()
                    .into(holder.imagetchat);
        }catch (Exception E){
            holder.imagetchat.setImageResource(R.mipmap.ic_launcher);

        }

        vi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Voirutilisateur voirutilisateur = new Voirutilisateur();
                Bundle bundle = new Bundle();
                bundle.putInt("iddistant", biblio.get(position).getiddistant());
                voirutilisateur.setArguments(bundle);
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()

                        .replace(R.id.content_frame, voirutilisateur)
                        .addToBackStack(null)
                        .commit();



            }
        });

        return vi;
    }



    public class ViewHolder {
        public int position;

        TextView nom;
        TextView iduser;
        TextView message;
        TextView ladate;

        ImageView imagetchat;
        FlagImageView imagepays;


    }



}
