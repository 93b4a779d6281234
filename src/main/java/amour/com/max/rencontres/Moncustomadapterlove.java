/*
 * Shows users from a list of Utilisateurlove. Each row has an unescaped pseudo with an "anonyme"
 * fallback, the unescaped love text, and a Picasso photo loaded by remote id. Tapping a row opens
 * that user's Voirutilisateur on top of content_frame, with a back-stack entry.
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

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Moncustomadapterlove extends BaseAdapter

{


    List<Utilisateurlove> biblio;
    private Context context;
    User user;
    private Activity activity;



    LayoutInflater inflater;

    /**
     * The inflater comes from context, or from the activity's base context when context is null.
     * The click handler casts context, not the activity, so context must be a FragmentActivity.
     */
    public Moncustomadapterlove(Activity a, List<Utilisateurlove> biblio, Context context) {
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
     * Holder cached in the row tag; only titre, info and camerap are bound.
     */
    public class ViewHolder {

        public int position;
        TextView titre, info, id;
        ImageView camerap;
        User user;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        View v = convertView;
        // A new row is inflated only when none is recycled; otherwise the holder saved in its tag
        // is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            user=new User();
            v = inflater.inflate(R.layout.affichageitemlove, null);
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
        // Unlike the title, this decode has no try, so an exception here leaves getView.
        holder.info.setText("" + StringEscapeUtils.unescapeJava(biblio.get(position).gettextlove()));


        //affichage des photos
        Picasso.with(v.getContext()).load("https://media.example/site/images/" + biblio.get(position).getIddistant() + ".jpg").error(R.drawable.fail).resize(400, 400).centerCrop().error(R.drawable.fail).into(holder.camerap);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

//ouverture de la fiche de l'utilisateur

                Voirutilisateur dfg = new Voirutilisateur();
                Bundle args = new Bundle();
                // The profile fragment reads the user id under "iddistant"; it is added with
                // addToBackStack, so Back returns to this list.
                args.putInt("iddistant", biblio.get(position).getIddistant());
                dfg.setArguments(args);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.content_frame, dfg).addToBackStack(null).commit();
            }
        });

        return v;
    }
    InputStream is = null;
    StringBuilder sb = null;
    Bitmap bitmap = null;

}
