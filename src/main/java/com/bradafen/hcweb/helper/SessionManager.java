/*
 * Keeps search settings and campaign tracking values in one private SharedPreferences file, with
 * one string or boolean per key. Each setter writes through a single shared Editor and commits
 * synchronously, so the value is on disk when the call returns. Each getter reads straight from
 * the preferences and falls back to a default when the key is absent. Instances built from any
 * Context in the app open the same file by name and so see the same values.
 */
package com.bradafen.hcweb.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * pref and editor are created once in the constructor and reused by every accessor, so every
     * setter commits through the same Editor.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * MODE_PRIVATE makes the preferences file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;

    /**
     * The file name selects the store; a different name would start from an empty set of values.
     */
    private static final String PREF_NAME = "HCWebPref";
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * START_DATE/END_DATE and ST_START_DATE/ST_END_DATE are separate entries, so setting one pair
     * leaves the other pair unchanged.
     */
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String ST_START_DATE = "st_start_date";
    public static final String ST_END_DATE = "st_end_date";
    public static final String ENTITY_KEY = "entity_key";
    public static final String ENTITY_NAME = "entity_name";
    /**
     * REFRESH is stored as a boolean; every other entry here is a string.
     */
    public static final String REFRESH = "refresh";
    public static final String REGION = "region";
    public static final String CURRENCY = "currency";
    /**
     * Room, adult and child counts are kept as strings, so callers must parse them as numbers
     * themselves.
     */
    public static final String ROOM = "room";
    public static final String ADULTS = "adults";
    public static final String CHILD = "child";
    public static final String COUNTRY = "country";
    public static final String LANGUAGE = "language";
    public static final String DISPLAY_LANGUAGE = "display_language";
    /**
     * The four UTM entries are independent strings, each defaulting to "" until set.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_DATE = "utm_date";
    public static final String UTM_GCLID = "utm_gclid";



    /**
     * getSharedPreferences returns the process-wide instance for this name, so changes committed
     * by one SessionManager are visible to others.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setStartDate(String date) {
        editor.putString(START_DATE, date);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here; apply would write asynchronously.
        editor.commit();
    }

    public String getStartDate() {
        // The "" default means an unset date cannot be told apart from one saved as "".
        return pref.getString(START_DATE, "");
    }

    public void setEndDate(String date) {
        editor.putString(END_DATE, date);
        editor.commit();
    }

    public String getEndDate() {
        return pref.getString(END_DATE, "");
    }

    public void setStStartDate(String date) {
        editor.putString(ST_START_DATE, date);
        editor.commit();
    }

    public String getStStartDate() {
        return pref.getString(ST_START_DATE, "");
    }

    public void setStEndDate(String date) {
        editor.putString(ST_END_DATE, date);
        editor.commit();
    }

    public String getStEndDate() {
        return pref.getString(ST_END_DATE, "");
    }

    public void setEntityKey(String key){
        editor.putString(ENTITY_KEY, key);
        editor.commit();
    }

    public String getEntityName(){
        return pref.getString(ENTITY_NAME, "");
    }

    public void setEntityName(String name){
        editor.putString(ENTITY_NAME, name);
        editor.commit();
    }

    public String getEntityKey(){
        return pref.getString(ENTITY_KEY, "");
    }

    /**
     * Passing false stores an explicit false, which reads the same as the false default returned
     * when the key was never set.
     */
    public void setRefresh(boolean stat){
        editor.putBoolean(REFRESH, stat);
        editor.commit();
    }

    public boolean isRefresh(){
        return pref.getBoolean(REFRESH, false);
    }

    public String getRegion(){
        // Region defaults to "USA" when unset, while most other strings default to "".
        return pref.getString(REGION, "USA");
    }

    public void setRegion(String region){
        // A null region removes the entry, per the putString contract, so getRegion falls back to
        // "USA" again.
        editor.putString(REGION, region);
        editor.commit();
    }

    public String getCurrency(){
        return pref.getString(CURRENCY, "");
    }

    public void setCurrency(String currency){
        editor.putString(CURRENCY, currency);
        editor.commit();
    }

    public String getRoom(){
        // An unset store reads as one room, one adult (default "1" below) and no children (default
        // "0").
        return pref.getString(ROOM, "1");
    }

    public void setRoom(String roomNo){
        editor.putString(ROOM, roomNo);
        editor.commit();
    }

    public String getAdults(){
        return pref.getString(ADULTS, "1");
    }

    public void setAdults(String adult){
        editor.putString(ADULTS, adult);
        editor.commit();
    }

    public String getChild(){
        return pref.getString(CHILD, "0");
    }

    public void setChild(String child){
        editor.putString(CHILD, child);
        editor.commit();
    }

    public String getCountry(){
        return pref.getString(COUNTRY, "");
    }

    public void setCountry(String country){
        editor.putString(COUNTRY, country);
        editor.commit();
    }

    public String getLanguage(){
        return pref.getString(LANGUAGE, "");
    }

    public void setLanguage(String language){
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    public String getDisplayLanguage(){
        return pref.getString(DISPLAY_LANGUAGE, "");
    }

    public void setDisplayLanguage(String language){
        editor.putString(DISPLAY_LANGUAGE, language);
        editor.commit();
    }

    public String getUtmSource(){
        return pref.getString(UTM_SOURCE, "");
    }

    public void setUtmSource(String source){
        editor.putString(UTM_SOURCE, source);
        editor.commit();
    }

    public String getUtmMedium(){
        return pref.getString(UTM_MEDIUM, "");
    }

    public void setUtmMedium(String medium){
        editor.putString(UTM_MEDIUM, medium);
        editor.commit();
    }

    public String getUtmDate(){
        return pref.getString(UTM_DATE, "");
    }

    public void setUtmDate(String date){
        editor.putString(UTM_DATE, date);
        editor.commit();
    }

    public String getUtmGclid(){
        return pref.getString(UTM_GCLID, "");
    }

    public void setUtmGclid(String gclid){
        editor.putString(UTM_GCLID, gclid);
        editor.commit();
    }

}
