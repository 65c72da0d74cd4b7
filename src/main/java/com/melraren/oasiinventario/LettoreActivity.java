/*
 * A screen for starting barcode scanning and for loading the offline article inventory. onCreate
 * binds the views and calls beginLoading, which starts a worker thread running downloadInventory
 * only when AppUtils.offlineMode is set. That thread may block on a dialog about a stored
 * inventory. Otherwise it streams the server response into downloadBuffer while a second thread
 * reports its size, then inserts articles and barcodes in one transaction while a third thread
 * reports progress and saves the inventory markers. When IMEI management is on, a Volley request
 * loads IMEIs before onLoadComplete. The threads coordinate through the volatile downloadFinished,
 * cancelled and downloadFailed flags.
 */
package com.melraren.oasiinventario;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.melraren.oasiinventario.Opticon.OpticonConfiguraActivity;
import com.melraren.oasiinventario.Opticon.OpticonConnettiActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.inventory.AppUtils;
import app.inventory.ColorIds;
import app.inventory.LayoutIds;
import app.inventory.MenuIds;
import app.inventory.OfflineDatabaseHelper;
import app.inventory.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Barcode reader / inventory loading screen.
 *
 * <p>Allows the user to connect an Opticon barcode scanner and scan items,
 * and handles downloading the offline article list from the server.
 */
public class LettoreActivity extends AppCompatActivity {

    // -------------------------------------------------------------------------
    // Member variables
    // -------------------------------------------------------------------------

    private Button startButton;
    private ProgressBar progressBar;
    private LinearLayout loadingLayout;
    private Button connectButton;
    private LinearLayout containerLayout;
    private TextView statusText;
    private TextView modeText;
    private Button downloadButton;
    private TextView storeNameText;
    private LinearLayout controlsLayout;
    /**
     * Holds the raw response text while it streams in. reportDownloadProgress reads its length
     * from another thread, and each download replaces it with a new builder.
     */
    StringBuilder downloadBuffer = new StringBuilder();

    /**
     * Polled by both progress threads and by onBackPressed. It is set once the stream ends, reset
     * before insertion so it can then mean "insertion done", and set again by onLoadComplete,
     * showDownloadError or the stored-inventory dialog.
     */
    private volatile boolean downloadFinished;
    /**
     * Set only by the back-press "Interrompi" button. It is checked by the insertion loop and by
     * saveInventoryInfo.
     */
    private volatile boolean cancelled;
    /**
     * Zero-based index of the row being inserted, which saveInventoryInfo reads to show progress.
     */
    private int articleIndex;
    /**
     * Answer of the stored-inventory dialog, returned by checkExistingInventory: true keeps the
     * stored data, false downloads again.
     */
    private boolean inventoryReady;
    /**
     * Number of rows in the parsed JSON array. It stays 0 while the response is still being read,
     * and that selects the "Lettura" status text.
     */
    private int articleCount;
    /** True when the download size limit is reached. */
    private boolean limitReached;
    /** Set when the download fails. */
    private boolean downloadFailed;
    /**
     * Bound to the same view as containerLayout and used as the snackbar anchor.
     */
    private View rootView;
    /** The activity itself, used as context. */
    private Context appContext;

    /** Recreates the Imei_Offline table and fills it with the IMEIs downloaded from the server. */
    private void downloadOfflineImei() {
        // Dropping the table first discards IMEIs from an earlier download, so only this answer's
        // rows remain. NRiga is created but never filled here, so it stays null.
        AppUtils.getDatabase().execSQL("DROP TABLE IF EXISTS Imei_Offline");

        AppUtils.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS Imei_Offline (" +
                "_id INTEGER PRIMARY KEY," +
                "artCodice TEXT," +
                "NRiga TEXT," +
                "artImei TEXT " +
                ")");

        // Missing preferences default to empty strings and are then sent as empty query
        // parameters.
        String sqlServer = AppUtils.prefs.getString("serverSQL", "");
        String utenteSql = AppUtils.prefs.getString("UtenteSQL", "");
        String lastDbAzienda = AppUtils.prefs.getString("LastdbAzienda", "");

        // Each value goes through Uri.encode so spaces, '&' or '\' cannot split the query. For
        // example, a server name "SRV\SQL" is sent as "SRV%5CSQL".
        String path = "AndroidInventario.svc/GetImeiOffline?SqlServer=" + Uri.encode(sqlServer)
                + "&Database=" + Uri.encode(lastDbAzienda)
                + "&UtenteSQL=" + Uri.encode(utenteSql)
                + "&IdInventario=" + Uri.encode(ScannerSettings.inventoryId);

        String url = AppUtils.getServerUrl() + "/" + path;

        // The request is asynchronous: downloadInventory has already returned, and
        // downloadFinished stays false until one of these listeners runs.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseImeiResponse(response);
                    }

                    private void parseImeiResponse(String body) {
                        try {
                            // The body must be a JSON array of objects with artCodice and artImei.
                            // A missing key throws JSONException and leads to the catch below.
                            JSONArray rows = new JSONArray(body);
                            // One transaction for all rows, so the IMEI table is either filled
                            // completely or rolled back.
                            AppUtils.getDatabase().beginTransaction();
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                String articoloCodice = row.getString("artCodice");
                                String imei = row.getString("artImei");
                                ContentValues values = new ContentValues();
                                values.put("artCodice", articoloCodice);
                                values.put("artImei", imei);
                                AppUtils.getDatabase().insert("Imei_Offline", null, values);
                            }
                            AppUtils.getDatabase().setTransactionSuccessful();
                            AppUtils.getDatabase().endTransaction();
                            // onLoadComplete runs only after all IMEI rows have been committed.
                            // The error listener shows a snackbar and ends the load as failed.
                            onLoadComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed answer or row ends the load as failed, and the IMEI rows
                            // inserted so far are rolled back.
                            if (AppUtils.getDatabase().inTransaction()) {
                                // The inTransaction check is needed because a body that is not an
                                // array fails before beginTransaction, and then there is nothing
                                // to end.
                                AppUtils.getDatabase().endTransaction();
                            }
                            showDownloadError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showSnackbar(rootView, "Errore durante il Download degli imei.",
                                0, ColorIds.errorMessage);
                        // Marks the load as failed and finished, so both polling threads leave
                        // their loops without writing a success message.
                        showDownloadError();
                    }
                });
        // The result arrives later through one of the listeners above.
        AppUtils.addToQueue(request, this);
    }

    // -------------------------------------------------------------------------
    // Internal methods
    // -------------------------------------------------------------------------

    /**
     * Enables or disables all UI controls.
     */
    private void setControlsEnabled(final boolean enabled) {
        // Posted to the UI thread because callers include the download thread and onLoadComplete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    for (int i = 0; i < controlsLayout.getChildCount(); i++) {
                        controlsLayout.getChildAt(i).setClickable(true);
                        controlsLayout.getChildAt(i).setAlpha(1.0f);
                    }
                    // Applied after the loop, so for the download button this setting wins
                    // whatever the loop did. While an inventory is available, the button stays
                    // disabled.
                    if (AppUtils.inventoryAvailable) {
                        downloadButton.setClickable(false);
                        downloadButton.setAlpha(0.5f);
                    } else {
                        downloadButton.setClickable(true);
                        downloadButton.setAlpha(1.0f);
                    }
                    // This runs only when enabling, and nothing here makes the hidden views
                    // visible again.
                    if (AppUtils.isAinlEnabled()) {
                        // hide the download button and the mode label
                        downloadButton.setVisibility(View.GONE);
                        modeText.setVisibility(View.GONE);
                    }
                } else {
                    // Disabling dims every child and the download button, whatever
                    // AppUtils.inventoryAvailable says.
                    for (int i = 0; i < controlsLayout.getChildCount(); i++) {
                        controlsLayout.getChildAt(i).setClickable(false);
                        controlsLayout.getChildAt(i).setAlpha(0.5f);
                    }
                    downloadButton.setClickable(false);
                    downloadButton.setAlpha(0.5f);
                }
            }
        });
    }

    /**
     * Shows or hides the loading panel.
     */
    private void setLoadingVisible(boolean visible) {
        // INVISIBLE keeps the panel's space in the layout.
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called when the offline load completes.
     */
    private void onLoadComplete() {
        // Ends the polling loops in saveInventoryInfo and stops onBackPressed from asking for
        // confirmation. It is reached from the download thread or from the Volley IMEI listener.
        downloadFinished = true;
        setControlsEnabled(true);
    }

    /**
     * Registers listeners for the three main buttons.
     */
    private void setupButtonListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in));
                // opens DisplayGridTab in camera mode
                ScannerSettings.scannerType = ScannerSettings.ScannerType.Camera;
                Intent intent = new Intent(appContext, DisplayGridTab.class);
                startActivity(intent);
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in));
                // May only request permissions and return, without opening the connection screen
                // on this tap.
                requestPermissionsAndConnect();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in));
                // offlineMode marks that a load has been started. While it is set, a second
                // download is refused.
                if (AppUtils.offlineMode) {
                    AppUtils.showSnackbar(rootView,
                            "Sei in modalità offline , impossibile scaricare l'inventario.",
                            0, ColorIds.errorMessage);
                } else {
                    // Must be set before beginLoading, because beginLoading starts the download
                    // thread only when offlineMode is true and otherwise just re-enables the
                    // controls.
                    AppUtils.offlineMode = true;
                    beginLoading(appContext, v);
                }
            }
        });
    }

    /**
     * Checks whether an offline inventory already exists and asks the user what to do.
     *
     * @param context context for the dialog
     * @param view    unused
     * @return {@code true} if the existing inventory is kept
     */
    private boolean checkExistingInventory(final Context context, final View view) {
        try {
            // Any failure here, such as a missing Articoli_Offline table, is swallowed by the
            // outer catch and returns false, so the caller downloads again.
            android.database.Cursor cursor = AppUtils.getDatabase()
                    .rawQuery("SELECT COUNT(*) AS CONTO_GEN FROM Articoli_Offline", null);
            cursor.moveToFirst();
            final int count = cursor.getInt(cursor.getColumnIndexOrThrow("CONTO_GEN"));
            cursor.close();
            // With no stored rows, no dialog is shown and false is returned, which starts a fresh
            // download.
            if (count > 0) {
                // Local monitor that hands the dialog's answer from the UI thread back to the
                // waiting worker thread.
                final Object lock = new Object();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id saved by saveInventoryInfo after the last successful load, shown
                        // in the title and compared with the selected id.
                        final String lastInventario = AppUtils.prefs.getString("LastInventario", "000000");
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Inventario Scaricato: [" + lastInventario + "]");

                        String positiveLabel;
                        // With an available inventory, only "Procedi" is offered. Otherwise
                        // "Mantieni" and "Cancella e Scarica" are both offered.
                        if (AppUtils.inventoryAvailable) {
                            // Corrupt is written true when a download starts and cleared only by
                            // saveInventoryInfo after success, so true means the previous load
                            // never finished.
                            boolean corrupt = AppUtils.prefs.getBoolean("Corrupt", false);
                            if (corrupt) {
                                AppUtils.showSnackbar(rootView,
                                        "L'inventario scaricato risulta essere corrotto, impossibile proseguire.",
                                        Snackbar.LENGTH_INDEFINITE, ColorIds.errorMessage);
                                // Nothing is loaded: the load ends here and the waiting thread
                                // is released, keeping the stored inventory.
                                progressBar.setVisibility(View.INVISIBLE);
                                inventoryReady = true;
                                downloadFinished = true;
                                synchronized (lock) {
                                    lock.notify();
                                }
                                // Returns before builder.show, so no dialog appears in the corrupt
                                // case.
                                return;
                            }
                            builder.setMessage("È disponibile un inventario per uso offline. Procedere con le bollette?");
                            positiveLabel = "Procedi";
                        } else {
                            builder.setMessage("È  disponibile un inventario per uso offline, desideri mantenerlo o scaricarlo nuovamente?");
                            positiveLabel = "Mantieni";
                        }

                        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored data is reused only when its id equals the selected
                                // one. For example, selected "123" and stored "123" give a 1-of-1
                                // bar, the article count and a true result. downloadFinished stays
                                // false, so downloadInventory then calls onLoadComplete.
                                if (lastInventario.equals(ScannerSettings.inventoryId)) {
                                    progressBar.setIndeterminate(false);
                                    progressBar.setMax(1);
                                    progressBar.setProgress(1);
                                    showStatus("Caricamento inventario completato. \n [" + String.valueOf(count) + " Articoli.]");
                                    inventoryReady = true;
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                } else {
                                    showStatus("Impossibile procedere: l'inventario selezionato è diverso dall'inventario in memoria.\n"
                                            + "Selezionato: " + ScannerSettings.inventoryId
                                            + "\nScaricato: " + lastInventario);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The stored inventory is kept and nothing is loaded: the
                                    // waiting thread is released and ends with the load.
                                    inventoryReady = true;
                                    downloadFinished = true;
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            }
                        });

                        // The re-download choice exists only while no inventory is marked
                        // available.
                        if (!AppUtils.inventoryAvailable) {
                            builder.setNegativeButton("Cancella e Scarica", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // false makes downloadInventory clear the offline tables and
                                    // download again.
                                    inventoryReady = false;
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                        }

                        // Not cancelable, because only a button press notifies the lock. A
                        // dismissal by back press would leave the worker thread waiting forever.
                        builder.setCancelable(false);
                        builder.show();
                    }
                });

                synchronized (lock) {
                    // Blocks the calling worker thread until one of the dialog buttons calls
                    // notify on the lock. This method must therefore never run on the UI thread,
                    // because the dialog is posted to that same thread and could never be shown. A
                    // corrupt inventory ends the load without a dialog, possibly before this wait.
                    if (!downloadFinished) {
                        lock.wait();
                    }
                    // Read inside the synchronized block, after notify, so it holds the value the
                    // button wrote.
                    return inventoryReady;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when there are no stored rows or when anything above threw.
        return false;
    }

    /**
     * Initialises all view references.
     */
    private void bindViews() {
        startButton       = findViewById(ResourceIds.startButton);
        progressBar       = findViewById(ResourceIds.progressBar);
        loadingLayout     = findViewById(ResourceIds.loadingLayout);
        controlsLayout    = findViewById(ResourceIds.controlsLayout);
        statusText        = findViewById(ResourceIds.statusText);
        connectButton     = findViewById(ResourceIds.connectButton);
        downloadButton    = findViewById(ResourceIds.downloadButton);
        storeNameText     = findViewById(ResourceIds.storeNameText);
        containerLayout   = findViewById(ResourceIds.containerLayout);
        // Same view as containerLayout, kept separately as the snackbar parent.
        rootView          = findViewById(ResourceIds.containerLayout);
        modeText          = findViewById(ResourceIds.modeText);
    }

    /** Updates the status label. */
    private void showStatus(final String text) {
        // Posted because most callers are worker threads, and views may be changed only on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(text);
            }
        });
    }

    /** Checks and requests the required runtime permissions, then opens the connection screen. */
    private void requestPermissionsAndConnect() {
        // Location permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is due, as on a first request, both location permissions are
            // requested and this call ends without connecting.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 1);
                return;
            }
            // When a rationale is due, the user is only warned and the connection screen still
            // opens.
            AppUtils.showSnackbar(rootView,
                    "Attenzione: senza i permessi la app potrebbe non funzionare correttamente!",
                    0, ColorIds.errorMessage);
        }

        // Bluetooth permissions (API >= 31)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // These runtime Bluetooth permissions exist only from API 31 (Android 12), which is
            // what the SDK check guards.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH_CONNECT)) {
                    requestPermissions(new String[]{
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, 1);
                    return;
                }
                AppUtils.showSnackbar(rootView,
                        "Attenzione: senza i permessi la app potrebbe non funzionare correttamente!",
                        0, ColorIds.errorMessage);
            }

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH_SCAN)) {
                    requestPermissions(new String[]{
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_SCAN
                    }, 1);
                    return;
                }
                AppUtils.showSnackbar(rootView,
                        "Attenzione: senza i permessi la app potrebbe non funzionare correttamente!",
                        0, ColorIds.errorMessage);
            }

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH)) {
                    requestPermissions(new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH
                    }, 1);
                    return;
                }
                AppUtils.showSnackbar(rootView,
                        "Attenzione: senza i permessi la app potrebbe non funzionare correttamente!",
                        0, ColorIds.errorMessage);
            }
        }

        // Request code 1 is what onActivityResult matches to switch to Opticon mode.
        Intent intent = new Intent(appContext, OpticonConnettiActivity.class);
        startActivityForResult(intent, 1);
    }

    /** Initialises the progress bar with the total article count. */
    private void initProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses articleCount, which downloadInventory sets just before this call. For
                // example, 1000 rows give a bar from 0 to 1000.
                progressBar.setIndeterminate(false);
                progressBar.setMax(articleCount);
                progressBar.setProgress(0);
            }
        });
    }

    /**
     * Shows the insertion progress until loading finishes, then saves inventory metadata
     * to SharedPreferences and sets progress to 100%.
     */
    private void saveInventoryInfo() {
        try {
            // Runs on its own thread and polls every 100 ms. Because articleIndex is zero-based,
            // 1000 rows show at most "999 su 1000" before the final message.
            while (!downloadFinished) {
                // A load stopped from the back-press dialog never finishes: the loop ends with it.
                if (cancelled) {
                    return;
                }
                // Reports the insertion progress until loading finishes
                showStatus(articleCount == 0
                        ? "Lettura Articoli In Corso... Attendere"
                        : "Caricamento Articoli In Corso...\n" + String.valueOf(articleIndex) + " su " + String.valueOf(articleCount));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(articleIndex);
                    }
                });
                // About ten updates per second, so the UI thread is not flooded.
                SystemClock.sleep(100L);
            }
            // A failed load keeps the markers written before the download.
            if (downloadFailed) {
                return;
            }

            // Reached only after onLoadComplete, so with IMEI management this waits until the IMEI
            // rows are committed too.
            showStatus("Caricamento Inventario Completato. \n [" + String.valueOf(articleCount) + " Articoli.]");

            SharedPreferences.Editor editor = AppUtils.prefs.edit();
            editor.putString("LastInventario", ScannerSettings.inventoryId);
            // This commit writes the new id and the cleared Corrupt flag together, replacing the
            // markers set when the download started.
            editor.putBoolean("Corrupt", false).commit();

            Calendar calendar = new GregorianCalendar();
            // Same dd-MM-yyyy shape as the placeholder written when the download starts.
            String dateStr = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
            editor.putString("LastInventarioData", dateStr);
            editor.commit();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fills the bar whatever the last polled index was.
                    progressBar.setProgress(progressBar.getMax());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Updates the download status label during the download. */
    private void reportDownloadProgress() {
        while (!downloadFinished) {
            // Counts characters, not bytes. For example, 3,145,728 characters give kb = 3072.
            int kb = downloadBuffer.length() / 1024;
            NumberFormat format = new DecimalFormat("0.00");
            String status;
            // Above 1024 KB the value is shown in MB. 3072 KB becomes "3.00 Mb" or "3,00 Mb",
            // since DecimalFormat follows the default locale's decimal sign. Exactly 1024 still
            // shows "1024 Kb".
            if (kb > 1024) {
                status = format.format((float) kb / 1024.0f) + " Mb Scaricati, Attendere";
            } else {
                status = String.valueOf(kb) + " Kb Scaricati, Attendere";
            }
            showStatus(status);
            SystemClock.sleep(100L);
        }
        // A failed download keeps the error message.
        if (downloadFailed) {
            return;
        }
        // limitReached is set only by the size cap in downloadInventory.
        String finalStatus = limitReached
                ? "Limite Numero Articoli Dispositivo Massimo Raggiunto."
                : "Download Inventario Completato.";
        showStatus(finalStatus);
    }

    private void showDownloadError() {
        // Both flags are set together so the polling threads stop and skip their success messages.
        downloadFailed = true;
        downloadFinished = true;
        showStatus("Errore durante il Download, sei offline?");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                // GONE hides the bar for the rest of this screen, since nothing here shows it
                // again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /** Performs the HTTP download of the inventory and batch-inserts all articles into SQLite. */
    private void downloadInventory(final Context context, final View view) {
        try {
            // Runs on the worker thread started by beginLoading, which matters because
            // checkExistingInventory may block waiting for the dialog.
            if (!checkExistingInventory(context, view)) {
                String sqlServer = AppUtils.prefs.getString("serverSQL", "");
                String utenteSql = AppUtils.prefs.getString("UtenteSQL", "");
                String lastDbAzienda = AppUtils.prefs.getString("LastdbAzienda", "");
                String lastMagazzino = AppUtils.prefs.getString("LastMagazzino", "");
                // Sent as the literal "true" or "false".
                boolean useDynamic = AppUtils.dynamicFlag && AppUtils.isIvtdEnabled();

                String url = AppUtils.getServerUrl() + "/" +
                        "AndroidInventario.svc/GetArtOffline?" +
                        "IdInventario=" + Uri.encode(ScannerSettings.inventoryId) +
                        "&SqlServer=" + Uri.encode(sqlServer) +
                        "&Database=" + Uri.encode(lastDbAzienda) +
                        "&UtenteSQL=" + Uri.encode(utenteSql) +
                        "&Dinamico=" + String.valueOf(useDynamic) +
                        "&Magazzino=" + Uri.encode(lastMagazzino);

                showStatus("Preparazione al Download...");

                // Stored data is cleared before the request is sent, so a failed download leaves
                // the tables empty.
                AppUtils.dbHelper.clearOfflineTables(AppUtils.getDatabase());
                // These placeholder markers stay in place until saveInventoryInfo replaces them,
                // so an interrupted load is recognized as corrupt on the next start.
                AppUtils.prefs.edit().putBoolean("Corrupt", true).commit();
                AppUtils.prefs.edit().putString("LastInventarioData", "00-00-0000").commit();
                AppUtils.prefs.edit().putString("LastInventario", "00000").commit();

                try {
                    // Shared counters are reset before the progress threads start reading them.
                    downloadFinished = false;
                    articleIndex = 0;
                    articleCount = 0;
                    downloadBuffer = new StringBuilder();

                    URL urlObj = new URL(url);
                    // getInputStream throws for error HTTP statuses, and the general catch below
                    // turns that into showDownloadError.
                    HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                    conn.setRequestMethod("GET");

                    // Downloads and reports progress concurrently
                    InputStream inputStream = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    char[] buffer = new char[8192];

                    // Start parallel progress thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportDownloadProgress();
                        }
                    }).start();

                    int charsRead;
                    while (true) {
                        // read returns -1 at the end of the stream, and that ends the loop.
                        charsRead = bufferedReader.read(buffer, 0, 8192);
                        if (charsRead < 0) break;
                        downloadBuffer.append(new String(buffer, 0, charsRead));
                        // The cap counts characters: past 130,000,000 the limit flag is raised and
                        // the progress thread shows the limit message. The 5 s pause leaves it
                        // visible before the activity closes, and the markers stay at their
                        // corrupt placeholders.
                        if (downloadBuffer.length() > 130000000) {
                            limitReached = true;
                            downloadFinished = true;
                            SystemClock.sleep(5000L);
                            finish();
                            // Reading stops at the cap, and the load with it.
                            conn.disconnect();
                            return;
                        }
                    }
                    bufferedReader.close();
                    conn.disconnect();

                    // Ends reportDownloadProgress's loop so it writes the final download message.
                    downloadFinished = true;

                    // Waits for the progress thread to write the final status message
                    SystemClock.sleep(1000L);
                    // Reset so that downloadFinished now means "insertion finished" for
                    // saveInventoryInfo and onBackPressed.
                    downloadFinished = false;

                    // Shows the insertion progress and then saves inventory info
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveInventoryInfo();
                        }
                    }).start();

                    // Parses the JSON response
                    String json = downloadBuffer.toString();
                    // The whole response must be one JSON array. Anything else throws
                    // JSONException, handled by showDownloadError.
                    JSONArray rows = new JSONArray(json);
                    articleCount = rows.length();
                    initProgressBar();

                    // Performs the batch insertion inside a transaction
                    AppUtils.getDatabase().beginTransaction();

                    String articoliSql = OfflineDatabaseHelper.sqlInsertArticoliOffline();
                    // Both statements are compiled once and reused for every row, with
                    // clearBindings resetting them between rows.
                    android.database.sqlite.SQLiteStatement stmArticoli = AppUtils.getDatabase().compileStatement(articoliSql);
                    String barcodeSql = OfflineDatabaseHelper.sqlInsertBarcodeOffline();
                    android.database.sqlite.SQLiteStatement stmBarcode = AppUtils.getDatabase().compileStatement(barcodeSql);

                    for (int i = 0; i < rows.length(); i++) {
                        if (cancelled) {
                            // Ending without setTransactionSuccessful rolls back the rows inserted
                            // so far. downloadFinished stays false, and saveInventoryInfo stops on
                            // cancelled instead.
                            AppUtils.getDatabase().endTransaction();
                            return;
                        }
                        articleIndex = i;

                        // A row with a missing key or a failed insert is logged and skipped, and
                        // the loop goes on with the next row.
                        try {
                            JSONObject row = rows.getJSONObject(i);
                            stmArticoli.clearBindings();
                            // Both codes are trimmed before being stored.
                            stmArticoli.bindString(1, row.getString("ivrArticolo").trim());
                            stmArticoli.bindString(2, row.getString("ivrCodiceLungo").trim());
                            stmArticoli.bindString(3, row.getString("artDescrizione"));
                            stmArticoli.bindString(4, AppUtils.trimTrailingSpaces(row.getString("artCodCommerciale")));
                            stmArticoli.bindString(5, row.getString("mchDescrizione"));
                            // decimal comma converted to a point
                            stmArticoli.bindString(6, row.getString("ivrGiacContabile").replace(',', '.'));
                            stmArticoli.bindString(7, row.getString("ivrGiacReale").replace(',', '.'));
                            // artImeiE is bound to index 8 (twice), artImeiU to index 9
                            String artImeiE = row.has("artImeiE") ? row.getString("artImeiE") : "0";
                            stmArticoli.bindString(8, artImeiE);
                            String artImeiU = row.has("artImeiU") ? row.getString("artImeiU") : "0";
                            stmArticoli.bindString(8, artImeiE);
                            stmArticoli.bindString(9, artImeiU);
                            stmArticoli.executeInsert();

                            // Insert barcodes
                            String articoloCodice = row.getString("ivrArticolo");
                            // String.valueOf also accepts a numeric Barcode value. Entries shorter
                            // than 2 characters are skipped, so "800123,,7" stores only "800123".
                            String[] barcodes = String.valueOf(row.get("Barcode")).split(",");
                            for (String barcode : barcodes) {
                                if (barcode.length() > 1) {
                                    stmBarcode.clearBindings();
                                    stmBarcode.bindString(1, articoloCodice);
                                    stmBarcode.bindString(2, barcode);
                                    stmBarcode.executeInsert();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Commits every row that did not throw.
                    AppUtils.getDatabase().setTransactionSuccessful();
                    AppUtils.getDatabase().endTransaction();

                    // Downloads IMEI if IMEI management is enabled
                    if (AppUtils.isIvimEnabled()) {
                        downloadOfflineImei();
                    } else {
                        onLoadComplete();
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    showDownloadError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showDownloadError();
                }
            } else if (!downloadFinished) {
                // A load that the dialog ended, because it cannot proceed, leaves the controls
                // disabled.
                onLoadComplete();
            }
        } catch (Exception ex) {
            // Reached when checkExistingInventory or the code before the inner try throws.
            showDownloadError();
            ex.printStackTrace();
        }
    }

    /**
     * Disables controls and starts the download thread.
     */
    private void beginLoading(final Context context, final View view) {
        // Called from onCreate and from the download button. Without offlineMode, the screen only
        // shows its controls.
        if (AppUtils.offlineMode) {
            setControlsEnabled(false);
            setLoadingVisible(true);
            // A separate thread keeps the network reads and the dialog wait off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() { downloadInventory(context, view); }
            }).start();
        } else {
            setLoadingVisible(false);
            setControlsEnabled(true);
        }
    }

    // -------------------------------------------------------------------------
    // Event handlers
    // -------------------------------------------------------------------------

    /** Closes the activity. */
    public void accessMenu(View v) {
        // The (View) parameter matches the signature an android:onClick attribute requires.
        finish();
    }

    /** Opens the Opticon configuration screen. */
    public void accessOpticonConfigura(View v) {
        Intent intent = new Intent(this, OpticonConfiguraActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the keyboard and opens the options menu.
     */
    public void accessOptions(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view, a null token is passed.
        imm.hideSoftInputFromWindow(
                getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        openOptionsMenu();
    }

    /**
     * Opens {@link DisplayGridTab} in Opticon mode when the connection screen
     * ({@link OpticonConnettiActivity}, request code {@code 1}) returns successfully.
     *
     * @param requestCode the request code
     * @param resultCode  the result code of the child activity
     * @param data        the returned Intent, unused
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the connection screen, started with code 1, switches to
        // Opticon mode.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ScannerSettings.scannerType = ScannerSettings.ScannerType.Opticon;
            Intent intent = new Intent(appContext, DisplayGridTab.class);
            startActivity(intent);
        }
    }


    /** Asks for confirmation before interrupting a running load. */
    @Override
    public void onBackPressed() {
        // Confirmation is asked only while a load is running. In every other case back press
        // behaves normally.
        if (AppUtils.offlineMode && !downloadFinished) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Sei sicuro di voler interrompere il processo di Caricamento?");
            dialog.setPositiveButton("Interrompi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // cancelled is checked by the insertion loop and by saveInventoryInfo, and the
                    // tables are cleared here as well.
                    cancelled = true;
                    AppUtils.dbHelper.clearOfflineTables(AppUtils.getDatabase());
                    finish();
                }
            });
            dialog.setNegativeButton("Prosegui", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            Dialog alert = dialog.create();
            // Neither back press nor an outside touch closes it, so the user must choose a button.
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            super.onBackPressed();
        }
    }

    // -------------------------------------------------------------------------
    // Activity lifecycle override
    // -------------------------------------------------------------------------

    /** Sets up the layout and views and starts loading the inventory. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks orientation to the value held in AppUtils before the layout is set.
        setRequestedOrientation(AppUtils.orientationLock);

        setContentView(LayoutIds.activityLettore);

        AppUtils.applyAutoOrientation(this);

        bindViews();
        setupButtonListeners();
        // Assigned before beginLoading, which passes it to the worker thread. Click listeners read
        // it only when clicked.
        appContext = this;

        // Prefills inventoryId from the saved inventory
        if (TextUtils.isEmpty(ScannerSettings.inventoryId)) {
            ScannerSettings.inventoryId = AppUtils.prefs.getString("LastInventario", "");
        }

        String magazzinoDesc = AppUtils.prefs.getString("LastMagazzinoDesc", "");
        storeNameText.setText(magazzinoDesc);

        // Loading starts as soon as the screen is created, but a download runs only if offlineMode
        // is already set.
        beginLoading(appContext, containerLayout);
    }

    /** Inflates the options menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menuOptions, menu);
        return true;
    }

    /** Handles toolbar menu item selections. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item navigates up within the same task.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        // The menu item and the layout handler lead to the same configuration screen.
        if (id == ResourceIds.opticonConfigItem) {
            accessOpticonConfigura(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the Toolbar as the ActionBar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        // Runs on every start, setting the toolbar as the action bar each time the activity
        // becomes visible.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /** Temporarily reports a large screen size so the options menu also opens on extra-large screens. */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        int originalScreenLayout = config.screenLayout;
        // Keeps only the size bits. SCREENLAYOUT_SIZE_XLARGE is the only value above LARGE, so
        // only extra-large screens take the first branch.
        int size = originalScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // The whole screenLayout field, with its other bits, is replaced in the live
            // Configuration and restored right after the menu call.
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

}
