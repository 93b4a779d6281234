/*
 * Shows another member's profile, picked by the "iddistant" argument, and lets the local user
 * message, flash, report, block or, on two hard-coded device ids, punish that member. onCreateView
 * starts taskgetinfo to fetch the profile and taskvisite to record the visit. It runs the
 * ad-consent check, loads an adaptive banner, and reads the local user from TpoissonBDD to hide
 * the report and block buttons when those were already used. Each AsyncTask posts a form to a
 * server script in doInBackground and updates views or the local database in onPostExecute on the
 * main thread. Tasks that send the local user's id read it from monuser, so monuser must be loaded
 * before they start.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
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

public class Voirutilisateur extends Fragment{
	/**
	 * Shared with taskgetinfo, which writes them on its background thread and reads result in its
	 * onPostExecute; result stays null if the request or the read fails.
	 */
	String result = null;
	InputStream is=null;
	StringBuilder sb=null;
	TextView lenom,genre,age,descriptionn,signaler,bloquer,pays,langue;
	Button puni,flash;
	FlagImageView imagepays;
	LinearLayout voirgenre,lieu;
	ImageView imagegenre;
	/**
	 * Id of the member shown, copied from the arguments; every task, dialog and the message screen
	 * use it.
	 */
	public int iddistantfinal;
	String legenre;
	/**
	 * Rows read from the local database; only element 0 is read, as the local user, so an empty
	 * list throws at the first get(0).
	 */
	ArrayList<Utilisateur> monuser;

	/**
	 * Read by loadBanner to add the "npa" extra; set by the consent callback and the consent
	 * dialog buttons.
	 */
	public boolean mShowNonPersonalizedAdRequests = false;
	private FrameLayout adContainerView;
	private AdView adView;
	/**
	 * Kept in a field so the consent buttons' listeners can cancel the dialog they belong to.
	 */
	private AlertDialog mEuDialog;
	TextView message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Everything here runs on the main thread, so the onPostExecute of tasks started here
		// cannot run before this method returns and the views below are bound.
		View rootView = inflater.inflate(R.layout.voirutilisateur, container,false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle args = getArguments();
		// getInt returns 0 when the key is absent; getArguments must not return null here or the
		// call throws.
		int iddistant = args.getInt("iddistant");
		iddistantfinal = iddistant;
		// The value is read and discarded.
		args.getInt("getdata");

		// Started before the views are looked up; this works because its onPostExecute is queued
		// on the main thread and runs after this method returns.
		new taskgetinfo().execute();
		try{
			// Any exception from the consent request is swallowed so the banner below still loads.
			checkConsentStatus();
		}catch (Exception e){

		}

		// Initialiser la SDK mobile.
		MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});


		// The ad unit is set and the view added before loadBanner sets the size and sends the
		// first request.
		adContainerView = rootView.findViewById(R.id.ad_view_container);
		adView = new AdView(getActivity());
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");



		adContainerView.addView(adView);
		loadBanner();

		ImageView laphoto = rootView.findViewById(R.id.laphoto);
		lenom = rootView.findViewById(R.id.lenom);
		puni = rootView.findViewById(R.id.puni);
		flash = rootView.findViewById(R.id.flash);
		genre = rootView.findViewById(R.id.genre);
		voirgenre = rootView.findViewById(R.id.genrevoir);
		lieu = rootView.findViewById(R.id.lieu);
		pays = rootView.findViewById(R.id.pays);
		langue = rootView.findViewById(R.id.langue);
		imagepays = rootView.findViewById(R.id.flagView);
		descriptionn = rootView.findViewById(R.id.description);
		imagegenre = rootView.findViewById(R.id.genreimage);
		age = rootView.findViewById(R.id.age);
		message = rootView.findViewById(R.id.message);


		bloquer = rootView.findViewById(R.id.bloquer);

		signaler   = rootView.findViewById(R.id.signaler);


		// Setting INVISIBLE then GONE leaves the view GONE, taking no space; taskgetinfo shows
		// lieu again when the member's locale parses.
		puni.setVisibility(View.INVISIBLE);
		puni.setVisibility(View.GONE);
		lieu.setVisibility(View.INVISIBLE);
		lieu.setVisibility(View.GONE);

		// The database is opened only around each read and closed right after.
		TpoissonBDD basededonnees = new TpoissonBDD(getActivity());

		basededonnees.open();
		monuser = basededonnees.getutilisateur();
		basededonnees.close();
		// This dereferences monuser.get(0), so an empty user table throws here and ends view
		// creation.
		Log.i("IDandroid",""+monuser.get(0).getIddevice().toString()) ;

		Log.i("IDandroid",""+monuser.get(0).getIddevice().toString()) ;

		// le bouton punir n'apparaît que sur les appareils administrateurs
		if(monuser.get(0).getIddevice().equals("ADMIN_DEVICE_ID_1") || monuser.get(0).getIddevice().equals("ADMIN_DEVICE_ID_2")){

			// Shown only when the local device id equals one of the two literals above.
			puni.setVisibility(View.VISIBLE);
		}


		// The gender row stays hidden until taskgetinfo gets a genre of 1 or 2.
		voirgenre.setVisibility(View.INVISIBLE);
		voirgenre.setVisibility(View.GONE);
		legenre="0";


		basededonnees.open();
		// Both counts look up the pair (local user, viewed member); any count above zero hides the
		// matching button.
		int bloque = basededonnees.countbloque(monuser.get(0).getmoniddistant(), iddistantfinal);
		int signale = basededonnees.countsignaler(monuser.get(0).getmoniddistant(),iddistantfinal);
		basededonnees.close();
		if(bloque>0){
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			bloquer.setVisibility(View.INVISIBLE);
		}
		if(signale>0){
			signaler.setVisibility(View.INVISIBLE);
		}


		// The photo URL is built from the member id; the fail drawable is shown while loading and
		// when the load fails.
		Picasso.with(getContext()).load("https://android.appserveur.example/amour-rencontres/images/"+iddistant+".jpg").placeholder(R.drawable.fail).error(R.drawable.fail).into(laphoto);


		// The visit is sent only when both connectivity checks pass; offline, nothing is recorded
		// and no retry is made.
		if(Fonction.connection(getActivity().getApplicationContext())&& Fonction.connection2(getActivity().getApplicationContext())){
			try{

				new taskvisite().execute();

			}catch (Exception e){

			}

		}

		// Opens the Message screen for the same member id.
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toasty.info(getContext(), " GO MESSAGE", Toast.LENGTH_SHORT, true).show();
				Message fragment = new Message();

				Bundle args = new Bundle();
				args.putInt("iddistant", iddistant);

				fragment.setArguments(args);

				FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
				// add rather than replace keeps this profile under the new fragment, and the back
				// stack entry lets Back return to it.
				FragmentTransaction transaction = fragmentManager.beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null);
				transaction.commit();

			}
		});

		// Requires both connectivity checks; otherwise the tap does nothing.
		flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(Fonction.connection(getActivity().getApplicationContext())&& Fonction.connection2(getActivity().getApplicationContext())){
					try{
						new taskflash().execute();
						// The toast is shown as soon as the task starts, before any server reply.
						Toasty.success(getActivity(), "Flash", 500, true).show();
					}catch (Exception e){

					}
				}
			}
		});


		// Unlike the other actions, this starts taskpunir without a connectivity check.
		puni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					new taskpunir().execute();
				}catch (Exception e){

				}
			}
		});








		//bouton signaler
		signaler.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Fonction.connection(getActivity().getApplicationContext())&& Fonction.connection2(getActivity().getApplicationContext())){
					try{
						// The dialog gets the member id and this fragment's root view.
						CustomDialogClasssignal cdd=new CustomDialogClasssignal(getActivity(),iddistantfinal,getView());
						cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						cdd.show();
					}catch (Exception e){

					}
				}

				else
				{
					// A null action listener means the "internet" action only dismisses the bar.
					Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
							.setAction("internet", null).show();



				}
			}});
		//BOUTON DE BLOQUER

		bloquer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Fonction.connection(getActivity().getApplicationContext())&& Fonction.connection2(getActivity().getApplicationContext())){
					try{
						// Built the same way as the report dialog, with the member id and root
						// view.
						CustomDialogClassbloque cdd3=new CustomDialogClassbloque(getActivity(),iddistantfinal,getView());
						cdd3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						cdd3.show();
					}catch (Exception e){

					}
				}

				else
				{
					Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
							.setAction("internet", null).show();



				}
			}});

		return rootView;

	}

	/**
	 * Both branches set the same adaptive size; they differ only in the "npa" extra, which asks
	 * for non-personalized ads.
	 */
	private void loadBanner() {
		// C'est ainsi qu'une requête de publicité non personnalisée est créée. Dans le cas contraire,
		// la requête publicitaire est personnalisée.
		if (mShowNonPersonalizedAdRequests) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");

			AdRequest adRequest =
					new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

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
	 * Converts the screen width to dp, e.g. 1080 px at density 2.625 gives 411.43, truncated to
	 * 411 dp.
	 */
	private AdSize getAdSize() {
		// Détermine la largeur de la publicité Bannière adaptative en pixels dp, soit toute la largeur de l'écran.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Renvoyer la taille de bannière adaptative pour l'orientation courante.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
	}

	/**
	 * Only requests inside the EEA or from an unknown location change anything. UNKNOWN opens the
	 * consent dialog, and NON_PERSONALIZED sets the flag and reloads the banner. PERSONALIZED, or
	 * a location outside the EEA, keeps the personalized banner loaded in onCreateView.
	 */
	private void checkConsentStatus() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
		String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
		consentInformation.requestConsentInfoUpdate(
				publisherIds,
				new ConsentInfoUpdateListener() {
					@Override
					public void onConsentInfoUpdated(ConsentStatus consentStatus) {
						// Vérifiez si l'utilisateur se trouve dans l'EEE.
						boolean inEea =
								ConsentInformation
										.getInstance(getActivity())
										.isRequestLocationInEeaOrUnknown();

						if (inEea) {
							if (consentStatus == ConsentStatus.UNKNOWN) {
								// Créer et afficher le formulaire d'info de consentement
								showMyConsentDialog(false);
							} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
								// Ce groupe d'utilisateurs fera des requêtes publicitaires non personnalisées
								mShowNonPersonalizedAdRequests = true;
								// The null check covers a callback that arrives before adView is
								// created in onCreateView.
								if (adView != null) loadBanner();
							}
						}
					}

					// On failure the flag keeps its current value, so the banner stays
					// personalized by default.
					@Override
					public void onFailedToUpdateConsentInfo(String errorDescription) {
						// Le fetch des informations de consentement a échoué.
					}
				});
	}

	/**
	 * The dialog cannot be cancelled by Back or an outside touch; override adds a close button so
	 * it can be dismissed without choosing.
	 */
	public void showMyConsentDialog(boolean override) {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

		View dialogView = getLayoutInflater().inflate(R.layout.eu_consent, null);
		builder.setView(dialogView)
				.setCancelable(false);

		if (override) {
			builder.setPositiveButton(R.string.dialog_close, null);
		}

		mEuDialog = builder.create();
		mEuDialog.show();

		// The buttons come from the inflated view, so they are found only after the layout is
		// inflated.
		Button btnYesConsent = dialogView.findViewById(R.id.btn_eu_consent_yes);
		Button btnNoConsent = dialogView.findViewById(R.id.btn_eu_consent_no);

		btnYesConsent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving consent here does not reload the banner; the new flag takes effect at the
				// next loadBanner call.
				mEuDialog.cancel();
				Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();

				ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
				mShowNonPersonalizedAdRequests = false;
			}
		});

		btnNoConsent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mEuDialog.cancel();
				Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();

				ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
				mShowNonPersonalizedAdRequests = true;
			}
		});

		TextView tvLearnMore = dialogView.findViewById(R.id.tv_eu_learn_more);
		tvLearnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				euMoreInfoDialog();
			}
		});
	}

	/**
	 * Builds a scrollable list of links: the app's privacy page, then one link per ad provider
	 * known to ConsentInformation.
	 */
	private void euMoreInfoDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp.
		layoutParams.setMargins(40, 20, 40, 20);

		TextView tvPrivacyPolicy = new TextView(getActivity());
		String privacyUrl = "<a href=https://appserveur.example/privacy/amour-rencontres/index.html>" + getResources().getString(R.string.app_name) +"</a>";
		tvPrivacyPolicy.setText(Html.fromHtml(privacyUrl));
		// LinkMovementMethod makes the anchor tags from Html.fromHtml clickable.
		tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
		linearLayout.addView(tvPrivacyPolicy, layoutParams);

		TextView tvListPartners = new TextView(getActivity());
		tvListPartners.setText(R.string.google_partners);
		tvListPartners.setPadding(40, 40, 40, 20);
		linearLayout.addView(tvListPartners);

		// Ajoute tous les fournisseurs.
		for (AdProvider adProvider :
				ConsentInformation.getInstance(getActivity()).getAdProviders()) {
			// Each provider's name becomes the text of an anchor to its privacy policy URL.
			String url = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">"
					+ adProvider.getName() + "</a>";
			TextView tvAdProvider = new TextView(getActivity());
			tvAdProvider.setText(Html.fromHtml(url));
			tvAdProvider.setMovementMethod(LinkMovementMethod.getInstance());
			linearLayout.addView(tvAdProvider, layoutParams);
		}

		scrollView.addView(linearLayout);
		builder.setTitle(R.string.privacy_policy)
				.setView(scrollView)
				.setPositiveButton(R.string.dialog_close, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Fetches the viewed member's profile and fills the header views; it reads and writes the
	 * fragment's result, is and sb fields.
	 */
	public class taskgetinfo extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;
		String pseudof,descrip;
		int genef;
		String daten,local;


		public taskgetinfo() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}

		protected void onPreExecute()
		{
			super.onPreExecute();


		}

		protected void onCancelled()
		{
			super.onCancelled();
			// Requests cancellation again with interruption once the task is already cancelled.
			cancel(true);
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/0getutilisateurinfo.php");
				// Only the member id is sent with the key; the reply is expected as a JSON array.
				nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("iddistant",""+iddistantfinal));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();
				// If the request throws, is stays null; the next block then fails on it and result
				// stays null.
				is=entity.getContent();








			}catch(Exception e){

			}

			try{
				BufferedReader reader=new BufferedReader(new
						InputStreamReader(is, "UTF-8"));
				sb=new StringBuilder();

				String ligne = null;
				// Rebuilds the body line by line, adding a newline after each.
				while((ligne=reader.readLine())!=null)
					sb.append(ligne+"\n");
				is.close();
				result=sb.toString();


			}catch(Exception e){


			}
			return null;
		}

		protected void onPostExecute(Void v)
		{


			// A null result, from a failed request or read, leaves every view unchanged.
			if (result != null) {


				Log.i(" RESULT ALL"," : "+result);
				try{

					JSONArray jsona= new JSONArray(result);

					// Fields are overwritten on each element, so with several objects the last one
					// wins.
					for(int i=0;i<jsona.length();i++){

						JSONObject obj = jsona.getJSONObject(i);




						pseudof = obj.getString("pseudo");
						// The value is discarded, but a missing key still throws and stops parsing
						// of the later fields.
						obj.getInt("connexiontemps");

						genef = obj.getInt("genre");

						daten = obj.getString("dateaniv");

						local = obj.getString("local");
						descrip = obj.getString("description");
						Log.i("DESCRI"," : "+descrip);


					}


				}catch(JSONException e){


				}

				try {

					lenom.setText(""+StringEscapeUtils.unescapeJava(pseudof));
					descriptionn.setText(""+StringEscapeUtils.unescapeJava(descrip));
					// dateaniv is shown as given, followed by the localized years suffix.
					age.setText(daten+" "+getResources().getString(R.string.ans));
				} catch (Exception e) {
					lenom.setText("no data");
					age.setText("no data");
				}

				// Gender is updated only inside this branch, so a profile without a usable local
				// value keeps the gender row hidden.
				if((local !=null) && (local != "") && (local != "0") ){


					try {

						// A value such as "fr_FR" gives a locale whose language and country names
						// are shown in the device's language, and "FR" sets the flag. A badly
						// formed value throws and hides lieu.
						Locale xlocale = LocaleUtils.toLocale(local);


						langue.setText(""+xlocale.getDisplayLanguage());
						pays.setText(""+xlocale.getDisplayCountry());
						imagepays.setCountryCode(xlocale.getCountry());
						lieu.setVisibility(View.VISIBLE);

					} catch (Exception e) {
						lieu.setVisibility(View.INVISIBLE);
						lieu.setVisibility(View.GONE);
					}

					try{
						// 1 shows the male label in blue, 2 the female label in pink, and any
						// other value hides the row.
						if(genef ==1){

							genre.setText(getResources().getString(R.string.homme));
							genre.setTextColor(Color.parseColor("#310BEC"));
							imagegenre.setImageDrawable(getResources().getDrawable(R.drawable.homme));
							voirgenre.setVisibility(View.VISIBLE);
						}else if(genef ==2){
							genre.setText(getResources().getString(R.string.femme));
							genre.setTextColor(Color.parseColor("#FA66B0"));
							imagegenre.setImageDrawable(getResources().getDrawable(R.drawable.femme));
							voirgenre.setVisibility(View.VISIBLE);

						}else{
							voirgenre.setVisibility(View.INVISIBLE);
							voirgenre.setVisibility(View.GONE);
						}

					}catch (Exception e){


					}
				}


			}


		}
	}

	/**
	 * Records a visit (evenement 1) from the local user to the viewed member; its own result, is
	 * and sb fields shadow the fragment's, so it does not share them with taskgetinfo.
	 */
	public class taskvisite extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;

		String result;
		InputStream is=null;
		StringBuilder sb=null;


		public taskvisite() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}
		protected void onPreExecute()
		{
			super.onPreExecute();


		}

		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{

				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date datenow = new Date();


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/visite.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				// Reads monuser on the background thread, so monuser must already be set when the
				// task starts.
				nameValuePairs.add(new BasicNameValuePair("moniddistant",""+monuser.get(0).getmoniddistant()));
				nameValuePairs.add(new BasicNameValuePair("soniddistant",""+iddistantfinal));
				nameValuePairs.add(new BasicNameValuePair("evenement", "1"));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();
				is=entity.getContent();








			}catch(Exception e){

			}

			try{
				BufferedReader reader=new BufferedReader(new
						InputStreamReader(is, "UTF-8"));
				sb=new StringBuilder();

				String ligne = null;
				while((ligne=reader.readLine())!=null)
					sb.append(ligne+"\n");
				is.close();
				result=sb.toString();



			}catch(Exception e){


			}
			return null;
		}


		protected void onPostExecute(Void v)
		{


			if(result != null){
				try {
					// The reply must be a JSON object with an integer "compteur"; a missing key or
					// other body is ignored by the catch.
					JSONObject obj2 = new JSONObject(result);
					int cpte= obj2.getInt("compteur");

					// A count of exactly 0 opens CustomDialogClasssuppr; any other count does
					// nothing.
					if(cpte==0){



						CustomDialogClasssuppr cdd=new CustomDialogClasssuppr(getActivity());
						cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						cdd.show();


					}

				} catch (Exception e) {

				}





			}


		}
	}

	/**
	 * Sends a report of the viewed member by the local user, then records it locally once.
	 */
	public class tasksignaler extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;
		boolean echec;


		public tasksignaler() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();


		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{

				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date datenow = new Date();


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/signaler.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("iddistantfautif",""+iddistantfinal));
				nameValuePairs.add(new BasicNameValuePair("iddistantplaignant",""+monuser.get(0).getmoniddistant()));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				// The response body is never read; only an exception marks the task as failed.
				HttpEntity entity= response.getEntity();








			}catch(Exception e){
				// echec is set only when the request throws, so any server reply counts as
				// success.
				echec = true;
			}






			return null;
		}


		protected void onPostExecute(Void v)
		{

			if(echec){
				Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
						.setAction("internet", null).show();
				return;
			}
			// Checking the count first keeps a second report of the same pair from adding a second
			// row.
			TpoissonBDD basededonnees4 = new TpoissonBDD(getActivity());
			basededonnees4.open();
			int signale = basededonnees4.countsignaler(monuser.get(0).getmoniddistant(),iddistantfinal);
			basededonnees4.close();
			if(signale==0){
				// The timestamp is whole seconds since the epoch, cast to int.
				int timestamp = (int) (System.currentTimeMillis() / 1000L);
				basededonnees4.open();
				basededonnees4.insersignaler(monuser.get(0).getmoniddistant(), iddistantfinal,timestamp);

				Toasty.warning(getContext(), getResources().getString(R.string.signaler2), Toast.LENGTH_SHORT, false).show();


				basededonnees4.close();
				signaler.setVisibility(View.INVISIBLE);
			}






		}
	}

	/**
	 * Sends only the member id to the punish script; the local user's id is not included.
	 */
	public class taskpunir extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;


		public taskpunir() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}
		protected void onPreExecute()
		{
			super.onPreExecute();

			Log.i("Envoi Message","PRE");

		}

		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{

				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date datenow = new Date();


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/punir.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("soniddistant",""+iddistantfinal));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();




			}catch(Exception e){

			}



			return null;
		}


		protected void onPostExecute(Void v)
		{
			// Shown whether or not the request succeeded, because doInBackground swallows every
			// exception.
			Toasty.info(getContext(), "PUNI", Toast.LENGTH_SHORT, true).show();



		}
	}

	/**
	 * Sends a flash (evenement 2) with the same ids as a visit; the reply is read into result but
	 * onPostExecute does nothing with it.
	 */
	public class taskflash extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;
		String result;
		InputStream is=null;
		StringBuilder sb=null;

		public taskflash() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}
		protected void onPreExecute()
		{
			super.onPreExecute();


		}

		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{

				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date datenow = new Date();


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/flashcar.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("moniddistant",""+monuser.get(0).getmoniddistant()));
				nameValuePairs.add(new BasicNameValuePair("soniddistant",""+iddistantfinal));
				nameValuePairs.add(new BasicNameValuePair("evenement", "2"));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();
				is=entity.getContent();


			}catch(Exception e){

			}

			try{
				BufferedReader reader=new BufferedReader(new
						InputStreamReader(is, "UTF-8"));
				sb=new StringBuilder();

				String ligne = null;
				while((ligne=reader.readLine())!=null)
					sb.append(ligne+"\n");
				is.close();
				result=sb.toString();



			}catch(Exception e){


			}
			return null;
		}


		protected void onPostExecute(Void v)
		{



		}
	}

	/**
	 * Sends a block of the viewed member by the local user, then records it locally and clears
	 * that member's local data.
	 */
	public class taskbloque extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;
		boolean echec;



		public taskbloque() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();


		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{

				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date datenow = new Date();


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/bloque.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("iddistantfautif",""+iddistantfinal));
				nameValuePairs.add(new BasicNameValuePair("iddistantplaignant",""+monuser.get(0).getmoniddistant()));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();






			}catch(Exception e){
				// As in tasksignaler, only an exception sets echec; the server reply is not
				// checked.
				echec = true;
			}






			return null;
		}


		protected void onPostExecute(Void v)
		{

			if(echec){
				Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
						.setAction("internet", null).show();
				return;
			}
			TpoissonBDD basededonnees4 = new TpoissonBDD(getActivity());
			basededonnees4.open();
			int pasdebloque = basededonnees4.countbloque(monuser.get(0).getmoniddistant(),iddistantfinal);
			basededonnees4.close();
			// Runs only when no block exists yet for this pair, so a repeat does not insert a
			// second row.
			if(pasdebloque==0){
				int timestamp = (int) (System.currentTimeMillis() / 1000L);
				basededonnees4.open();
				basededonnees4.insertbloque(monuser.get(0).getmoniddistant(),iddistantfinal,timestamp);

				// Seven supprimeb calls, each given the blocked member's id, run before the
				// database is closed.
				basededonnees4.supprimeb(iddistantfinal);
				basededonnees4.supprimeb2(iddistantfinal);
				basededonnees4.supprimeb3(iddistantfinal);
				basededonnees4.supprimeb4(iddistantfinal);
				basededonnees4.supprimeb44(iddistantfinal);
				basededonnees4.supprimeb5(iddistantfinal);
				basededonnees4.supprimeb6(iddistantfinal);
				basededonnees4.close();
				Toasty.error(getContext(), getResources().getString(R.string.bloquer2), Toast.LENGTH_SHORT, false).show();

				// Hidden after the local write, matching how onCreateView hides the button when a
				// block row exists.
				bloquer.setVisibility(View.INVISIBLE);
			}





		}
	}

	/**
	 * Posts the member id to the data script and only logs the reply; result stays null if the
	 * request or the read fails.
	 */
	public class taskdata extends AsyncTask<String,String,Void>
	{


		ArrayList <NameValuePair> nameValuePairs;

		String result;
		InputStream is=null;
		StringBuilder sb=null;


		public taskdata() {
			nameValuePairs = new ArrayList<NameValuePair>();

		}


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			Log.i("Check Data Start","Start");

		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... arg0)
		{

			try{


				HttpClient httpClient= new DefaultHttpClient();



				HttpPost httpPost=new HttpPost("https://android.appserveur.example/amour-rencontres/data.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("soniddistant",""+iddistantfinal));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response=httpClient.execute(httpPost);
				HttpEntity entity= response.getEntity();
				is=entity.getContent();




			}catch(Exception e){

			}

			try{
				BufferedReader reader=new BufferedReader(new
						InputStreamReader(is, "UTF-8"));
				sb=new StringBuilder();

				String ligne = null;
				while((ligne=reader.readLine())!=null)
					sb.append(ligne+"\n");
				is.close();
				result=sb.toString();



			}catch(Exception e){


			}
			return null;
		}


		protected void onPostExecute(Void v)
		{
			Log.i("Check Data : "," "+result);






		}
	}
}
