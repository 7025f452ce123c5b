/*
 * Static access layer over one SharedPreferences instance that stores app flags, timestamps, the
 * token, purchase ids and subscription plan codes under fixed keys. init must run before any other
 * method, since every accessor reads the static preferences field and throws NullPointerException
 * while it is null. init prefers a PrefsStore built from the context and falls back to the default
 * shared preferences when that construction throws. Every write goes through an Editor and
 * apply(), which changes the in-memory values at once and writes to storage asynchronously.
 * Several int and long getters catch type mismatches and return a default instead.
 */
package app.golf.ui;

import api.ApiConstants.PrefKeys;
import prefs.PrefsStore;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtility {

	/**
	 * Set only by init and read by every static method; null until init has run.
	 */
	private static SharedPreferences preferences;
	
	/**
	 * Call once before any other method; calling it again replaces the store in use.
	 */
	public static void init(Context context) {
		try{
			preferences = new PrefsStore(context);
		}catch(IllegalStateException e){
			new StringBuilder().append("IllegalStateException ").append(e);
			// Either failure falls back to the app's default SharedPreferences file, so which
			// store holds the data depends on whether PrefsStore could be created.
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}catch(Exception e){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
	/**
	 * Unlike getIntPref it catches nothing, so any exception the store raises for a wrong-typed
	 * value reaches the caller.
	 */
	public static Boolean getBooleanPref(String preferenceKey,
			boolean defaultValue) {
		return preferences.getBoolean(preferenceKey, defaultValue);
	}

	public static void saveBoolean(String key, boolean value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}
	
	public static void saveInt(String key, int value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.apply();
	}

	public static int getIntPref(String preferenceKey,
			int defaultValue) {
		//Return default value. especially when there is no saved value
		if (!preferences.contains(preferenceKey)) {
			return defaultValue;
		}
		// A missing key has already returned; ret starts at the default, so a value stored under
		// another type, which makes getInt throw ClassCastException, still yields defaultValue
		// after the stack trace is printed.
		int ret = defaultValue;
		try {
			ret = preferences.getInt(preferenceKey, defaultValue);
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		return ret;
	}

	public static void saveString(String key, String value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.apply();
	}

	public static String getStringPref(String preferenceKey,
			String defaultValue) {
		return preferences.getString(preferenceKey, defaultValue);
	}

	public static void removePref(String preferenceKey){
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(preferenceKey);
		edit.apply();
	}

	/**
	 * All keys are removed in one editor with a single apply; an empty argument list still applies
	 * an empty edit.
	 */
	public static void removePrefs(String... preferenceKeys){
		SharedPreferences.Editor edit = preferences.edit();
		for(String key : preferenceKeys){
			edit.remove(key);
		}
		edit.apply();
	}

	/**
	 * Defaults to true, so a key that has never been written reads as a first run until
	 * setAppFirstRun(false) stores otherwise.
	 */
	public static boolean isAppFirstRun() {
		return preferences.getBoolean(
				"pref_app_first_run_version_4.0", true);
	}

	public static void setAppFirstRun(boolean isFirstRun) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("pref_app_first_run_version_4.0",
				isFirstRun);
		edit.apply();
	}

	public static long getCourseInfoLastUpdate() {
		// Any exception, not only a type mismatch, falls back to 0, the same value returned when
		// nothing was saved.
		long result = 0;
		try{
			long savedValue = preferences.getLong("course_info_last_update_timestamp", 0L);
			result = savedValue;
		}catch(Exception e){

		}
		return result;
	}

	public static void setCourseInfoLastUpdate(long courseInfoLastUpdate) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("course_info_last_update_timestamp", courseInfoLastUpdate);
		edit.apply();
	}

	/**
	 * Unlike getCourseInfoLastUpdate, only ClassCastException is caught; a mismatch and a missing
	 * key both give 0.
	 */
	public static long getCourseZoneLastUpdate() {
		try{
			long savedValue = preferences.getLong("course_zone_last_update_timestamp", 0L);
			return savedValue;
		}catch(ClassCastException e){
			e.printStackTrace();
			return 0;
		}
	}

	public static long getTimestampFromUtp() {
		try{
			long savedValue = preferences.getLong("timestamp_from_UTP", 0L);
			return savedValue;
		}catch(ClassCastException e){
			e.printStackTrace();
			return 0;
		}
	}

	public static void setCourseZoneLastUpdate(long courseZoneLastUpdate) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("course_zone_last_update_timestamp", courseZoneLastUpdate);
		edit.apply();
	}

	public static void setTimestampFromUtp(long timestamp) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("timestamp_from_UTP", timestamp);
		edit.apply();
	}

	public static boolean isGpsPurchased() {
		return preferences.getBoolean("pref_gps_purchased", false);
	}

	/**
	 * The stored flag is ORed with isFakeMediaSubscribed, which as written returns false, so the
	 * result equals the stored flag with false as default.
	 */
	public static boolean isMediaPurchased() {
		return preferences.getBoolean("pref_media_purchased", false) || isFakeMediaSubscribed();
	}

	public static boolean isFakeGpsSubscribed() {
		return false;
	}

	public static boolean isFakeMediaSubscribed() {
		return false;
	}

	public static void setFakeGpsSubscribed(boolean isFakeGpsSubscribed) {
		preferences.edit().putBoolean("pref_fake_gps_subscribed", isFakeGpsSubscribed).apply();
	}

	public static void setFakeMediaSubscribed(boolean isFakeMediaSubscribed) {
		preferences.edit().putBoolean("pref_fake_media_subscribed", isFakeMediaSubscribed).apply();
	}

	public static boolean isGpsShowcase() {
		return preferences.getBoolean("pref_gps_showcase", false);
	}

	/**
	 * Writing the showcase flag also drops pref_new_gps_showcase if present, in the same edit, so
	 * both changes are applied together.
	 */
	public static void setGpsShowcase(boolean isGpsShowcase) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("pref_gps_showcase", isGpsShowcase);
		if(preferences.contains("pref_new_gps_showcase")) {
			edit.remove("pref_new_gps_showcase");
		}
		edit.apply();
	}

	/**
	 * false removes the key instead of storing false; isGpsPurchased then reads its default false,
	 * so both cases read the same.
	 */
	public static void setGpsPurchased(boolean isPurchased) {
		SharedPreferences.Editor edit = preferences.edit();
		if (isPurchased == false) {
			edit.remove("pref_gps_purchased");
		} else {
			edit.putBoolean("pref_gps_purchased", true);
		}
		edit.apply();
	}

	public static void setMediaPurchased(boolean isPurchased) {
		new StringBuilder().append("isPurchased = ").append(isPurchased);
		SharedPreferences.Editor edit = preferences.edit();
		if (isPurchased == false) {
			edit.remove("pref_media_purchased");
		} else {
			edit.putBoolean("pref_media_purchased", true);
		}
		edit.apply();
	}

	public static long getLocationLastUpdate() {
		try{
			long savedValue = preferences.getLong(
					"location_last_update_timestamp", 0L);
			return savedValue;
		}catch(ClassCastException e){
			e.printStackTrace();
			return 0;
		}
	}

	public static void setLocationLastUpdate(long locationLastUpdate) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("location_last_update_timestamp", locationLastUpdate);
		edit.apply();
	}

	/**
	 * Any exception yields 0, which is also the value for a missing key.
	 */
	public static int getNewNotification() {
		int result = 0;
		try{
			result = preferences.getInt("pref_new_notification", 0);
		}catch(Exception e){
			
		}
		return result;
	}

	public static void setNewNotification(int newNotification) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("pref_new_notification", newNotification);
		edit.apply();
	}

	/**
	 * Uses -1 rather than 0 for a missing or wrong-typed value, so callers can tell a never-saved
	 * timestamp from a saved 0.
	 */
	public static long getTimestamp() {
		try{
			long savedValue = preferences.getLong(PrefKeys.TIMESTAMP, -1L);
			return savedValue;
		}catch(ClassCastException e){
			e.printStackTrace();
			return -1;
		}
	}

	public static void saveTimestamp(long timestamp) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong(PrefKeys.TIMESTAMP, timestamp);
		edit.apply();
	}

	/**
	 * After removal getTimestamp returns -1 again.
	 */
	public static void clearTimestamp() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(PrefKeys.TIMESTAMP);
		edit.apply();
	}

	/**
	 * null while no token is saved; hasToken tests the same key.
	 */
	public static String getToken() {
		return preferences.getString(PrefKeys.TOKEN, null);
	}

	public static void saveToken(String token) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(PrefKeys.TOKEN, token);
		edit.apply();
	}

	public static String getGpsPurchaseId() {
		return preferences.getString("pref_has_gps_purchase_id", null);
	}

	public static String getMediaPurchaseId() {
		return preferences.getString("pref_has_media_purchase_id", null);
	}

	/**
	 * null removes the key, so getGpsPurchaseId returns null again; any other string is stored.
	 */
	public static void setGpsPurchaseId(String purchaseId) {
		SharedPreferences.Editor edit = preferences.edit();
		if (purchaseId == null) {
			edit.remove("pref_has_gps_purchase_id");
		} else {
			edit.putString("pref_has_gps_purchase_id", purchaseId);
		}
		edit.apply();
	}

	public static void setMediaPurchaseId(String purchaseId) {
		new StringBuilder().append("purchaseId = ").append(purchaseId);
		SharedPreferences.Editor edit = preferences.edit();
		if (purchaseId == null) {
			edit.remove("pref_has_media_purchase_id");
		} else {
			edit.putString("pref_has_media_purchase_id", purchaseId);
		}
		edit.apply();
	}

	/**
	 * true stores the flag; false removes the key through removePref, so isScorecardCountChanged
	 * falls back to false.
	 */
	public static void setScorecardCountChanged(boolean scorecardCountChanged) {
	    if(scorecardCountChanged) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("temp_scorecard_count_changed", true);
            edit.apply();
        } else {
	        removePref("temp_scorecard_count_changed");
        }
	}

	public static boolean isScorecardCountChanged() {
		return preferences.getBoolean("temp_scorecard_count_changed",false);
	}


    public static String getSpecialCoupon(){
        String coupon = preferences.getString("pref_has_special_coupon", null);
        return coupon;
    }

    /**
     * null removes the coupon key, so getSpecialCoupon returns null again.
     */
    public static void setSpecialCoupon(String couponCode){
        SharedPreferences.Editor edit = preferences.edit();
        if (couponCode == null) {
            edit.remove("pref_has_special_coupon");
        }else{
            edit.putString("pref_has_special_coupon",couponCode);
        }
        edit.apply();
    }

    /**
     * Each key is removed through its own removePref call, so six separate edits are applied one
     * after another.
     */
    public static void clearTempGpsData(){
		removePref("temp_gps_hole_index");
		removePref("temp_gps_game_object_id");
		removePref("temp_gps_score_course_name");
		removePref("temp_gps_score_date");
		removePref("temp_gps_game_zone_order1");
		removePref("temp_gps_game_zone_order2");
	}

	/**
	 * The class lock is taken only here; no other accessor in this class synchronizes on it.
	 */
	public static boolean hasToken() {
		synchronized (SharedPreferencesUtility.class) {
			return preferences.getString(PrefKeys.TOKEN,null) != null;
		}
	}

    public static boolean hasShowedTeamIntro() {
        return preferences.getBoolean("pref_has_showed_team_intro", false);
    }

	/**
	 * The plan code of the GPS subscription found by the last check; null removes it, and null is
	 * returned while no GPS subscription is known.
	 */
	public static void setGpsSubscriptionPlanCode(String planCode) {
		putOrRemove("pref_gps_subscription_plan_code", planCode);
	}

	/**
	 * Reads the same key that setGpsSubscriptionPlanCode writes or removes.
	 */
	public static String getGpsSubscription() {
		return preferences.getString("pref_gps_subscription_plan_code", null);
	}

	public static void setMediaSubscriptionPlanCode(String planCode) {
		putOrRemove("pref_media_subscription_plan_code", planCode);
	}

	/**
	 * Used by both plan-code setters: null deletes the key, any other value is stored, and either
	 * change goes out in one apply.
	 */
	private static void putOrRemove(String key, String value) {
		SharedPreferences.Editor edit = preferences.edit();
		if (value == null) {
			edit.remove(key);
		} else {
			edit.putString(key, value);
		}
		edit.apply();
	}
}
