/*
 * Fragment that shows a grid of other users near a given position, fetched from a server, under an
 * adaptive banner ad. onCreateView reads the position from the arguments, starts the asynchronous
 * ad-consent check, initializes Mobile Ads and loads the banner, then starts the inner task if
 * both connectivity checks pass. The task reads the local user row, posts it with the coordinates
 * as a form, and keeps the reply text; onPostExecute parses it into listOfComplexObjects and binds
 * an adapter to the grid. mShowNonPersonalizedAdRequests is shared by the consent callbacks and
 * loadBanner, and onDestroy cancels a still-running task.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Onlinegeoloc extends Fragment {

    /**
     * Kept so onDestroy can cancel it; it stays null when the connectivity check fails or
     * constructing the task throws.
     */
    public AsyncTask<String, String, Void> latask;
    ImageView photo;
    GridView list;
    /**
     * Filled from the fragment arguments, sent to the server as strings and handed to the adapter;
     * Bundle.getDouble gives 0.0 when the key is absent.
     */
    Double latitude;
    Double latitude2;
    Double longitude;
    Double longitude2;
    ProgressBar progressbar;
    CoordinatorLayout Clayout;
    /**
     * Emptied and refilled on each successful response and passed to the adapter by reference.
     */
    ArrayList<Utilisateurgeoloc> listOfComplexObjects = new ArrayList<Utilisateurgeoloc>();
    private AlertDialog mEuDialog;
    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Set true by the consent callback or the non-personalized button, back to false by the
     * personalized one; read only by loadBanner.
     */
    public boolean mShowNonPersonalizedAdRequests = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onlinegeoloc, container,
                false);


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        list = rootView.findViewById(R.id.listview);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "latitude" and "longitude".
        latitude = getArguments().getDouble("latitude");
        longitude = getArguments().getDouble("longitude");
        Clayout = rootView.findViewById(R.id.snackbarlocation);

        progressbar = rootView.findViewById(R.id.progress);
        Log.i("latitude", " : " + latitude);
        Log.i("longitude", " : " + longitude);




        // Any exception from the consent check is swallowed so the banner and the user list still
        // load.
        try {
            checkConsentStatus();
        } catch (Exception e) {

        }


        // The listener is empty and loadBanner does not wait for it, so the ad request may go out
        // before initialization finishes.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        adContainerView = rootView.findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID.
        adView = new AdView(getActivity());
        // The AdView must have its unit ID before loadAd runs in loadBanner.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainerView.addView(adView);
        loadBanner();


        //creation base de donnée
        TpoissonBDD poissonspoissonsBDDPoisson = new TpoissonBDD(getActivity());

        // Both helpers must return true; otherwise the task never starts, the grid stays empty and
        // only the no-internet snackbar appears.
        if ((Fonction.connection(getActivity().getApplicationContext())) == true && (Fonction.connection2(getActivity().getApplicationContext())) == true) {

            try {
                latask = new task();
                latask.execute();
            } catch (Exception e) {

            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
        }

        // The database helper is opened before its reads and closed after them, the same bracket
        // the task uses in doInBackground.
        poissonspoissonsBDDPoisson.open();
        poissonspoissonsBDDPoisson.getutilisateur();
        poissonspoissonsBDDPoisson.countiddistantgeolocneutre();


        poissonspoissonsBDDPoisson.close();


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (latask != null) {

            // Only a running task is cancelled; cancel(true) interrupts the worker thread, and
            // AsyncTask then calls onCancelled instead of onPostExecute.
            if (latask.getStatus() == task.Status.RUNNING) {
                latask.cancel(true);
            }
        }

    }


// Méthode pour charger la publicité
    private void loadBanner() {
        // The "npa" extra set to "1" asks AdMob for a non-personalized ad. The consent callback
        // calls this again when it sets the flag; a choice in the dialog takes effect on the next
        // view creation.
        if (mShowNonPersonalizedAdRequests) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // Request a non-personalized banner ad.
            AdRequest adRequest =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

            // Get the anchored adaptive AdSize for the current orientation.
            AdSize adSize = getAdSize();

            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

        } else {
            // Request a banner ad.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Get the anchored adaptive AdSize for the current orientation.
            AdSize adSize = getAdSize();

            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner;
     * for example 1080 px at density 3.0 gives 360, and the int cast truncates any fraction.
     */
    private AdSize getAdSize() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The banner spans the full screen width.
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Works asynchronously and acts only when the request is located in the EEA or the location is
     * unknown: status UNKNOWN opens the consent dialog, NON_PERSONALIZED sets the flag and reloads
     * the banner, and any other status or a failed update leaves the flag as it was.
     */
    private void checkConsentStatus(){
        // Check the consent status of the current user
        ConsentInformation consentInformation =ConsentInformation.getInstance(getActivity());

        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation =ConsentInformation.getInstance(getActivity());
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        // Passing false means the dialog gets no close button, so the user must
                        // pick one of the two consent buttons.
                        showMyConsentDialog(false);
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        mShowNonPersonalizedAdRequests = true;
                        // The check covers a callback that arrives before adView exists.
                        if (adView != null) loadBanner();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    /**
     * The dialog is always non-cancelable, so back presses and outside taps do not dismiss it; the
     * cancelable argument only adds a close button. Each consent button closes the dialog, shows a
     * thank-you toast, stores the chosen status through the consent SDK and updates the flag. The
     * eu_consent layout must contain both button IDs and the learn-more text view, or findViewById
     * returns null and setting the listener throws.
     */
    public void showMyConsentDialog(boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        View dialogView = getLayoutInflater().inflate(R.layout.eu_consent, null);

        builder.setView(dialogView).setCancelable(false);

        if (cancelable) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }

        mEuDialog = builder.create();
        mEuDialog.show();

        Button personalizedConsentButton = dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button nonpersonalizedConsentButton = dialogView.findViewById(R.id.btn_eu_consent_no);

        personalizedConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation =ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                mShowNonPersonalizedAdRequests = false;
            }
        });

        nonpersonalizedConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation =ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });

        TextView tv = dialogView.findViewById(R.id.tv_eu_learn_more);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a second dialog on top of the consent dialog, which stays open underneath.
                euMoreInfoDialog();
            }
        });
    }

    /**
     * Builds the privacy dialog in code: a link to the app's privacy page, a header, then one link
     * row per ad provider that the consent SDK returns. Html.fromHtml turns each anchor into a
     * span and LinkMovementMethod makes it clickable. The 40/20 margins and paddings are raw
     * pixels, not dp.
     */
    private void euMoreInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView scroller = new ScrollView(getActivity());

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(40, 20, 40, 20);

        TextView privacy = new TextView(getActivity());
        String privacyLink = "<a href=https://site.example/privacy/app/index.html>" + getResources().getString(R.string.app_name) + "</a>";
        privacy.setText(Html.fromHtml(privacyLink));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(privacy, layoutParams);

        TextView space = new TextView(getActivity());
        space.setText(R.string.google_partners);
        space.setPadding(40, 40, 40, 20);
        linearLayout.addView(space);

        ConsentInformation consentInformation =  ConsentInformation.getInstance(getActivity());
        // With no providers only the app link and the header are shown.
        for (AdProvider provider : consentInformation.getAdProviders()) {
            String url = "<a href=" + provider.getPrivacyPolicyUrlString() + ">" + provider.getName() + "</a>";

            TextView view = new TextView(getActivity());
            view.setText(Html.fromHtml(url));
            view.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(view, layoutParams);
        }

        scroller.addView(linearLayout);
        builder.setTitle(R.string.privacy_policy).setView(scroller).setPositiveButton(R.string.dialog_close, null);
        AlertDialog infoDialog = builder.create();
        infoDialog.show();
    }


    /**
     * Inner class so it can read the fragment's coordinates and views; result is written on the
     * worker thread in doInBackground and read on the UI thread in onPostExecute.
     */
    public class task extends AsyncTask<String, String, Void> {
        Snackbar snackbar;

        ArrayList<Utilisateur> monuser;

        ArrayList<NameValuePair> nameValuePairs;
        InputStream is = null;
        StringBuilder sb = null;
        String result;


        /**
         * Built with the fragment's context when the task is constructed in onCreateView, then
         * used from the worker thread.
         */
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getContext());

        public task() {
            nameValuePairs = new ArrayList<NameValuePair>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Short-lived sync notice anchored to the coordinator layout; on success it is
            // dismissed, and on failure or a parse error it simply times out.
            snackbar = Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));
            snackbar.show();
        }


        @Override
        protected void onCancelled()
        {
            cancel(true);
            super.onCancelled();
        }


        /**
         * Needs at least one user row: monuser.get(0) on an empty list throws
         * IndexOutOfBoundsException, and no try block covers it. Any failure of the HTTP call
         * leaves is null, and any failure while reading leaves result null.
         */
        @Override
        protected Void doInBackground(String... params) {



            poissonscountrace.open();
            ArrayList<Utilisateur> userbdd = poissonscountrace.getutilisateur();
            poissonscountrace.close();





            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();




            int voir;
            int genre;

            // Both preferences come from the first local row and are sent as decimal strings.
            voir = monuser.get(0).getMarecherche();
            genre = monuser.get(0).getgenre();



            try {
                // The parameters go out as an application/x-www-form-urlencoded POST body.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://android.site.example/app/0geoloc.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("iddevice", userbdd.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("latitude", "" + latitude));
                nameValuePairs.add(new BasicNameValuePair("longitude", "" + longitude));
                nameValuePairs.add(new BasicNameValuePair("voir", "" + voir));
                nameValuePairs.add(new BasicNameValuePair("genre", "" + genre));
                nameValuePairs.add(new BasicNameValuePair("moniddistant", "" + userbdd.get(0).getmoniddistant()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {

            }
            // If the request failed, is is still null, the reader throws, result stays null and
            // onPostExecute says so.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;

                // Reads the whole body in UTF-8; every line, the last included, gets a trailing
                // newline, which the JSON parser later ignores as whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");

                }
                is.close();

                result = sb.toString();
            } catch (Exception e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // A null result hides the progress bar and says the connection failed.
            if (result != null) {
                // A missing key or a wrong type throws JSONException midway, leaving the list
                // partly filled, the progress bar as it was and the grid without a new adapter.
                try {
                    JSONArray json = new JSONArray(result);

                    // Extract data from json and store into ArrayList as class objects
                    listOfComplexObjects.clear();
                    // Rows are added from last to first and reversed afterwards, so the final
                    // order matches the server's: [a, b, c] is added as c, b, a and reversed to a,
                    // b, c.
                    for (int i = json.length() - 1; i >= 0; i--) {

                        final JSONObject json_data = json.getJSONObject(i);



                        // The "id" value is passed as both of the first two constructor arguments;
                        // each of the listed keys must be present in every object.
                        listOfComplexObjects.add(new Utilisateurgeoloc(
                                json_data.getInt("id"),
                                json_data.getInt("id"),
                                json_data.getString("pseudo"),
                                json_data.getString("local"),
                                json_data.getString("dateaniv"),
                                json_data.getInt("genre"),

                                json_data.getDouble("latitude"),
                                json_data.getDouble("longitude")
                        ));

                    }
                    Collections.reverse(listOfComplexObjects);

                    snackbar.dismiss();


                    // The bar ends up GONE, so it no longer takes layout space.
                    if (progressbar.getVisibility() == View.VISIBLE) {
                        progressbar.setVisibility(View.INVISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }

                    // A new adapter is built on each response with the searcher's own coordinates
                    // alongside the list.
                    Moncustomadaptergeoloc adapter = new Moncustomadaptergeoloc(getActivity(), listOfComplexObjects,latitude,longitude,getContext());
                    list.setAdapter(adapter);

                } catch (JSONException e) {

                } catch (ParseException e1) {

                }

            } else {
                // Reached when no body was read, such as a network error or a null stream.
                progressbar.setVisibility(View.GONE);
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
        }

    }

}
