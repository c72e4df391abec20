/*
 * Holds the global options and level progress and persists them in private SharedPreferences.
 * Progress is stored as a token from levelTokens rather than as a number.
 */
package com.dorrora.approx;

import android.app.Activity;
import android.content.SharedPreferences;

public class Settings {
	public static boolean soundEnabled = true;
	public static int maxLevel = 24;
	public static int lastLevel = 1;
	public static int openLevels = 1;
	public static final String PREFS_NAME = "approx";

	/**
	 * Must run before save, because save uses the activity stored here.
	 */
	public static void load(Activity activity) {
		myActivity=activity;
		SharedPreferences settings = myActivity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		soundEnabled = settings.getBoolean("soundEnabled", true);
		lastLevel = settings.getInt("lastLevel", 1);
		String tomije=settings.getString("tomije", "");
		int counter=1;
		// The index of the stored token gives the unlocked count. A match at index 2 sets
		// openLevels to 3 and counter to 3. With no match, counter ends at maxLevel + 1 and
		// progress resets to level 1.
		for(int t=0;t<maxLevel; t++){
			if(tomije.equals(levelTokens[t])){
				openLevels=t+1;
				break;
			}
			counter++;
		}
		if(counter>maxLevel){
			openLevels=1;
			lastLevel=1;
		}

	}

	public static void save() {
		SharedPreferences settings = myActivity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      editor.putBoolean("soundEnabled", soundEnabled);
	      editor.putInt("lastLevel", lastLevel);
	      // openLevels must lie between 1 and the token count, because it selects the token that
	      // is stored.
	      String tomije=levelTokens[openLevels-1];
	      editor.putString("tomije", tomije);
	      editor.commit();

	}
	private static Activity myActivity;
	
	private static String[]levelTokens={"pes4kr","hu672o","mj8mAH","jkeo5K","Jlfg4c",
		"mj6f4T","K9qB54","k9iM7v","DFRsr2","vpoee58","BhTD32","jksU9s","bLw12A","nhzCWD",
		"lkj730","9g3Wq2","klkkmn","lolDD4","df43Ac","kizHra","sdfe34","se2ju7","swpo09","cdr5tb",
		"367v38","as2wv6","hje5q1","cdri89","vfak2d","vtzs21"};
	
	
	
}
