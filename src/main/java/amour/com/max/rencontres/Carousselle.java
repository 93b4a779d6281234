/*
 * Shows other users' profiles one at a time in a swipe-less carousel, with an adaptive banner ad
 * and EU ad-consent handling. On creation it prepares the local store, starts taskgetinfo to
 * download candidate profiles and keeps the valid and pass buttons disabled; taskgetinfo inserts
 * each downloaded profile into the local store, shows the last one it processed and enables the
 * buttons. Each valid or pass click re-reads the stored profiles, shows the one at currentIndex
 * and advances it; valid also sends a flash request for the profile being left. When currentIndex
 * reaches compteurtb a CustomDialogClassscar is shown instead. The consent callback can switch
 * loadBanner to non-personalized requests through mShowNonPersonalizedAdRequests.
 */
package amour.com.max.rencontres;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.haipq.android.flagkit.FlagImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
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

public class Carousselle extends Fragment {


    /**
     * Raw carousel response text, written by taskgetinfo on its background thread and read in its
     * onPostExecute; it stays null when the request or read fails, and that selects the
     * no-internet branch.
     */
    String result = null;
    /**
     * Position in userc of the next profile a click will show. It starts at 1, so the first click
     * shows position 1; the profile on screen before any click comes from the Dernier fields that
     * taskgetinfo sets.
     */
    int currentIndex = 1;
    /**
     * Number of profiles taskgetinfo inserted, which is the exclusive upper bound for
     * currentIndex. Example: with 5 rows, clicks show positions 1 to 4 and the fifth click opens
     * the dialog.
     */
    int compteurtb = 0;
    /**
     * Response stream and buffer used by taskgetinfo; taskflash declares its own fields with these
     * names, so a flash reply does not overwrite them.
     */
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Values of the last JSON element taskgetinfo processed, which is element 0 because its loop
     * runs backwards; they fill the first profile shown.
     */
    Integer Dernierid;
    String Derniernom;
    Integer Derniergenre;
    Integer Dernierage;
    String Dernierdescri;
    String Dernierlocal;
    ImageView laphoto;
    ImageView imagegenre;
    TextView lenom;
    TextView age;
    TextView pays;
    FlagImageView imagepays;
    TextView langue;
    Button puni;
    TextView message;
    TextView genre;
    TextView descriptionn;
    LinearLayout lieu;
    TextView bloquer;
    TextView signaler;
    Integer spareNumber;
    /**
     * Id of the profile currently on screen. It is the target of the flash request, of taskpunir
     * and of the end-of-list dialog, and it is replaced by the next profile's id on each click.
     */
    public int iddistantfinal;
    /**
     * Sent by taskgetinfo as the iddistant form field.
     */
    Integer compteur;
    ImageView valid;
    ImageView pass;
    LinearLayout voirgenre;
    String legenre;
    /**
     * User rows read from the local store; only element 0 is used, so at least one row must exist
     * or get(0) throws.
     */
    ArrayList<Utilisateur> monuser;
    /**
     * Carousel rows, re-read from the local store on every click so that clicks index the rows
     * taskgetinfo inserted.
     */
    ArrayList<Tuserc> userc;

    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * When true, loadBanner adds the non-personalized flag to its ad request; it is set by the
     * consent callback and by the consent dialog buttons.
     */
    public boolean mShowNonPersonalizedAdRequests = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.carouselle, container, false);



        // Locks portrait, which also keeps the anchored adaptive banner size from getAdSize
        // matching the width used.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());




        // countidcarousel and then removecarouselle run on the local store before any download
        // starts, so they act on rows left from earlier runs.
        poissonscountrace.open();
        poissonscountrace.countidcarousel();
        poissonscountrace.removecarouselle();
        poissonscountrace.close();

        // The consent check is asynchronous, and any exception from starting it is ignored so that
        // ad setup and profile loading still go ahead.
        try {
            checkConsentStatus();
        } catch (Exception e) {

        }



        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });



        // The AdView is built in code rather than in the layout because its adaptive size is only
        // known from the screen width at run time.
        adContainerView = v.findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.


        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainerView.addView(adView);
        // This first request uses the flag as it is now; if the consent callback later finds
        // non-personalized consent, it calls loadBanner again.
        loadBanner();


        ///////// Publicités



        if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {

            try {

                // execute runs onPreExecute right away on this thread, but onPostExecute is posted
                // to the main thread, so it runs after onCreateView returns and the views bound
                // below are set.
                new taskgetinfo().execute();

            } catch (Exception e) {

            }
        } else {
            // The action has a null listener, so the snackbar only shows the label and the
            // message.
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();
        }






        laphoto = v.findViewById(R.id.laphoto);
        lenom = v.findViewById(R.id.lenom);
        puni = v.findViewById(R.id.puni);
        genre = v.findViewById(R.id.genre);
        voirgenre = v.findViewById(R.id.genrevoir);
        descriptionn = v.findViewById(R.id.description);
        imagegenre = v.findViewById(R.id.genreimage);







        valid = v.findViewById(R.id.valid);
        pass = v.findViewById(R.id.pass);
        // Both buttons stay disabled until taskgetinfo's onPostExecute enables them, so no click
        // can index userc before rows are inserted.
        valid.setEnabled(false);
        pass.setEnabled(false);
        age = v.findViewById(R.id.age);
        message = v.findViewById(R.id.message);
        bloquer = v.findViewById(R.id.bloquer);
        signaler = v.findViewById(R.id.signaler);



        // GONE overrides the INVISIBLE set just before it, so the button takes no space unless the
        // device check below makes it visible.
        puni.setVisibility(View.INVISIBLE);
        puni.setVisibility(View.GONE);
        compteur = 0;


        poissonscountrace.open();
        monuser = poissonscountrace.getutilisateur();
        poissonscountrace.close();


        // get(0) throws if the local store has no user row, and that would abort the rest of
        // onCreateView.
        Log.i("IDandroid", "" + monuser.get(0).getIddevice().toString());


        Log.i("IDandroid", "" + monuser.get(0).getIddevice().toString());

        // The punish button is only shown on the admin device
        if (monuser.get(0).getIddevice().equals("ADMIN_DEVICE_ID") || monuser.get(0).getIddevice().equals("ADMIN_DEVICE_ID")) {

            // Visible only when the stored device id equals the fixed string in the check above.
            puni.setVisibility(View.VISIBLE);

        }


        // The gender row is hidden and legenre is set to "0"; nothing else in this class changes
        // them.
        voirgenre.setVisibility(View.INVISIBLE);
        voirgenre.setVisibility(View.GONE);
        legenre = "0";











        // On a valid click, sends a flash for the profile on screen and then moves to the next
        // stored profile, or opens the end-of-list dialog.
        valid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {


                    // Disabling both buttons first keeps a quick double tap from sending two
                    // flashes or skipping a profile while the next one loads.
                    valid.setEnabled(false);
                    pass.setEnabled(false);


                    try {

                        // Runs before iddistantfinal is replaced below, so the flash targets the
                        // profile that was on screen when the user clicked.
                        new taskflash().execute(iddistantfinal + "");


                        Toasty.success(getActivity(), "Flash", 500, true).show();



                    } catch (Exception e) {

                    }

                    // Example: compteurtb 3 and currentIndex 1 shows position 1, then position 2;
                    // at currentIndex 3 the test fails and the dialog opens.
                    if (currentIndex < compteurtb) {

                        poissonscountrace.open();
                        userc = poissonscountrace.getutilisateurcar();
                        poissonscountrace.close();

                        Log.i("USER ID VALID", " : " + userc.get(currentIndex).getidutil());

                        // From here on, flash, punish and the dialog refer to this newly shown
                        // profile.
                        iddistantfinal = userc.get(currentIndex).getidutil();



                        // The image path is built from the user id; Picasso shows the loading
                        // drawable meanwhile and the fail drawable if the load errors.
                        Picasso.with(getContext())
                                .load("https://api.example/amour-rencontres/images/" + userc.get(currentIndex).getidutil() + ".jpg")
                                .error(R.drawable.fail)
                                .placeholder(R.drawable.chargement)
                                .into(laphoto);




                        try {


                            // unescapeJava turns backslash escape sequences in the stored text
                            // back into the characters they stand for.
                            lenom.setText("" + StringEscapeUtils.unescapeJava(userc.get(currentIndex).getnom()));



                            descriptionn.setText("" + StringEscapeUtils.unescapeJava(userc.get(currentIndex).getdescri()));
                            // If any field read or unescape throws, the catch shows placeholder
                            // text for name and age, while the photo request above has already
                            // started.
                            age.setText(userc.get(currentIndex).getage() + " " + getResources().getString(R.string.ans));

                        } catch (Exception e) {
                            lenom.setText("no data");
                            age.setText("no data");
                        }


                        // Incremented only after the profile is shown, so currentIndex always
                        // points at the next one.
                        currentIndex++;


                        // The Handler is created on the main thread, so the buttons are re-enabled
                        // there after 2500 ms.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                valid.setEnabled(true);
                                pass.setEnabled(true);

                            }
                        }, 2500);




                    } else {

                        // On this path the buttons stay disabled; the dialog receives the id of
                        // the last profile shown.
                        CustomDialogClassscar cdd = new CustomDialogClassscar(getActivity(), iddistantfinal);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        cdd.show();

                    }

                } else {

                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null).show();
                }


            }
        });

        // Same stepping as valid, but with no flash request and a shorter 2000 ms lock.
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {


                    valid.setEnabled(false);
                    pass.setEnabled(false);


                    // Uses the same bound as valid, so both buttons share one position and one
                    // end-of-list point.
                    if (currentIndex < compteurtb) {


                        poissonscountrace.open();
                        userc = poissonscountrace.getutilisateurcar();
                        poissonscountrace.close();

                        Log.i("USER ID PASS", " : " + userc.get(currentIndex).getidutil());


                        // The new id is what a later valid click will flash.
                        iddistantfinal = userc.get(currentIndex).getidutil();


                        Picasso.with(getContext())
                                .load("https://api.example/amour-rencontres/images/" + userc.get(currentIndex).getidutil() + ".jpg")
                                .error(R.drawable.fail)
                                .placeholder(R.drawable.chargement)
                                .into(laphoto);



                        try {


                            lenom.setText("" + StringEscapeUtils.unescapeJava(userc.get(currentIndex).getnom()));


                            descriptionn.setText("" + StringEscapeUtils.unescapeJava(userc.get(currentIndex).getdescri()));
                            age.setText(userc.get(currentIndex).getage() + " " + getResources().getString(R.string.ans));

                        } catch (Exception e) {
                            lenom.setText("no data");
                            age.setText("no data");
                        }


                        // Shared with the valid handler, so mixing both buttons still walks the
                        // rows in order.
                        currentIndex++;

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                valid.setEnabled(true);
                                pass.setEnabled(true);
                            }
                        }, 2000);



                    } else {
                        // Buttons remain disabled here too, so after the list ends only the dialog
                        // responds.
                        CustomDialogClassscar cdd = new CustomDialogClassscar(getActivity(), iddistantfinal);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        cdd.show();

                    }
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null).show();
                }


            }
        });


























        return v;
    }









 /**
  * Builds and loads the banner request; both branches set the same adaptive size and differ only
  * in the consent extras.
  */
 private void loadBanner() {
     // Create an ad request.

     if (mShowNonPersonalizedAdRequests) {
         Bundle extras = new Bundle();
         // "npa" set to "1" in the AdMob adapter extras is the AdMob SDK's way to request
         // non-personalized ads.
         extras.putString("npa", "1");

         AdRequest adRequest = new AdRequest.Builder().
                 addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
         // The size is set before loadAd, which an AdView built in code needs before its first
         // load.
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
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects.
     */
    private AdSize getAdSize() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 pixels at density 3.0 gives 360; the int cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    /**
     * Asks the consent SDK, asynchronously, for the user's status for the listed publisher id, and
     * reacts in the listener below.
     */
    private void checkConsentStatus() {

        // Create a ConsentInformation object.
        ConsentInformation consentInformation = ConsentInformation.getInstance(
                getActivity());
        // Specify an array of publisher IDs.
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};

        // Check for the consent status.
        ConsentInfoUpdateListener listener = new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Consent status retrieved successfully.
                ConsentInformation consentInformation = ConsentInformation
                        .getInstance(getActivity());
                // Check if the user geography is within the European Economic Area or if it is unknown.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // The code acts only inside the EEA or an unknown region; elsewhere the flag
                    // stays false and requests stay personalized.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // Ad networks can show personalized ads.
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // Ad networks can show non-personalized ads.
                        mShowNonPersonalizedAdRequests = true;
                        // The null check covers a callback that arrives before adView is assigned;
                        // in that case the first loadBanner call already sees the flag as true.
                        if (adView != null) loadBanner();
                    } else if (consentStatus == ConsentStatus.UNKNOWN) {
                        // The user's consent status is unknown: ask for it.
                        showMyConsentDialog(false);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        };
        // Returns at once; the listener runs later, and a failure is ignored, leaving the flag
        // false.
        consentInformation.requestConsentInfoUpdate(publisherIds, listener);
    }



 /**
  * Kept as a field so that the button listeners created after show() can cancel this dialog.
  */
 private AlertDialog mEuDialog;

 /**
  * Shows the consent choice dialog. The two buttons store the status and set the flag, which only
  * changes later loadBanner calls; the banner already requested is not reloaded here.
  */
 public void showMyConsentDialog(boolean canAdRequest) {
     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
     LayoutInflater inflater = getLayoutInflater();
     View dialogView = inflater.inflate(R.layout.eu_consent, null);
     // Not cancelable, so back or an outside tap cannot close it without a choice unless
     // canAdRequest adds the close button.
     builder.setView(dialogView)
             .setCancelable(false);
     if (canAdRequest) {
         // A null listener means the close button only dismisses the dialog and stores no status.
         builder.setPositiveButton(R.string.dialog_close, null);
     }
     mEuDialog = builder.create();
     mEuDialog.show();

     final Button btnYes = dialogView.findViewById(R.id.btn_eu_consent_yes);
     Button btnNo = dialogView.findViewById(R.id.btn_eu_consent_no);

     btnYes.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Stores PERSONALIZED with the SDK so that later consent checks see it, and clears
             // the flag.
             mEuDialog.cancel();
             Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
             ConsentInformation.getInstance(getActivity())
                     .setConsentStatus(ConsentStatus.PERSONALIZED);
             mShowNonPersonalizedAdRequests = false;
         }
     });

     btnNo.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             mEuDialog.cancel();
             Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
             ConsentInformation.getInstance(getActivity())
                     .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
             // Stores NON_PERSONALIZED and sets the flag so that the next loadBanner adds the npa
             // extra.
             mShowNonPersonalizedAdRequests = true;
         }
     });

     // Opens the privacy details dialog on top of the consent dialog, which stays open.
     TextView tvLearnMore = dialogView.findViewById(R.id.tv_eu_learn_more);
     tvLearnMore.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             euMoreInfoDialog();
         }
     });
 }

 /**
  * Builds a scrollable dialog in code: one link to the app's privacy policy, a partners heading,
  * and one link for each ad provider the consent SDK reports.
  */
 private void euMoreInfoDialog() {
     android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
             getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

     ScrollView mainLayout = new ScrollView(getActivity());
     LinearLayout subLayout = new LinearLayout(getActivity());
     subLayout.setOrientation(LinearLayout.VERTICAL);
     LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
             LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     // setMargins takes pixels, so the visible spacing changes with screen density.
     textLayoutParams.setMargins(40, 20, 40, 20);

     // Create the App privacy policy view
     String appPrivacyPolicyText = "<a href=https://privacy.example/amour-rencontres/index.html>" +
             getResources().getString(R.string.app_name) + "</a>";
     TextView appPrivacyPolicyView = new TextView(getActivity());
     // Html.fromHtml makes the anchor a clickable span, and LinkMovementMethod is needed for taps
     // on it to open the link.
     appPrivacyPolicyView.setText(Html.fromHtml(appPrivacyPolicyText));
     appPrivacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
     subLayout.addView(appPrivacyPolicyView, textLayoutParams);

     // Create Google's list of ad providers text
     TextView mGooglePartnersTextView = new TextView(getActivity());
     mGooglePartnersTextView.setText(R.string.google_partners);
     mGooglePartnersTextView.setPadding(40, 40, 40, 20);
     subLayout.addView(mGooglePartnersTextView);

     // List each ad provider and link to their policy
     ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
     // One row per provider in the order the SDK returns; with no providers only the policy link
     // and the heading appear.
     for (AdProvider adProvider : consentInformation.getAdProviders()) {
         String providerString = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" +
                 adProvider.getName() + "</a>";
         TextView providerView = new TextView(getActivity());
         providerView.setText(Html.fromHtml(providerString));
         providerView.setMovementMethod(LinkMovementMethod.getInstance());
         subLayout.addView(providerView, textLayoutParams);
     }

     mainLayout.addView(subLayout);
     builder.setTitle(R.string.privacy_policy)
             .setView(mainLayout)
             .setPositiveButton(R.string.dialog_close, null);
     builder.create().show();
 }



























    /**
     * Downloads candidate profiles for the current user, stores each one locally, fills the first
     * profile on screen and enables the buttons. It shares result, is and sb with the fragment.
     */
    public class taskgetinfo extends AsyncTask<String, String, Void> {

        Activity activity;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        int voirr;
        int genree;
        int iddistant;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            TpoissonBDD bdd = new TpoissonBDD(getActivity());
            // The activity is captured on the main thread so that onPostExecute can open the local
            // store with it.
            activity = getActivity();
            bdd.open();
            monuser = bdd.getutilisateur();
            bdd.close();


            // The search preference, gender and own remote id come from the first user row and are
            // sent as form fields.
            voirr = monuser.get(0).getMarecherche();
            genree = monuser.get(0).getgenre();
            iddistant = monuser.get(0).getmoniddistant();



        }

        @Override
        protected void onCancelled() {
            // onCancelled runs after the task is already cancelled, so this call only repeats the
            // cancel.
            super.onCancelled();
            cancel(true);
        }

        @Override
        protected Void doInBackground(final String... args) {

            // Any network failure is swallowed; is then keeps its earlier value and the read below
            // decides the outcome.
            try {

                HttpClient httpclient = new DefaultHttpClient();
                final HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/0getutilisateurcarousel.php");

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("iddistant", compteur + ""));
                nameValuePairs.add(new BasicNameValuePair("voir", voirr + ""));
                nameValuePairs.add(new BasicNameValuePair("genre", genree + ""));
                nameValuePairs.add(new BasicNameValuePair("moniddistant", iddistant + ""));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                final HttpResponse response = httpclient.execute(httppost);
                final HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            //convert response to string
            try {
                // If is is null, the reader throws, the catch swallows it, and result stays null,
                // which leads to the snackbar branch.
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline back, so the JSON text keeps its line breaks.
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


            if (result != null) {
                Log.i(" RESULT ALL", " : " + result);

                try {


                    // Expects a JSON array of objects; a parse error skips the rest of this block,
                    // but rows inserted so far stay stored and counted.
                    final JSONArray tab = new JSONArray(result);
                    int i = 0;
                    // Walks from the last element down to element 0, so the Dernier fields and
                    // iddistantfinal end up holding element 0.
                    for (i = (tab.length() - 1); i >= 0; --i) {

                        final JSONObject obj = tab.getJSONObject(i);

                        // getInt throws if a key is missing or not numeric, which ends the loop at
                        // that element.
                        final int idutill = obj.getInt("id");
                        final String nom = obj.getString("pseudo");
                        final int genre = obj.getInt("genre");
                        final int age = obj.getInt("dateaniv");
                        final String local = obj.getString("local");
                        final String descri = obj.getString("description");


                        Log.i("DESCRI", " : " + descri);
                        Log.i("NOM", " : " + nom);

                        // The store is opened and closed once per row.
                        final TpoissonBDD bdd = new TpoissonBDD(activity);
                        bdd.open();
                        bdd.insertcarousel(idutill, nom, descri, age, local, genre);
                        bdd.close();
                        Dernierid = idutill;

                        iddistantfinal = idutill;
                        Derniernom =  nom;
                        Dernierdescri =  descri;
                        Dernierage = age;
                        Dernierlocal = local;
                        Derniergenre = genre;
                        // Counts only rows that were inserted, so userc positions beyond this
                        // count are never read.
                        compteurtb++;
                    }

                    Log.i("DERNIER ID Boucle", " : " + Dernierid);



                    // Shows the photo of element 0, the same profile as the text fields below.
                    Picasso.with(getContext())
                            .load("https://api.example/amour-rencontres/images/" + Dernierid + ".jpg")
                            .error(R.drawable.fail)
                            .placeholder(R.drawable.chargement)
                            .into(laphoto);


                } catch (JSONException e) {
                }




                try {



                    lenom.setText("" + StringEscapeUtils.unescapeJava(Derniernom));


                    descriptionn.setText("" + StringEscapeUtils.unescapeJava(Dernierdescri));
                    age.setText(Dernierage + " " + getResources().getString(R.string.ans));

                } catch (Exception e) {
                    lenom.setText("no data");
                    age.setText("no data");
                }

                // Enabled whenever a body was read; if no row parsed, compteurtb is 0 and the
                // first click goes straight to the dialog.
                valid.setEnabled(true);
                pass.setEnabled(true);

            } else if (isAdded()) {   // not when the screen was left before the reply
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }



        }
    }


    /**
     * Posts a flash event from the current user to the profile id passed as args[0]; onPostExecute
     * does nothing with the reply.
     */
    public class taskflash extends AsyncTask<String, String, Void> {

        /**
         * These fields shadow the fragment's is, sb and result, so this request cannot change what
         * taskgetinfo reads.
         */
        InputStream is = null;
        StringBuilder sb = null;
        String result;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(final String... args) {

            try {

                String currentDateandTime = "";
                currentDateandTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
                HttpClient httpclient = new DefaultHttpClient();
                final HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/flashcar.php");

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                // Reads the user's own remote id from the fragment's monuser on the background
                // thread.
                nameValuePairs.add(new BasicNameValuePair("moniddistant", monuser.get(0).getmoniddistant() + ""));
                // args[0] is iddistantfinal as text, captured when the valid click started the
                // task.
                nameValuePairs.add(new BasicNameValuePair("soniddistant", args[0]));
                nameValuePairs.add(new BasicNameValuePair("evenement", 2 + ""));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                final HttpResponse response = httpclient.execute(httppost);
                final HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
            }
            //convert response to string
            try {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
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

        }
    }





    /**
     * Posts a punish request for iddistantfinal without reading the response.
     */
    public class taskpunir extends AsyncTask<String, String, Void> {


        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("Envoi Message", "PRE");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Void doInBackground(String... params) {


            try {


                String currentDateandTime = "";
                currentDateandTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
                HttpClient httpclient = new DefaultHttpClient();
                final HttpPost httppost = new HttpPost("https://api.example/amour-rencontres/punir.php");

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                // iddistantfinal is read when doInBackground runs, so it is the profile on screen
                // at that moment.
                nameValuePairs.add(new BasicNameValuePair("soniddistant", iddistantfinal + ""));


                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                final HttpEntity entity = httpclient.execute(httppost).getEntity();



            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The toast shows whether or not the request succeeded, because doInBackground
            // swallows every exception.
            Toasty.info(getContext(), "PUNI", Toast.LENGTH_SHORT, true).show();


        }
    }


}
