/*
 * Shows the account settings screen as a fragment. It reads four stored on/off options through
 * TpoissonBDD into four switches, and each later toggle writes back to the same option. Three
 * buttons and a text link either open another fragment in `R.id.content_frame` or show a custom
 * dialog. They act only when both `Fonction` connectivity checks pass, and otherwise show a "no
 * internet" snackbar. The policy link opens a web page in an external viewer. Two static helpers
 * delete the app cache directory recursively.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class Moncompte extends Fragment {
   Button hv,hf,hvf, cache;
   public boolean mShowNonPersonalizedAdRequests = false;
   /**
    * Rows loaded from the local database when the view is built; the `hvf` handler reads element
    * 0, so at least one row must exist by then.
    */
   ArrayList<Utilisateur> monuser;
   TextView supprimecompte, policy;
   private AlertDialog mEuDialog;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view to
        // `container` itself.
        final View view = inflater.inflate(R.layout.moncompte, container, false);
        // `requireNonNull` throws if the fragment is not attached to an activity; otherwise the
        // screen is locked to portrait while this view is built.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // One database helper serves both the initial read and every switch listener; each use
        // opens and closes it around a single call.
        final TpoissonBDD poissonBdd = new TpoissonBDD(getActivity());
        poissonBdd.open();
        monuser = poissonBdd.getutilisateur();
        // Options are addressed by id 1 to 4, matching `switch1` to `switch4`; a stored 1 means on
        // and any other value is shown as off.
        int etat1 = poissonBdd.getoptionvaleur(1);
        int etat2 = poissonBdd.getoptionvaleur(2);
        int etat3 = poissonBdd.getoptionvaleur(3);
        int etat4 = poissonBdd.getoptionvaleur(4);
        poissonBdd.getoptionvaleur(5);
        // Closed before the listeners are attached; each listener reopens it for its own write.
        poissonBdd.close();
        final Switch suv1 = view.findViewById(R.id.switch1);
        final Switch suv2 = view.findViewById(R.id.switch2);
        final Switch suv3 = view.findViewById(R.id.switch3);
        final Switch suv4 = view.findViewById(R.id.switch4);
        hv = view.findViewById(R.id.hv);
        hf = view.findViewById(R.id.hf);
        hvf = view.findViewById(R.id.hvf);
        policy = view.findViewById(R.id.policy);
        supprimecompte = view.findViewById(R.id.supprmoncompte);
        // each switch mirrors a stored option (1 = on, 0 = off)
        if (etat1 == 1) {
            suv1.setChecked(true);
        }
        else
        {
            suv1.setChecked(false);
        }
        if (etat2 == 1) {
            suv2.setChecked(true);
        }
        else
        {
            suv2.setChecked(false);
        }
        if (etat3 == 1) {
            suv3.setChecked(true);
        }
        else
        {
            suv3.setChecked(false);
        }
        if (etat4 == 1) {
            suv4.setChecked(true);
        }
        else
        {
            suv4.setChecked(false);
        }
        // Listeners are attached only after the initial `setChecked` calls, so restoring the saved
        // state does not write back to the database. Turning `switch4` on stores 1 for option 4,
        // and turning it off stores 0.
        suv4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(4,1);
                    poissonBdd.close();
                }
                if (!isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(4,0);
                    poissonBdd.close();
                }
            }
        });

        // Same write-back for option 3: checked gives 1, unchecked gives 0.
        suv3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(3,1);
                    poissonBdd.close();
                }
                if (!isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(3,0);
                    poissonBdd.close();
                }
            }
        });
        // Same write-back for option 2.
        suv2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(2,1);
                    poissonBdd.close();
                }
                if (!isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(2,0);
                    poissonBdd.close();
                }
            }
        });
        // Same write-back for option 1.
        suv1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(1,1);
                    poissonBdd.close();
                }
                if (!isChecked) {
                    poissonBdd.open();
                    poissonBdd.updateoptionvaleur(1,0);
                    poissonBdd.close();
                }
            }
        });
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `ACTION_VIEW` with an https URI lets the system choose an app that can show the
                // page.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://appserver.example/privacy/amour-rencontres/index.html"));
                startActivity(intent);
            }
        });
        // Both connectivity checks must return true. The action bar title is changed and this
        // fragment is replaced in `content_frame`; no `addToBackStack` is called, so Back does not
        // return here through the fragment stack.
        hv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.new26));
                    Hvisites HVISITES = new Hvisites();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, HVISITES)
                            .commit();
                }
                else
                {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }

            }
        });

        // Same pattern as `hv`, with a different title string and the `Hflash` fragment.
        hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.new27));
                    Hflash HFLASH = new Hflash();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, HFLASH)
                            .commit();
                }
                else
                {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }
            }
        });

        hvf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                    // The dialog receives the remote id from the first stored user row; an empty
                    // list would throw here.
                    CustomDialogClasssupprhvf cdd = new CustomDialogClasssupprhvf(getActivity(), monuser.get(0).getmoniddistant());
                    // A transparent window background lets only the dialog's own layout show,
                    // without the default frame.
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();
                }
                else
                {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }
            }
        });

        supprimecompte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                    // Any exception while building or showing the dialog is caught and ignored, so
                    // in that case the tap has no visible effect.
                    try {
                        CustomDialogClasssupprcompte cdd = new CustomDialogClasssupprcompte(getActivity());
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                    }
                    catch (Exception f)
                    {

                    }
                }
                else
                {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }
            }
        });

        return view;
    }
    /**
     * Deletes the whole app cache directory through `deleteDir`. Any exception is only printed,
     * and the boolean result is dropped.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Deletes depth-first: each child is deleted before its parent, because `File.delete` fails on
     * a non-empty directory. It stops and returns false at the first child that cannot be removed,
     * and returns false for null or for a path that is neither file nor directory. For example, a
     * folder holding a.txt and sub/b.txt removes b.txt, then sub, then a.txt (listing order may
     * vary), then the folder itself.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            // Reached only when every child was removed, so the now-empty directory itself is
            // deleted.
            return dir.delete();
            } else if(dir!= null && dir.isFile()) {
                return dir.delete();
            } else {
                return false;
            }
        }
}
