/*
 * Main menu activity: each tapped image opens a game or the settings screen, or starts the no-ads
 * in-app purchase. On create it starts loading an interstitial. It then either shows the banner ad
 * at once (when Settings.SLIDE_ME) or binds to the in-app billing service in the
 * com.android.vending package, which shows the banner and no-ads panel only when the user owns no
 * in-app items. onClick sets cbFROM_GAME, and onResume reads that flag to call CreateInterstitial.
 * CreateInterstitial shows the loaded interstitial on a counter kept in shared preferences. A
 * successful purchase result in onActivityResult sets Settings.NO_ADS and hides the ad views.
 */
package org.ralnebex.babygames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnebex.utils.CustomInterstitial;

public class GamesMenu extends Activity implements View.OnClickListener {
	/**
	 * Replaced by a fresh ad each time one is shown, through SetupInterstitial.
	 */
	private InterstitialAd interstitial;
	CustomInterstitial customInterstitial;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	private AlertDialog alertDialog;
	/**
	 * Set by every click before it is dispatched, and cleared by onResume after the interstitial
	 * check. The no-ads click also clears it, so coming back from the billing screen does not
	 * count as coming back from a game.
	 */
	private boolean cbFROM_GAME = false;
	/**
	 * Set only by the ad listener's onAdLoaded and cleared when the ad is shown. A failed load
	 * leaves it false, so no show is tried.
	 */
	private boolean cbINTERSTITIAL_READY = false;
	/**
	 * Filled in onCreate from the default display; static so other classes can read them without a
	 * reference to this activity.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	static Tracker tracker;
	/**
	 * Creates one static tracker on first use and shares it across instances; synchronized so that
	 * concurrent first calls cannot create two.
	 */
	synchronized private Tracker getTracker() 
	{
		if (tracker == null) 
		{
			tracker = GoogleAnalytics.getInstance(GamesMenu.this).newTracker("UA-XXXXXXX-X");
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableExceptionReporting(true);
			tracker.enableAutoActivityTracking(true);
		}
		return tracker;
	}
	/**
	 * The screen name must be set before the hit is sent so that the screen-view hit carries it.
	 */
	public void trackThis(String sTrack)
	{
		// Get tracker.
	    // Set screen name.
	    getTracker().setScreenName(sTrack);
	    // Send a screen view.
	    getTracker().send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Builds a new interstitial, registers the emulator as a test device and starts the load. The
	 * listener flips cbINTERSTITIAL_READY when loading finishes. It is called from onCreate and
	 * again after every show, so there is always a next ad loading.
	 */
	private void SetupInterstitial()
	{
    	// Create an ad.
    	interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() 
        {
        	@Override
        	public void onAdLoaded() 
        	{
        		cbINTERSTITIAL_READY = true;
        	}
        	@Override
        	public void onAdFailedToLoad(int errorcode) {}
        });
        trackThis("Show Admob Interstitial");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	SetupInterstitial();
	    // In this branch no billing service is bound, so mServiceConn stays null and onDestroy
	    // skips unbinding. mService also stays null, so tapping the no-ads image returns without
	    // doing anything.
	    if(Settings.SLIDE_ME)
	    {
	        Settings.NO_ADS = false;
	        
	        GamesMenu.this.runOnUiThread(new Runnable() 
	        {
	        	public void run() 
	        	{
	        		AdView iAdView = (AdView) GamesMenu.this.findViewById(R.id.adView);
	        		iAdView.setVisibility(View.VISIBLE);
	        		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	        		iAdView.loadAd(adRequest);
	        	}
	        });
	    }
	    else
	    {
		    mServiceConn = new ServiceConnection() 
		    {
		       @Override
		       public void onServiceDisconnected(ComponentName name)
		       {
		           mService = null;
		       }
		       @Override
		       public void onServiceConnected(ComponentName name, 
		          IBinder service)
		       {
		           // getPurchases is a remote call, so it runs on its own thread, and the view
		           // changes are posted back with runOnUiThread.
		           mService = IInAppBillingService.Stub.asInterface(service);
		           new Thread(new Runnable() {
		               @Override
		               public void run()
		               {
		                  try 
		                  {
		                      // Billing API version 3, item type "inapp", and a null continuation
		                      // token, which asks for the first page of owned items.
		                      Bundle ownedItems = mService.getPurchases(3, GamesMenu.this.getPackageName(), "inapp", null);
		                      int response = ownedItems.getInt("RESPONSE_CODE");
		                      // A response code of 0 means success in the billing API; any other
		                      // code leaves the ad views as they were.
		                      if (response == 0) 
		                      {
		                    	  ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		                    	  // Ads appear only when the owned list is empty; owning any
		                    	  // in-app item keeps them hidden.
		                    	  if(purchaseDataList.size() == 0)
		                    	  {
		                    		  Settings.NO_ADS = false;
		                    		  GamesMenu.this.runOnUiThread(new Runnable() 
		                              {
		                            	  public void run() 
		                            	  {
		                            		  RelativeLayout noads = (RelativeLayout) GamesMenu.this.findViewById(R.id.no_ads_layout);
		                            		  noads.setVisibility(View.VISIBLE);
		                            		  AdView iAdView = (AdView) GamesMenu.this.findViewById(R.id.adView);
		                            		  iAdView.setVisibility(View.VISIBLE);
		                            		  AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		                            		  iAdView.loadAd(adRequest);
		                            	  }
		                              });
		                    	  }
		                      }
		                  	}
		                  	catch (RemoteException e)
		                  	{
		                  		e.printStackTrace();
		                  	}
		                  	catch(Exception e)
		                  	{
		                  		e.printStackTrace();
		                  	}
		               }
		               }).start();
		           	}
		        };        
		        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		        billingIntent.setPackage("com.android.vending");
		        bindService(billingIntent, mServiceConn, 
		              BIND_AUTO_CREATE);
	    }
        
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        
    	findViewById(R.layout.main);
        ImageView balloons = (ImageView)findViewById(R.id.balloons);
        balloons.setOnClickListener(this);
        ImageView moles = (ImageView)findViewById(R.id.moles);
        moles.setOnClickListener(this);
        
        ImageView animals = (ImageView)findViewById(R.id.animals);
        animals.setOnClickListener(this);
        
        ImageView jungle = (ImageView)findViewById(R.id.jungle);
        jungle.setOnClickListener(this);
        
        ImageView music = (ImageView)findViewById(R.id.music);
        music.setOnClickListener(this);
        
        ImageView peek = (ImageView)findViewById(R.id.peekaboo);
        peek.setOnClickListener(this);
        
        ImageView cars = (ImageView)findViewById(R.id.cars);
        cars.setOnClickListener(this);
        
        ImageView noads = (ImageView)findViewById(R.id.noadsimage);
        noads.setOnClickListener(this);
        
        ImageView fireworks = (ImageView)findViewById(R.id.fireworks);
        fireworks.setOnClickListener(this);
        
        Button settings = (Button)findViewById(R.id.settings);
        settings.setOnClickListener(this);
    }
    
    /**
     * Increments the same "saves" counter that CreateInterstitial uses. The rate prompt is
     * scheduled only when ads are on, SLIDE_ME is off, the user has not rated, and the new count
     * is above 15 and a multiple of 10. For example, 20 and 30 qualify, but 10 does not. It
     * returns whether the prompt was scheduled; the dialog itself is built later on the UI thread
     * and skipped if the activity is finishing.
     */
    private boolean DisplayRateDialog()
    {
    	boolean bAllowedToDisplay = false;
    	// Restore preferences
        SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, 0);
        int nSaves = settings.getInt("saves", 0);
        Boolean bRated = settings.getBoolean("rated", false);
        ++nSaves;
        SharedPreferences.Editor iEditor = settings.edit();
        iEditor.putInt("saves", nSaves);
        iEditor.commit();

        if(!Settings.NO_ADS  && !Settings.SLIDE_ME)
        {

        	if(!bRated && nSaves > 15 && nSaves%10==0)
        	{
        		bAllowedToDisplay = true;
        		this.runOnUiThread(new Runnable() 
        		{
        			public void run() 
        			{
        				if(!isFinishing())
        				{
				            alertDialog = new AlertDialog.Builder(GamesMenu.this).create();
				            alertDialog.setTitle(GamesMenu.this.getResources().getString(R.string.app_name));
				            alertDialog.setMessage(GamesMenu.this.getResources().getString(R.string.rate));
				            // Stores rated=true before opening the store link, so the prompt never
				            // comes back once the user accepts.
				            alertDialog.setButton(GamesMenu.this.getResources().getString(R.string.rate_ok), new DialogInterface.OnClickListener() 
				            {
				                public void onClick(DialogInterface dialog, int which) 
				                {
				                    // Restore preferences
				                    SharedPreferences settings = GamesMenu.this.getSharedPreferences(Settings.PREFS_NAME, 0);
				                    SharedPreferences.Editor iEditor = settings.edit();
				                    iEditor.putBoolean("rated", true);
				                    iEditor.commit();           	        
	
				                    String sURL =	String.format(GamesMenu.this.getResources().getString(R.string.rate_url));											    	
				                	Intent viewIntent =
				                	         new Intent("android.intent.action.VIEW",
				                	         Uri.parse(sURL));
				                	GamesMenu.this.startActivity(viewIntent);                	
				                }
				            });
		
				            // Only cancels, so "rated" stays false and the prompt comes back at
				            // the next qualifying count.
				            alertDialog.setButton2(GamesMenu.this.getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() 
				            {
				                public void onClick(DialogInterface dialog, int which) 
				                {
				                		dialog.cancel();
				                }
				            });
				            alertDialog.show();
        				}
        			}
        		});
        	}
        }
        return bAllowedToDisplay;
    }
    
    /**
     * Runs on each return from a menu click and bumps the shared counter. It shows the ad when the
     * new count is a multiple of 4 and the ad has loaded; for example, 7 becomes 8 and the ad
     * shows, while 9 does not. A multiple of 4 that arrives before the ad has loaded is simply
     * passed over. After a show the flag is cleared and a new ad is loaded, so the next show waits
     * for onAdLoaded.
     */
    private void CreateInterstitial()
    {
	    // Restore preferences
        SharedPreferences settings = getSharedPreferences(Settings.PREFS_NAME, 0);
        int nSaves = settings.getInt("saves", 0);
        ++nSaves;
        SharedPreferences.Editor iEditor = settings.edit();
        iEditor.putInt("saves", nSaves);
        iEditor.commit();
	    
	    if(nSaves >= 2 && nSaves%4==0 && cbFROM_GAME && cbINTERSTITIAL_READY)
	    {
	    	interstitial.show();
	    	cbINTERSTITIAL_READY = false;
	    	SetupInterstitial();
	    }
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Only the billing branch of onCreate sets the connection, so unbinding happens only when
        // a bind was made.
        if (mServiceConn != null)
        {
            unbindService(mServiceConn);
        }
    }
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Set before dispatch so that onResume, when the started screen closes, knows the return
		// came from the menu.
		cbFROM_GAME = true;
		if(id == R.id.settings)
		{
			Intent settings = new Intent(this,Settings.class);
			startActivity(settings);
		}
		else if(id == R.id.balloons)
		{
			Intent burstTheBalloons = new Intent(this,BurstTheBalloons.class);
			startActivity(burstTheBalloons);
		}
		else if(id == R.id.moles)
		{
			Intent whackAMole = new Intent(this,WhackAMole.class);
			startActivity(whackAMole);
		}
		else if(id == R.id.animals)
		{
			Intent animalSounds = new Intent(this,AnimalSounds.class);
			startActivity(animalSounds);
		}
		else if(id == R.id.jungle)
		{
			Intent jungleSounds = new Intent(this,JungleSounds.class);
			startActivity(jungleSounds);
		}
		else if(id == R.id.music)
		{
			Intent musicSounds = new Intent(this,MusicSounds.class);
			startActivity(musicSounds);
		}
		else if(id == R.id.peekaboo)
		{
			Intent peekABoo = new Intent(this,PeekABoo.class);
			startActivity(peekABoo);
		}
		else if(id == R.id.cars)
		{
			Intent carSounds = new Intent(this,CarSounds.class);
			startActivity(carSounds);
		}
		else if(id == R.id.noadsimage)
		{
	        try
			{
	            // mService is null before the billing service connects, after it disconnects, or
	            // when SLIDE_ME is on.
	            if (mService == null) 
	            {
	                return;
	            }
	    		trackThis("No Ads");
	            // Asks for a purchase of the "no_ads" product with an empty developer payload. The
	            // result comes back to onActivityResult under request code 1001.
	            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), "no_ads", "inapp", "");
	            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0).intValue());
	        }
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			catch (IntentSender.SendIntentException e)
			{
				e.printStackTrace();
			}
	        // Cleared so that the resume after the billing screen does not trigger an
	        // interstitial.
	        cbFROM_GAME = false;
		}
		else if(id == R.id.fireworks)
		{
			Intent fireworks = new Intent(this,Fireworks.class);
			startActivity(fireworks);
		}
	}
	/**
	 * Only a resume that follows a menu click can show an interstitial. The flag is cleared here
	 * so later resumes, such as coming back from the home screen, do not.
	 */
	@Override 
	protected void onResume()
	{
		super.onResume();
		if(!Settings.NO_ADS)
		{
			if(cbFROM_GAME)
			{
				CreateInterstitial();
				cbFROM_GAME = false;
			}
		}
	}
	   /**
	    * Handles only request code 1001. On RESULT_OK, the purchase JSON is parsed first, so a
	    * parse error, or a missing productId, leaves NO_ADS false and the ads showing.
	    */
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	        if (requestCode == 1001)
	        {
	            if (data != null)
	            {
	                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	      
	                if (resultCode == RESULT_OK) 
	                {
	                    try 
	                    {
	                        JSONObject jo = new JSONObject(purchaseData);
	                        String sku = jo.getString("productId");
	                        Settings.NO_ADS = true;
	                        RelativeLayout rl = (RelativeLayout)GamesMenu.this.findViewById(R.id.no_ads_layout);
	                        rl.setVisibility(View.GONE);
	                        AdView iAdView = (AdView) GamesMenu.this.findViewById(R.id.adView);
	                        iAdView.setVisibility(View.GONE);
	                        trackThis("Purchased No-Ads");
	                    }
	                    catch (JSONException e) 
	                    {
	                        e.printStackTrace();
	                    }
	                }       
	            }
	        }
	    }
	   /** Called when the activity is about to become visible. */
	   @Override
	   public void onStart() 
	   {
	       super.onStart();
	   }
	   /**
	    * Closes any open rate dialog when the activity leaves the foreground.
	    */
	   @Override
	   protected void onPause()
	   {
         super.onPause();
		 if(alertDialog != null)
	     	alertDialog.dismiss();
	   }
	   @Override
	   protected void onStop()
	   {
         super.onStop();
         if(alertDialog != null)
            alertDialog.dismiss();
	   }
}
