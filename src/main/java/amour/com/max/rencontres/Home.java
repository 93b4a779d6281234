/*
 * Shows the signed-in user's profile (pseudo, age, email, description and photo) from the first
 * user row read through TpoissonBDD, and lets the user edit the description or replace the photo.
 * Saving a description goes through description(), which validates the text, stores it locally and
 * then starts taskdesc to post it. Picking a photo goes through onActivityResult, which writes a
 * JPEG into an images folder and starts taskl, which uploads that file as base64 and reloads the
 * remote image into this fragment and the navigation header. The save, photo and fab buttons act
 * only when Fonction.connection and Fonction.connection2 both return true, and otherwise show the
 * nointernet Snackbar.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import static android.app.Activity.RESULT_OK;

/**
 * Profile screen fragment; most of its view state lives in fields so the listeners, description()
 * and the two tasks can share it.
 */
public class Home extends Fragment  {

    /**
     * laphoto is the photo in this fragment's layout, while imageutilisateur sits in the
     * activity's navigation header; taskl refreshes both after an upload.
     */
    @SuppressLint("StaticFieldLeak")
	ImageView laphoto,imageutilisateur;
    /**
     * Local copy of the user rows, first read in onCreateView and read again when editing starts;
     * onActivityResult names the saved photo file from monuser.get(0).getId().
     */
    ArrayList<Utilisateur> monuser;
TextView description;
    Button modifphoto,modifdesc,savedesc;
Button fab ;
    /**
     * Panel holding the description editor; it is hidden except while editing.
     */
    LinearLayout lindesc;
  View parentLayout;
    public boolean mShowNonPersonalizedAdRequests = false;
    private AlertDialog mEuDialog;
    /**
     * Kept so description() can look up the edit field after onCreateView has returned.
     */
    View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home, container, false);
        // ici on n'accepte que le portrait / vertical
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each database access here follows open, read, close; this instance is final because the
        // modifdesc listener reuses it.
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
    parentLayout=rootView.findViewById(android.R.id.content);

        poissonscountrace.open();
        monuser=poissonscountrace.getutilisateur();
        poissonscountrace.close();

        laphoto=rootView.findViewById(R.id.laphoto);
        final  AutoCompleteTextView descriedit =rootView.findViewById(R.id.descriptionedit);
      // Needs the host activity to have a nav_view with at least one header view, or
      // getHeaderView(0) fails.
      NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
      View headerView = navigationView.getHeaderView(0);
      imageutilisateur= headerView.findViewById(R.id.imageutilisateur);
        TextView pseudo=rootView.findViewById(R.id.pseudo); // pseudo de l'utilisateur

        TextView age = rootView.findViewById(R.id.age);
        TextView mail=rootView.findViewById(R.id.mail); // mail de l'utilisateur
        description=rootView.findViewById(R.id.description); // description de l'utilisateur
       fab = rootView.findViewById(R.id.fab);
        modifphoto= rootView.findViewById(R.id.modifphoto);
        modifdesc= rootView.findViewById(R.id.modifdescription);
        savedesc= rootView.findViewById(R.id.enregistredescription);
        lindesc=rootView.findViewById(R.id.lineardescription);
        // The save button only appears in edit mode; description() hides it again after a
        // successful save.
        savedesc.setVisibility(View.GONE);
        lindesc.setVisibility(View.GONE); //  au départ le linearlayout qui permet de changer la description n'est pas visible car l'utisilateur n'a pas encore cliqué dessus.



        // Every monuser.get(0) call needs at least one user row in the local database.
        try {
            pseudo.setText(monuser.get(0).getpseudo());
            age.setText(monuser.get(0).getDateaniv()+" "+getResources().getString(R.string.ans));
            mail.setText(monuser.get(0).getEmail());
        description.setText(monuser.get(0).getMadescription());
        }
        catch (Exception ignored){
            // If any of the four setText calls throws, the pseudo gets a fixed text and the other
            // three fields are set again.
            pseudo.setText("probleme pseudo");
            age.setText(monuser.get(0).getDateaniv()+" "+getResources().getString(R.string.ans));
            mail.setText(monuser.get(0).getEmail());
            description.setText(monuser.get(0).getMadescription());
        }





        modifdesc.setOnClickListener(new View.OnClickListener() {
            // modification de la description
            @Override
            public void onClick(View v) {
                   // The user is read again so the editor starts from the latest stored
                   // description, including one saved by description() after the screen was built.
                   poissonscountrace.open();
                 monuser=poissonscountrace.getutilisateur();
                    poissonscountrace.close();
                    description.setVisibility(View.GONE);
                    descriedit.setText(monuser.get(0).getMadescription());
                    lindesc.setVisibility(View.VISIBLE);
                    // The other actions are hidden while editing; description() makes them visible
                    // again only on a valid save.
                    modifdesc.setVisibility(View.GONE);
                    modifphoto.setVisibility(View.GONE);
                    modifdesc.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                savedesc.setVisibility(View.VISIBLE);
            }
        });
      savedesc.setOnClickListener(new View.OnClickListener() {
          // enregistrement de la nouvelle description
          @Override
          public void onClick(View v) {
              // The description is only validated and sent when both connectivity checks pass.
              if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
              description();
              }
              else {
                  Snackbar snackbar;
                  // The action is given a null listener, so the Snackbar shows just the message
                  // with no action button.
                  snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                          .setAction("internet", null);
                         snackbar.show();
              }
          }
      });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
// The dialog's window background is made transparent before it is shown.
CustomDialogClass cdc=new CustomDialogClass(getActivity());
cdc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
cdc.show();
                }
                else {
                    Snackbar snackbar;
                    snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null);
                    snackbar.show();
                }
            }
        });

        modifphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
                    // The picker opens only once WRITE_EXTERNAL_STORAGE is granted; otherwise the
                    // user gets either an explanation Snackbar or the system permission request.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            explain();

                        } else {
                            // No explanation needed, we can request the permission.
                            askForPermission();
                        }
                    }
                    else {
						Fonction.creerdossier(getContext());
                        try{
                            // Request code 100 is the one onActivityResult checks; any exception
                            // here, such as no app able to handle ACTION_PICK, is ignored and
                            // nothing opens.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 100);
                        }
                        catch (Exception ignored) {
                        }

                    }
                }
                else {
                    Snackbar snackbar;
                    snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null);
                    snackbar.show();
                }
            }
        });

            // Loads the server copy of the photo named after the remote id, with the fail drawable
            // on error; this first load uses Picasso's default caching, unlike the reloads in
            // taskl.
            Picasso.with(getActivity())
                    .load("https://android.amour-app.example/amour-rencontres/images/"+monuser.get(0).getmoniddistant()+".jpg")
                     .error(R.drawable.fail)
                    .into(laphoto);
            // Concatenating with "" turns a null email or pseudo into the text "null" rather than
            // throwing.
            mail.setText(""+monuser.get(0).getEmail());

            pseudo.setText(""+monuser.get(0).getpseudo());


        return rootView;
    }

    /**
     * Request code 12 identifies this storage permission request.
     */
    private void askForPermission() {

        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);

    }


    /**
     * Shows the perm2 text with an action, also labelled perm2, that asks for the permission
     * again.
     */
    private void explain() {
        Snackbar snackbar;
         snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.perm2), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askForPermission();
                    }
                });
        snackbar.show();

    }


    /**
     * The action opens the system app details settings page for this package, where the user can
     * grant permissions by hand.
     */
    private void displayOptions(){

        Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.perm1), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
                        startActivity(intent);
                    }
                });
        snackbar.show();
    }







	
	//************* TÂCHES TT LES TÂCHES SE FONT EN TACHE DE FOND

	
	public class taskl extends AsyncTask<String, String, Void> {
        /**
         * Stays null when the request or the reading of the response fails; onPostExecute tests it
         * to decide whether to warn the user.
         */
        String result;
        InputStream is=null;
        StringBuilder sb=null;
        /**
         * Built when taskl is constructed, so getActivity() must be non-null at that moment.
         */
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
        ArrayList<NameValuePair> nameValuePairs;
        ArrayList<Utilisateur> monuser;


        /**
         * Remains null unless the local image file exists and encodes without error; the upload is
         * sent either way.
         */
        String imagestring;
        /**
         * Wait dialog shown in onPreExecute and dismissed at the very end of onPostExecute.
         */
        CustomDialogClassswait cdd;

        public taskl() {

            nameValuePairs = new ArrayList<NameValuePair>();
            imagestring=null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             cdd=new CustomDialogClassswait(getActivity(),0);
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
               cdd.show();
            // onPreExecute runs on the UI thread before doInBackground, so monuser is set before
            // the background code builds the file path and form fields.
            poissonscountrace.open();
            monuser=poissonscountrace.getutilisateur();
            poissonscountrace.close();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected Void doInBackground(String... arg0) {

            // The same path the pre-Q branch of onActivityResult writes to.
            File imgFile = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/" + monuser.get(0).getId() + ".jpg");
            if (imgFile.exists()) {
                Bitmap myBitmap = Fonction.decodeFile(imgFile,1024,768);
                try {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Recompressed at JPEG quality 80 before encoding; Base64.DEFAULT wraps the
                    // text with line breaks, which the form encoding then escapes.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    baos.close();

                    // on le met en base 64
                    imagestring = Base64.encodeToString(b, Base64.DEFAULT);

                } catch (Exception e) {
                    // A failed decode or compress leaves the image field null rather than stopping
                    // the request.
                    imagestring=null;
                }
            }

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.amour-app.example/amour-rencontres/changephoto.php");
                // The form carries three fields: masterkey, iddistant (the remote user id) and
                // image (the base64 text, possibly null).
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddistant", ""+monuser.get(0).getmoniddistant()));
                nameValuePairs.add(new BasicNameValuePair("image", imagestring));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
                // Connexion Impossible
            }



            // When the request failed, is is still null, so building the reader throws, the catch
            // swallows it and result stays null.
            try
            {
                // Mise en forme des données
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so an empty response body yields an empty
                    // string, not null, and no warning is shown.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch(Exception e)
            {
                // Erreur Formatage reponse
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {


            try {
                // The warning does not stop the reloads below; they still run and fall back to the
                // fail drawable if the image cannot be fetched.
                if (result == null) {
                    // The server did not get the photo: say so, as when offline.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }
                // Evicts the cached bitmap for this URL so the reloads fetch the new photo.
                Picasso.with(getActivity())
                        .invalidate("https://android.amour-app.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg");


                Picasso.with(getActivity())
                        .load("https://android.amour-app.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg")
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE);
                // Reloads the fragment's photo while skipping both the disk and memory caches.
                Picasso.with(getActivity())
                        .load("https://android.amour-app.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg")

                         .error(R.drawable.fail)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(laphoto);
                // The header copy is resized to 400 by 400 and center-cropped; any exception in
                // this block, for example from a detached fragment, is swallowed.
                Picasso.with(getActivity())
                        .load("https://android.amour-app.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg")

                        .error(R.drawable.fail)
                        .resize(400, 400)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .centerCrop()
                        .into(imageutilisateur);



            } catch (Exception ignored) {

            }




            // Runs after the try block, so the wait dialog is dismissed even if the reloads
            // failed.
            cdd.dismiss();

        }
    }
	
	/**
	 * Posts the stored description to the server in the background and warns the user when no
	 * response was read.
	 */
	public class taskdesc extends AsyncTask<String, String, Void> {
        String result;
        InputStream is=null;
        StringBuilder sb=null;
        /**
         * Created at construction time, so the fragment must still be attached when taskdesc is
         * built.
         */
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
        ArrayList<NameValuePair> nameValuePairs;
        ArrayList<Utilisateur> monuser;
        public taskdesc() {

            nameValuePairs = new ArrayList<>();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user is read in onPreExecute, after description() has inserted the new text, so
            // the posted description is the one just saved.
            poissonscountrace.open();
            monuser=poissonscountrace.getutilisateur();
            poissonscountrace.close();

            Log.i("TASK PRE",""+monuser.toString());

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected Void doInBackground(String... params) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.amour-app.example/amour-rencontres/modifdesc.php");


                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                // The form sends masterkey, device id, local id, email and the description.
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("id", monuser.get(0).getId() + ""));
                nameValuePairs.add(new BasicNameValuePair("email", monuser.get(0).getEmail()));
                nameValuePairs.add(new BasicNameValuePair("description", StringEscapeUtils.escapeJava(monuser.get(0).getMadescription())));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
                // Connexion Impossible
            }



            // As in taskl, a failed request leaves is null, the reader throws, and result stays
            // null.
            try
            {
                // Mise en forme des données
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            }
            catch(Exception e)
            {
                // Erreur Formatage reponse
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {


            // The getActivity() check skips the warning when the fragment is no longer attached.
            if (result == null && getActivity() != null) {
                // The server did not get the description: say so, as when offline.
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                return;
            }
            // Reached when any response text was read, including an empty one.
            Log.i("POST EXECUTE"," ENVOI OK");

        }
    }








     /**
      * Only a successful pick with request code 100 and non-null data is handled.
      */
     @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            if (requestCode == 100 && data!=null)

            {
            Uri selectedImageURI =data.getData();

            // The picked image's file path is read from the MediaStore DATA column.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(selectedImageURI,filePathColumn,
                    null,null,null);
            // Without a cursor or a file path for the picked image there is no file to read.
            if (cursor == null) return;
            cursor.moveToFirst();
            String imgDecodableString = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            // A picked item with no file path is dropped.
            if (imgDecodableString == null) return;
                File f=new File(imgDecodableString);

                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(imgDecodableString);
                } catch (IOException e) {
                    // The file cannot be opened, so it cannot be decoded either.
                    e.printStackTrace();
                    return;
                }
                // Defaults to 0 when the image has no orientation tag; that value is passed to
                // Fonction.rotateBitmap.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,0);


                /* Now you have choosen image in Bitmap format in object "yourSelectedImage". You can use it in way you want! */
               Bitmap yourSelectedImage = Fonction.decodeFile(f,1024,768);

                yourSelectedImage=Fonction.rotateBitmap(yourSelectedImage,orientation);

                TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
                poissonscountrace.open();
                poissonscountrace.updatephotogood();

            poissonscountrace.getid();

                poissonscountrace.close();


            File myDir;
            FileOutputStream fos;


            try {

                // getExternalFilesDir(null) is the app's files folder under Android/data, so
                // "../images" names the sibling images folder, the same one the else branch spells
                // out in full and taskl reads, as long as the package name is
                // amour.com.max.rencontres.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    myDir= new File(getContext().getExternalFilesDir(null), "../images/"+monuser.get(0).getId()+".jpg");
                    fos = new FileOutputStream(myDir);


                }
                else {
                    myDir = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/"+monuser.get(0).getId()+".jpg");
                    fos = new FileOutputStream(myDir);

                }
                // Written at quality 100; taskl later recompresses this file at quality 80 for the
                // upload.
                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

            }
            catch (IOException e) {
                // A write failure is only logged; the existence check below then decides whether
                // to upload.
                e.printStackTrace();
            }


                // The same path is built again so the upload starts only if a file is really
                // there.
                File myDir2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    myDir2= new File(getContext().getExternalFilesDir(null), "../images/"+monuser.get(0).getId()+".jpg");

                }
                else {
                    myDir2 = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/"+monuser.get(0).getId()+".jpg");

                }

            if (myDir2.exists()) {
                // execute() runs taskl's onPreExecute on this thread before returning, so the task
                // has read the user before insertphoto runs.
                new taskl().execute();
                poissonscountrace.open();
                poissonscountrace.insertphoto(1);
                poissonscountrace.close();
            }
            }

        }

	// VALIDATION ET ENREGISTREMENT DE LA DESCRIPTION
    @SuppressLint("CutPasteId")
	private void description() {

        // Same field as descriedit in onCreateView, looked up again from rootView.
        AutoCompleteTextView descriedit ;
        descriedit=rootView.findViewById(R.id.descriptionedit);

        // Réinitialiser les erreurs
        descriedit.setError(null);

        // Each failing check overwrites the previous error text, so only the last failing check's
        // message shows.
        View focusView = null;
        boolean cancel = false;

       // Rejects the placeholder text; that text is 25 characters long, so it also fails the
       // length check below and the new19 message is the one shown.
       if (pseudomeme(descriedit.getText().toString()))
        {
            descriedit.setError(getResources().getString(R.string.new18));
            focusView = descriedit;
            cancel = true;
        }
        // ispseudovalid is true only above 40 characters, so a 40-character text is rejected and a
        // 41-character one passes.
        if (!ispseudovalid(descriedit.getText().toString()))
        {
            descriedit.setError(getResources().getString(R.string.new19));
            focusView = descriedit;
            cancel = true;
        }

        // ispseudovalid2 is true only below 300 characters, so 299 passes and 300 is rejected.
        if (!ispseudovalid2(descriedit.getText().toString()))
        {
            descriedit.setError(getResources().getString(R.string.new20));
            focusView = descriedit;
            cancel = true;
        }


        // focusView is non-null here because each check that sets cancel also sets it.
        if (cancel) {

            focusView.requestFocus();

        } else {

            // The text is stored locally before taskdesc starts, because taskdesc reads the
            // description back from the database.
            TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
            poissonscountrace.open();
           poissonscountrace.insertdescription(descriedit.getText().toString());
            poissonscountrace.close();

                    try {
                        // envoi de la description au serveur
                        new taskdesc().execute();
                    }
                    catch (Exception ignored) {
                    }
                    // The new text is shown at once, without waiting for the server; the editor
                    // closes and the hidden buttons return.
                    description.setVisibility(View.VISIBLE);
                description.setText(descriedit.getText().toString());
                lindesc.setVisibility(View.GONE);
                modifdesc.setVisibility(View.VISIBLE);
                modifphoto.setVisibility(View.VISIBLE);
                modifdesc.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);

            savedesc.setVisibility(View.GONE);


             }

    }

    /**
     * Returns true for more than 40 characters.
     */
    private boolean ispseudovalid(String s) {

        return s.length() > 40;
    }

    /**
     * Returns true for fewer than 300 characters.
     */
    private boolean ispseudovalid2(String s) {

        return s.length()<300;
    }

    private boolean pseudomeme(String s) {

        // Exact, case-sensitive comparison with the placeholder text.
        return s.equals(""+"ici votre description SVP");
    }
}
