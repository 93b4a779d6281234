package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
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
import java.util.List;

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

public class Love extends Fragment {

    GridView list;
    ProgressBar progressbar;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    public AsyncTask<String, String, Void> latask;
    CoordinatorLayout Clayout;
    TextView rien;
    Button fab;

    public boolean mShowNonPersonalizedAdRequests = false;
    private FrameLayout adContainerView;
    private AdView adView;
    private AlertDialog mEuDialog;
    ImageView photo;

    /**
     * Filled by task.onPostExecute, which empties it first.
     */
    ArrayList<Utilisateurlove> listOfComplexObjects=new ArrayList<>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView =  inflater.inflate(R.layout.love, container, false);


        // Portrait mode only
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Although named list, this view is a GridView.
        list = rootView.findViewById(R.id.listview);
        Clayout=rootView.findViewById(R.id.snackbarlocation); //pour la snackbar

        /*
        Handling the loading animation spinner
         */
        progressbar = rootView.findViewById(R.id.progress);
        rien=rootView.findViewById(R.id.rien);
        // Check the consent information and initialize the mobile ad sdk.
        try {
            // Any exception from the consent check is ignored so that ad initialization and the
            // banner below still run.
            checkConsentStatus();
        } catch (Exception e) {
        }
        // The initialization result is not used; the banner is loaded without waiting for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Get the ad container and ad view.
        adContainerView = rootView.findViewById(R.id.ad_view_container);
        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainerView.addView(adView);
        loadBanner();

        final TpoissonBDD bdd= new TpoissonBDD(getActivity());



        // Instanciation de la class asynctask
        if(Fonction.connection(getActivity().getApplicationContext())&&Fonction.connection2(getActivity().getApplicationContext())) {
            try {
                latask = new task();
                latask.execute();
            } catch (Exception e) {
            }
        }else{   //there is no internet connection message
            Snackbar.make(getActivity().findViewById(android.R.id.content),getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();
        }
        fab = rootView.findViewById(R.id.fab);
        bdd.open();
        bdd.getutilisateur();
        bdd.countiddistantneutrelove();
        bdd.close();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again at click time, not reused from onCreateView.
                if(Fonction.connection(getActivity().getApplicationContext())&&Fonction.connection2(getActivity().getApplicationContext())) {
                    final CustomDialogClass cdc = new CustomDialogClass(getActivity());
                    // A transparent window background means only the dialog's own layout is drawn,
                    // without the default window frame.
                    cdc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdc.show();
                }else{   //there is no internet connection message
                    Snackbar.make(getActivity().findViewById(android.R.id.content),getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone. After
        // cancel(true), onPostExecute is not called, so the grid is not touched once the fragment
        // is destroyed.
        if(latask!=null && latask.getStatus()== AsyncTask.Status.RUNNING){
            latask.cancel(true);
        }
    }

    /**
     * Loads a banner ad. When non-personalized ads were chosen, the "npa" key-value pair
     * is set to "1" in the ad request.
     */
    private void loadBanner() {
        // The flag is read when the banner loads. The consent callback loads it again when it sets
        // the flag; a choice made in the dialog affects only subsequent calls.
        if (mShowNonPersonalizedAdRequests) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            AdSize adSize = getAdSize();

            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Determine the screen width to use for the ad width.
     */
    private AdSize getAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp for the adaptive banner, for example 1080 px / 2.625 density = 411
        // dp.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Check the current consent status and request new consent information if necessary.
     */
    private void checkConsentStatus() {
        // Request an update to the consent information.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        String publisherId = "pub-XXXXXXXXXXXXXXXX";
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Inside the EEA (or when the location is unknown), ask for consent
                        // or honour a non-personalized choice.
                        boolean inEea = ConsentInformation.getInstance(getActivity())
                                .isRequestLocationInEeaOrUnknown();
                        // Outside the EEA nothing changes, so the flag keeps its default and
                        // personalized requests are used. A PERSONALIZED status inside the EEA
                        // also leaves it false.
                        if (inEea) {
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                // Get user's consent.
                                showMyConsentDialog(false);
                            } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                // Use non-personalized ads.
                                mShowNonPersonalizedAdRequests = true;
                                if (adView != null) loadBanner();
                            }
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                    }
                });
    }

    /**
     * Shows a simple consent dialog.
     */
    public void showMyConsentDialog(boolean fromSettingsMode) {

        // Create an AlertDialog Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        // Use an inflater to inflate a layout for consent choices.
        View euConsentLayout = getLayoutInflater().inflate(R.layout.eu_consent, null);
        // Not cancelable, so the user has to press one of the consent buttons, or close in
        // settings mode, to dismiss it.
        builder.setView(euConsentLayout).setCancelable(false);

        // Show a close button if the user has already made a choice and is
        // viewing this dialog from Settings.
        if (fromSettingsMode) {
            // A null listener means the button only dismisses the dialog and stores no choice.
            builder.setPositiveButton(R.string.dialog_close, null);
        }

        // Create and show the dialog.
        mEuDialog = builder.create();
        mEuDialog.show();

        // Set the personalized button.
        Button personalizedButton = euConsentLayout.findViewById(R.id.btn_eu_consent_yes);
        personalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the status is stored in the consent SDK and
                // mirrored in the flag read by loadBanner.
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you),
                        Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                mShowNonPersonalizedAdRequests = false;
            }
        });

        // Set the non-personalized button.
        Button nonPersonalizedButton = euConsentLayout.findViewById(R.id.btn_eu_consent_no);
        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you),
                        Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });

        // Show information about what data Google collects and who it shares it with.
        TextView learnMore = euConsentLayout.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                euMoreInfoDialog();
            }
        });
    }

    /**
     * Show privacy options dialog with a list of available ad providers.
     * This method will show a list of ad providers if EU consent information is available
     * after calling ConsentInformation.requestConsentInfoUpdate().
     */
    private void euMoreInfoDialog() {

        // Create an AlertDialog Builder and set the button for closing the dialog.
        AlertDialog.Builder adBuilder =
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

        // Create a scrollable layout.
        ScrollView sv = new ScrollView(getActivity());
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);

        // Add the privacy policy link.
        TextView privacyLink = new TextView(getActivity());
        String privacyPolicyHeader = "<a href=https://backend.example/privacy/index.html>" + getResources().getString(R.string.app_name)  + "</a>";
        privacyLink.setText(Html.fromHtml(privacyPolicyHeader));
        privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding here are raw pixels, not dp.
        llParam.setMargins(40, 20, 40, 20);
        ll.addView(privacyLink, llParam);

        // Add information about the providers' privacy policies.
        TextView partnersInfo = new TextView(getActivity());
        partnersInfo.setText(R.string.google_partners);
        partnersInfo.setPadding(40, 40, 40, 20);
        ll.addView(partnersInfo);

        // Get access to the list of ad providers.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        List<AdProvider> adProviders = consentInformation.getAdProviders();

        // Add each provider's name and a link to its privacy policy.
        for (AdProvider provider : adProviders) {
            String providerHeader = "<a href=" + provider.getPrivacyPolicyUrlString() + ">"
                    + provider.getName() + "</a>";
            TextView providerLink = new TextView(getActivity());
            providerLink.setText(Html.fromHtml(providerHeader));
            providerLink.setMovementMethod(LinkMovementMethod.getInstance());
            ll.addView(providerLink, llParam);

        }

        // Populate and show the privacy options dialog.
        sv.addView(ll);
        adBuilder.setTitle(R.string.privacy_policy)
                .setView(sv)
                .setPositiveButton(R.string.dialog_close, null);
        AlertDialog ad = adBuilder.create();
        ad.show();

    }

    /**
     * Sends the stored user's identifiers and search filters as a form POST, then parses the JSON
     * array reply into the grid.
     */
    public class task extends AsyncTask<String, String, Void> {
        String result;
        Snackbar snackbar;
        boolean count;
        ArrayList<Utilisateur> monuser;

        InputStream is = null;
        StringBuilder sb = null;
        /**
         * Built when the task is constructed on the UI thread, using the activity as its context.
         */
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());
        /**
         * A field rather than a local. An AsyncTask instance can execute only once, so the list is
         * filled once per task.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // count becomes true only after at least one row is parsed.
            count=false;
            //the message sync running
            snackbar =
                    Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                            .setAction("Action", null);
            // Changing the background color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));

            snackbar.show();

        }

        @Override
        protected void	 onCancelled() {
            cancel(true);
            super.onCancelled();
        }
        @Override
        protected Void doInBackground(String... params) {

            // Each read opens and closes the database. utilisateurs supplies the device, email and
            // distant id, and monuser supplies the search and genre values.
            poissonscountrace.open();
            ArrayList<Utilisateur> utilisateurs = poissonscountrace.getutilisateur();
            poissonscountrace.close();

            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();

            // Requires at least one stored user. get(0) is outside any try, so an empty table
            // throws in the background thread.
            int voir = monuser.get(0).getMarecherche();
            int genre = monuser.get(0).getgenre();
            // http post
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(

                        "https://android.backend.example/app/0love.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey",
                        "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("iddevice",utilisateurs.get(0).getIddevice()));
                nameValuePairs.add(new BasicNameValuePair("email",utilisateurs.get(0).getEmail()));
                // Both filter values are sent as decimal strings, for example 2 becomes "2".
                nameValuePairs.add(new BasicNameValuePair("voir",""+voir));
                nameValuePairs.add(new BasicNameValuePair("genre",""+genre));
                nameValuePairs.add(new BasicNameValuePair("moniddistant",""+utilisateurs.get(0).getmoniddistant()));

                // With no charset given, UrlEncodedFormEntity encodes as ISO-8859-1.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            // convert response to string
            try {
                // If the POST failed, is is still null, the reader construction throws, and result
                // stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                String line = null;
                sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, gets a trailing newline; JSONArray parsing
                    // ignores it.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
            }
            return null;
        }


        /**
         * Runs on the UI thread. result is null when the request or the read failed, and then the
         * progress bar is hidden and the no-connection message shown.
         */
        protected void onPostExecute(Void params) {
            //parse json data
            if (result != null) {
                try {

                    JSONArray jArray = new JSONArray(result);
                    // Rows are read from the last array element down to the first, so the grid
                    // shows the server order reversed: [A, B, C] becomes C, B, A.
                    int k = jArray.length()-1;
                    int ok=0;
                    listOfComplexObjects.clear();
                    while(k>=0) {
                        JSONObject json_data = jArray.getJSONObject(k);
                        // The same "id" value fills both of the first two arguments. A missing key
                        // or wrong type throws JSONException, which skips the snackbar dismissal
                        // and the adapter setup; rows added before the failure stay in the list.
                        Utilisateurlove monutilisateur = new Utilisateurlove(json_data.getInt("id"), json_data.getInt("id"), json_data.getString("pseudo"), json_data.getString("local"), json_data.getString("dateaniv"), json_data.getInt("genre"), json_data.getString("textlove"));
                        listOfComplexObjects.add(monutilisateur);
                        count=true;
                        ok=ok+1;
                        k--;
                    }//end of while loop
                     // ok stays 0 only for an empty array "[]". The empty-state text and the fab
                     // are shown only in that case.
                     if(ok==0){
                         rien.setVisibility(View.VISIBLE);
                         fab.setVisibility(View.VISIBLE);

                     }else{

                         // Both views end up GONE, so they take no layout space while results are
                         // shown.
                         rien.setVisibility(View.INVISIBLE);
                         rien.setVisibility(View.GONE);
                         fab.setVisibility(View.INVISIBLE);
                         fab.setVisibility(View.GONE);

                     }

                    //dismiss the snackbar (sync)
                    snackbar.dismiss();

                    // Remplissage de la listview  populate list
                    Moncustomadapterlove adapter = new Moncustomadapterlove( getActivity(), listOfComplexObjects, getContext() );
                    list.setAdapter(adapter);
                } catch (JSONException e) {

                } catch (ParseException e1) {

                }
                // extraire la progressbar après la requete
                if(progressbar.getVisibility() == View.VISIBLE )
                {
                    progressbar.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.GONE);
                }

            }else{
                // extraire la progressbar après la requete
                progressbar.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.GONE);
                Snackbar.make(getActivity().findViewById(android.R.id.content),getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }

        }
    }

}
