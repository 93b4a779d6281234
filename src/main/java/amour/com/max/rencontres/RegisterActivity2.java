/*
 * Runs the second registration step: it collects a profile photo, a birth date, a pseudonym and a
 * gender, and moves on to RegisterActivity3 once the stored values pass their checks. Each value
 * is written to the local TpoissonBDD store as soon as it is entered, and every store access is
 * wrapped in open and close. The photo comes from the system image picker, but only after the
 * external storage write permission is granted. The picked image is rotated using its EXIF
 * orientation, shown, and saved as a JPEG named after the stored id, and onCreate reloads that
 * file on later visits. The date and pseudonym checks run from keyboard actions and again from the
 * Next button.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class RegisterActivity2 extends AppCompatActivity {
    /**
     * Application context, used for toasts, for the connectivity checks and for the package name
     * in displayOptions.
     */
    Context context;
/**
 * Root content view, which anchors the permission snackbars.
 */
View parentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        context =getApplicationContext();
        parentLayout = findViewById(android.R.id.content);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImageView image=findViewById(R.id.photo);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maphoto();
            }
        });

        // One store helper is shared by the photo load below and the Next button, and each use
        // opens and closes it around its own calls.
        final TpoissonBDD poissonscountrace=new TpoissonBDD(this);
        //CHARGEMENT PHOTO DE LA BDD
        poissonscountrace.open();
        final Integer id=poissonscountrace.getid();
        poissonscountrace.close();

        // The path is keyed by the stored id and is the same path onActivityResult writes to; for
        // example, id 7 gives .../images/7.jpg.
        File imgFile = new  File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/amour.com.max.rencontres/images/"+id+".jpg");
        if(imgFile.exists()){
            // Uses the same size arguments as the decode in onActivityResult.
            Bitmap myBitmap = Fonction.decodeFile(imgFile,1024,768);
            ImageView myImage = findViewById(R.id.photo);
            myImage.setImageBitmap(myBitmap);
        }








        final AutoCompleteTextView jourcomplete = findViewById(R.id.jour);
        final AutoCompleteTextView moiscomplete = findViewById(R.id.mois);
        final AutoCompleteTextView anneecomplete = findViewById(R.id.annee);
        final AutoCompleteTextView pseudocomplete = findViewById(R.id.pseudo);
        Button b=findViewById(R.id.suivant);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both validators run again first, so a date or pseudonym typed without pressing
                // Done is still stored before it is read back below.
                datenaissance();
                pseudoo();
                final RadioButton homme=findViewById(R.id.homme2);
                final RadioButton femme=findViewById(R.id.femme2);
                poissonscountrace.open();
                final Integer genre=poissonscountrace.getgenre2();
                poissonscountrace.close();
                // Gender is written here only while the stored value is still 0; otherwise the
                // layout click listeners below have already stored it.
                if(genre==0) {
                    if (homme.isChecked()) {
                        poissonscountrace.open();
                        poissonscountrace.updategenre(1);
                        poissonscountrace.close();
                    }

                    if (femme.isChecked()) {
                        poissonscountrace.open();
                        poissonscountrace.updategenre(2);
                        poissonscountrace.close();
                    }
                }
                // If neither radio button is checked, the tap does nothing more and shows no
                // message.
                if(homme.isChecked()||femme.isChecked()) {
                    // This fresh helper shadows the outer one and reads back the age, gender and
                    // pseudonym exactly as they were stored.
                    final TpoissonBDD poissonscountrace = new TpoissonBDD(RegisterActivity2.this);
                    poissonscountrace.open();
                    final String age = poissonscountrace.getage2();
                    final Integer genre3 = poissonscountrace.getgenre2();
                    final String pseudo = poissonscountrace.getpseudo2();
                    poissonscountrace.close();
                    // All four must hold: the age is not "0", the gender is above 0, the pseudonym
                    // differs from the pseudo2 resource text, and it is longer than two
                    // characters.
                    if (!age.equals("0") && genre3 > 0 && !pseudo.equals(getResources().getString(R.string.pseudo2)) && ispseudovalid(pseudo)) {
                        //tous est ok et Valider
                        if (Integer.valueOf(age) >= 18) {
                            // Both Fonction connectivity checks must pass before moving on, and
                            // finish removes this screen so Back does not return to it.
                            if (Fonction.connection(RegisterActivity2.this.context) && Fonction.connection2(RegisterActivity2.this.context)) {
                                Toasty.success(context, getResources().getString(R.string.inscriptionvalide), Toast.LENGTH_SHORT, true).show();
                                Intent intent = new Intent(getApplicationContext(), RegisterActivity3.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                        .setAction("internet", null).show();
                            }
                        } else {
                            Toasty.info(context, getResources().getString(R.string.age18), Toast.LENGTH_SHORT, true).show();
                        }
                    } else {
                        // The incomplete-form warning appears only when connected; offline, the
                        // no-internet snackbar is shown instead.
                        if (Fonction.connection(RegisterActivity2.this.context) && Fonction.connection2(RegisterActivity2.this.context)) {
                            Toasty.warning(context, getResources().getString(R.string.formulaire), Toast.LENGTH_SHORT, true).show();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                    .setAction("internet", null).show();
                        }
                    }
                }
            }
        });
        // For the day, month and year fields, Done or Enter (IME_NULL) validates and stores the
        // date. Returning true consumes the action, and false leaves other keys to default
        // handling.
        jourcomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE|| id == EditorInfo.IME_NULL) {
                    //ajouter a la bdd
                    datenaissance();
                    return true;
                }

                return false;
            }
        });
        moiscomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE|| id == EditorInfo.IME_NULL) {
                    //ajouter a la bdd
                    datenaissance();
                    return true;
                }

                return false;
            }
        });
        anneecomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE|| id == EditorInfo.IME_NULL) {
                    //ajouter a la bdd
                    datenaissance();
                    return true;
                }

                return false;
            }
        });
        // Same pattern as the date fields, but it validates and stores the pseudonym.
        pseudocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE|| id == EditorInfo.IME_NULL) {
                    //ajouter a la bdd
                    pseudoo();
                    return true;
                }

                return false;
            }
        });
        // The two layouts act as larger tap targets. Each one checks its own radio button, clears
        // the other, and writes the gender at once: 1 for homme, 2 for femme.
        LinearLayout homme=findViewById(R.id.homme);
        LinearLayout femme=findViewById(R.id.femme);
        final RadioButton homme2=findViewById(R.id.homme2);
        final RadioButton femme2=findViewById(R.id.femme2);

        homme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                femme2.setChecked(false);
                homme2.setChecked(true);
                final TpoissonBDD poissonscountrace=new TpoissonBDD(RegisterActivity2.this);
                poissonscountrace.open();
                poissonscountrace.updategenre(1);
                poissonscountrace.close();
            }
        });
        femme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                homme2.setChecked(false);
                femme2.setChecked(true);
                final TpoissonBDD poissonscountrace=new TpoissonBDD(RegisterActivity2.this);
                poissonscountrace.open();
                poissonscountrace.updategenre(2);
                poissonscountrace.close();
            }
        });
    }
    /**
     * Takes one of three paths. If permission is missing and a rationale is due, explain shows a
     * snackbar. If permission is missing otherwise, it is requested with code 12. If permission is
     * granted, the images folder is prepared and the picker opens with code 100, which
     * onActivityResult handles.
     */
    private void maphoto(){
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck !=PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                explain();
            }
            else{
                askForPermission();
            }
        }
        else {
            //1-creation du dossier si besoin
            Fonction.creerdossier(RegisterActivity2.this);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 100);

        }

    }

    //ERROR BY PSEUDO
    private  void pseudoo(){

        // Both checks set the same pseudo4 error, and the text is stored only when both pass. For
        // example, "Al" fails the length check, while "Ali" passes unless it equals the pseudo2
        // text.
        AutoCompleteTextView pseudocomplete = findViewById(R.id.pseudo);

        View focusView = null;

        // Clears any earlier error so a corrected value shows none.
        pseudocomplete.setError(null);

        boolean cancel = false;

        if (pseudomeme(pseudocomplete.getText().toString())) {
            pseudocomplete.setError(getResources().getString(R.string.pseudo4));
            focusView = pseudocomplete;
            cancel = true;
        }

        if (!ispseudovalid(pseudocomplete.getText().toString())) {
            pseudocomplete.setError(getResources().getString(R.string.pseudo4));
            focusView = pseudocomplete;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        }
        else{
            final TpoissonBDD poissonscountrace=new TpoissonBDD(this);
            poissonscountrace.open();
            poissonscountrace.insertpseudo(""+pseudocomplete.getText().toString());
            poissonscountrace.close();
        }
    }


    /**
     * Requires strictly more than two characters, so "", "B" and "Bo" fail and "Bob" passes.
     */
    private boolean ispseudovalid(String pseudo) {

        if(pseudo.length()>2){
            return true;
        }
        return false;

    }

    /**
     * Returns true when the text equals the pseudo2 resource, the same value that Next rejects.
     */
    private boolean pseudomeme(String pseudo){
        if(pseudo.equals(""+getResources().getString(R.string.pseudo2))){
            return true;
        }
        return false;
    }

    /**
     * Parses and range-checks the three date fields. Each failed check sets an error on its field
     * and moves focus to it, so the last failing field keeps the focus. Only a date giving an age
     * of 18 or more is stored.
     */
    private void datenaissance() {

        AutoCompleteTextView jourcomplete = findViewById(R.id.jour);
        AutoCompleteTextView moiscomplete = findViewById(R.id.mois);
        AutoCompleteTextView anneecomplete = findViewById(R.id.annee);
        View focusView = null;

        // Reset errors.
        jourcomplete.setError(null);
        moiscomplete.setError(null);
        anneecomplete.setError(null);

        boolean cancel = false;



        // The default of 1 is used only when parsing fails, for example on empty or non-numeric
        // text, and cancel is already set in that case, so the defaults are never stored.
        Integer jour=1;
        try{
            jour=Integer.valueOf(jourcomplete.getText().toString());
        }
        catch(Exception e){
            jourcomplete.setError(getResources().getString(R.string.naissanceinccorect));
            focusView=jourcomplete;
            cancel=true;
        }
        Integer mois=1;
        try{
            mois=Integer.valueOf(moiscomplete.getText().toString());
        }
        catch(Exception e){
            moiscomplete.setError(getResources().getString(R.string.n2));
            focusView=moiscomplete;
            cancel=true;
        }
        // Like the defaults above, this year is only a placeholder after a failed parse.
        Integer annee=2019;

        try{
            annee=Integer.valueOf(anneecomplete.getText().toString());
        }
        catch(Exception e){
            anneecomplete.setError(getResources().getString(R.string.n3));
            focusView=anneecomplete;
            cancel=true;

        }

        if (!nonvide(jour)||!nonvide2(jour)) {
            jourcomplete.setError(getResources().getString(R.string.n1));
            focusView = jourcomplete;
            cancel = true;
        }

        if (!nonvide(mois)||!nonvide2(mois)) {
            moiscomplete.setError(getResources().getString(R.string.n2));
            focusView = moiscomplete;
            cancel = true;
        }

        if (!nonvide(annee)||!nonvide2(annee)) {
            anneecomplete.setError(getResources().getString(R.string.n3));
            focusView = anneecomplete;
            cancel = true;
        }
        // Day must be 1 to 31 and month 1 to 12.
        if (!isjourvalid(jour)||!isjourvalid2(jour)) {
            jourcomplete.setError(getResources().getString(R.string.n1));
            focusView = jourcomplete;
            cancel = true;
        }
        if (!ismoisvalid(mois)||!ismoisvalid2(mois)) {
            moiscomplete.setError(getResources().getString(R.string.n2));
            focusView = moiscomplete;
            cancel = true;
        }
        // The year must lie between 1940 and the current year minus 18, and the upper bound is
        // recomputed from the calendar on each call.
        if (!isanneevalid(annee)||!isanneevalid2(annee)) {
            anneecomplete.setError(getResources().getString(R.string.n3));
            focusView = anneecomplete;
            cancel = true;
        }
        /////////CONTROLE AGE SUPERIEURE A 18 ANS

        try{
            // Arguments go to Fonction.getAge in the order year, day, month. An age under 18
            // blocks saving with no toast of its own, and an exception shows an error toast.
            if(Fonction.getAge(annee,jour,mois)<18){
                focusView=anneecomplete;
                cancel=true;
            }}
        catch(Exception e){
            Toasty.error(context, "Erreur sur votre date de naissance", Toast.LENGTH_SHORT, true).show();
            focusView=anneecomplete;
            cancel=true;
        }

        // Every branch that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {
            try{
                // The age is recomputed and stored as text, which Next reads back through getage2
                // and compares with 18.
                Integer age=Fonction.getAge(annee,jour,mois);
                if(age>=18){
                    final TpoissonBDD poissonscountrace=new TpoissonBDD(this);
                    poissonscountrace.open();
                    poissonscountrace.insertage(""+age);
                    poissonscountrace.close();
                }
                else{
                    Toasty.info(context, getResources().getString(R.string.age18), Toast.LENGTH_SHORT, true).show();
                }
            }
            catch(Exception e){
                Toasty.error(context, "Erreur sur votre date de naissance", Toast.LENGTH_SHORT, true).show();
            }

        }

    }
    private boolean nonvide2(Integer jour) {
        return (!jour.equals(""));
    }
    private boolean isjourvalid(Integer jour) {
        return (jour<=31);
    }
    private boolean isjourvalid2(Integer jour) {
        return (jour>=1);
    }

    private boolean nonvide(Integer mois) {
        return(mois!=null);
    }
    private boolean ismoisvalid(Integer mois) {
        return (mois<=12);
    }
    private boolean ismoisvalid2(Integer mois) {
        return (mois>=1);
    }
    private boolean isanneevalid(Integer annee) {
        return (annee<=Calendar.getInstance().get(Calendar.YEAR)-18);
    }
    private boolean isanneevalid2(Integer annee) {
        return (annee>=1940);
    }



    /**
     * Only request code 12, from askForPermission, is handled. On a grant, maphoto runs again and
     * now reaches the picker. On a denial with the rationale suppressed, the settings snackbar is
     * offered; otherwise the explanation is shown again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        //Check which request we're responding to
        if (requestCode==12){
            // askForPermission asks for exactly one permission, so its result is at index 0.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Fonction.creerdossier(RegisterActivity2.this);
                maphoto();

            }
            else{
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])){
                    displayOptions();
                }
                else{
                    explain();
                }
            }
        }
    }
    /**
     * Code 12 links this request to onRequestPermissionsResult.
     */
    private void askForPermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }
    private void explain(){


        // The snackbar action asks for the permission again.
        Snackbar.make(parentLayout, getResources().getString(R.string.perm2), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission();
            }
        }).show();
    }

    private void displayOptions(){

        Snackbar.make(parentLayout, getResources().getString(R.string.perm1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's page in system settings, identified by a package URI, where the
                // user can grant the permission by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 100 is processed; a cancelled picker leaves the
        // photo unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {

                Uri selectedImage = data.getData();
                final String[] filePath = {MediaStore.Images.Media.DATA};
                // Resolves the picked Uri to a file path through the MediaStore DATA column.
                Cursor cursor =getContentResolver().query(selectedImage,filePath, null, null, null);
                if (cursor == null) return;
                cursor.moveToFirst();
                int colonne = cursor.getColumnIndex(filePath[0]);
                // getColumnIndex returns -1 when the column is absent, which gives a null path.
                String picturePath = colonne < 0 ? null : cursor.getString(colonne);
                cursor.close();
                // image sans chemin de fichier (fournisseur distant) : la photo reste inchangee
                if (picturePath == null) return;
                File f = new File(picturePath);
                ExifInterface ei=null;
                try {
                    ei=new ExifInterface(picturePath);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;   // image illisible : la photo reste inchangee
                }
                // ORIENTATION_UNDEFINED is the fallback when the image has no orientation tag.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                Bitmap myBitmap = Fonction.decodeFile(f,1024,768);
                // The EXIF orientation goes to Fonction.rotateBitmap, and the result is both
                // displayed and saved.
                Bitmap bitmap2=Fonction.rotateBitmap(myBitmap,orientation);

                ImageView myImage = findViewById(R.id.photo);
                myImage.setImageBitmap(bitmap2);
                TpoissonBDD poissonscountrace=new TpoissonBDD(RegisterActivity2.this);

                poissonscountrace.open();
                // The photo is flagged in the store through updatephotogood before the id is read,
                // and that id names the file written below.
                poissonscountrace.updatephotogood();

                final Integer id=poissonscountrace.getid();

                poissonscountrace.close();



                //Ecriture du bitmap dans le fichier
                try {
                    // Overwrites the file at the path onCreate and RegisterActivity3 read, at JPEG
                    // quality 100. If the write fails, the image stays displayed but the file is
                    // left as it was.
                    File file =
                            new  File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/amour.com.max.rencontres/images/"+id+".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }
}
