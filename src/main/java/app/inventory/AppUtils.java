package app.inventory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.ScannerSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * utility functions
 **/
public abstract class AppUtils {
    public static DisplayGridTab displayGridTab;

    public static ArticoloActivity articoloActivity;
    public static InventoryFragment2 inventoryFragment2;
    public static SearchFragment searchFragment;
    public static InventoryFragment inventoryFragment;
    public static InventoryUploadFragment uploadFragment;

    public static SharedPreferences prefs;
    public static MediaPlayer okSoundPlayer = null;
    public static MediaPlayer errorSoundPlayer = null;
    public static int snackPollDelay = 1000; // milliseconds
    /**
     * Requested orientation used whenever the device is outside the 110 to 250 degree band.
     */
    public static int orientationLock = ActivityInfo.SCREEN_ORIENTATION_USER;
    public static Thread messageThread;
    private static List<SnackEntry> snackQueue = Collections.synchronizedList(new ArrayList<>());
    // The snackbar shown last: one that waits behind the snackbar on screen is held by the
    // SnackbarManager only weakly, so without this a garbage collection could drop it unseen.
    private static Snackbar lastSnackbar;
    protected static RequestQueue requestQueue = null;  // reusable request queue
    public static boolean useGwb = false;
    public static boolean serverConfigured = false;
    public static OfflineDatabaseHelper dbHelper;
    public static boolean offlineMode = false;
    public static boolean inventoryAvailable = false;
    public static boolean dynamicFlag = false;
    public static Context resourceHost;
    public static boolean debugMode = false;

    /**
     * updates the requested orientation of the activity as the device rotates
     */
    public static void applyAutoOrientation(Context context) {
        OrientationEventListener scrOrientListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Degrees run 0 to 359, and -1 means unknown. Unknown or strongly rotated
                // positions request 14. Otherwise orientationLock is requested, but only when it
                // differs from the current request. The context must be an Activity, or the cast
                // throws.
                if (orientation > 110 && orientation < 250 || orientation == ORIENTATION_UNKNOWN)
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                else if (((Activity) context).getRequestedOrientation() != orientationLock)
                    ((Activity) context).setRequestedOrientation(orientationLock);
            }
        };

        scrOrientListener.enable();
        // Disabled when the activity is destroyed, so it does not keep the activity alive, nor pile
        // up with the listeners of its later instances.
        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == context) {
                    scrOrientListener.disable();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        });
    }


    public static boolean isIvimEnabled() {
        // Only an exact "1" enables the feature.
        return ScannerSettings.findValueByCode("G_IVIM").equals("1");
    }

    public static boolean isIvtdEnabled() {
        return ScannerSettings.findValueByCode("G_IVTD").equals("1");
    }

    public static boolean isAinlEnabled() {
        return ScannerSettings.findValueByCode("G_AINL").equals("1");
    }

    /**
     * true if the device model is in the string array resource
     */
    public static boolean isDeviceInList(Context context) {
        String dev = Build.MODEL; // it's the device model
        String[] items = context.getResources().getStringArray(ArrayIds.deviceModels);

        // Exact, case-sensitive match against Build.MODEL.
        for (String i : items)
            if (i.equals(dev))
                return true;

        return false;
    }

    public static void loadParams() {

        String s = AppUtils.prefs.getString("SaveParams", "");
        // With nothing saved, codeTable is left unchanged.
        if (TextUtils.isEmpty(s))
            return;
        try {
            JSONArray ja = new JSONArray(s);
            // Cleared only after the array parses. A bad entry later in the array leaves a
            // partially filled table.
            ScannerSettings.codeTable.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String CodParam = jo.getString("CodParam");
                String Valore = jo.getString("Valore");
                ScannerSettings.codeTable.add(new StringPair(CodParam, Valore));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void playSound(boolean ok, Context context) {
        // Each player is created once and then reused, so only the context of the first call
        // matters.
        if (okSoundPlayer == null) {
            okSoundPlayer = MediaPlayer.create(context, RawIds.ok);
        }
        if (errorSoundPlayer == null) {
            errorSoundPlayer = MediaPlayer.create(context, RawIds.error);
        }
        (ok ? okSoundPlayer : errorSoundPlayer).start();
    }

    /**
     * sets the retry policy of the request and adds it to the shared queue
     */
    public static void addToQueue(StringRequest objectRequest, Context context) {
        Log.d("Volley:", objectRequest.getUrl());
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.f));
        // Created lazily from the first caller's context and shared by all later requests.
        if (AppUtils.requestQueue == null) {
            AppUtils.requestQueue = Volley.newRequestQueue(context);
        }
        AppUtils.requestQueue.add(objectRequest);
    }

    /**
     * snack queue consumer: never returns
     */
    public static void runSnackQueue() {
        // Must run on its own thread, because the loop never exits. At most one snackbar is shown
        // per snackPollDelay.
        while (true) {
            Snackbar snackbar;
            if (snackQueue.size() > 0) {
                snackbar = snackQueue.get(0).getSnackbar();
                try {
                    // bip si/no + snack
                    playSound(snackQueue.get(0).isFlagged(), snackbar.getContext());
                    snackbar.show();
                    lastSnackbar = snackbar;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The head entry is removed even if showing it failed, so one bad entry cannot
                // block the queue.
                snackQueue.remove(0);
            }
            SystemClock.sleep(AppUtils.snackPollDelay);
        }
    }

    /**
     * add a snackbar to the queue; the consumer shows it and plays the sound
     *
     * @param delay  0 for 2500, -2 adds an OK button
     * @param colour background colour resource
     */
    public static void showSnackbar(View view, String text, int delay, int colour) {
        // 0 becomes 2500. Every other value, including -2, is passed through unchanged.
        if (delay == 0)
            delay = 2500;
        final Snackbar snackbar = Snackbar.make(view, text, delay);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setMaxLines(10);   // avoid cutting text
        snackbar.setBackgroundTint(view.getContext().getResources().getColor(colour, view.getContext().getTheme()));
        snackbar.setTextColor(view.getContext().getResources().getColor(android.R.color.white, view.getContext().getTheme()));
        snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
/* Change layout from bottom toTop*/
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // Any params type other than these two throws a ClassCastException here.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
        snackbar.getView().setLayoutParams(params);

        if (delay == Snackbar.LENGTH_INDEFINITE) { // indefinite
            snackbar.setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.setTextColor(Color.WHITE);
        }


        // Nothing is shown here; runSnackQueue displays the snackbar later. The flag is true only
        // when colour equals ColorIds.okMessage, which selects the ok sound.
        snackQueue.add(new SnackEntry(snackbar, colour == ColorIds.okMessage));

    }

    /**
     * trim dei soli spazi in coda alla stringa
     */
    public static String trimTrailingSpaces(String origString) {

        // Only ' ' is removed; tabs stay. For example, "ab  " becomes "ab". A null argument
        // throws.
        while (origString.endsWith(" ")) {
            origString = origString.substring(0, origString.length() - 1);
        }
        return origString;
    }

    /**
     * effetto animato
     */
    public static Animation fadeInAnimation(Context ctx) {
        return AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
    }


    /**
     * access to sqlite db
     */
    public static SQLiteDatabase getDatabase() {
        // dbHelper must be set first. A writable database is returned even for read-only searches.
        return AppUtils.dbHelper.getWritableDatabase();
    }

    /**
     * the license token saved in the preferences
     */
    public static String getLicenseToken(Context context) {
        // Returns "" until generateLicenseToken has saved a token.
        return prefs.getString("LICENZA_TOKEN", "");
    }

    /**
     * get the device identifier saved in the preferences,
     * generating and saving a random 16 chars one the first time
     */
    public static String getMacAddress(Context c) {
        String idmac = prefs.getString("MacAddress", "");

        if (!TextUtils.isEmpty(idmac))  // identifier already generated and saved
            return idmac;
        try {
            char[] possibleValues = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
            // Builds 16 characters drawn from a 36-symbol alphabet.
            for (int i = 0; i < 16; i++) {
                idmac += String.valueOf(possibleValues[new Random().nextInt(36)]);
            }
            // commit writes synchronously, so the identifier is saved before it is returned.
            prefs.edit().putString("MacAddress", idmac).commit();
        } catch (Exception e) {
            // Nothing was saved in this case, so the next call tries again.
            return "ERROR!";
        }
        return idmac;
    }

    /**
     * check if a given string is an integer, optionally negative
     *
     * @return true if numeric
     */
    public static boolean isNumeric(String stringa) {
        try {
            // One optional leading '-' is allowed. "-" alone, "" and "--5" all give false. For
            // example, "-123" gives true and "12a" gives false.
            if (TextUtils.isEmpty(stringa))
                return false;
            else if (stringa.startsWith("-"))
                stringa = stringa.substring(1, stringa.length());

            if (TextUtils.isEmpty(stringa))
                return false;

            char[] ar = stringa.toCharArray();

            // Each character is parsed on its own, so strings of any length pass without int
            // overflow.
            for (char i : ar)
                Integer.parseInt(String.valueOf(i));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * get server URL using Gwb if needed
     */
    public static String getServerUrl() {
        String serverBase = prefs.getString("Server", "");
        String gwbUrl = prefs.getString("ServerGWB", "");
        // Plain concatenation with no separator added: "S" and "G" give "SG".
        if (useGwb)
            return serverBase + gwbUrl;
        else
            return serverBase;
    }

    /**
     * builds the license token and saves it in the preferences
     * format (32 chars): yyyyMMddHHmmss + first 5 chars of identifier + app version code, padded with '_'
     *
     * @param identifier the unique app identity
     * @return the token
     */
    public static String generateLicenseToken(Context context, String identifier) {
        // Locale.ITALY keeps the digits and the length fixed at 14.
        String ts = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ITALY).format(new Date());  // 14 chars
        // Padded with '_' and cut to 5 characters: "AB" becomes "AB___", and "ABCDEFG" becomes
        // "ABCDE". A null identifier gives "null_".
        String dev = (identifier + new String(new char[5]).replace("\0", "_")).substring(0, 5);
        String bv = "";

        try {
            bv = Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        SharedPreferences.Editor editor = prefs.edit();
        // For example, 14 timestamp characters plus "AB___" plus version "42" make 21 characters,
        // and 11 '_' bring the total to 32. If the version lookup failed, the padding covers its
        // place.
        String debug = (ts + dev + bv + new String(new char[32]).replace("\0", "_")).substring(0, 32);

        editor.putString("LICENZA_TOKEN", debug);
        editor.commit();

        return debug;
    }


}
