/*
 * Lets the user pick an optional profile photo during registration, then relays all earlier extras
 * plus a photo flag to RegisterActivitynew5. Tapping the image checks the external-storage write
 * permission, either explaining or requesting it through a Snackbar, and then opens the gallery
 * picker with request code 100. onActivityResult resolves the picked item to a file path, decodes
 * it, rotates it by its EXIF orientation, shows it, sets maphoto to 1 and writes it as a JPEG to
 * one fixed file. onCreate shows that file if it already exists, so a photo saved earlier appears
 * again.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterActivitynew4 extends AppCompatActivity {
    boolean test;
    Integer age;
    Integer genre;
    Integer recherche;

    TextView suivant;
    LinearLayout groupbouton1;
    LinearLayout choisirage;
    LinearLayout text2;
    TextView textage;

    String pseudoo;
    LinearLayout lineartext;
    LinearLayout linearpseudo;
    Context context;
    String description;
    View parentLayout;
    /**
     * Starts at 0 in onCreate and becomes 1 once a picked photo has been shown. It is forwarded to
     * the next step as the photo extra.
     */
    Integer maphoto;
    CustomDialogClassswait cdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register4);
        context = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(android.R.id.content);
        suivant = findViewById(R.id.suivant);
        test=false;
        maphoto=0;

        choisirage = findViewById(R.id.choisirage);
        text2 = findViewById(R.id.text2);

        textage = findViewById(R.id.textage);
        lineartext = findViewById(R.id.lineartext);
        linearpseudo = findViewById(R.id.linearpseudo);

        final ImageView photo = findViewById(R.id.photo);
        File f;
        // On API 29 and later, the path is built from the app-specific external files directory,
        // stepping up one level into an images folder. Older versions use an absolute path under
        // shared external storage. onActivityResult repeats the same choice when saving, so both
        // must stay identical for this preview to find the saved file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            f = new File(getExternalFilesDir(null), "../images/" + 666 + ".jpg");
        } else {
            f = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/" + 666 + ".jpg");
        }
        if (f.exists()){
            // Fonction.decodeFile gets the same 1024 and 768 arguments used when a new photo is
            // picked.
            Bitmap myBitmap =Fonction.decodeFile(f,1024,768);
            ImageView myImage = findViewById(R.id.photo);
            myImage.setImageBitmap(myBitmap);
        }
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maphoto();
            }
        });

        Intent intent = getIntent();
        genre = intent.getIntExtra("genre",0);
        recherche =intent.getIntExtra("recherche",0);
        age =intent.getIntExtra("age",0);
        pseudoo =intent.getStringExtra("pseudo");
        description =intent.getStringExtra("description");

        suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                    // Navigation happens without any check, so choosing a photo is optional. The
                    // photo extra tells the next step whether one was picked here.
                    Intent intent = new Intent(RegisterActivitynew4.this, RegisterActivitynew5.class);

                    intent.putExtra("genre",genre);
                    intent.putExtra("recherche",recherche);
                    intent.putExtra("age",age);
                    intent.putExtra("pseudo",pseudoo);
                    intent.putExtra("description",description);
                    intent.putExtra("photo",maphoto);

                    startActivity(intent);


            }
        });


    }

    /**
     * Entry point for choosing a photo, and it is called again from onRequestPermissionsResult
     * after a grant. Without the permission, it shows the rationale Snackbar when the system says
     * one is due, and otherwise requests the permission directly. With the permission, it calls
     * Fonction.creerdossier and then launches the picker.
     */
    private void maphoto() {

        if (ActivityCompat.checkSelfPermission(RegisterActivitynew4.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                explain();
            } else {
                askForPermission();
            }
        } else {//la permission ok



            Fonction.creerdossier(this);
            try {
                Intent pickIntent1 = new Intent(Intent.ACTION_PICK);
                pickIntent1.setType("image/*");
                // Request code 100 is the value onActivityResult matches. Any exception thrown
                // while launching the picker is swallowed, so nothing appears on screen.
                startActivityForResult(pickIntent1, 100);
            } catch (final Exception ex) {
            }

        }



    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {

            // 12 is the request code that askForPermission uses. Index 0 corresponds to the single
            // permission that askForPermission requests.
            case 12: {
                // When the permission is granted, the flow resumes by calling maphoto again. When
                // it is refused and the system no longer expects a rationale, displayOptions
                // offers the app settings page instead. Otherwise explain shows the rationale
                // again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// la permission est ok

                    Fonction.creerdossier(this);
                    maphoto();

                } else {
                    //permission pas ok
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // Denied / ne plus afficher
                        displayOptions();
                    } else {

                        explain();

                    }
                }
            }
            default:
                break;
        }
    }

    private void askForPermission() {


        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                12);
    }
    /**
     * The Snackbar action calls askForPermission again, so the user can retry the request from the
     * message.
     */
    private void explain() {
        final Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.perm2), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askForPermission();
                    }
                });
        snackbar.show();
    }
    /**
     * Used after a refusal when no rationale is expected. Its action opens this app's system
     * details page, built from a package URI of the app's own package name, where the permission
     * can be granted by hand.
     */
    private void displayOptions() {
        final Snackbar snackbar = Snackbar.make(parentLayout, getResources().getString(R.string.perm1), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm2), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);

                        startActivity(intent);
                    }
                });
        snackbar.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the screen and maphoto unchanged.
        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == 100) {

                if (data != null) {
                    // The wait dialog is dismissed before each early return below and again once
                    // the preview is set.
                    cdd = new CustomDialogClassswait(this, 0);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    cdd.show();
                    Uri selectedImage = data.getData();
                    // Resolves the content URI to a filesystem path through the MediaStore DATA
                    // column. A null cursor, a missing column (index below zero) or a null value
                    // ends the pick early with maphoto unchanged.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) { cdd.dismiss(); return; }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    cursor.close();
                    // image sans chemin de fichier (fournisseur distant) : pas de photo choisie
                    if (picturePath == null) { cdd.dismiss(); return; }
                    File destfile = null;
                    File monfichier = new File(picturePath);
                    ExifInterface exif = null;
                    try {
                        // EXIF is read from the original file so its orientation tag can be
                        // applied to the decoded bitmap. If the file cannot be read, the method
                        // returns without selecting a photo.
                        exif = new ExifInterface(picturePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        cdd.dismiss();
                        return;   // image illisible : pas de photo choisie
                    }
                    // An absent tag yields ORIENTATION_UNDEFINED, which is passed to
                    // Fonction.rotateBitmap like any other value.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap myBitmap = Fonction.decodeFile(monfichier,1024,768);
                    myBitmap=Fonction.rotateBitmap(myBitmap,orientation);
                    ImageView myImage = findViewById(R.id.photo);
                    myImage.setImageBitmap(myBitmap);



                    cdd.dismiss();
                    // The flag is set once the preview is shown, whether or not the file write
                    // below succeeds.
                    maphoto=1;

                    try{
                        // Uses the same path choice as onCreate. Each new pick overwrites the same
                        // file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            destfile = new File(getExternalFilesDir(null), "../images/" + 666 + ".jpg");
                        } else {
                            destfile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images/" + 666 + ".jpg");
                        }
                        FileOutputStream out = new FileOutputStream(destfile);


                        // Quality 100 is the highest JPEG setting. The saved image is the decoded
                        // and rotated bitmap, not the original file's bytes.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        // Write failures are only printed. The preview and maphoto keep the values
                        // already set.
                        e.printStackTrace();
                    }

                }

            }

        }
    }




}
