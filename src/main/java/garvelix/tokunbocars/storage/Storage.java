/*
 * Keeps the logged-in user's session and profile fields in one private shared-preferences file. A
 * login writes the flag and all profile fields together, getters read them back as null or false
 * when absent, and each single-field setter updates one value. Every write uses apply(), which
 * updates the in-memory values at once and saves to disk in the background. Logging out clears the
 * whole file, including the special-offer flag, and starts the login screen in a fresh task.
 */
package garvelix.tokunbocars.storage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import garvelix.tokunbocars.activities.Login;

public class Storage {
    private SharedPreferences pref;

    /**
     * Reused by every writer; each method takes a fresh editor from pref before writing.
     */
    private SharedPreferences.Editor editor;

    Context context ;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "PREF";

    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_ID = "user_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FNAME = "fullname";
    public static final String KEY_COM = "company";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_SPECIAL_OFFER = "special_offer";

    public Storage(Context context){
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    /**
     * The login flag goes in the same apply() as the profile, so isLoggedIn() turns true together
     * with the stored fields.
     */
    public void createLoginSession(String user_id, String login_type, String email, String fullname,
                                   String phone, String company, String status){
        editor = pref.edit();

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_LOGIN_TYPE, login_type);
        editor.putString(KEY_ID, user_id);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_FNAME, fullname);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_COM, company);
        editor.putString(KEY_STATUS, status);
        editor.apply();

    }

    /**
     * NEW_TASK allows starting an activity from a non-activity context such as the application
     * context. CLEAR_TASK removes the existing back stack, so Back does not return to signed-in
     * screens.
     */
    public void logOut(){
        editor = pref.edit();
        editor.clear();
        editor.apply();

        Intent i = new Intent(context, Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Starting Login Activity
        context.startActivity(i);

    }


    public void setKeySpecialOffer(boolean special_offer){
        editor = pref.edit();
        editor.putBoolean(KEY_SPECIAL_OFFER, special_offer);
        editor.apply();
    }

    public boolean hasSpecial(){
        return pref.getBoolean(KEY_SPECIAL_OFFER, false);
    }

    public String getID(){
        return pref.getString(KEY_ID, null);
    }
    public String getLoginType(){
        return pref.getString(KEY_LOGIN_TYPE, null);
    }

    public String getEmail(){
        return pref.getString(KEY_EMAIL, null);
    }

    public String getPhone(){
        return pref.getString(KEY_PHONE, null);
    }

    public String getStatus(){
        return pref.getString(KEY_STATUS, null);
    }

    public String getFname(){
        return pref.getString(KEY_FNAME, null);
    }

    /**
     * False before any login and after logOut; the messaging service checks this before uploading
     * a token.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setEmail(String email){
        editor = pref.edit();
        editor.putString(KEY_EMAIL, email);
        editor.apply();
    }

    public void setPhone(String phone){
        editor = pref.edit();
        editor.putString(KEY_PHONE, phone);
        editor.apply();
    }

    public void setFname(String fname){
        editor = pref.edit();
        editor.putString(KEY_FNAME, fname);
        editor.apply();
    }

}
