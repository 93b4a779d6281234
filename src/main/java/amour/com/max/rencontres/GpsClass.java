/*
 * Reads the device's last known position once, in the constructor, and exposes it through getters.
 * canGetLocation tells callers whether a position was found. GPS is tried first, then the network
 * provider, and no fresh update is ever requested. Without fine-location permission the fields
 * keep false, 0 and 0. showSettingsAlert offers to open the location settings.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class GpsClass {

    private final Context mContext;
    /**
     * Stays false when permission is missing, when both providers are off or when neither has a
     * cached position; latitude 0 and longitude 0 mean nothing unless this is true.
     */
    boolean canGetLocation = false;
    double latitude = 0;
    double longitude = 0;

    public GpsClass(Context context) {
        this.mContext = context;
        getLocation();
    }

    // derniere position connue du GPS, sinon du reseau
    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsactif = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean reseauactif = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // getLastKnownLocation throws SecurityException without the permission, so this check has
        // to run before either call.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = null;
        if (gpsactif) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is only asked when GPS gave nothing, either because it is off or
        // because it has no cached fix.
        if (location == null && reseauactif) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            canGetLocation = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // localisation desactivee : propose d'ouvrir les parametres de localisation
    public void showSettingsAlert() {
        // The builder needs a context that can show a window, such as an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Localisation");
        alertDialog.setMessage("La localisation est désactivée. Voulez-vous ouvrir les paramètres ?");
        alertDialog.setPositiveButton("Paramètres", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the alert; the position is not read again afterwards.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
