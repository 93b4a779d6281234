/*
 * Static helpers used across the app: two network checks, creation of the photo folder, bitmap
 * decoding that saves memory, EXIF orientation correction and age in whole years. They share no
 * state, so they can be called in any order from any screen with a Context.
 */
package amour.com.max.rencontres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class Fonction {

    // reseau actif et connecte (sans attente, appele depuis le thread UI)
    public static boolean connection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first. isConnected is stricter than the isAvailable test in connection2.
        return ni != null && ni.isConnected();
    }

    // deuxieme verification : le reseau actif est disponible
    public static boolean connection2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // isAvailable can be true while the network is still connecting, so this check accepts
        // some cases that connection rejects.
        return ni != null && ni.isAvailable();
    }

    // cree le dossier images, le meme que celui ou Home et RegisterActivitynew4 ecrivent les photos
    public static void creerdossier(Context context) {
        File dossier;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getExternalFilesDir(null) ends in the app's files folder, so its parent is the app's
            // data folder and images sits next to files.
            dossier = new File(context.getExternalFilesDir(null).getParentFile(), "images");
        } else {
            dossier = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/amour.com.max.rencontres/images");
        }
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        dossier.mkdirs();
    }

    // decode l'image en la reduisant (puissance de 2) pour tenir dans largeur x hauteur
    public static Bitmap decodeFile(File f, int largeur, int hauteur) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), options);
        int echelle = 1;
        // The scale doubles while halving once more still leaves both sides at or above the
        // target. Example: a 4000x3000 image into 1000x700 gives 2000x1500 (scale 2), then
        // 1000x750 (scale 4). 500x375 would be too small, so the scale stays 4 and the result is
        // about 1000x750.
        while (options.outWidth / (echelle * 2) >= largeur && options.outHeight / (echelle * 2) >= hauteur) {
            echelle *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // The second pass decodes the pixels at the chosen power-of-two reduction.
        options2.inSampleSize = echelle;
        return BitmapFactory.decodeFile(f.getPath(), options2);
    }

    // applique l'orientation EXIF a l'image
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        // Each case builds the matrix that undoes the stored orientation; a mirror image is a
        // scale of -1 on x. For ROTATE_90, setRotate(90) turns the image a quarter turn, so a
        // 40x20 bitmap comes out 20x40, as CompteTest checks.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal, undefined or unknown orientations return the same bitmap object
                // unchanged.
                return bitmap;
        }
        // Builds the bitmap with the matrix applied and filtering on; width and height swap for
        // the 90 and 270 degree cases.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // age en annees entieres aujourd'hui (ordre des parametres : annee, jour, mois)
    public static int getAge(Integer annee, Integer jour, Integer mois) {
        Calendar naissance = Calendar.getInstance();
        // Calendar takes the month zero-based and before the day, hence mois - 1 even though the
        // parameters come in the order year, day, month.
        naissance.set(annee, mois - 1, jour);
        Calendar aujourdhui = Calendar.getInstance();
        int age = aujourdhui.get(Calendar.YEAR) - naissance.get(Calendar.YEAR);
        // One year is taken off while this year's birthday is still ahead. Example: born 15 June
        // 2000 and today 10 March 2030 gives 30 - 1 = 29; from 15 June 2030 it gives 30.
        if (aujourdhui.get(Calendar.MONTH) < naissance.get(Calendar.MONTH)
                || (aujourdhui.get(Calendar.MONTH) == naissance.get(Calendar.MONTH)
                && aujourdhui.get(Calendar.DAY_OF_MONTH) < naissance.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
