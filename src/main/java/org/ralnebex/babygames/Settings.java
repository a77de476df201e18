/*
 * Shows the feedback and lock checkboxes preloaded from PrefsStore and writes their states back
 * each time the screen pauses, so no save button is needed.
 */
package org.ralnebex.babygames;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import org.ralnebex.babygames.utils.PrefsStore;

public class Settings extends Activity {
	/** Preferences file name */
	public static String PREFS_NAME = "BabyGamesPref";
	public static boolean NO_ADS = true;
	public static boolean SLIDE_ME = false;
	/** Where LivelyMindHouseAds fetches the house-ad list */
	public static String HOUSE_ADS_URL = "https://apps.example/houseads";
    CheckBox	feedBack;
    CheckBox    lock;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.settings);

        feedBack =(CheckBox) findViewById(R.id.feedback);
        feedBack.setChecked(PrefsStore.isFeedbackEnabled(this));
        
        lock =(CheckBox) findViewById(R.id.lock);
        lock.setChecked(PrefsStore.isLocked(this));
         
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Saving in onPause keeps any change made before the screen closes or the app is left.
		// Both values are read from the views found in onCreate.
		PrefsStore.saveFeedbackSettings(feedBack.isChecked(), this);
		PrefsStore.saveLockSettings(lock.isChecked(), this);
	}

}
