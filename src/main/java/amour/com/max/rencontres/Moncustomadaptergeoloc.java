/*
 * Shows nearby users from a list of Utilisateurgeoloc. Each row shows the unescaped pseudo (or
 * "anonyme" if that fails), the distance in kilometres from the point passed to the constructor to
 * the entry's coordinates, and a Picasso photo by remote id. Tapping a row adds a Voirutilisateur
 * for that id on top of content_frame and puts it on the back stack.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Moncustomadaptergeoloc extends BaseAdapter

{


    List<Utilisateurgeoloc> biblio;

    private Context context;
    User user;
    private Activity activity;
    Double latitude,longitude;


    LayoutInflater inflater;

    /**
     * lat and longi are the reference point for every row's distance; they are unboxed in getView,
     * so null values would throw there.
     */
    public Moncustomadaptergeoloc(Activity a, List<Utilisateurgeoloc> biblio,Double lat,Double longi, Context context) {
        this.biblio = biblio;
        this.context = context;
        this.longitude=longi;
        this.latitude=lat;
        this.activity = a;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(a.getBaseContext());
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
     * Holder kept in the row tag; only titre, info and camerap are bound.
     */
    public class ViewHolder {

        public int position;
        TextView titre, info, id;
        ImageView online, camerap;
        User user;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        View v = convertView;
        // Inflates a new row only when there is no recycled view; otherwise the tagged holder is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            user=new User();
            v = inflater.inflate(R.layout.affichageitemgeoloc, null);
            holder.titre = v.findViewById(R.id.titre);
            holder.info = v.findViewById(R.id.info);
            holder.camerap = v.findViewById(R.id.camerap);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        bitmap = null;

        try {


            holder.titre.setText("" + StringEscapeUtils.unescapeJava(biblio.get(position).getPseudo()));
        } catch (Exception ex) {
            holder.titre.setText("" + "anonyme");
        }


        // Location objects with an empty provider serve only as coordinate holders for distanceTo.
        Location locationA = new Location("");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);

        Location locationB = new Location("");
        locationB.setLatitude(biblio.get(position).getlatitude());
        locationB.setLongitude(biblio.get(position).getlongitude());

        // distanceTo returns metres; they are divided by 1000 and rounded. Example: 12,600 m gives
        // 12.6, so 13 Km; 400 m gives 0 Km.
        float distance = locationA.distanceTo(locationB);
        int kmreel;
        kmreel=Math.round(distance/(1000));
        //5256 km correspond à l'absence de position GPS
        if(kmreel==5256){
        holder.info.setText("no GPS" );}
        else{
        holder.info.setText(kmreel + " Km");
        }

        //affichage des photos
            Picasso.with(v.getContext()).load("https://media.example/site/images/" + biblio.get(position).getIddistant() + ".jpg").error(R.drawable.fail).resize(400, 400).centerCrop().into(holder.camerap);

        // The fragment is added, not replaced, and goes on the back stack, so Back returns to this
        // list; activity must be a FragmentActivity for the cast.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
