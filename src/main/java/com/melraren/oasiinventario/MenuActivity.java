package com.melraren.oasiinventario;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.inventory.AppUtils;
import app.inventory.OfflineDatabaseHelper;

/**
 * The launcher: sets up AppUtils (preferences, local database, parameters, orientation, snackbar
 * consumer) and leads to the server settings and to the inventory list.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.dbHelper = new OfflineDatabaseHelper(getApplicationContext());
        AppUtils.resourceHost = getApplicationContext();
        AppUtils.loadParams();
        // UrlServerActivity saves 2 for the vertical lock (orientation 1) and 1 for the horizontal one (0).
        int savedOrientation = AppUtils.prefs.getInt("AppOrientation", 0);
        if (savedOrientation == 2)
            AppUtils.orientationLock = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (savedOrientation == 1)
            AppUtils.orientationLock = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        synchronized (AppUtils.class) {
            if (AppUtils.messageThread == null) {
                AppUtils.messageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runSnackQueue();
                    }
                });
                AppUtils.messageThread.setDaemon(true);
                AppUtils.messageThread.start();
            }
        }
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(R.layout.activity_menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GWB when a store code is saved; read again on return from the settings.
        AppUtils.useGwb = !AppUtils.prefs.getString("GWB_CODPV", "").equals("");
    }

    public void accessInventari(View view) {
        startActivity(new Intent(this, InventarioElenco.class));
    }

    public void accessServer(View view) {
        startActivity(new Intent(this, UrlServerActivity.class));
    }
}
