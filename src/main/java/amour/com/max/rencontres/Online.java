/*
 * Shows a grid of online users fetched from a server, with an adaptive banner ad and an EU
 * ad-consent flow. When the view is created, the fragment asks for consent status, initializes ads
 * and loads the banner. If both connectivity checks pass, it then starts a background task. The
 * task reads the local user record, posts its identifiers and gender fields to a PHP endpoint, and
 * turns the returned JSON array into grid rows. The consent callback and the consent dialog
 * buttons share the non-personalized flag that loadBanner reads, and onDestroy cancels the fetch
 * task if it is still running.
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

public class Online extends Fragment {

    /**
     * Holds the fetch task so onDestroy can cancel it. It stays null when the connectivity checks
     * fail or the task could not be created.
     */
    public AsyncTask<String, String, Void> latask;
    GridView list;
    ProgressBar progressbar;
    /**
     * Rows given to the grid adapter. The inner task clears and refills this list on each response
     * that parses as a JSON array.
     */
    ArrayList<Utilisateuronline> listOfComplexObjects = new ArrayList<Utilisateuronline>();
    CoordinatorLayout Clayout;

    private AdView adView;
    private FrameLayout adContainerView;

    private AlertDialog mEuDialog;
    /**
     * Chooses between an "npa=1" request and a plain request in loadBanner. The consent callback
     * or the No button sets it true, and the Yes button sets it false.
     */
    public boolean mShowNonPersonalizedAdRequests = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.online, container, false);
        // Locks this screen to portrait while the fragment's view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        list = rootView.findViewById(R.id.listview);

        Clayout = rootView.findViewById(R.id.snackbarlocation);

        progressbar = rootView.findViewById(R.id.progress);

        // The consent lookup is asynchronous and its exceptions are swallowed, so a failure there
        // does not stop the view from being built. Its callback checks adView for null before
        // reloading the banner.
        try {
            checkConsentStatus();
        }catch (Exception a){}

        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = rootView.findViewById(R.id.ad_view_container);

        // This AdView is stored in the field and placed in the container. loadBanner sets its size
        // and loads it.
        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainerView.addView(adView);
        // Reads mShowNonPersonalizedAdRequests now. The consent callback loads the banner again
        // when it sets the flag; a later change from the dialog buttons does not reload it.
        loadBanner();

        TpoissonBDD poissonscountrace=new TpoissonBDD(getActivity());

        // The task starts only when both Fonction checks return true. Otherwise a snackbar reports
        // no internet and latask stays null.
        if (!Fonction.connection(getActivity().getApplicationContext())
                ||!Fonction.connection2(getActivity().getApplicationContext())
                ) {

            Snackbar snackbar1 = Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null);
            snackbar1.show();
        }else {

            try {
                latask= new task();
                latask.execute();
            }catch (Exception g){}

        }

        AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        poissonscountrace.open();
        poissonscountrace.getutilisateur();
        poissonscountrace.countiddistantneutre();
        poissonscountrace.close();


        return rootView;

    }


    ImageView photo;


    /**
     * Fetches the online users. onPreExecute shows a sync snackbar, doInBackground reads the local
     * record and posts the request, leaving the body in result, and onPostExecute fills the grid.
     * AsyncTask runs onPostExecute on the main thread after doInBackground returns, so the fields
     * written in the background are complete when they are read there.
     */
    public class task extends AsyncTask<String, String, Void> {
        String result;
        Snackbar snackbar;
        InputStream is = null;
        StringBuilder sb = null;
        /**
         * This field is created when the task object is constructed in onCreateView, while
         * getActivity() still returns the host activity.
         */
        TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());


        ArrayList<Utilisateur> monuser;

        /**
         * The form fields are built per task instance, and each AsyncTask instance can be executed
         * only once.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            snackbar = Snackbar
                    .make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);


            // Tints the sync snackbar, which dismisses itself after a short time or when
            // onPostExecute dismisses it.
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));



            snackbar.show();
        }


        @Override
        protected void onCancelled() {
            cancel(true);

            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... palce_a_remplir) {

            //voir les utilisateur

            poissonscountrace.open();
            // The user table is read twice: utilisateurs supplies the device id and the remote id,
            // and monuser supplies the two gender values.
            ArrayList<Utilisateur> utilisateurs = poissonscountrace.getutilisateur();
            poissonscountrace.close();

            poissonscountrace.open();
            monuser = poissonscountrace.getutilisateur();
            poissonscountrace.close();


            // get(0) needs at least one stored user. With an empty table it throws here, outside
            // any try, so the request is never sent.
            int genrea = monuser.get(0).getMarecherche();
            int genrem = monuser.get(0).getgenre();


            try{
                final HttpClient httpclient = new DefaultHttpClient();
                final HttpPost httppost = new HttpPost("https://android.site.example/amour-rencontres/0onlineAAAA3.php");

                // Sends five URL-encoded form fields. voir carries getMarecherche and genre
                // carries getgenre, both as decimal strings.
                nameValuePairs.add(new BasicNameValuePair("masterkey","YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("iddevice",utilisateurs.get(0).getIddevice()));

                nameValuePairs.add(new BasicNameValuePair("voir",""+genrea));

                nameValuePairs.add(new BasicNameValuePair("genre",""+genrem));

                nameValuePairs.add(new BasicNameValuePair("moniddistant",""+utilisateurs.get(0).getmoniddistant()));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Any exception from building or executing the request is swallowed below, and
                // that leaves is as null.
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {}
            // If the request failed, is is still null and reading throws here. result then stays
            // null and onPostExecute says the connection failed.
            try
            {
                // Decodes the body as UTF-8 and appends "\n" after each line. JSONArray parsing
                // ignores the trailing whitespace this leaves.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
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
            // A non-null result only means a body was read. A body that is not a JSON array is
            // caught below, leaving the progress bar visible and the grid unchanged.
            if (result!=null) {
                try {
                    JSONArray Jarray = new JSONArray(result);
                    // The list is cleared before parsing. If a row fails midway, the list keeps
                    // the rows added so far, but no adapter is set for them.
                    listOfComplexObjects.clear();
                    // Rows are added from last to first and reversed again at the
                    // Collections.reverse call, so the grid keeps the server's order. For example,
                    // a response of [A,B,C] is added as C,B,A and then reversed to A,B,C.
                    for (int i = Jarray.length()-1; i >= 0; i--) {
                        JSONObject Jasonob = null;
                        Jasonob = Jarray.getJSONObject(i);

                        // The id value is passed as both of the first two constructor arguments.
                        listOfComplexObjects.add(new Utilisateuronline(
                                Jasonob.getInt("id"),
                                Jasonob.getInt("id"),
                                Jasonob.getString("pseudo"),
                                Jasonob.getString("local"),
                                Jasonob.getString("dateaniv"),
                                Jasonob.getInt("genre"),
                                Jasonob.getInt("connexiontemps"))
                        );

                    }

                    snackbar.dismiss();
                    if(progressbar.getVisibility() == View.VISIBLE)
                    {
                        progressbar.setVisibility(View.INVISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }

                    Collections.reverse(listOfComplexObjects);
                    Moncustomadapteronline adapter= new Moncustomadapteronline(getContext(),listOfComplexObjects,getActivity());
                    list.setAdapter(adapter);
                } catch (JSONException e) {
                } catch (ParseException e) {
                }


            } else {
                // With no body at all, the progress bar is hidden and a no-internet snackbar is
                // shown on the activity's content view.
                progressbar.setVisibility(View.GONE);
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels only when the task is RUNNING, and cancel(true) interrupts the background
        // thread. A cancelled task calls onCancelled instead of onPostExecute, so the destroyed
        // fragment's views are not touched.
        if(latask!=null) {
            if (latask.getStatus() == AsyncTask.Status.RUNNING) {
                latask.cancel(true);
            }
        }
    }


    /** Loads a banner ad. */
    private void loadBanner() {
        // Both branches apply the same adaptive size. The only difference is the "npa" extra,
        // which the AdMob adapter reads to request non-personalized ads.
        if (mShowNonPersonalizedAdRequests) {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest =
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
        } else {
            // Request personalized ads
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSize());
            adView.loadAd(adRequest);
        }
    }

    /**
     * Returns an adaptive anchored banner size as wide as the screen.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp, and the cast truncates. For example, 1080 px at density 3.0 gives
        // 360 dp, and 1080 px at density 2.625 gives 411.43, which truncates to 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    /**
     * Acts only when the request location is in the EEA or unknown. An UNKNOWN status opens the
     * consent dialog without a close button, and NON_PERSONALIZED sets the flag and reloads the
     * banner. A PERSONALIZED status, a location outside the EEA, or a failed update leaves the
     * flag false.
     */
    private void checkConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        String[] publisherIds = {"pub-0000000000000000"};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        boolean inEea = ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown();
                        if (inEea) {
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                // Present the consent dialog.
                                showMyConsentDialog(false);
                            } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                // Non-personalized ads preference is selected.
                                mShowNonPersonalizedAdRequests = true;
                                // The callback may run before or after onCreateView creates the
                                // AdView. The null check skips the reload in the earlier case.
                                if (adView != null) loadBanner();
                            }
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                    }
                }
        );

    }


    /**
     * The dialog cannot be cancelled by back or an outside tap, so the user leaves it through the
     * Yes or No button or through the optional Close button. The buttons live in the inflated
     * dialogView, so they can be looked up after show(). Each choice stores the consent status
     * with the SDK and updates the flag, and then a toast confirms it.
     */
    public void showMyConsentDialog(boolean includeNeutralButton) {
        // Initialize the AlertDialog using custom XML layout.
        AlertDialog.Builder b = new AlertDialog.Builder(
                getActivity(),
                androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.eu_consent, null);
        b.setView(dialogView).setCancelable(false);


        // The Close button is added only when includeNeutralButton is true. It closes the dialog
        // without storing any consent status.
        if (includeNeutralButton) {
            b.setPositiveButton(R.string.dialog_close, null);
        }

        // Create the AlertDialog and show.
        mEuDialog = b.create();
        mEuDialog.show();

        Button btnEuConsentYes = dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnEuConsentNo = dialogView.findViewById(R.id.btn_eu_consent_no);

        btnEuConsentYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User chooses an option that results in personalized ads.
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
                mShowNonPersonalizedAdRequests = false;
            }
        });

        btnEuConsentNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User chooses an option that results in non-personalized ads.
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });

        // Opens the information dialog on top of this one. The consent dialog stays open
        // underneath.
        TextView tvLearnMore = dialogView.findViewById(R.id.tv_eu_learn_more);
        tvLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Displays a screen with more information about GDPR and Google's policies.
                euMoreInfoDialog();
            }
        });
    }

    /** Provides information about GDPR and Google's policies. */
    private void euMoreInfoDialog() {
        // Builds a scrollable list with the app's privacy-policy link labeled with the app name,
        // the Google partners text, and one link per ad provider known to the consent SDK.
        // LinkMovementMethod makes each link clickable.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity(),
                androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins and padding here are raw pixel values, not dp.
        layoutParams.setMargins(40, 20, 40, 20);

        TextView textView1 = new TextView(getActivity());
        String PrivacyPolicytxt = getResources().getString(R.string.app_name);
        String PrivacyPolicyurl = "https://site.example/privacy/amour-rencontres/index.html";
        textView1.setText(Html.fromHtml("<a href=" + PrivacyPolicyurl + ">" + PrivacyPolicytxt + "</a>"));
        textView1.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(textView1, layoutParams);

        TextView textView2 = new TextView(getActivity());
        textView2.setText(R.string.google_partners);
        textView2.setPadding(40, 40, 40, 20);
        linearLayout.addView(textView2);

        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        // Creates one TextView per provider returned. With an empty provider list, only the
        // privacy link and the partners text appear.
        for (AdProvider adProvider : consentInformation.getAdProviders()) {
            String ppUrl = adProvider.getPrivacyPolicyUrlString();
            String ppLink = "<a href=" + ppUrl + ">" + adProvider.getName() + "</a>";
            TextView textViewAd = new TextView(getActivity());
            textViewAd.setText(Html.fromHtml(ppLink));
            textViewAd.setMovementMethod(LinkMovementMethod.getInstance());
            linearLayout.addView(textViewAd, layoutParams);
        }

        scrollView.addView(linearLayout);
        b.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close,null);

        AlertDialog infoDialog = b.create();
        infoDialog.show();
    }
}
