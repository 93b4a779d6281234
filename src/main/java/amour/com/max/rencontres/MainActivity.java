/*
 * Hosts the app's main screen: a portrait-locked activity with a toolbar and a navigation drawer
 * that swaps fragments into content_frame. The fragment is chosen by a notif extra at launch, by
 * drawer items, or by options menu items. onCreate runs a fixed sequence: ad consent check,
 * interstitial load, rate prompt, first fragment, drawer header from the first row of the local
 * TpoissonBDD user list, and a periodic background job that is scheduled only once. The user list
 * in monuser is shared by the menu handlers, and latitude2 and longitude2 carry the last location
 * from the drawer handler to the inner task, which posts it to the server off the UI thread.
 * Location permission uses request code 11 in both askForPermission and
 * onRequestPermissionsResult, and the consent methods set mShowNonPersonalizedAdRequests, which
 * decides how the ad request is built.
 */
package amour.com.max.rencontres;

import android.Manifest;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.kobakei.ratethisapp.RateThisApp;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the drawer's item listener in onCreate, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Last coordinates read in the autour drawer branch, and the only source of location for the
     * task. They are boxed, so they start as null; string concatenation in the task then sends the
     * text null in the form.
     */
    Double longitude2;
    Double latitude2;
    /**
     * Launch intent, read once in onCreate for the notif extra that picks the first fragment.
     */
    Intent intent;
    /**
     * Stored by the load callback when an ad arrives and set back to null when loading fails; the
     * drawer handlers show it only when non-null.
     */
    InterstitialAd mInterstitialAd;
    boolean montest;
    /**
     * Set to true whenever the messagerie or flash drawer item shows the interstitial.
     */
    boolean ads;
    /**
     * Starts as null in onCreate and is only cancelled in onDestroy when non-null.
     */
    CountDownTimer compteur;
    /**
     * Root content view, used as the anchor for the permission Snackbars in explain and
     * displayOptions.
     */
    View parentLayout;
    /**
     * True means the ad request gets the npa extra. Written by the consent status callback and by
     * the two consent dialog buttons.
     */
    public boolean mShowNonPersonalizedAdRequests = false;
    /**
     * Kept as a field so the button listeners can close the dialog and onDestroy can cancel it if
     * it is still showing.
     */
    private AlertDialog mEuDialog;
    /**
     * Rows from the local user table, loaded in onCreate. Entry 0 supplies the remote id, email
     * and pseudo used by the drawer header and passed to the delete dialogs.
     */
    ArrayList<Utilisateur> monuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Flags are reset on each creation, so a recreated activity starts with no interstitial
        // recorded as shown.
        montest=true;
        ads=false;
        compteur=null;
        parentLayout = findViewById(android.R.id.content);
        // Portrait is forced, so turning the device does not switch this screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState is called after the
        // listener is added so the icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The header view is kept so the user image, pseudo and email can be filled in further
        // down.
        View headerView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        // The consent check runs before the ad request is built, and any exception it throws is
        // swallowed, so ad loading and the rest of onCreate still run.
        try {
            checkConsentStatus();
        }
        catch (Exception f){}

        // The ad request is built right away, so it follows the consent flag as set by the time
        // checkConsentStatus returns: non-personalized sets "npa" = "1" in the AdMob extras.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (mShowNonPersonalizedAdRequests) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = adRequestBuilder.build();
        // Loads a single interstitial. The callback only stores or clears the reference, and
        // showing it is left to the drawer handlers.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // RateThisApp thresholds of 3 days since install and 10 launches. onCreate records this
        // launch before showRateDialogIfNeeded compares the counts with the thresholds.
        RateThisApp.Config config = new RateThisApp.Config(3, 10);
        RateThisApp.init(config);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        // Picks the first fragment from the notif extra: 1 opens messaging, 2 visits, 3 flash, 4
        // love, and any other value opens Home, which is also used when there is no intent.
        intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String monnotif="0";
            // With no extras the bundle is null and getString throws; the catch keeps monnotif at
            // 0, so Home is shown.
            try {
                monnotif = bundle.getString("notif", "0");
            }
            catch (Exception e){}
            if (monnotif.equals("1")) {
                Messagerie messagerie = new Messagerie();
                getSupportActionBar().setTitle(getResources().getString(R.string.messagerie));
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, messagerie).commit();
            }
            else if (monnotif.equals("2")) {
                Visites visites = new Visites();
                getSupportActionBar().setTitle(getResources().getString(R.string.visites));
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, visites).commit();
            }
            else if (monnotif.equals("4")) {
                Love love = new Love();
                getSupportActionBar().setTitle(getResources().getString(R.string.love));
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, love).commit();
            }
            else if (monnotif.equals("3")) {
                Flash flash = new Flash();
                getSupportActionBar().setTitle(getResources().getString(R.string.notifflash));
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, flash).commit();
            }
            else {
                Home home = new Home();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home).commit();
            }
        }
        else {
            Home home = new Home();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, home).commit();
        }

        ImageView monimage = headerView.findViewById(R.id.imageutilisateur);
        TextView monpseudo= headerView.findViewById(R.id.pseudo);
        TextView monemail= headerView.findViewById(R.id.mail);
        TpoissonBDD basededonnees=new TpoissonBDD(MainActivity.this);
        // Cutoff one hour back, in epoch seconds. For example, 5,000,000 ms becomes 5000 s, minus
        // 3600 gives 1400, which goes to countsignal together with the remote id from entry 0.
        double currentTime = System.currentTimeMillis();
        currentTime = currentTime / 1000;
        int monheure = (int) (currentTime- 3600);

        // The database is opened and closed around the two reads. If the list is empty or any call
        // throws, the warning is skipped, and monuser may stay null.
        try {
            basededonnees.open();
            monuser = basededonnees.getutilisateur();
            int count = basededonnees.countsignal(monuser.get(0).getmoniddistant(), monheure);
            basededonnees.close();
            // A count of one or more shows a long warning Toasty with the count placed between the
            // attention and attention2 strings.
            if (count>=1)
            {

                Toasty.warning(getApplicationContext(), getResources().getString(R.string.attention)+" : "+count+" "+getResources().getString(R.string.attention2), Toast.LENGTH_LONG, true).show();

            }
        }
        catch (Exception e){}
        // The photo URL is built from the remote id. Picasso falls back to the fail drawable on
        // error and center-crops to 400 by 400 pixels. A null or empty monuser throws here, and
        // the header keeps its layout defaults.
        try {
            Picasso.with(MainActivity.this).load("https://android.dating-app.example/amour-rencontres/images/" + monuser.get(0).getmoniddistant() + ".jpg").error(R.drawable.fail).resize(400, 400).centerCrop().into(monimage);
            monemail.setText(monuser.get(0).getEmail() + "");
            monpseudo.setText(monuser.get(0).getpseudo() + "");
        }
        catch (Exception e)
        {}
        // JobScheduler scheduling runs only on Android O and later, and only when isJobServiceOn
        // finds no pending job with id 1, so repeated launches do not schedule the job again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isJobServiceOn(getApplicationContext()))
            {
                try {
                    JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    ComponentName componentName = new ComponentName(MainActivity.this, MyJobService.class);
                    // Id 1 must stay equal to the id that isJobServiceOn looks for. 900000 ms is
                    // 15 minutes for both the interval and the flex window. There is no network or
                    // charging requirement, and the job is persisted across reboots.
                    JobInfo info = new JobInfo.Builder(1, componentName).setPeriodic(900000L,900000L).setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE).setRequiresCharging(false).setPersisted(true).build();
                    jobScheduler.schedule(info);
                }
                catch (Exception e)
                {
                }
            }
        }

    }
    /**
     * Back first closes an open drawer; the default back handling runs only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu; returning true lets the options menu be displayed.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item requires both Fonction checks to pass; otherwise a Snackbar shows the
        // nointernet string. Handled items return true to consume the event, and unknown ids go to
        // the superclass.
        int id = item.getItemId();
        if (id == R.id.modelove) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                // The dialog window gets a transparent background, so only the dialog's own layout
                // is drawn.
                CustomDialogClass cd2 = new CustomDialogClass(MainActivity.this);
                cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cd2.show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.supprimemess) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                // The delete dialogs receive the remote id from entry 0 of monuser, which was
                // loaded in onCreate.
                CustomDialogClasssupprmess cd2 = new CustomDialogClasssupprmess(MainActivity.this,monuser.get(0).getmoniddistant());
                cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cd2.show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.supprimevisite) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                CustomDialogClasssupprvisite cd2 = new CustomDialogClasssupprvisite(MainActivity.this,monuser.get(0).getmoniddistant());
                cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cd2.show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.supprimeflash) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                CustomDialogClasssupprflash cd2 = new CustomDialogClasssupprflash(MainActivity.this,monuser.get(0).getmoniddistant());
                cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cd2.show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.hvisite) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                // The two history items replace content_frame with a fragment instead of opening a
                // dialog, and they set their own toolbar title.
                getSupportActionBar().setTitle(getResources().getString(R.string.new26));
                Hvisites visite = new Hvisites();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, visite).commit();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.hflash) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                getSupportActionBar().setTitle(getResources().getString(R.string.new27));
                Hflash hflash = new Hflash();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, hflash).commit();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        else if (id == R.id.hvf) {
            if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext()) ) {
                // Like the other delete dialogs, this one gets the remote id and a transparent
                // window.
                CustomDialogClasssupprhvf cd2 = new CustomDialogClasssupprhvf(MainActivity.this,monuser.get(0).getmoniddistant());
                cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cd2.show();
            }
            else {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is reset to app_name first, so a branch that sets no title, such as deconnexion,
     * leaves app_name showing. Most branches remove every attached fragment before replacing
     * content_frame, while love and messagerie only replace. The drawer is closed at the end for
     * any item, and true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        if (id == R.id.love) {
            montest=true;
            getSupportActionBar().setTitle(getResources().getString(R.string.love));
            Love list = new Love();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
        }
        else if (id == R.id.ligne ) {
            montest=true;
            // Each removal is its own committed transaction. They are queued ahead of the replace
            // below, so the new fragment is the only one left.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.ligne));
            Online list = new Online();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
        }
        else if (id == R.id.autour) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.autour));
            // Without the fine location grant, the rationale check decides between showing an
            // explanation first and asking directly. In both cases the nearby screen is opened
            // later from onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {

                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    explain();
                }else{

                    askForPermission();
                }
            }
            else {

                // Both values default to 0.0. When no location can be read, showSettingsAlert is
                // shown, and latitude2 and longitude2 keep their previous values because only a
                // successful read updates them.
                double latitude=0.0;
                double longitude=0.0;
                GpsClass gc = new GpsClass(this);

                if (gc.canGetLocation()) {

                    latitude = gc.getLatitude();
                    longitude = gc.getLongitude();
                    latitude2=latitude;
                    longitude2=longitude;

                } else {
                    gc.showSettingsAlert();
                }
                // The upload task starts only when both Fonction checks pass. It reads latitude2
                // and longitude2 on its own thread after they were set above.
                if (Fonction.connection(getApplicationContext()) && Fonction.connection2(getApplicationContext())) {
                    try {

                        task ta = new task();
                        ta.execute();
                    }
                    catch (Exception e)
                    {
                    }
                }
                else {
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
                }
                // Onlinegeoloc is shown even without connectivity or a location. Its coordinates
                // are read again from gc and stored under the keys longitude and latitude.
                Onlinegeoloc onlinegeoloc = new Onlinegeoloc();


                Bundle args = new Bundle();
                args.putDouble("longitude",gc.getLongitude());
                args.putDouble("latitude",gc.getLatitude());
                onlinegeoloc.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, onlinegeoloc).commit();
            }
        }
        else if (id == R.id.chat) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.n44));

            Carousselle caroue = new Carousselle();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, caroue).commit();
        }
        else if (id == R.id.compte) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.compte));
            Home compte = new Home();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, compte).commit();
        }
        else if (id == R.id.messagerie) {
            // The interstitial is shown before messaging only when the load callback has stored
            // one, and ads records that it was shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                ads=true;
            }

            getSupportActionBar().setTitle(getResources().getString(R.string.messagerie));
            Messagerie list = new Messagerie();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
        }
        else if (id == R.id.visites) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.visites));
            Visites visites = new Visites();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, visites).commit();
        }

        else if (id == R.id.flash) {
            // Same interstitial rule as messaging; here the old fragments are also removed before
            // flash is shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                ads=true;
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            Flash flash = new Flash();
            getSupportActionBar().setTitle(getResources().getString(R.string.notifflash));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, flash).commit();
        }
        else if (id == R.id.parametres) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportActionBar().setTitle(getResources().getString(R.string.parametres));
            Moncompte moncompte = new Moncompte();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, moncompte).commit();
        }
        else if (id == R.id.deconnexion) {
            // Logout goes through a confirmation dialog with a transparent window background; no
            // fragment is changed here.
            CustomDialogClasssdeconn cd2 = new CustomDialogClasssdeconn(MainActivity.this);
            cd2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cd2.show();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Requests fine location with request code 11, the same code onRequestPermissionsResult checks
     * before reading the result.
     */
    private void askForPermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
    }
    /**
     * A Snackbar with the perm1 text whose action, labelled with the same string, asks for the
     * permission again through askForPermission.
     */
    private void explain(){
        Snackbar.make(parentLayout, getResources().getString(R.string.perm1),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.perm1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission();
                    }
                })
                .show();
    }
    /**
     * Handles only request code 11 with a non-empty result. A grant opens the nearby screen. A
     * denial leads either to the settings route or to the explanation again, depending on the
     * rationale flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 11 && grantResults.length > 0){
            // Only the first entry is read, because askForPermission requests exactly one
            // permission. A cancelled request gives empty arrays and changes nothing.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){

                // Same display as the autour drawer branch, except that the coordinates are not
                // copied to latitude2 and longitude2 and no upload task is started.
                double latitude=0.0;
                double longitude=0.0;
                GpsClass gc = new GpsClass(this);

                if (gc.canGetLocation()) {

                    latitude = gc.getLatitude();
                    longitude = gc.getLongitude();
                }

                getSupportActionBar().setTitle(getResources().getString(R.string.autour));
                Onlinegeoloc onlinegeoloc = new Onlinegeoloc();

                Bundle args = new Bundle();
                args.putDouble("longitude",gc.getLongitude());
                args.putDouble("latitude",gc.getLatitude());
                onlinegeoloc.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, onlinegeoloc).commit();
            }
            else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
            {
                displayOptions();
            }
            else {
                explain();
            }
        }
    }
    /**
     * A Snackbar whose action opens this app's details page in system settings, where the
     * permission can be granted by hand. The package URI is built from getPackageName.
     */
    private void displayOptions() {

        Snackbar.make(parentLayout, getResources().getString(R.string.perm3), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.perm3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .show();
    }
    /**
     * Walks the scheduler's pending jobs and returns true at the first one with id 1. With no
     * pending jobs the loop is skipped and the result is false.
     */
    public static boolean isJobServiceOn( Context context ) {
        boolean hasBeenScheduled = false ;

        JobScheduler scheduler = ( JobScheduler ) context.getSystemService( Context.JOB_SCHEDULER_SERVICE ) ;
        for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
            if ( jobInfo.getId() == 1 ) {
                hasBeenScheduled = true ;
                break ;
            }
        }

        return hasBeenScheduled ;
    }

    /**
     * Clears location data in the local database through removegeoloc2. It then cancels the
     * consent dialog if it is still showing, so its window is not left attached to a destroyed
     * activity, and cancels compteur when it is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TpoissonBDD basededonnees=new TpoissonBDD(MainActivity.this);
        basededonnees.open();
        basededonnees.removegeoloc2();
        basededonnees.close();
        if ((mEuDialog != null) && (mEuDialog.isShowing())) {
            mEuDialog.cancel();
        }
        if (compteur!=null)
        {
            try {
                compteur.cancel();
            }
            catch (Exception e)
            {}
        }
    }
    /**
     * Asks the consent SDK for an update for one publisher id. The status matters only when the
     * location is in the EEA or unknown: UNKNOWN opens the consent dialog without a close button,
     * NON_PERSONALIZED sets the flag, and PERSONALIZED leaves it false. A failed update changes
     * nothing.
     */
    private void checkConsentStatus() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = { "pub-XXXXXXXXXXXXXXXX" };
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showMyConsentDialog(false);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        mShowNonPersonalizedAdRequests = true;
                    }
                }


            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });

    }
    /**
     * Builds the consent dialog from eu_consent. Because setCancelable is false, back and outside
     * taps do not close it, so the user must pick a button unless the optional close button was
     * added. Each choice button cancels the dialog, thanks the user, stores the status in
     * ConsentInformation and updates mShowNonPersonalizedAdRequests to match. The learn-more text
     * opens euMoreInfoDialog on top.
     */
    public void showMyConsentDialog(boolean mShowCloseButton) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Dialog_Alert);
        View dialogView = getLayoutInflater().inflate(R.layout.eu_consent, null);

        builder.setView(dialogView)
                .setCancelable(false);
        if (mShowCloseButton) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }

        mEuDialog = builder.create();
        mEuDialog.show();

        Button btnYes = dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnNo = dialogView.findViewById(R.id.btn_eu_consent_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(MainActivity.this, getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);

                mShowNonPersonalizedAdRequests = false;


            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(MainActivity.this, getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });

        TextView tvLearnMore = dialogView.findViewById(R.id.tv_eu_learn_more);
        tvLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                euMoreInfoDialog();
            }
        });

    }


    /**
     * Builds a scrolling list of links: the app's privacy page first, then one link per ad
     * provider known to ConsentInformation. Html.fromHtml turns each anchor into a link span, and
     * LinkMovementMethod makes it clickable. Margins and padding are given in pixels, and one
     * LayoutParams object is shared by the link views.
     */
    private void euMoreInfoDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView scrollView = new ScrollView(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lLayoutParams =
                new LinearLayout.LayoutParams(
                        /* width */     ViewGroup.LayoutParams.MATCH_PARENT,
                        /* height */    ViewGroup.LayoutParams.WRAP_CONTENT);

        lLayoutParams.setMargins(40,20, 40,20);


        // app link
        TextView headerLink = new TextView(this);
        String appText = "<a href=https://dating-app.example/privacy/amour-rencontres/index.html>"
                + getResources().getString(R.string.app_name)+"</a>";
        headerLink.setText(Html.fromHtml(appText));
        headerLink.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(headerLink, lLayoutParams);

        TextView headerPartners = new TextView(this);
        headerPartners.setText(R.string.google_partners);
        headerPartners.setPadding(40,40,40,20);
        linearLayout.addView(headerPartners);

        // list of ad providers
        List<AdProvider> providers = ConsentInformation.getInstance(this).getAdProviders();

        for (AdProvider adProvider : providers) {
            String providerText = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">"
                    + adProvider.getName() + "</a>";
            TextView providerView = new TextView(this);
            providerView.setText(Html.fromHtml(providerText));
            providerView.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(providerView, lLayoutParams);

        }

        scrollView.addView(linearLayout);
        dialog.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close, null);
        dialog.create().show();

    }

    /**
     * Posts the device id, the remote id and the last coordinates to the server as a URL-encoded
     * form, off the UI thread. onPreExecute creates the parameter list on the UI thread before
     * doInBackground fills it. The response text ends up in result, and onPostExecute does nothing
     * with it.
     */
    public class task extends AsyncTask<String,String,Void> {
        InputStream responseStream = null;
        StringBuilder responseBuilder = null;
        List<NameValuePair> nameValuePairs = null;
        /**
         * This class's own user list, which hides the activity field of the same name inside the
         * task.
         */
        ArrayList<Utilisateur> monuser;
        String result, imagestring;
        /**
         * The database helper is created with the task on the calling thread and opened only
         * inside doInBackground.
         */
        final TpoissonBDD poissonscountrace=new TpoissonBDD(MainActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nameValuePairs = new ArrayList<NameValuePair>();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected Void doInBackground (String... params){
            // The user list is read here, so the database access runs on the background thread.
            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.dating-app.example/amour-rencontres/creergeoloc.php");
                // Five form fields are sent. Latitude, longitude and the remote id go through
                // string concatenation, so a null becomes the text null.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", monuser.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("latitude", "" + latitude2));
                nameValuePairs.add(new BasicNameValuePair("longitude", "" + longitude2));
                nameValuePairs.add(new BasicNameValuePair("iddistant", "" + monuser.get(0).getmoniddistant()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();
                responseStream = responseEntity.getContent();
            } catch (Exception e) { }
            // Each line is appended with a newline, so a two-line body a and b becomes a, newline,
            // b, newline. If the POST failed, responseStream is still null, this block throws, and
            // result stays null.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                responseBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line + "\n");
                }
                responseStream.close();
                result = responseBuilder.toString();
            } catch (Exception e) { }
            return null;
        }
        @Override
        protected void onPostExecute ( final Void result)
        {

        }

    }
}
