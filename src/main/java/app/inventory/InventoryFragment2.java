/*
 * Runs an inventory-counting screen. The user types or scans an article code and, when the shelf
 * feature is on, first confirms a shelf. The code is searched on a remote service through Volley,
 * and the results are cached in the local SQLite Articoli table. One match either posts a count of
 * one straight away or opens the article screen, where a quantity is entered; several matches open
 * a pick list. Accepted counts are mirrored into the local Bollette table, and up to ten grouped
 * entries are read back and shown in a RecyclerView, while offline mode swaps the network paths
 * for local tables and the static upload fragment. Shared state lives in static AppUtils fields
 * (database, preferences, host activity, mode flags) and in shelfLocked plus the shelf input's
 * enabled state, and scan, pick and shelf results return through handleActivityResult keyed by the
 * request codes used here.
 */
package app.inventory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.Barcode_Activity;
import com.melraren.oasiinventario.Scaffali.ActivitySceltaScaffali;
import com.melraren.oasiinventario.ScannerClass;
import com.melraren.oasiinventario.ScannerSettings;
import com.melraren.oasiinventario.SearchMultiActivity;

import app.adapter.BollettaAdapter;
import app.shelf.ShelfItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment stores itself in AppUtils.inventoryFragment2 from onCreateView, so other screens
 * can reach searchShelf and the rest through that static field. Views are bound in onViewCreated,
 * and the context field is the static host activity, not getContext().
 */
public class InventoryFragment2 extends Fragment {
    /**
     * Forty-two TEXT columns after _id, in exactly the order bindArticle fills positions 1 to 42.
     * Numeric values are therefore stored as text, and importArticles reads them back with
     * getDouble. IF NOT EXISTS makes it harmless to run this before every insert batch and in
     * selectArticle.
     */
    private static final String CREATE_ARTICOLI = "CREATE TABLE IF NOT EXISTS Articoli (_id INTEGER PRIMARY KEY,artCodice TEXT,artCodLungo TEXT,artDescrizione TEXT,artCodCommerciale TEXT,artMarchio TEXT,mchDescrizione TEXT,artSottofamiglia TEXT,sotDescrizione TEXT,aexGiaMagA TEXT,aexGiaMag1 TEXT,aexGiaMag2 TEXT,aexGiaMag3 TEXT,aexGiaMag4 TEXT,aexGiaMag5 TEXT,aexGiaMag6 TEXT,aexGiaMag7 TEXT,aexGiaMag8 TEXT,aexGiaMag9 TEXT,aexDisMagA TEXT,aexDisMag1 TEXT,aexDisMag2 TEXT,aexDisMag3 TEXT,aexDisMag4 TEXT,aexDisMag5 TEXT,aexDisMag6 TEXT,aexDisMag7 TEXT,aexDisMag8 TEXT,aexDisMag9 TEXT,artFlagListino TEXT,aexFlagNOG TEXT,aexFlagNO TEXT,FTipoArt TEXT,Barcode TEXT,PrzVendita TEXT,ivrGiacReale TEXT,ivrGiacContabile TEXT,ivrNRiga TEXT,aimQuantita TEXT,ivrScaffale TEXT,ivrLottoTes TEXT,artImeiU TEXT,artImeiE TEXT )";
    /**
     * Public so the network callbacks and showRecentItems can stop the pull-to-refresh spinner
     * once loading ends or fails.
     */
    public SwipeRefreshLayout refreshLayout;

    public EditText inputField;
    public TextView articleInput;
    /**
     * The enabled state of this field doubles as "shelf confirmed". searchArticle refuses to
     * search while it is still enabled, and lockShelf, searchShelf and the shelf pick result
     * disable it.
     */
    public TextView shelfInput;

    /**
     * Set by the lock button and cleared by unlockShelf and the clear button. While true,
     * processBollettaResult keeps the shelf after each accepted count instead of clearing it. It
     * is saved in onSaveInstanceState and restored in onViewCreated.
     */
    public boolean shelfLocked = false;

    private RecyclerView articleList;
    /**
     * Assigned in bindViews from AppUtils.displayGridTab, so it stays null until onViewCreated has
     * run. Dialog builders and request queuing in this class depend on that.
     */
    private Context context;

    private CheckBox cameraModeBox;
    private CheckBox incrementalModeBox;
    private ImageView lockShelfButton;
    private ImageView unlockShelfButton;
    private ImageView shelfSearchButton;
    private ImageView shelfCameraButton;
    private ImageView articleCameraButton;
    private ImageView searchButton;
    private ImageView clearShelfButton;
    private TextView inventoryLabel;

    private LinearLayout inputLayout;
    private LinearLayout shelfLayout;

    /**
     * Launches the ZXing capture screen on the host activity, so the result reaches the activity's
     * onActivityResult with requestCode (3 for articles, 7 for shelves) and from there
     * handleActivityResult. No permission check happens here; startCamera does that before
     * calling.
     */
    private void startBarcodeScan(int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setRequestCode(requestCode);

        integrator.setCaptureActivity(ScannerClass.class);
        integrator.setOrientationLocked(true);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scanning...");
        integrator.initiateScan();
    }

    // Checks that all the given permissions are granted
    private boolean hasPermissions(Context context, String... permissions) {
        // A null context or a null permission array skips the loop and reports true, and so does
        // an empty array. The first permission that is not granted returns false at once.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void saveCameraMode(Boolean value) {
        // commit writes synchronously, so the value is on disk before bindViews reads
        // "ModeCameraAuto" again on the next view creation.
        AppUtils.prefs.edit().putBoolean("ModeCameraAuto", value).commit();
    }

    /**
     * Stored under "ModeIncremAuto", which bindViews reads with a default of false to restore the
     * incremental checkbox.
     */
    private void saveIncrementalMode(Boolean value) {
        AppUtils.prefs.edit().putBoolean("ModeIncremAuto", value).commit();
    }

    /**
     * Binds one article JSON object onto a reusable insert statement. On the first call (null
     * statement) it creates the table and compiles the insert; the caller then passes the returned
     * statement back in for every later row, so one compiled statement serves a whole loop in
     * searchArticle and importArticles. The caller runs executeInsert.
     */
    private SQLiteStatement bindArticle(JSONObject obj, SQLiteStatement eachArticle) {
        if (eachArticle == null) {
            String insertSQL = OfflineDatabaseHelper.sqlInsertArticoli();
            // The table must exist before compileStatement, because SQLite rejects compiling an
            // INSERT against a missing table, and both callers drop Articoli just before their
            // insert loop.
            AppUtils.getDatabase().execSQL(CREATE_ARTICOLI);
            eachArticle = AppUtils.getDatabase().compileStatement(insertSQL);
        }
        // Clearing first ensures no value from the previous row survives into this one when a
        // later bind is skipped.
        eachArticle.clearBindings();
        try {
            // The code is trimmed because getAccountingStock, getShelfRowNumber and the UPDATE in
            // processBollettaResult compare artCodice with plain equality, and padded server text
            // would not match.
            eachArticle.bindString(1, obj.getString("artCodice").trim());
            eachArticle.bindString(2, obj.getString("artCodLungo"));
            eachArticle.bindString(3, obj.getString("artDescrizione"));
            eachArticle.bindString(4, AppUtils.trimTrailingSpaces(obj.getString("artCodCommerciale")));
            eachArticle.bindString(5, obj.getString("artMarchio"));
            eachArticle.bindString(6, obj.getString("mchDescrizione"));
            eachArticle.bindString(7, obj.getString("artSottofamiglia"));
            eachArticle.bindString(8, obj.getString("sotDescrizione"));
            // Positions 9 to 28 copy twenty fields verbatim. getString turns JSON numbers into
            // text, so 3 is stored as "3", while a double produced by importArticles, such as 3.0,
            // is stored as "3.0".
            eachArticle.bindString(9, obj.getString("aexGiaMagA"));
            eachArticle.bindString(10, obj.getString("aexGiaMag1"));
            eachArticle.bindString(11, obj.getString("aexGiaMag2"));
            eachArticle.bindString(12, obj.getString("aexGiaMag3"));
            eachArticle.bindString(13, obj.getString("aexGiaMag4"));
            eachArticle.bindString(14, obj.getString("aexGiaMag5"));
            eachArticle.bindString(15, obj.getString("aexGiaMag6"));
            eachArticle.bindString(16, obj.getString("aexGiaMag7"));
            eachArticle.bindString(17, obj.getString("aexGiaMag8"));
            eachArticle.bindString(18, obj.getString("aexGiaMag9"));
            eachArticle.bindString(19, obj.getString("aexDisMagA"));
            eachArticle.bindString(20, obj.getString("aexDisMag1"));
            eachArticle.bindString(21, obj.getString("aexDisMag2"));
            eachArticle.bindString(22, obj.getString("aexDisMag3"));
            eachArticle.bindString(23, obj.getString("aexDisMag4"));
            eachArticle.bindString(24, obj.getString("aexDisMag5"));
            eachArticle.bindString(25, obj.getString("aexDisMag6"));
            eachArticle.bindString(26, obj.getString("aexDisMag7"));
            eachArticle.bindString(27, obj.getString("aexDisMag8"));
            eachArticle.bindString(28, obj.getString("aexDisMag9"));
            eachArticle.bindString(29, obj.getString("artFlagListino"));
            eachArticle.bindString(30, obj.getString("aexFlagNOG"));
            eachArticle.bindString(31, obj.getString("aexFlagNO"));
            eachArticle.bindString(32, obj.getString("FTipoArt"));
            eachArticle.bindString(33, obj.getString("Barcode"));
            eachArticle.bindString(34, obj.getString("PrzVendita"));
            eachArticle.bindString(35, obj.getString("ivrGiacReale"));
            eachArticle.bindString(36, obj.getString("ivrGiacContabile"));

            // isNull is true both for a JSON null and for a missing key, so each optional field
            // falls back to a default. ivrNRiga, ivrScaffale, ivrLottoTes and the two IMEI flags
            // become "", and aimQuantita becomes "0", which selectArticle later turns into a pack
            // quantity of 1.
            if (!obj.isNull("ivrNRiga")) {
                eachArticle.bindString(37, obj.getString("ivrNRiga"));
            } else {
                eachArticle.bindString(37, "");
            }

            if (!obj.isNull("aimQuantita"))
                eachArticle.bindString(38, obj.getString("aimQuantita"));
            else
                eachArticle.bindString(38, "0");

            // The shelf is trimmed so that it equals the trimmed shelf code that searchShelf
            // writes into the input, which the stock lookups and the UPDATE compare against.
            if (!obj.isNull("ivrScaffale"))
                eachArticle.bindString(39, obj.getString("ivrScaffale").trim());
            else
                eachArticle.bindString(39, "");

            if (!obj.isNull("ivrLottoTes"))
                eachArticle.bindString(40, obj.getString("ivrLottoTes"));
            else
                eachArticle.bindString(40, "");

            if (!obj.isNull("artImeiU"))
                eachArticle.bindString(41, obj.getString("artImeiU"));
            else
                eachArticle.bindString(41, "");

            if (!obj.isNull("artImeiE"))
                eachArticle.bindString(42, obj.getString("artImeiE"));
            else
                eachArticle.bindString(42, "");

        } catch (JSONException e) {
            // A missing required key stops binding at that field. Earlier positions keep their
            // values, later ones stay NULL after clearBindings, and the statement is still
            // returned, so the caller inserts the partial row.
            e.printStackTrace();
        }
        return eachArticle;
    }

    /**
     * Shown only after the normalized retry in searchArticle also finds nothing. The empty
     * listener just lets the button dismiss the dialog.
     */
    public void showNoArticleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setMessage("Nessun articolo trovato!").setTitle("");
        builder.create().show();
    }

    /**
     * Upserts the searched article into ArticoliLast keyed by artCodice. It first tries to refresh
     * only the Data timestamp (epoch milliseconds), and inserts a full row only when no row was
     * updated. For example, the first search of code 123 updates 0 rows and inserts; the next
     * search updates 1 row and changes only Data.
     */
    private void updateLastArticle(JSONObject obj) {
        ContentValues values = new ContentValues();
        values.put("Data", System.currentTimeMillis());
        int updated = 0;

        try {
            updated = AppUtils.getDatabase().update("ArticoliLast", values, "artCodice=? ", new String[]{obj.getString("artCodice")});
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If artCodice is missing, the update is skipped with updated still 0, and the insert runs
        // with whatever fields were read before the exception.
        if (updated == 0) {
            ContentValues values2 = new ContentValues();
            try {
                values2.put("artCodice", obj.getString("artCodice"));
                values2.put("artCodLungo", obj.getString("artCodLungo"));
                values2.put("artCodCommerciale", AppUtils.trimTrailingSpaces(obj.getString("artCodCommerciale")));
                values2.put("artDescrizione", obj.getString("artDescrizione"));
                values2.put("Data", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppUtils.getDatabase().insert("ArticoliLast", null, values2);
        }
    }

    /**
     * Maps one GetUltimeBollette record onto positions 1 to 15 of the Bollette insert, reusing the
     * statement the same way bindArticle does. Unlike bindArticle it does not create the table.
     * Positions 16 and 17, which insertBolletta fills with shelf and row number, stay NULL after
     * clearBindings.
     */
    private SQLiteStatement bindBolletta(JSONObject obj, SQLiteStatement eachBolletta) {
        if (eachBolletta == null) {
            String insertSQL = OfflineDatabaseHelper.sqlInsertBollette();
            eachBolletta = AppUtils.getDatabase().compileStatement(insertSQL);
        }
        eachBolletta.clearBindings();
        try {
            eachBolletta.bindString(1, obj.getString("ivbId"));
            eachBolletta.bindString(2, obj.getString("ivbBolletta"));
            eachBolletta.bindString(3, obj.getString("ivbArticolo"));
            eachBolletta.bindString(4, obj.getString("ivbOperatore"));
            eachBolletta.bindString(5, obj.getString("artCodLungo"));
            eachBolletta.bindString(6, obj.getString("artDescrizione"));
            eachBolletta.bindString(7, AppUtils.trimTrailingSpaces(obj.getString("artCodCommerciale")));
            eachBolletta.bindString(8, obj.getString("artMisure"));
            eachBolletta.bindString(9, obj.getString("ivbQuantita"));
            eachBolletta.bindString(10, obj.getString("ivrGiacContabile"));
            eachBolletta.bindString(11, obj.getString("ivrGiacRealePREC"));
            eachBolletta.bindString(12, obj.getString("ivrGiacRealeDOPO"));
            eachBolletta.bindString(13, obj.getString("ivrCosto"));
            eachBolletta.bindString(14, obj.getString("przVen"));
            eachBolletta.bindString(15, obj.getString("ivbSelCodice"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eachBolletta;
    }

    /**
     * Records a count the server has accepted in the local Bollette table, so the recent list
     * shows it without a new download. Fields the server did not return are bound as "". The
     * accounting stock comes from the local Articoli table, and the before and after real stock
     * come from giacReale and quantita. The row has its own transaction, and the compiled
     * statement is closed in finally.
     */
    private void insertBolletta(String articolo, String artCodLungo, String artDescrizione, String artCodCommerciale, String quantita, String scaffale, String nRiga, double giacReale) {
        AppUtils.getDatabase().beginTransaction();
        String insertSQL = OfflineDatabaseHelper.sqlInsertBollette();
        SQLiteStatement eachBolletta = AppUtils.getDatabase().compileStatement(insertSQL);

        try {
            eachBolletta.clearBindings();
            eachBolletta.bindString(1, ScannerSettings.inventoryId);
            eachBolletta.bindString(2, "");
            eachBolletta.bindString(3, articolo);
            eachBolletta.bindString(4, "");
            eachBolletta.bindString(5, artCodLungo);
            eachBolletta.bindString(6, artDescrizione);
            eachBolletta.bindString(7, artCodCommerciale);
            eachBolletta.bindString(8, "");
            eachBolletta.bindString(9, quantita);
            // With the shelf feature on, the accounting stock is looked up for this article on
            // this shelf; otherwise for the article alone. A missing row gives "0".
            eachBolletta.bindString(10, getAccountingStock(articolo, scaffale));
            eachBolletta.bindString(11, String.valueOf(giacReale));
            // After equals before plus counted quantity. For example, giacReale 4.0 and quantita
            // "2" store "4.0" and "6.0". A non-numeric quantita throws NumberFormatException here,
            // before executeInsert, so the transaction ends unmarked and rolls back.
            eachBolletta.bindString(12, String.valueOf(giacReale + Double.parseDouble(quantita)));
            eachBolletta.bindString(13, "");
            eachBolletta.bindString(14, "");
            eachBolletta.bindString(15, "");
            eachBolletta.bindString(16, scaffale);
            eachBolletta.bindString(17, nRiga);

            eachBolletta.executeInsert();
            // Marked successful only after the insert. endTransaction in finally then commits, or
            // rolls back if anything above threw.
            AppUtils.getDatabase().setTransactionSuccessful();
        } finally {
            eachBolletta.close();
            AppUtils.getDatabase().endTransaction();
        }
    }

    /**
     * Downloads the latest count records for the current inventory and operator and mirrors them
     * into Bollette, then calls refreshBollette to rebuild the list from SQLite. Preference values
     * are URL-encoded with Uri.encode; the inventory id is appended as is.
     */
    private void loadLatestBollette() {
        final String username = Uri.encode(AppUtils.prefs.getString("LastUsername", ""));
        final String theUrl = "/AndroidInventario.svc/GetUltimeBollette?SqlServer=" + Uri.encode(AppUtils.prefs.getString("serverSQL", "")) + "&Db=" + Uri.encode(AppUtils.prefs.getString("LastdbAzienda", "")) + "&UtenteSQL=" + Uri.encode(AppUtils.prefs.getString("UtenteSQL", "")) + "&Inventario=" + ScannerSettings.inventoryId + "&Operatore=" + username + " ";
        final String newUrl = AppUtils.getServerUrl() + theUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Parsing happens before any table change, so a malformed response
                            // goes to the catch below and leaves Bollette untouched.
                            JSONArray json = new JSONArray(response);
                            // With the shelf feature on, existing rows are kept and downloaded
                            // rows are appended; otherwise the table is emptied first. The delete
                            // runs outside the transaction below and is committed on its own.
                            if (!AppUtils.isAinlEnabled()) {
                                clearBollette(AppUtils.getDatabase());
                            }
                            // All inserts share one transaction: an exception from getJSONObject
                            // leaves it unmarked, so none of the rows land. An empty array inserts
                            // nothing but still refreshes the list.
                            AppUtils.getDatabase().beginTransaction();
                            try {
                                SQLiteStatement statement = null;
                                for (int i = 0; i < json.length(); i++) {

                                    JSONObject obj = json.getJSONObject(i);
                                    statement = bindBolletta(obj, statement);
                                    statement.executeInsert();
                                }

                                AppUtils.getDatabase().setTransactionSuccessful();
                            } finally {
                                AppUtils.getDatabase().endTransaction();
                            }

                            // refreshBollette stops the spinner on success. The error paths below
                            // stop it themselves.
                            refreshBollette();

                        } catch (JSONException e) {
                            AppUtils.showSnackbar(getView(), "Errore durante il parsing della GetUltimeBollette", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                            refreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showSnackbar(getView(), "Errore durante la chiamata della GetUltimeBollette", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                        refreshLayout.setRefreshing(false);
                    }
                });

// Add the request to the RequestQueue.
        AppUtils.addToQueue(stringRequest, context);
    }

    /**
     * Builds an error dialog with one dismiss button. The show flag lets a caller build it without
     * showing it; the one call in this class passes true.
     */
    private void showErrorDialog(String buttonText, String errorMessage, boolean show) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(buttonText, null);
        builder.setMessage(errorMessage).setTitle("Errore");
        AlertDialog alert = builder.create();
        if (show) {
            alert.show();
        }

    }

    /**
     * An empty where clause makes SQLiteDatabase.delete issue DELETE without a WHERE, removing
     * every row.
     */
    private void clearBollette(SQLiteDatabase db) {
        db.delete("Bollette", "", null);
    }

    /**
     * Wires every control. It dereferences all view fields, so bindViews must run first;
     * onViewCreated keeps that order. Because listeners are attached after bindViews, the
     * setChecked calls there do not write preferences.
     */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-downloads online. Offline it rebuilds the list from local
                // tables on the calling thread, and showRecentItems then stops the spinner.
                refreshLayout.setRefreshing(true);
                if (AppUtils.offlineMode == false) {
                    loadLatestBollette();
                } else {
                    loadOfflineBollette();
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchButton.startAnimation(AppUtils.fadeInAnimation(context));
                searchFromInput();
            }
        });

        articleCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                articleCameraButton.startAnimation(AppUtils.fadeInAnimation(context));
                // Request code 3 routes the scan result to searchArticle, or to the upload
                // fragment offline, in handleActivityResult.
                startCamera(3);
            }
        });

        // Enter or Tab starts a search, but only on key-up. Key-down returns false, so each press
        // triggers exactly one search rather than two.
        articleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (((keyCode == KeyEvent.KEYCODE_ENTER) ||
                    (keyCode == KeyEvent.KEYCODE_TAB))) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchFromInput();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        // Only Enter validates the shelf here; unlike the article field, Tab is not handled.
        shelfInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchShelf(shelfInput.getText().toString());
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });

        shelfInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text: hidden when empty, shown when there is text
                // and the shelf is not locked. When locked it is left alone, since lockShelf has
                // already hidden it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearShelfButton.setVisibility(View.GONE);
                } else {
                    if (!shelfLocked) {
                        clearShelfButton.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                }
            }
        });
        // Clearing also undoes the confirmed state (enabled input, full opacity) and resets
        // shelfLocked, so searchArticle will ask for a new shelf confirmation.
        clearShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfInput.setEnabled(true);
                shelfInput.setAlpha(1.0f);
                shelfInput.setText("");
                shelfInput.requestFocus();
                shelfLocked = false;
            }
        });

        shelfCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfCameraButton.startAnimation(AppUtils.fadeInAnimation(context));
                // Request code 7 makes handleActivityResult put the scanned text into the shelf
                // field and validate it with searchShelf.
                startCamera(7);
            }
        });

        shelfSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfSearchButton.startAnimation(AppUtils.fadeInAnimation(context));
                searchShelf(shelfInput.getText().toString());
            }
        });

        // When focus is elsewhere, a key event on the layout moves focus to the article field and
        // appends the key's display label, so typed characters end up in the search field. For
        // example, pressing 7 appends "7". Returning false lets normal handling continue.
        inputLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (!articleInput.hasFocus()) {
                    articleInput.requestFocus();
                    String theKey = String.valueOf(event.getDisplayLabel());
                    articleInput.append(theKey, 0, theKey.length());
                }
                return false;
            }
        });

        incrementalModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveIncrementalMode(isChecked);
            }
        });

        cameraModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveCameraMode(isChecked);
            }
        });

        // lockShelf disables the field first, then the flag is set, then searchShelf checks the
        // text on the server. An empty or unknown shelf makes searchShelf call unlockShelf, which
        // sets shelfLocked back to false, so a failed lock does not stick.
        lockShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockShelf();
                shelfLocked = true;
                searchShelf(shelfInput.getText().toString());
            }
        });

        unlockShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockShelf();
            }
        });

        // With the shelf feature on, focus starts on the shelf, because searchArticle will not run
        // until a shelf is confirmed.
        if (AppUtils.isAinlEnabled()) {
            shelfInput.requestFocus();
        } else {
            articleInput.requestFocus();
        }
    }

    /**
     * Returns the stored ivrGiacContabile text of the first matching Articoli row, or "0" when
     * none matches. With the shelf feature on, the match needs both article and shelf; otherwise
     * the article alone. insertBolletta stores the result as the accounting stock.
     */
    private String getAccountingStock(String articoloCode, String shelfCode) {
        String stock = "0";
        Cursor cursor;
        if (AppUtils.isAinlEnabled()) {
            cursor = AppUtils.getDatabase().rawQuery("SELECT ivrGiacContabile FROM Articoli WHERE artCodice=? AND ivrScaffale=?", new String[]{articoloCode, shelfCode});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                stock = cursor.getString(cursor.getColumnIndexOrThrow("ivrGiacContabile"));
            }

        } else {
            cursor = AppUtils.getDatabase().rawQuery("SELECT ivrGiacContabile FROM Articoli WHERE artCodice=?", new String[]{articoloCode});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                stock = cursor.getString(cursor.getColumnIndexOrThrow("ivrGiacContabile"));
            }
        }

        cursor.close();
        return stock;
    }

    /**
     * Returns the ivrNRiga of the first Articoli row for this article on this shelf, or "" when
     * there is none. sendBolletta uses it when the caller passed no row number.
     */
    private String getShelfRowNumber(String artCodice, String scaffale) {
        String rowNumber = "";
        String sql = "SELECT ivrNRiga FROM Articoli WHERE artCodice = ? AND ivrScaffale = ?";
        Cursor cursor = AppUtils.getDatabase().rawQuery(sql, new String[]{String.valueOf(artCodice), String.valueOf(scaffale)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            rowNumber = cursor.getString(cursor.getColumnIndexOrThrow("ivrNRiga"));
        }
        cursor.close();

        return rowNumber;
    }

    /**
     * Finds the views, sets the shared context to the host activity, shows the shelf row only with
     * the shelf feature on, hides camera controls for listed devices, and restores the two mode
     * checkboxes from preferences.
     */
    private void bindViews(View v) {
        articleList = v.findViewById(R.id.articleList);
        articleList.setLayoutManager(new LinearLayoutManager(AppUtils.displayGridTab));
        context = AppUtils.displayGridTab;
        searchButton = v.findViewById(R.id.searchButton);
        shelfSearchButton = v.findViewById(R.id.shelfSearchButton);
        articleCameraButton = v.findViewById(R.id.cameraOffLineImage);
        shelfCameraButton = v.findViewById(R.id.shelfCameraButton);
        shelfLayout = v.findViewById(R.id.shelfLayout);
        clearShelfButton = v.findViewById(R.id.clearShelfImage);
        inputField = v.findViewById(R.id.inputField);
        inventoryLabel = v.findViewById(R.id.inventoryLabel);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        cameraModeBox = v.findViewById(R.id.modeCameraBox);
        articleInput = v.findViewById(R.id.articleInput);
        shelfInput = v.findViewById(R.id.shelfInput);
        inputLayout = v.findViewById(R.id.inputLayout);
        incrementalModeBox = v.findViewById(R.id.modeIncrementaleBox);
        lockShelfButton = v.findViewById(R.id.lockShelfButton);
        unlockShelfButton = v.findViewById(R.id.unlockShelfButton);


        // The clear button starts hidden; the shelf TextWatcher and unlockShelf show it once there
        // is text.
        clearShelfButton.setVisibility(View.GONE);

        if (AppUtils.isAinlEnabled()) {
            shelfLayout.setVisibility(View.VISIBLE);
        } else {
            shelfLayout.setVisibility(View.GONE);
        }

        // On devices matched by AppUtils.isDeviceInList, the camera controls are hidden and camera
        // mode is forced off.
        if (AppUtils.isDeviceInList(AppUtils.displayGridTab)) {
            cameraModeBox.setVisibility(View.GONE);
            cameraModeBox.setChecked(false);
            articleCameraButton.setVisibility(View.GONE);
            shelfCameraButton.setVisibility(View.GONE);
        } else {
            articleCameraButton.setVisibility(View.VISIBLE);
            shelfCameraButton.setVisibility(View.VISIBLE);
        }

        boolean cameraModeSaved = AppUtils.prefs.getBoolean("ModeCameraAuto", false);
        boolean incrementalModeSaved = AppUtils.prefs.getBoolean("ModeIncremAuto", false);

        // The device check is repeated here so that a saved true preference cannot re-enable
        // camera mode on a listed device.
        cameraModeBox.setChecked(cameraModeSaved && !AppUtils.isDeviceInList(AppUtils.displayGridTab));
        incrementalModeBox.setChecked(incrementalModeSaved);

        inventoryLabel.setText("Inventario: [" + ScannerSettings.inventoryId + "].");
    }

    /**
     * Swaps the list adapter on the UI thread, because refreshBollette runs the loaders on a
     * background thread. A null array removes the adapter, which empties the list. The spinner is
     * always stopped. Both callers pass mode 1 and readOnly true.
     */
    private void showRecentItems(final Bolletta[] items, final int mode, final boolean readOnly) {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    articleList.setAdapter(new BollettaAdapter(items, mode, readOnly));
                } else {
                    articleList.setAdapter(null);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Collapses Articoli rows of the same article into one, summing ivrGiacReale and
     * ivrGiacContabile, and rewrites the table. It returns {null, null} when the setting read
     * below is "0", {0, null} when the table is empty or rebuilding fails, and otherwise {distinct
     * article count, JSON of the last article}. For example, rows A (real 2, accounting 5, shelf
     * S1), A (real 1, accounting 3, shelf S2) and B become A (3, 8, S1) and B, and the method
     * returns {2, B}.
     */
    private Object[] importArticles() {
        // With this setting at "0", nothing is merged and searchArticle keeps its own count of
        // server results.
        if (ScannerSettings.findValueByCode("XINVVENT").equals("0")) {
            return new Object[]{null, null};
        }

        Cursor dbEscogitarti = AppUtils.getDatabase().rawQuery("select * from Articoli", null);
        // The array is sized to the row count. Numeric columns are read with getDouble, which
        // converts the stored text; text that is not a number reads as 0.
        ArticleItem[] articlesArray = new ArticleItem[dbEscogitarti.getCount()];
        if (dbEscogitarti.getCount() > 0) {
            dbEscogitarti.moveToFirst();
            for (int u = 0; u < dbEscogitarti.getCount(); u++) {
                articlesArray[u] = new ArticleItem(getActivity(),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artCodice")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artCodLungo")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artDescrizione")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artCodCommerciale")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artMarchio")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("mchDescrizione")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artSottofamiglia")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("sotDescrizione")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMagA")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag1")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag2")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag3")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag4")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag5")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag6")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag7")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag8")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexGiaMag9")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMagA")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag1")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag2")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag3")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag4")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag5")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag6")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag7")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag8")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexDisMag9")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("artFlagListino")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexFlagNOG")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aexFlagNO")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("FTipoArt")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("Barcode")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("PrzVendita")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("ivrGiacReale")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("ivrGiacContabile")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("ivrScaffale")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("ivrLottoTes")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("ivrNRiga")),
                        dbEscogitarti.getDouble(dbEscogitarti.getColumnIndexOrThrow("aimQuantita")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artImeiU")),
                        dbEscogitarti.getString(dbEscogitarti.getColumnIndexOrThrow("artImeiE"))
                );
                dbEscogitarti.moveToNext();
            }
        } else {
            // An empty table is left untouched and reported as zero articles.
            dbEscogitarti.close();
            return new Object[]{0, null};
        }
        dbEscogitarti.close();

        // The table is dropped before re-inserting; bindArticle recreates it on the first call
        // because the statement starts null. These inserts run without a transaction, so each one
        // commits on its own.
        AppUtils.getDatabase().execSQL("DROP TABLE IF EXISTS Articoli");

        // Merge rows of the same article, summing real and accounting stock
        List<ArticleItem> articoliSommati = new ArrayList<>();
        // Each row is compared against the merged list by artCodice. The first occurrence is kept
        // with its shelf, lot and other fields, and later duplicates only add their two stock
        // values into it.
        for (int p = 0; p < articlesArray.length; p++) {

            ArticleItem eachArticle = articlesArray[p];
            ArticleItem presente = null;
            for (ArticleItem aC : articoliSommati) {
                if (aC.artCodice.equals(eachArticle.artCodice)) {
                    presente = aC;
                    break;
                }
            }

            if (presente == null) {
                articoliSommati.add(eachArticle);
            } else {
                presente.ivrGiacReale = presente.ivrGiacReale + eachArticle.ivrGiacReale;
                presente.ivrGiacContabile = presente.ivrGiacContabile + eachArticle.ivrGiacContabile;
            }
        }

        // Each merged item is turned back into JSON so bindArticle can be reused for the insert,
        // with the same keys the server sends.
        SQLiteStatement eachArticle = null;
        JSONObject lastArticle = null;

        try {
            for (ArticleItem eachArticleItem : articoliSommati) {
                JSONObject obj = new JSONObject();

                obj.put("artCodice", eachArticleItem.artCodice);
                obj.put("artCodLungo", eachArticleItem.artCodLungo);
                obj.put("artDescrizione", eachArticleItem.artDescrizione);
                obj.put("artCodCommerciale", eachArticleItem.artCodCommerciale);
                obj.put("artMarchio", eachArticleItem.artMarchio);
                obj.put("mchDescrizione", eachArticleItem.mchDescrizione);
                obj.put("artSottofamiglia", eachArticleItem.artSottofamiglia);
                obj.put("sotDescrizione", eachArticleItem.sotDescrizione);
                obj.put("aexGiaMagA", eachArticleItem.aexGiaMagA);
                obj.put("aexGiaMag1", eachArticleItem.aexGiaMag1);
                obj.put("aexGiaMag2", eachArticleItem.aexGiaMag2);
                obj.put("aexGiaMag3", eachArticleItem.aexGiaMag3);
                obj.put("aexGiaMag4", eachArticleItem.aexGiaMag4);
                obj.put("aexGiaMag5", eachArticleItem.aexGiaMag5);
                obj.put("aexGiaMag6", eachArticleItem.aexGiaMag6);
                obj.put("aexGiaMag7", eachArticleItem.aexGiaMag7);
                obj.put("aexGiaMag8", eachArticleItem.aexGiaMag8);
                obj.put("aexGiaMag9", eachArticleItem.aexGiaMag9);
                obj.put("aexDisMagA", eachArticleItem.aexDisMagA);
                obj.put("aexDisMag1", eachArticleItem.aexDisMag1);
                obj.put("aexDisMag2", eachArticleItem.aexDisMag2);
                obj.put("aexDisMag3", eachArticleItem.aexDisMag3);
                obj.put("aexDisMag4", eachArticleItem.aexDisMag4);
                obj.put("aexDisMag5", eachArticleItem.aexDisMag5);
                obj.put("aexDisMag6", eachArticleItem.aexDisMag6);
                obj.put("aexDisMag7", eachArticleItem.aexDisMag7);
                obj.put("aexDisMag8", eachArticleItem.aexDisMag8);
                obj.put("aexDisMag9", eachArticleItem.aexDisMag9);
                obj.put("artFlagListino", eachArticleItem.artFlagListino);
                obj.put("aexFlagNOG", eachArticleItem.aexFlagNOG);
                obj.put("aexFlagNO", eachArticleItem.aexFlagNO);
                obj.put("FTipoArt", eachArticleItem.fTipoArt);
                obj.put("Barcode", eachArticleItem.barcode);
                obj.put("PrzVendita", eachArticleItem.przVendita);
                obj.put("ivrGiacReale", eachArticleItem.ivrGiacReale);
                obj.put("ivrGiacContabile", eachArticleItem.ivrGiacContabile);
                // The row number is written as empty for every merged row, so later lookups by
                // article and row number (selectArticle, getStockQuantity) match these rows only
                // with an empty row number.
                obj.put("ivrNRiga", "");
                obj.put("aimQuantita", eachArticleItem.aimQuantita);
                obj.put("ivrScaffale", eachArticleItem.ivrScaffale);
                obj.put("ivrLottoTes", eachArticleItem.ivrLottoTes);
                obj.put("artImeiU", eachArticleItem.artImeiU);
                obj.put("artImeiE", eachArticleItem.artImeiE);

                lastArticle = obj;
                eachArticle = bindArticle(obj, eachArticle);
                eachArticle.executeInsert();
            }


        } catch (JSONException e) {
            // JSONObject.put throws for NaN or infinite doubles. The table has already been
            // dropped, so rows inserted before the failure stay and the rest are lost.
            AppUtils.showSnackbar(getView(), "Errore durante la ventilazione degli articoli", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
            return new Object[]{0, null};
        }
        // The count is distinct articles, not server rows, so an article returned for two shelves
        // counts once.
        return new Object[]{articoliSommati.size(), lastArticle};
    }

    /**
     * Shows a blocking error whose OK button finishes the host activity. Codes "1" and "2" share
     * the message that the device is not enabled, and "3" says the device is outside the store so
     * search is disabled. Any other code leaves the message unset, but the dialog is still shown.
     */
    private void showDeviceError(String errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppUtils.displayGridTab.finish();
            }
        });

        if (errorCode.equals("1") || errorCode.equals("2")) {
            builder.setMessage("Dispositivo non abilitato! Contattare l'amministratore di Oasi.");
        } else if (errorCode.equals("3")) {
            builder.setMessage("Dispositivo esterno al negozio: la ricerca è disabilitata!");
        }
        builder.setTitle("Errore");
        builder.create().show();
    }

    /**
     * Searches the local Bollette table for the code as a substring of three code columns,
     * grouping by article. It returns the article only when exactly one distinct article matches;
     * no match or several return "". For example, "123" matching rows of articles A and B gives
     * two groups and returns "".
     */
    public String findArticleByCode(String articleCode) {
        String retVal = "";
        String sql = " SELECT ivbArticolo as ivbArticolo " +
                " FROM Bollette " +
                " WHERE artCodCommerciale LIKE ? OR artCodLungo LIKE ? OR ivbSelCodice LIKE ? " +
                " GROUP BY ivbArticolo ";
        String pattern = "%" + articleCode + "%";
        Cursor cursor = AppUtils.getDatabase().rawQuery(sql, new String[]{pattern, pattern, pattern});
        // With exactly one group, the do-while reads a single row and stops.
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            do {
                retVal = cursor.getString(cursor.getColumnIndexOrThrow("ivbArticolo"));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return retVal;
    }

    /**
     * Posts one count to the server. With the shelf feature on it calls InsBollettaScaffale with
     * shelf, row number, warehouse, lot and MAC address; otherwise InsBolletta with the Dinamico
     * flag and SelCodice. Each row of the response goes to processBollettaResult, which decides
     * between recording the count and showing an error.
     */
    public void sendBolletta(final String articleCode, final double quantity, final String selCodice, final boolean incrementalCalled, String scaffale, String nRiga, String lotto) {
        final boolean forceQty;
        // Dinamico is true only when both the Ivtd setting and AppUtils.dynamicFlag are on. It is
        // sent as "TRUE" or "FALSE" through toUpperCase.
        if (AppUtils.isIvtdEnabled() == true && AppUtils.dynamicFlag == true) {
            forceQty = true;
        } else {
            forceQty = false;
        }

        String scaffaleSave;
        // With no shelf passed in, the count is booked on whatever the shelf field currently
        // shows.
        if (TextUtils.isEmpty(scaffale)) {
            scaffaleSave = shelfInput.getText().toString();
        } else {
            scaffaleSave = scaffale;
        }

        String IMEI = AppUtils.getMacAddress(context);
        String theCustomDatabase = Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""));
        String theUtenteSQL = Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""));
        String theMagazzino = Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""));
        String theUsername = Uri.encode(AppUtils.prefs.getString("LastUsername", ""));
        String theServerSQL = Uri.encode(AppUtils.prefs.getString("serverSQL", ""));
        String finalUrl;
        if (AppUtils.isAinlEnabled()) {

            // A missing row number is looked up locally for this article and shelf; it stays ""
            // when no row exists.
            if (TextUtils.isEmpty(nRiga)) {
                nRiga = getShelfRowNumber(articleCode, scaffaleSave);
            }
            // quantity is concatenated as a double, so a count of 1 is sent as "1.0".
            finalUrl = "/AndroidInventario.svc/InsBollettaScaffale?" + "Db=" + theCustomDatabase
                    + "&UtenteSQL=" + theUtenteSQL + "&Inventario=" + ScannerSettings.inventoryId
                    + "&NRiga=" + nRiga + "&Magazzino=" + theMagazzino + "&Scaffale=" + Uri.encode(scaffaleSave)
                    + "&Articolo=" + articleCode + "&Quantita=" + quantity + "&Lotto=" + Uri.encode(lotto)
                    + "&Operatore=" + theUsername + "&SqlServer=" + theServerSQL + "&MacAddress=" + IMEI;
        } else {
            finalUrl = "/AndroidInventario.svc/InsBolletta?SqlServer=" + theServerSQL + "&Db=" + theCustomDatabase
                    + "&UtenteSQL=" + theUtenteSQL + "&Magazzino=" + theMagazzino + "&Operatore=" + theUsername
                    + "&Dinamico=" + String.valueOf(forceQty).toUpperCase() + "&Inventario=" + ScannerSettings.inventoryId
                    + "&Articolo=" + articleCode + "&Quantita=" + quantity + "&SelCodice=" + selCodice;
        }

        final String newUrl = AppUtils.getServerUrl() + finalUrl;

        // Captured by the response listener and handed to processBollettaResult as the shelf of
        // every returned row.
        final String finalScaffaleSave = scaffaleSave;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray json2 = new JSONArray(response);
                            for (int k = 0; k < json2.length(); k++) {

                                JSONObject obj2 = json2.getJSONObject(k);

                                String retVal = obj2.getString("RetVal");
                                String retDescription = obj2.getString("RetDescription");
                                String articolo = obj2.getString("artCodice");
                                String artCodLungo = obj2.getString("artCodLungo");
                                String artDescrizione = obj2.getString("artDescrizione");
                                String artCodCommerciale = AppUtils.trimTrailingSpaces(obj2.getString("artCodCommerciale"));
                                String quantita = obj2.getString("ivbQuantita");

                                String nRiga = "";
                                // NRiga is optional in the response; without it, the local UPDATE
                                // and stock lookup use an empty row number.
                                if (obj2.has("NRiga")) {
                                    nRiga = obj2.getString("NRiga");
                                }

                                // Rows are handled independently, so each accepted row produces
                                // its own local insert, snackbar and list refresh.
                                processBollettaResult(retVal, retDescription, articolo, artCodLungo, artDescrizione, artCodCommerciale, quantita, incrementalCalled, finalScaffaleSave, nRiga);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showSnackbar(getView(), "Errore durante il parsing della InsBolletta", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showSnackbar(getView(), "Errore durante la chiamata della InsBolletta", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                    }
                });

// Add the request to the RequestQueue.
        AppUtils.addToQueue(stringRequest, context);
    }

    /**
     * Opens the multi-result picker for the search text. The choice comes back to
     * handleActivityResult with request code 4 and goes to selectArticle.
     */
    public void openSearchMulti(String query) {
        Intent searchIntent = new Intent(context, SearchMultiActivity.class);
        searchIntent.putExtra("ART_SEARCH", "0");
        searchIntent.putExtra("TestoRic", query);
        getActivity().startActivityForResult(searchIntent, 4);
    }

    /**
     * Loads the list on a background thread; showRecentItems moves the adapter change back to the
     * UI thread. The spinner is stopped here at once and again in showRecentItems.
     */
    public void refreshBollette() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.offlineMode == true) {
                    loadOfflineBollette();
                } else {
                    loadOnlineBollette();
                }
            }
        });
        thread.start();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds the recent list offline. The offline counts table is created first so the join does
     * not fail before anything has been counted. Counts are joined to Articoli_Offline by short
     * code and summed per article, with a limit of ten. Fields unavailable offline are passed as
     * "" or 0.0.
     */
    public void loadOfflineBollette() {

        AppUtils.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS Bollette_Offline (_id INTEGER PRIMARY KEY,Articolo TEXT,dbAzienda TEXT,Inventario TEXT,Magazzino TEXT,Operatore TEXT,Quantita TEXT,SelCodice TEXT,SqlServer TEXT,GiacPrecedente TEXT,GiacDopo TEXT,UtenteSQL TEXT )");

        String sql = "SELECT Bollette_Offline._id,Articolo,Operatore,aroModello,aroGiacCont,aroCodLungo,aroDescrizione,SUM(Quantita) AS Quantita FROM Bollette_Offline INNER JOIN Articoli_Offline ON aroCodBreve = Articolo GROUP BY Articolo ORDER BY Bollette_Offline._id DESC LIMIT 10";
        Cursor fatArticoliOfflineDb = AppUtils.getDatabase().rawQuery(sql, null);

        Bolletta[] articles = null;
        // No rows leaves articles null, which makes showRecentItems remove the adapter.
        if (fatArticoliOfflineDb != null && fatArticoliOfflineDb.getCount() > 0) {
            articles = new Bolletta[fatArticoliOfflineDb.getCount()];
            fatArticoliOfflineDb.moveToFirst();
            int i = 0;
            do {
                articles[i] = new Bolletta(fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("_id")),
                        "",
                        fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("Articolo")),
                        fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("Operatore")),
                        fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("aroCodLungo")),
                        fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("aroDescrizione")),
                        fatArticoliOfflineDb.getString(fatArticoliOfflineDb.getColumnIndexOrThrow("aroModello")),
                        "",
                        fatArticoliOfflineDb.getDouble(fatArticoliOfflineDb.getColumnIndexOrThrow("Quantita")),
                        fatArticoliOfflineDb.getDouble(fatArticoliOfflineDb.getColumnIndexOrThrow("aroGiacCont")),
                        0.0, 0.0, 0.0, 0.0
                );
                i++;
            } while (fatArticoliOfflineDb.moveToNext());
        }

        if (!fatArticoliOfflineDb.isClosed()) {
            fatArticoliOfflineDb.close();
        }

        showRecentItems(articles, 1, true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ScaffaleLocked", shelfLocked);
        outState.putBoolean("ScaffaleEnabled", shelfInput.isEnabled());
    }

    /**
     * Builds the recent list from the local Bollette table: one entry per article, quantity summed
     * and every other column taken with MAX, ordered by the article's newest row id and limited to
     * ten. For example, two rows of article A with quantities 1 and 2 show as one entry with 3.
     */
    public void loadOnlineBollette() {
        String sql = " SELECT  " + "  MAX(ivbId) as ivbId, " +
                "  MAX(ivbBolletta) as ivbBolletta, " +
                "  MAX(ivbArticolo) as ivbArticolo, " +
                "  MAX(ivbOperatore) as ivbOperatore, " +
                "  MAX(artCodLungo) as artCodLungo, " +
                "  MAX(artDescrizione) as artDescrizione, " +
                "  MAX(artCodCommerciale) as artCodCommerciale, " +
                "  MAX(artMisure) as artMisure, " +
                "  SUM(ivbQuantita) as ivbQuantita, " +
                "  MAX(ivrGiacContabile) as ivrGiacContabile, " +
                "  MAX(ivrGiacRealePREC) as ivrGiacRealePREC, " +
                "  MAX(ivrGiacRealeDOPO) as ivrGiacRealeDOPO, " +
                "  MAX(ivrCosto) as ivrCosto, " +
                "  MAX(przVen) as przVen " +
                " FROM Bollette " +
                " GROUP BY ivbArticolo " +
                " ORDER BY MAX(_id) DESC " +
                " LIMIT 10 ";

        Cursor savedNewestBollette = AppUtils.getDatabase().rawQuery(sql, null);

        Bolletta[] articles = null;
        if (savedNewestBollette != null && savedNewestBollette.getCount() > 0) {
            articles = new Bolletta[savedNewestBollette.getCount()];
            savedNewestBollette.moveToFirst();
            int i = 0;
            do {
                articles[i] = new Bolletta(savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("ivbId")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("ivbBolletta")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("ivbArticolo")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("ivbOperatore")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("artCodLungo")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("artDescrizione")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("artCodCommerciale")),
                        savedNewestBollette.getString(savedNewestBollette.getColumnIndexOrThrow("artMisure")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("ivbQuantita")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("ivrGiacContabile")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("ivrGiacRealePREC")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("ivrGiacRealeDOPO")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("ivrCosto")),
                        savedNewestBollette.getDouble(savedNewestBollette.getColumnIndexOrThrow("przVen"))
                );
                i++;
            } while (savedNewestBollette.moveToNext());
        }
        if (!savedNewestBollette.isClosed()) {
            savedNewestBollette.close();
        }
        showRecentItems(articles, 1, true);
    }

    /**
     * The code treats "A01" as success; any other value shows retDescription in an error dialog,
     * and nothing is recorded. On success it records the count locally (online only), shows a
     * confirmation, refreshes the list, can restart the camera, refreshes the article screen and
     * resets the shelf unless it is locked.
     */
    public void processBollettaResult(String retVal, String retDescription, String articolo, String artCodLungo, String artDescrizione, String artCodCommerciale, String quantita, boolean incrementalCalled, String finalScaffaleSave, String nRiga) {

        if (retVal.equals("A01")) {

            if (AppUtils.offlineMode == false) {
                // Stock is read before the insert, so the stored before and after figures and the
                // UPDATE all derive from the same value. For example, stock 5 and quantita "1"
                // store 5.0 and 6.0 in Bollette and set ivrGiacReale to "6.0" in Articoli.
                double ivrGiacReale = getStockQuantity(articolo, nRiga);
                insertBolletta(articolo, artCodLungo, artDescrizione, artCodCommerciale, quantita, finalScaffaleSave, nRiga, ivrGiacReale);
                // The UPDATE matches article and shelf, so with an empty shelf it only changes
                // rows whose ivrScaffale is also empty.
                AppUtils.getDatabase().execSQL("UPDATE Articoli SET ivrGiacReale = ?,ivrNRiga = ? WHERE artCodice = ? AND ivrScaffale = ?",
                        new Object[]{String.valueOf(ivrGiacReale + Double.parseDouble(quantita)), nRiga, articolo, finalScaffaleSave});

            }

            AppUtils.showSnackbar(getView(), "[" + artCodLungo.trim() + "] [Quantità Bolletta: " + quantita + "]", Snackbar.LENGTH_LONG, ColorIds.okMessage);
            refreshBollette();

            // In camera mode a new scan starts at once for the next article, but not after a
            // negative quantity (text starting with "-"). When the article screen exists and the
            // count came from incremental mode, that screen's scanner is used; otherwise this
            // fragment's scanner is used.
            if (cameraModeBox.isChecked() == true) {
                if (AppUtils.articoloActivity != null) {

                    boolean isNegative = quantita.startsWith("-");

                    if (incrementalCalled) {
                        if (!isNegative) {
                            AppUtils.articoloActivity.startScanner(3);
                        }
                    } else {
                        if (!isNegative) {
                            startBarcodeScan(3);
                        }
                    }

                } else {
                    if (!quantita.startsWith("-")) {
                        startBarcodeScan(3);
                    }
                }

            }

            // Every exception raised while refreshing the article screen is swallowed, so the
            // shelf reset below still runs.
            try {
                if (AppUtils.offlineMode) {
                    AppUtils.articoloActivity.loadOfflineArticle();
                } else {
                    AppUtils.articoloActivity.loadOnlineArticle();
                }
                AppUtils.articoloActivity.refreshInput(true);
            } catch (Exception e) {
                //no activity
            }

            // Unless locked, the shelf is unlocked and cleared after every accepted count, so the
            // next article needs a fresh shelf confirmation.
            if (AppUtils.isAinlEnabled() && shelfLocked == false) {
                unlockShelf();
                shelfInput.setText("");
            }

        } else {
            showErrorDialog("CHIUDI", retDescription, true);
        }
    }

    /**
     * Order matters: views are bound before listeners are attached, the list load is started, and
     * saved shelf state is applied last so it overrides the defaults set by bindViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupListeners();

        if (AppUtils.offlineMode == false) {
            loadLatestBollette();
        } else {
            loadOfflineBollette();
        }


        if (savedInstanceState != null) {
            shelfLocked = savedInstanceState.getBoolean("ScaffaleLocked", false);
            // The enabled state defaults to true. A disabled, confirmed shelf is dimmed again, and
            // a locked shelf gets lockShelf so the lock and unlock buttons match.
            shelfInput.setEnabled(savedInstanceState.getBoolean("ScaffaleEnabled", true));

            if (!shelfInput.isEnabled()) {
                shelfInput.setAlpha(0.5f);
            }

            if (shelfLocked) {
                lockShelf();
            }
        }
    }

    /**
     * Rewrites numeric codes using two settings, each disabled by "0". The first rule, when the
     * code starts with field 0 and is longer than field 1, keeps the first field-1 characters and
     * left-pads them to length field 3; with "2|7|0|8", "2001234567890" becomes "02001234". The
     * second rule, when the code does not start with field 0 and is not 6 long, drops the last
     * field-1 characters and pads; with "9|3|0|6", "1234567" becomes "001234".
     */
    public String normalizeCode(String text) {
        String xinvBreg = ScannerSettings.findValueByCode("XINVBREG");
        String xinvBren = ScannerSettings.findValueByCode("XINVBREN");

        // Settings format: first char|cut length|padding|final length
        if (AppUtils.isNumeric(text) && !xinvBreg.equals("0")) {
            String[] vArticoli = xinvBreg.split("\\|");

            if (text.substring(0, 1).equals(vArticoli[0])) {
                if (text.length() > Integer.parseInt(vArticoli[1])) {
                    String str = text.substring(0, Integer.parseInt(vArticoli[1]));
                    // The loop ends only when the length equals field 3 exactly, so the setting
                    // must give a final length at least the kept length, reachable by repeated
                    // padding.
                    while (str.length() != Integer.parseInt(vArticoli[3])) {
                        str = vArticoli[2] + str;
                    }
                    // A first-rule match returns at once, so the second rule never applies to the
                    // same code.
                    return str;
                }
            }
        }

        if (AppUtils.isNumeric(text) && !xinvBren.equals("0")) {
            String[] vArticoli = xinvBren.split("\\|");

            if (!text.substring(0, 1).equals(vArticoli[0])) {
                if (text.length() != 6) {
                    if (text.length() - Integer.parseInt(vArticoli[1]) >= 0) {
                        String str = text.substring(0, text.length() - Integer.parseInt(vArticoli[1]));
                        while (str.length() != Integer.parseInt(vArticoli[3])) {
                            str = vArticoli[2] + str;
                        }
                        text = str;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Searches one code. retry is 0 on the first attempt and 1 on the single retry, which
     * normalizes the code first. In incremental mode with the Ivim and shelf features off, a code
     * already counted for exactly one article skips the server. Otherwise the server results
     * replace the local Articoli table and lead to one of three outcomes: one match, several
     * matches, or none.
     */
    public void searchArticle(String text, final int retry) {
        String articolo = text;
        try {
            // The text is URL-encoded once here, and both the local lookup and normalizeCode see
            // the encoded form; a code of digits only is unchanged by encoding.
            articolo = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String articoloFromBolletta = "";
        if (!AppUtils.isIvimEnabled() && !AppUtils.isAinlEnabled() && incrementalModeBox.isChecked() == true) {
            articoloFromBolletta = findArticleByCode(articolo);
        }

        if (!articoloFromBolletta.equals("")) {
            // The local shortcut passes no shelf or row, "0" for clearing and a pack quantity of
            // "1", so selectArticle can post a count of one directly.
            selectArticle(articoloFromBolletta, articolo, "", "", "0", "1");
        } else {
            String IMEI = AppUtils.getMacAddress(context);
            String username = Uri.encode(AppUtils.prefs.getString("LastUsername", ""));
            String theServerSQL = Uri.encode(AppUtils.prefs.getString("serverSQL", ""));
            String databaseAzienda = Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""));
            String theUtenteSQL = Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""));
            String magazzino = Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""));
            String ricart = ScannerSettings.findValueByCode("RICART01");
            String tipoRicart = ScannerSettings.findValueByCode("XRICARTI");

            // normalizeCode only runs on the retry, so the first search always uses the code as
            // typed.
            if (retry == 1) {
                articolo = normalizeCode(articolo);
            }

            String finalUrl;
            if (!AppUtils.useGwb) {
                // tipoRicart is appended directly after "TipoRic=0" with no separator; for example
                // "1" gives "TipoRic=01".
                finalUrl = "/AndroidInventario.svc/SearchArticolo?SqlServer=" + theServerSQL + "&Db=" + databaseAzienda + "&UtenteSQL=" + theUtenteSQL + "&TestoRic=" + articolo + "&ModeRic=" + ricart + "&IMEI=" + IMEI + "&GPSIsOk=1&Mag=" + magazzino + "&Inventario=" + ScannerSettings.inventoryId + "&Operatore=" + username + "&TipoRic=0" + tipoRicart;
                if (AppUtils.isAinlEnabled()) {
                    String shelfInputValue = shelfInput.getText().toString();
                    // With the shelf feature on, no request is sent for an empty shelf, nor for
                    // one still editable (not yet confirmed by searchShelf, a shelf pick or
                    // restored state).
                    if (TextUtils.isEmpty(shelfInputValue)) {
                        AppUtils.showSnackbar(getView(), "Scaffale non può essere vuoto.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                        return;
                    } else if (shelfInput.isEnabled()) {
                        AppUtils.showSnackbar(getView(), "Devi confermare lo scaffale.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                        return;
                    } else {
                        finalUrl += "&Scaffale=" + Uri.encode(shelfInputValue);
                    }
                }
            } else {
                finalUrl = "/AndroidInventario.svc/SearchArticoloGWB?SqlServer=" + theServerSQL + "&Db=" + databaseAzienda + "&UtenteSQL=" + theUtenteSQL + "&TestoRic=" + articolo + "&ModeRic=" + ricart + "&IMEI=" + IMEI + "&GPSIsOk=1&Mag=" + magazzino + "&Inventario=" + ScannerSettings.inventoryId + "&InclCentro=0 ";
            }

            final String newUrl = AppUtils.getServerUrl() + finalUrl;

            final String searchText = articolo;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response is parsed before the table is dropped, so a
                                // malformed response leaves the previous Articoli rows in place.
                                JSONArray json = new JSONArray(response);

                                AppUtils.getDatabase().execSQL("DROP TABLE IF EXISTS Articoli");
                                AppUtils.getDatabase().beginTransaction();
                                SQLiteStatement eachArticle = null;
                                int articlesFound = 0; //nArticoliCercatiOnline
                                JSONObject lastArticle = null;
                                String artCodCommercialeNoOnline = "";
                                boolean deviceEnabled = true;
                                try {
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject obj = json.getJSONObject(i);

                                        // A row whose artCodice is "XXXXX" is not stored. Its
                                        // commercial code is kept as the error code for
                                        // showDeviceError, and the device is treated as not
                                        // enabled.
                                        if (!obj.getString("artCodice").equals("XXXXX")) {
                                            eachArticle = bindArticle(obj, eachArticle);
                                            eachArticle.executeInsert();

                                            // Rows with a non-empty PadreKit are stored but not
                                            // counted. For example, article A plus two rows with
                                            // PadreKit "A" store three rows, give articlesFound 1
                                            // and leave lastArticle as A.
                                            String PadreKit = obj.isNull("PadreKit") ? "" : obj.getString("PadreKit");
                                            if (PadreKit.equals("")) {
                                                articlesFound++;
                                                lastArticle = obj;
                                            }
                                        } else {
                                            artCodCommercialeNoOnline = AppUtils.trimTrailingSpaces(obj.getString("artCodCommerciale"));
                                            deviceEnabled = false;
                                        }
                                    }

                                    // All inserts share one transaction; a JSON error in the loop
                                    // leaves it unmarked so the inserts roll back.
                                    AppUtils.getDatabase().setTransactionSuccessful();
                                } finally {
                                    AppUtils.getDatabase().endTransaction();
                                }

                                Log.i("RicercaArticoloConnect", "Start onPostExecute -> End Cursore: " + new Date());

                                // The device check runs after the transaction, and it stops before
                                // any article is selected.
                                if (deviceEnabled == false) {
                                    showDeviceError(artCodCommercialeNoOnline);
                                    return;
                                }

                                int articleCount = articlesFound;
                                JSONObject internalLastArticleRow = lastArticle;
                                // The merge runs only when at least one main article came back.
                                // Its distinct count then replaces the server count, so an article
                                // returned for two shelves (articlesFound 2) becomes one match and
                                // takes the single-selection path. When the merge is disabled, the
                                // null results keep the server figures.
                                if (articlesFound > 0) {
                                    Object[] result = importArticles();
                                    if (result[0] != null) {
                                        articleCount = (int) result[0];
                                    }
                                    if (result[1] != null) {
                                        internalLastArticleRow = (JSONObject) result[1];
                                    }
                                }


                                if (articleCount == 1) {//SE ARTICOLO ONLINE CERCATO CONTINUA INSERIMENTO...
                                    // Only a single match is remembered in ArticoliLast, and its
                                    // shelf, row number and pack quantity from the stored row
                                    // drive the selection.
                                    updateLastArticle(internalLastArticleRow);


                                    String artCodice = internalLastArticleRow.getString("artCodice");
                                    String ivrScaffale = internalLastArticleRow.getString("ivrScaffale");
                                    String ivrNRiga = internalLastArticleRow.getString("ivrNRiga");
                                    String aimQuantita = internalLastArticleRow.getString("aimQuantita");
                                    selectArticle(artCodice, searchText, ivrScaffale, ivrNRiga, "0", aimQuantita);
                                } else if (articleCount > 1) {
                                    openSearchMulti(searchText);

                                } else if (articleCount == 0) {
                                    // Zero matches trigger one retry with normalization. The
                                    // second empty result shows the dialog, so a search makes at
                                    // most two requests.
                                    if (retry == 0) {
                                        searchArticle(searchText, 1);
                                    } else {
                                        showNoArticleDialog();
                                    }
                                }

                            } catch (JSONException e) {
                                AppUtils.showSnackbar(getView(), "Errore durante il parsing di SearchArticolo.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtils.showSnackbar(getView(), "Errore durante la ricerca, sei Online?", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                        }
                    });

// Add the request to the RequestQueue.
            AppUtils.addToQueue(stringRequest, context);
        }
    }

    /**
     * Disabling and dimming the field is what marks the shelf as confirmed for searchArticle. The
     * buttons swap and the clear button hides. shelfLocked is not set here; the lock button and
     * the saved-state restore handle it.
     */
    public void lockShelf() {
        shelfInput.setEnabled(false);
        shelfInput.setAlpha(0.5f);

        lockShelfButton.setVisibility(View.GONE);
        unlockShelfButton.setVisibility(View.VISIBLE);
        clearShelfButton.setVisibility(View.GONE);
    }

    /**
     * Reverses lockShelf and also clears shelfLocked. The clear button returns only when the field
     * has text.
     */
    public void unlockShelf() {
        shelfInput.setEnabled(true);
        shelfInput.setAlpha(1.0f);
        lockShelfButton.setVisibility(View.VISIBLE);
        unlockShelfButton.setVisibility(View.GONE);
        shelfLocked = false;
        if (!TextUtils.isEmpty(shelfInput.getText().toString())) {
            clearShelfButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the current real stock as a number. Offline it reads aroGiacReal by short code;
     * online it reads ivrGiacReale by article, also matching the trimmed row number when the shelf
     * feature is on. No matching row gives 0.
     */
    public double getStockQuantity(String articolo, String nRiga) {
        String columnName;
        Cursor cursor;
        if (AppUtils.offlineMode) {
            cursor = AppUtils.getDatabase().rawQuery("SELECT aroGiacReal FROM Articoli_Offline WHERE aroCodBreve = ?", new String[]{articolo});
            columnName = "aroGiacReal";

            if (cursor.getCount() <= 0) {
                cursor.close();
                return 0;
            }

            cursor.moveToFirst();
        } else {
            String whereCriteria = "SELECT ivrGiacReale FROM Articoli WHERE artCodice = ?";
            String[] whereArgs = new String[]{articolo};
            if (AppUtils.isAinlEnabled()) {
                whereCriteria += " AND trim(ivrNRiga) = ?";
                whereArgs = new String[]{articolo, nRiga.trim()};
            }

            cursor = AppUtils.getDatabase().rawQuery(whereCriteria, whereArgs);
            columnName = "ivrGiacReale";
            if (cursor.getCount() <= 0) {
                cursor.close();
                return 0;
            }

            cursor.moveToFirst();
        }

        // The stored text is parsed with Double.parseDouble, so a null value throws
        // NullPointerException and non-numeric text throws NumberFormatException; only a missing
        // row returns 0.
        double quantity = cursor != null ? Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(columnName))) : 0;
        cursor.close();
        return quantity;
    }

    /**
     * Dispatches returned results by the request codes used in this class. Each check is a
     * separate if, and the last one tests the result code rather than the request code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request 3 is an article scan. A success searches the trimmed text online, or goes to the
        // upload fragment offline; a cancel clears the article field.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String scanContent = intent.getStringExtra("SCAN_RESULT");

                if (AppUtils.offlineMode) {
                    AppUtils.uploadFragment.findArticle(scanContent.trim(), 0, "");
                } else {
                    searchArticle(scanContent.trim(), 0);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
            	articleInput.setText("");
            }
        }

        // Request 4 is a pick from the multi-result list. It selects with the returned shelf and
        // row and a pack quantity of "1".
        if (requestCode == 4) {
            if (intent != null) {
                String articolo = intent.getStringExtra("ARTCODICE");
                String tTestoRic = intent.getStringExtra("TestoRic");
                String scaffale = intent.getStringExtra("SCAFFALE");
                String nRiga = intent.getStringExtra("NRIGA");
                String toClear = intent.getStringExtra("SvuotaCampi");

                selectArticle(articolo, tTestoRic, scaffale, nRiga, toClear, "1");
            }
        }

        // Request 6 is the article screen. Result code 9 opens the barcode screen for the returned
        // barcode; any other result sends a count with the returned quantity, or 1 when the extra
        // is absent.
        if (requestCode == 6) {
            if (intent != null) {
                if (resultCode == 9) {
                    Intent callbarcodeactivity = new Intent(context, Barcode_Activity.class);
                    String artBarcode = intent.getStringExtra("ArtBarcode");
                    callbarcodeactivity.putExtra("ArtBarcode", artBarcode);
                    startActivity(callbarcodeactivity);
                } else {
                    String articolo = intent.getStringExtra("ARTCODICE");
                    String tTestoRic = intent.getStringExtra("TestoRic");
                    String scaffale = intent.getStringExtra("SCAFFALE");
                    String nRiga = intent.getStringExtra("NRIGA");
                    String lotto = intent.getStringExtra("LOTTO");
                    double qta = intent.getDoubleExtra("QUANTITA", 1);

                    sendBolletta(articolo, qta, tTestoRic, false, scaffale, nRiga, lotto);
                }
            }
        }

        // Request 7 is a shelf scan. The text goes into the field and is validated through the
        // static fragment reference, which onCreateView sets to this instance.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                String scanContent = intent.getStringExtra("SCAN_RESULT");
                shelfInput.setText(scanContent);
                AppUtils.inventoryFragment2.searchShelf(shelfInput.getText().toString());
                articleInput.requestFocus();
            }
        }

        // Result code 8, from any request, means a shelf was chosen from the list. It is written
        // and confirmed (disabled, dimmed) directly, without another server check.
        if (resultCode == 8) {
            String scaffale = intent.getStringExtra("SCAFFALE");
            shelfInput.setText(scaffale);
            shelfInput.setEnabled(false);
            shelfInput.setAlpha(0.5f);
            articleInput.requestFocus();
        }

    }

    /**
     * Checks a shelf code against the server list. Empty text, no match, or a single blank code
     * unlocks the shelf with a message. One real match is written trimmed, confirmed and followed
     * by article focus. Several matches open the shelf picker with request code 8. A network error
     * only shows a message and leaves the lock state as it is.
     */
    public void searchShelf(String term) {

        if (TextUtils.isEmpty(term)) {
            AppUtils.showSnackbar(getView(), "Scaffale non può essere vuoto!", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
            unlockShelf();
        } else {

            final String username = Uri.encode(AppUtils.prefs.getString("LastUsername", ""));
            String idMagazzino = Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""));
            String server = Uri.encode(AppUtils.prefs.getString("serverSQL", ""));
            final String dbAzienda = Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""));
            final String theUrl = "AndroidInventario.svc/GetListaScaffali?" + "&CodeOrName=" + Uri.encode(term) + "&UnitaSorgente=" + idMagazzino + "&Operatore=" + username + "&" + "MacAddress=" + AppUtils.getMacAddress(getContext()) + "&" + "SqlServer=" + server + "&" + "DB=" + dbAzienda;
            // The path has no leading slash, unlike the other endpoints, so one is added between
            // server URL and path.
            final String newUrl = AppUtils.getServerUrl() + "/" + theUrl;


            StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray json = new JSONArray(response);
                                ArrayList<ShelfItem> shelfs = new ArrayList<>();
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject obj = json.getJSONObject(i);
                                    String scaffale = obj.getString("asfCodice");
                                    String descrizione = obj.getString("asfDescrizione");
                                    shelfs.add(new ShelfItem(scaffale, descrizione));
                                }
                                if (shelfs.size() < 1) {
                                    AppUtils.showSnackbar(getView(), "Scaffale non trovato.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                                    unlockShelf();
                                } else if (shelfs.size() == 1) {
                                    if (!TextUtils.isEmpty(shelfs.get(0).getCode())) {
                                        shelfInput.setText(shelfs.get(0).getCode().trim());
                                        shelfInput.setEnabled(false);
                                        shelfInput.setAlpha(0.5f);
                                        articleInput.requestFocus();
                                    } else {
                                        AppUtils.showSnackbar(getView(), "Scaffale non trovato.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                                        unlockShelf();
                                    }
                                } else {
                                    Intent i = new Intent(getContext(), ActivitySceltaScaffali.class);
                                    i.putExtra("Scaffali", shelfs);
                                    getActivity().startActivityForResult(i, 8);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.showSnackbar(getView(), "Errore durante il parsing della GetListaScaffali", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                                unlockShelf();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtils.showSnackbar(getView(), "Errore durante il caricamento degli Scaffali.", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
                            error.printStackTrace();
                        }
                    });

            AppUtils.addToQueue(stringRequest, getContext());
        }
    }

    /**
     * Opens the article screen for entering a quantity, passing search text, shelf, row, pack
     * quantity and the clear flag. Online results come back with request code 6, offline ones with
     * 5.
     */
    public void openArticleActivity(String articolo, String tTestoRic, String scaffale, String nRiga, String toClear, Double quantita) {
        Intent callArticleActivity = new Intent(context, ArticoloActivity.class);
        callArticleActivity.putExtra("TestoRic", tTestoRic);
        callArticleActivity.putExtra("SCAFFALE", scaffale);
        callArticleActivity.putExtra("NRIGA", nRiga);
        callArticleActivity.putExtra("QTAIMB", quantita);
        callArticleActivity.putExtra("SvuotaCampi", toClear);

        if (AppUtils.offlineMode == false) {
            callArticleActivity.putExtra("EX_ARTCODICE", articolo);
            AppUtils.displayGridTab.startActivityForResult(callArticleActivity, 6);
        } else {
            callArticleActivity.putExtra("EX_ARTCODICE", articolo);
            AppUtils.displayGridTab.startActivityForResult(callArticleActivity, 5);
        }
    }

    /**
     * An empty field does nothing, and fewer than three characters only shows a message; longer
     * text is searched online or handed to the upload fragment on a background thread offline. The
     * field is cleared in every case, so "ab" shows the message and is also erased.
     */
    public void searchFromInput() {
        final String input = articleInput.getText().toString().trim();

        if (!input.equals("")) {
            if (input.length() > 2) {
                if (AppUtils.offlineMode == false) {
                    searchArticle(input, 0);
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.uploadFragment.findArticle(input, 0, "");
                        }
                    });
                    thread.start();
                }
            } else {
                AppUtils.showSnackbar(getView(), "Minimi Caratteri di Ricerca: 3", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
            }
        }
        articleInput.setText("");
    }

    /**
     * The static reference is set before inflation, so other screens can reach this instance once
     * its view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.inventoryFragment2 = this;
        return inflater.inflate(R.layout.offlineframe, container, false);
    }

    /**
     * Applies the host's orientation lock, then starts a scan only if the camera permission is
     * already granted; otherwise it shows a message and does not request the permission.
     */
    public void startCamera(int requestCode) {

        AppUtils.displayGridTab.setRequestedOrientation(AppUtils.orientationLock);

        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!hasPermissions(context, permissions)) {
            AppUtils.showSnackbar(getView(), "Impossibile avviare la fotocamera: concedere i diritti nelle impostazioni!", Snackbar.LENGTH_LONG, ColorIds.errorMessage);
        } else {
            startBarcodeScan(requestCode);
        }

    }

    /**
     * Decides between opening the article screen and posting a count of 1 at once. The pack
     * quantity comes from sQuantita, with a comma accepted as decimal point ("2,5" gives 2.5),
     * empty text giving 1 and 0 becoming 1. For example, "0" gives 1 and "6" gives 6.
     */
    public void selectArticle(String articolo, String tTestoRic, String scaffale, String nRiga, String toClear, String sQuantita) {
        sQuantita = sQuantita.replace(",", ".");

        double tAimQuantita;
        if (!TextUtils.isEmpty(sQuantita)) {
            tAimQuantita = Double.parseDouble(sQuantita);
        } else {
            tAimQuantita = 1;
        }

        double tQtaImb = 0;

        if (tQtaImb == 0) {
            if (tAimQuantita == 0) {
                tQtaImb = 1;
            } else {
                tQtaImb = tAimQuantita;
            }
        }


        // InventarioElenco drops Articoli and the offline count never searches online, so the table
        // may be missing here.
        AppUtils.getDatabase().execSQL(CREATE_ARTICOLI);
        // Articles with both IMEI flags "1" always open the article screen when the Ivim feature
        // is on. The lookup needs an exact match on article and row number.
        Cursor cursorNew = AppUtils.getDatabase().rawQuery("SELECT artImeiE,artImeiU FROM Articoli WHERE artCodice = ? AND ivrNRiga = ?", new String[]{String.valueOf(articolo), String.valueOf(nRiga)});
        if (cursorNew.getCount() > 0) {
            cursorNew.moveToFirst();
            String artImeiE = cursorNew.getString(cursorNew.getColumnIndexOrThrow("artImeiE"));
            String artImeiU = cursorNew.getString(cursorNew.getColumnIndexOrThrow("artImeiU"));

            if (AppUtils.isIvimEnabled() && artImeiE.equals("1") && artImeiU.equals("1")) {
                cursorNew.close();
                openArticleActivity(articolo, tTestoRic, scaffale, nRiga, toClear, tQtaImb);
                return;
            }
        }
        cursorNew.close();
        // && binds tighter than ||, so the screen opens when incremental mode is off or the pack
        // quantity is other than 0 or 1. For example, incremental on with pack "6" opens the
        // screen with 6, while pack "0" becomes 1 and is sent directly.
        if (!incrementalModeBox.isChecked() || tQtaImb != 0 && tQtaImb != 1) {
            openArticleActivity(articolo, tTestoRic, scaffale, nRiga, toClear, tQtaImb);
            return;
        }
        if (AppUtils.offlineMode == false) {
            // A direct count always has quantity 1 and uses the search text as SelCodice. Offline,
            // the upload fragment records it.
            sendBolletta(articolo, 1, tTestoRic, false, scaffale, nRiga, "");
        } else {
            AppUtils.uploadFragment.addBolletta(articolo, 1, tTestoRic, false);
        }
    }
}
