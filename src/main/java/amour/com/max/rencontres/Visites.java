/*
 * Shows a grid of profile visits for the single locally stored user, fetched from a server, in a
 * fragment locked to portrait with an adaptive AdMob banner underneath. onCreateView reads the
 * user from TpoissonBDD and starts the consent check and the banner load. When both connectivity
 * checks pass, it also runs the taskk AsyncTask, which posts the user's identifiers and passes the
 * raw response to onPostExecute through the fragment fields result, is and sb. onPostExecute
 * parses the JSON array into Tuserv rows and binds them to a MoncustomVisite adapter. The consent
 * callback and the consent dialog both write mShowNonPersonalizedAdRequests, which loadBanner
 * reads each time it builds a request.
 */
package amour.com.max.rencontres;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class Visites extends Fragment{

	
	CoordinatorLayout Clayout;
	ArrayList<Utilisateur> monuser;
	/**
	 * Raw response body, written by taskk on its background thread and read by onPostExecute on
	 * the main thread. A null value sends onPostExecute to its no-internet branch.
	 */
	String result = null;
	/**
	 * Response stream, set by the request step of doInBackground and read and closed by its read
	 * step.
	 */
	InputStream is=null;
	StringBuilder sb=null;
    /**
     * Rows backing the grid adapter. Each successful fetch clears and refills this list, then
     * reverses it before binding.
     */
    List<Tuserv> listOfComplexObjects = new ArrayList<Tuserv>();
    /**
     * Empty-list message. It is hidden after a sync and shown again only when no JSON row was
     * counted.
     */
    TextView rien;
    CountDownTimer compteur;
    ProgressBar progress;
    
    String locale;
    private AlertDialog mEuDialog;
	/**
	 * Handle to the started fetch, kept so that onDestroy can cancel it.
	 */
	public AsyncTask<String, String, Void> latask;
	public AsyncTask<String, String, Void> HAHA;
	
	 /**
	  * Read by loadBanner on each call. The consent callback's NON_PERSONALIZED case and the
	  * dialog's No button set it to true; the Yes button sets it to false.
	  */
	 public boolean mShowNonPersonalizedAdRequests = false;
	
		/** The view to show the ad. */
	  private AdView adView;
	
	
	
	
	private GridView list;
	private FrameLayout adContainerView;


	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	  View rootView = inflater.inflate(R.layout.visite, container, false);

		// With orientation locked, the current-orientation size that getAdSize computes is always
		// based on the portrait width.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
			TpoissonBDD moncarnetclient = new TpoissonBDD(getActivity());
			Clayout = rootView.findViewById(R.id.snackbarlocation);
		 
			moncarnetclient.open();
		 	// monuser.get(0) is used here and in the background task, so the local table must hold
		 	// at least one user; an empty list throws IndexOutOfBoundsException.
		 	monuser = moncarnetclient.getutilisateur();
		 	moncarnetclient.close();
		 	progress=rootView.findViewById(R.id.progress);
		 	rien=rootView.findViewById(R.id.rien);
		 	list=rootView.findViewById(R.id.list);

		 	
		 	// The consent answer arrives later through a callback. loadBanner below reads
		 	// mShowNonPersonalizedAdRequests as it stands at call time; a non-personalized answer
		 	// that comes after it reloads the banner. Any exception from the
		 	// consent request is swallowed so the view still builds.
		 	try {checkConsentStatus();} catch (final Exception e) {};
		 	
		 
  				// The completion callback is empty, and the banner request below is issued without
  				// waiting for initialization to finish.
  				MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
  		            @Override
  		            public void onInitializationComplete(InitializationStatus initializationStatus) {}
  		        });

  		
  		        adContainerView = rootView.findViewById(R.id.ad_view_container);
  		 
  		        adView = new AdView(getActivity());
  		        // The ad unit id has to be set before the first loadAd, which loadBanner issues a
  		        // few lines below.
  		        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

  		        adContainerView.addView(adView);

  		        loadBanner();   		    
  			    // The fetch starts only when both Fonction checks return true. Otherwise a long
  			    // snackbar on the activity's content view reports no internet and the grid stays
  			    // empty.
  			    if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
  			      
	  			    	  // execute() returns the task itself, which is stored in latask. Any
	  			    	  // exception while starting it is swallowed.
	  			    	  try {latask = new taskk().execute();
	  			
			        	        } catch (Exception ignored) {
			        	        }
    	  
  			    		}
	  			    else {
			   		   	 Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
			   		      .setAction("internet", null).show();
			     }
			    moncarnetclient.open();
			    // Runs on the main thread whether or not the fetch started, and does not wait for
			    // the fetch to finish.
			    moncarnetclient.countiddistantvisiteneutre(monuser.get(0).getmoniddistant());
			    moncarnetclient.close();
			    
	  return rootView;
	 }
	 
	 
	 @Override
	  public void onDestroy() {
	     super.onDestroy();
	     // Only a task that is still RUNNING is cancelled. cancel(true) may interrupt the thread
	     // blocked in doInBackground, and AsyncTask then calls onCancelled instead of
	     // onPostExecute.
	     if (latask != null && latask.getStatus()==AsyncTask.Status.RUNNING){
		    	latask.cancel(true);
		    }
	 }
	 
	 
	 
	 
	 
	 public class taskk extends AsyncTask<String, String, Void> {
		   	
		        /**
		         * The form field list belongs to the task instance, and an AsyncTask can execute
		         * only once, so each request gets its three fields exactly once.
		         */
		        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		      
		      
		        protected void onPreExecute() {
		            super.onPreExecute();
		            
		            // Resetting result here means that a failed request or read reaches
		            // onPostExecute as null instead of a body left over from an earlier fetch.
		            result=null;
		            
		        }
		           
		        @Override 
		        protected void onCancelled() { 
		        		super.onCancelled(); 
		            	

		            	cancel(true);
		      
		        } 
		        
		        
		        
		        @Override
				 protected Void doInBackground(String...params) {
		        	
		        	  try{
		      		        HttpClient httpclient = new DefaultHttpClient();
		      		        HttpPost httppost = new HttpPost("https://android.dating-app.example/amour-rencontres/0getvisite.php");
		      		        
		      		        // The POST body carries three URL-encoded fields: the fixed key, the
		      		        // device id and the remote id of the first local user.
		      		        nameValuePairs.add(new BasicNameValuePair("masterkey","MASTER_KEY_PLACEHOLDER"));
		      		        nameValuePairs.add(new BasicNameValuePair("idandroid",monuser.get(0).getidandroid()));
		      		        nameValuePairs.add(new BasicNameValuePair("moniddistant",""+monuser.get(0).getmoniddistant()));
		      		        
		      		        
		      		        
		        	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        	        HttpResponse response = httpclient.execute(httppost);
		        	       
		        	        HttpEntity entity = response.getEntity();
		        	        
				        	   // Only the stream is kept at this point. An exception anywhere in
				        	   // this block is swallowed without setting result.
				        	   is=entity.getContent();
		        	        
		        	  } catch (Exception ignored) {
		            	  
		            	  
		              }
		      		    try
		      		    {
		      		            // Reads the whole body as UTF-8, line by line, adding a newline
		      		            // after each line. A one-line body "[]" therefore becomes "[]\n",
		      		            // which still parses as an empty array.
		      		            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
		      		            
		      		            sb = new StringBuilder();
		      		             String line = null;
		      		             while ((line = reader.readLine()) != null) {
		      		             sb.append(line + "\n");
		      		             
		      		             }
		      		             is.close();
		      		        // result is assigned only after the whole stream has been read. An
		      		        // exception mid-read leaves it null and discards the partial text in
		      		        // sb.
		      		        result = sb.toString();
		      		    
		      		    }
		      		    
		      		    catch(Exception ignored)
		      		    {
		      		      
		      		    
		      		    }
	      		        
		      		
				        return null;
				        }
				        
				       
		        protected void onPostExecute(Void v) {
		        	
		        	
		        	// Logs the raw body under tag VISITR, including when it is null.
		        	Log.i ("VISITR", " : "+result);
		          	if(result!=null)
		        	{
		          		
		          		// trouve counts rows the loop entered, not rows it added. For a three-row
		          		// array whose second row lacks "genre", getInt throws on that row, so
		          		// trouve is 2 while the list holds one row.
		          		int trouve=0;
		          		listOfComplexObjects.clear();
		          		
		          			  try {
									// If the body is not a JSON array, the exception is swallowed
									// before any row is counted, so trouve stays 0 and the
									// empty-list message below is shown. If a later row fails, the
									// rows parsed before it are kept.
									JSONArray jArray = new JSONArray(result);
									for (int i=0; i < jArray.length(); i++)
										 {
											trouve++;
											 JSONObject jo = jArray.getJSONObject(i);
											 Log.i ("VISITD", " : "+jo);
											 			
													Log.i ("VISIT", " : "+jo.getString("pseudo"));
													
													
													// Every key is required. getString and getInt throw
													// JSONException when a key is missing or a value
													// cannot be converted to int, which ends the loop at
													// that row.
													Tuserv localchoix = new Tuserv (jo.getInt("id"),
			 																		jo.getInt("iddistantemeteur"),
			 																		jo.getString("pseudo"),
			 																		
			 																		jo.getString("dateaniv"),
			 																		jo.getInt("genre"),
																					jo.getString("local"),
																			
																						 
																					jo.getInt("ladate")
													);
													// Rows are appended to the fragment-level list,
													// emptied above so a new view does not show them twice.
													listOfComplexObjects.add(localchoix);
											
										 }
								
									
									} catch (JSONException ignored) {
									
								
								}
		          			
		          		
		          		Context context = getContext();
		          		// The sync snackbar is anchored to the CoordinatorLayout found in
		          		// onCreateView, with its background set to the vertpal colour.
		          		Snackbar snackbar = Snackbar.make(Clayout, getResources().getString(R.string.sync), Snackbar.LENGTH_SHORT).setAction("Action", null);
		          		
		          		View sbView = snackbar.getView();
		          		sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.vertpal));
		          		snackbar.show();
		          		rien.setVisibility(View.INVISIBLE);
		          		// The message ends up GONE, so it takes no space in the layout.
		          		rien.setVisibility(View.GONE);
		          		
		          		// After reversing, the last index holds the first row the server sent.
		          		// Rows A, B, C become C, B, A, and setSelection(2) on the next lines moves
		          		// to A.
		          		Collections.reverse(listOfComplexObjects);
		          	
		          	  	// The adapter receives both the hosting activity and the fragment's
		          	  	// context.
		          	  	MoncustomVisite customAdapter = new MoncustomVisite(getActivity(),listOfComplexObjects,context);
		          	    list.setAdapter(customAdapter);
		          	    list.setSelection(listOfComplexObjects.size() - 1);
						snackbar.dismiss();
			         	// This tests trouve rather than the list size, so a body whose only row
			         	// failed to parse still keeps the message hidden.
			         	if (trouve==0)
			          	{
			          		
			          		
			          		rien.setVisibility(View.VISIBLE);
			          		
			          	}
		        		// The progress bar is hidden only if it is still visible, and ends up
		        		// GONE.
		        		if(progress.getVisibility()==View.VISIBLE)
		        		{
		        			
		        			progress.setVisibility(View.INVISIBLE);
		        			progress.setVisibility(View.GONE);
		        		}
		        		
		        		
		        	}
		          	
		          			else if (getView() != null)
		          			{

			          			    	       
			   			        // Unlike onCreateView, this anchors the snackbar to the fragment's
			   			        // own root view, when it still has one.
			   			        Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
			   			        
			   			          .setAction("internet", null).show();
			   	        
		           }
		            
		        }
		  }

		 /**
		  * Both branches set the adaptive size and load an ad; they differ only in the network
		  * extras, where "npa" set to "1" asks AdMob for non-personalized ads. Each call loads a
		  * new request into the same adView, which is how the consent callback switches a banner
		  * that is already showing.
		  */
		 private void loadBanner() {
			 if (mShowNonPersonalizedAdRequests) {
		            Bundle extras = new Bundle();
		            extras.putString("npa", "1");

		            AdRequest adRequest = 
		            		new AdRequest.Builder()
		                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		                    .build();

		            AdSize adSize = getAdSize();
		            adView.setAdSize(adSize);
		            adView.loadAd(adRequest);
		        } else {
		            AdRequest adRequest =
		            		new AdRequest.Builder()
		                    .build();

		            AdSize adSize = getAdSize();
		            adView.setAdSize(adSize);
		            adView.loadAd(adRequest);
		        }
		       
		    }

		    private AdSize getAdSize() {
		        // Determine the screen width to use for the ad width.
		        Display display = getActivity().getWindowManager().getDefaultDisplay();
		        DisplayMetrics outMetrics = new DisplayMetrics();
		        display.getMetrics(outMetrics);

		        float widthPixels = outMetrics.widthPixels;
		        float density = outMetrics.density;

		        // Converts the width to density-independent pixels. For example, 1080 px at
		        // density 3.0 gives 360 dp. The cast truncates, so 1080 px at density 2.75 gives
		        // 392 rather than 392.7.
		        int adWidth = (int) (widthPixels / density);

		        // Get adaptive ad size and return for setting on the ad view.
		        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
		    }
		
		 private void checkConsentStatus() {
		        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
		        // Consent status is requested for this publisher id only. The answer arrives
		        // asynchronously through the listener below.
		        String[] publisherIds = {"pub-0000000000000000"};

		        consentInformation.requestConsentInfoUpdate(
		                publisherIds,
		                new ConsentInfoUpdateListener() {
		                    @Override
		                    public void onConsentInfoUpdated(
		                            ConsentStatus consentStatus) {
		                        // User's consent status successfully updated.
		                        if (ConsentInformation.getInstance(getActivity())
		                                .isRequestLocationInEeaOrUnknown()) {
		                            // Consent only matters for requests located in the EEA or in
		                            // an unknown location. UNKNOWN asks the user. NON_PERSONALIZED
		                            // sets the flag and reloads the banner if it exists. PERSONALIZED
		                            // leaves it false.
		                            if (consentStatus == ConsentStatus.UNKNOWN) {
		                                // Called with false, so the dialog offers no close button.
		                                showMyConsentDialog(false);
		                            } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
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
		  * Because of setCancelable(false), back presses and outside taps do not dismiss the
		  * dialog. With isFormAvailable false, only the Yes and No buttons from eu_consent close
		  * it.
		  */
		 public void showMyConsentDialog(final boolean isFormAvailable) {
		        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
		        LayoutInflater inflater = getLayoutInflater();
		        int layout = R.layout.eu_consent;
		        View dialog_layout = inflater.inflate(layout, null);
		        dialog_builder.setView(dialog_layout).setCancelable(false);
		        if (isFormAvailable) {
		            int dialog_close_button = R.string.dialog_close;
		            dialog_builder.setPositiveButton(dialog_close_button, null);
		        }

		        // mEuDialog must be assigned before either button can be tapped, because both
		        // listeners cancel the dialog through this field.
		        mEuDialog = dialog_builder.create();
		        mEuDialog.show();

		        Button btn_consent_yes = dialog_layout.findViewById(R.id.btn_eu_consent_yes);
		        Button btn_consent_no = dialog_layout.findViewById(R.id.btn_eu_consent_no);

		        btn_consent_yes.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                mEuDialog.cancel();
		                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
		                // Yes stores PERSONALIZED with the consent SDK and clears the flag.
		                // Neither button reloads the banner, so the choice takes effect at the
		                // next loadBanner call.
		                ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
		                mShowNonPersonalizedAdRequests = false;
		            }
		        });
		        btn_consent_no.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                mEuDialog.cancel();
		                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
		                ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		                mShowNonPersonalizedAdRequests = true;
		            }
		        });

		        // Learn more opens a second dialog on top of this one, which stays open
		        // underneath.
		        dialog_layout.findViewById(R.id.tv_eu_learn_more).setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                euMoreInfoDialog();
		            }
		        });
		    }
		    /**
		     * Builds a scrollable list of links in code: the app's privacy page first, then a
		     * partners note, then one link per ad provider that the consent SDK reports.
		     */
		    private void euMoreInfoDialog() {
		        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
		        ScrollView mScrollView = new ScrollView(getActivity());
		        LinearLayout dialog_layout = new LinearLayout(getActivity());
		        dialog_layout.setOrientation(LinearLayout.VERTICAL);

		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		        // Margins are in raw pixels. This single params object is shared by the privacy
		        // link and every provider link.
		        params.setMargins(40,20,40,20); // left, top, right, bottom

		        TextView developer_view_privacy = new TextView(getActivity());
		        developer_view_privacy.setText(
		                Html.fromHtml("<a href=https://dating-app.example/privacy/amour-rencontres/index.html>" +
		                        getResources().getString(R.string.app_name) + "</a>"));
		        // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps;
		        // without it the text is shown but the link does not open.
		        developer_view_privacy.setMovementMethod(LinkMovementMethod.getInstance());
		        dialog_layout.addView(developer_view_privacy, params);

		        TextView developer_view_info = new TextView(getActivity());
		        developer_view_info.setText(R.string.google_partners);
		        developer_view_info.setPadding(40,40, 40, 20); // left, top, right, bottom
		        dialog_layout.addView(developer_view_info);

		        List<AdProvider> adProviders = ConsentInformation.getInstance(getActivity()).getAdProviders();
		        for (AdProvider adProvider : adProviders) {
		            String formatted_link = "<a href=%s>%s</a>";
		            // Fills the anchor template with the provider's policy URL and then its name,
		            // matching the order of the two %s slots.
		            formatted_link = String.format(formatted_link, adProvider.getPrivacyPolicyUrlString(), adProvider.getName());
		            TextView providers_link = new TextView(getActivity());
		            providers_link.setText(Html.fromHtml(formatted_link));
		            providers_link.setMovementMethod(LinkMovementMethod.getInstance());
		            dialog_layout.addView(providers_link, params);
		        }

		        mScrollView.addView(dialog_layout);
		        // The close button has no listener, so pressing it only dismisses this second
		        // dialog.
		        dialog_builder.setTitle(R.string.privacy_policy)
		                .setView(mScrollView)
		                .setPositiveButton(R.string.dialog_close, null);

		        dialog_builder.create().show();
		    }

		 
		
		 
	 
}
