/*
 * Uploads offline inventory movements (Bollette_Offline) and IMEI records (Imei_Offline) to a
 * remote web service, and also records new movements locally from scans and activity results. The
 * upload button starts a worker thread that groups movements by article and queues one GET request
 * per article through AppUtils.addToQueue. After a fixed wait it counts the rows still present to
 * report failures; rows disappear only when a success response deletes them. IMEIs are uploaded
 * the same way, but only once every movement has gone through. A separate thread polls
 * connectivity every half second and publishes the online flag that the button checks. On the
 * scanning side, findArticle resolves a code to an article, sendArticle either stores a movement
 * or opens the article screen, and addBolletta appends a movement with a running stock.
 */
package app.inventory;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.melraren.oasiinventario.ScannerSettings;

public class InventoryUploadFragment extends Fragment {
    private Button uploadButton;
    private TextView logView;
    private TextView connectionStatus;
    private TextView infoText;
    private TextView debugPanel;
    private LinearLayout container;
    private NestedScrollView logScroll;
    /**
     * Set to the activity in findViews and passed with every request to AppUtils.addToQueue.
     */
    private Context context;
    /**
     * Written only by the monitor's runnables on the UI thread, and false until the first probe
     * completes, which is at least half a second after the view is created. startUpload refuses to
     * run while it is false.
     */
    private boolean online = false;
    /**
     * Volatile because the monitor loop reads it on its own thread; onDestroyView sets it to end
     * that loop at its next check.
     */
    private volatile boolean paused = false;

    /**
     * Writes the server's line number onto every offline IMEI row of the article; the movement
     * response calls it when an item carries NRiga.
     */
    private void updateImeiLine(String codice, String nRiga) {
        String sql = "UPDATE Imei_Offline SET NRiga = ? WHERE artCodice = ?";
        AppUtils.getDatabase().execSQL(sql, new Object[]{nRiga, codice});
    }

    /**
     * Removes every offline row of the article up to the last one summed, not just one, because
     * the server confirms the grouped total. Rows added since the sum was read stay for the next
     * upload.
     */
    private void deleteBolletta(String codice, String maxId) {
        // For example, if MAX_ID was 42 when the upload grouped the rows, a row 43 inserted while
        // the request was in flight survives.
        String sql = "DELETE FROM Bollette_Offline WHERE Articolo=? AND _id<=?";
        AppUtils.getDatabase().execSQL(sql, new Object[]{codice, maxId});
    }

    /**
     * Deletes only the one confirmed IMEI of that article; the IMEI response calls it when RetVal
     * is A01.
     */
    private void deleteImei(String imei, String codice) {
        String sql = "DELETE FROM Imei_Offline WHERE artImei = ? AND artCodice=?";
        AppUtils.getDatabase().execSQL(sql, new Object[]{imei, codice});
    }

    private void bindListeners() {
        // prepareUpload disables the button before the worker starts, and the button stays
        // disabled until the worker calls enableUpload, so a second click does nothing meanwhile.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpload();
            }
        });
        logView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Gets the clipboard service through the activity held in AppUtils; returning
                // false leaves the long click unconsumed.
                ClipboardManager clipboard = (ClipboardManager) AppUtils.displayGridTab.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Log", logView.getText().toString()));
                AppUtils.showSnackbar(getView(), "Log Copiato negli appunti.", 0, ColorIds.okMessage);
                return false;
            }
        });
    }

    /**
     * Called on the UI thread from the click path, so unlike enableUpload it changes the button
     * directly.
     */
    private void disableUpload() {
        uploadButton.setClickable(false);
        uploadButton.setAlpha(0.5f);
    }

    /**
     * Looks every view up through the activity in AppUtils.displayGridTab rather than this
     * fragment's own view, and must run before any other method touches these fields.
     */
    private void findViews() {
        uploadButton = (Button) AppUtils.displayGridTab.findViewById(ResourceIds.uploadButton);
        logView = (TextView) AppUtils.displayGridTab.findViewById(ResourceIds.logText);
        logScroll = (NestedScrollView) AppUtils.displayGridTab.findViewById(ResourceIds.logScroll);
        container = (LinearLayout) AppUtils.displayGridTab.findViewById(ResourceIds.container);
        connectionStatus = (TextView) AppUtils.displayGridTab.findViewById(ResourceIds.connectionStatus);
        debugPanel = (TextView) AppUtils.displayGridTab.findViewById(ResourceIds.debugPanel);
        context = AppUtils.displayGridTab;
        infoText = (TextView) AppUtils.displayGridTab.findViewById(ResourceIds.infoText);
    }

    /**
     * Clears the previous run's log before the worker starts appending to it.
     */
    private void prepareUpload() {
        disableUpload();
        logView.setText("");
    }

    /**
     * With ModeIncremAuto on, articles that pass needsImeiInput are stored offline with quantity
     * 1. All others go straight to openArticleActivity.
     */
    private void sendArticle(String codice, String scannedCode, boolean manual) {
        if (AppUtils.prefs.getBoolean("ModeIncremAuto", false) && needsImeiInput(codice)) {
            addBolletta(codice, 1.0d, scannedCode, manual);
        } else {
            AppUtils.inventoryFragment2.openArticleActivity(codice, scannedCode, "", "", "0", 1.0d);
        }
    }

    /**
     * Reads COUNT(*) as a string and parses it, returning true only for a count above zero; the
     * cursor is closed on both paths.
     */
    private boolean hasPendingImei() {
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT COUNT(*) as Count FROM Imei_Offline", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Count"))) > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Uses the last online value the monitor published. The upload runs on a new thread because
     * uploadBollette sleeps and queries the database.
     */
    private void startUpload() {
        if (!online) {
            AppUtils.showSnackbar(getView(), "La connessione ad internet non risulta Attiva.", 0, ColorIds.errorMessage);
        } else {
            prepareUpload();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadBollette();
                }
            }).start();
        }
    }

    /**
     * Posts to the UI thread so that worker-thread callers can write to the log; each entry ends
     * with a blank line, and the scroll view jumps to the bottom.
     */
    private void appendLog(final String text) {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.append(text + "\n\n");
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void appendResult(final String description, final String retVal, final String articleCode) {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A01 counts as success and its code is hidden; any other code is shown in
                // brackets, e.g. "X1 > Risultato: errore [E02]".
                logView.append(articleCode + " > Risultato: " + description + (retVal.equals("A01") ? "" : " [" + retVal + "]") + "\n\n");
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void appendQuantitySent(final String articolo, final String quantita, final String magazzino, final String inventario) {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.append(articolo + " > Invio Quantità: " + quantita + "\n\n");
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void appendImeiSent(final String imei, final String codice) {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.append(codice + " > Invio Imei: " + imei + "\n\n");
                logScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Lists each unconfirmed IMEI joined with its article data and then empties Imei_Offline, so
     * the failed IMEIs survive only in the log text. An IMEI whose article has no Articoli_Offline
     * row is not listed by the inner join.
     */
    private void reportFailedImei() {
        appendLog("CARICAMENTO FALLITO PER I SEGUENTI IMEI:\n");
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT * FROM Imei_Offline INNER JOIN Articoli_Offline ON aroCodBreve=artCodice", null);
        String message;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String codice = cursor.getString(cursor.getColumnIndexOrThrow("artCodice"));
                String imei = cursor.getString(cursor.getColumnIndexOrThrow("artImei"));
                String codLungo = cursor.getString(cursor.getColumnIndexOrThrow("aroCodLungo"));
                String codComm = cursor.getString(cursor.getColumnIndexOrThrow("aroModello"));
                appendLog("CodiceBreve: " + codice + "\r");
                appendLog("CodiceLungo: " + codLungo + "\r");
                appendLog("CodiceComm: " + codComm + "\r");
                appendLog("IMEI: " + imei + "\r\n");
                cursor.moveToNext();
            }
            // Reached only when the join returned rows; the long-press hint follows because the
            // log now holds the only record of these IMEIs.
            AppUtils.getDatabase().execSQL("DELETE FROM Imei_Offline");
            message = "\nPressione del dito prolungata per copiare il log negli appunti del cellulare.";
        } else {
            message = "CARICAMENTO LISTA IMEI FALLITO.";
        }
        cursor.close();
        appendLog(message);
    }

    /**
     * Posts to the UI thread because both upload methods call it from the worker.
     */
    private void enableUpload() {
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadButton.setClickable(true);
                uploadButton.setAlpha(1.0f);
            }
        });
    }

    // Runs on a worker thread: sends every pending article, then checks which rows the server did not confirm.
    private void uploadBollette() {
        // Sent as Dinamico with every article: TRUE only when the IVTD feature and
        // AppUtils.dynamicFlag are both on, otherwise FALSE.
        boolean dynamic = AppUtils.isIvtdEnabled() && AppUtils.dynamicFlag;
        // Gives one row per article with the summed quantity and the highest _id. For example,
        // rows 7 (quantity 2) and 9 (quantity -1) for the same article give SOMMA_GIACENZA 1 and
        // MAX_ID 9; the other columns come from one of the grouped rows.
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT *,SUM(Quantita) AS SOMMA_GIACENZA,MAX(_id) AS MAX_ID FROM Bollette_Offline GROUP BY Articolo", null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Waits half a second before each article, so N articles take at least N × 0.5 s
                // before the final wait.
                SystemClock.sleep(500L);
                String dbAzienda = cursor.getString(cursor.getColumnIndexOrThrow("dbAzienda"));
                String utenteSql = cursor.getString(cursor.getColumnIndexOrThrow("UtenteSQL"));
                String sqlServer = cursor.getString(cursor.getColumnIndexOrThrow("SqlServer"));
                String inventario = cursor.getString(cursor.getColumnIndexOrThrow("Inventario"));
                String operatore = cursor.getString(cursor.getColumnIndexOrThrow("Operatore"));
                String magazzino = cursor.getString(cursor.getColumnIndexOrThrow("Magazzino"));
                String articolo = cursor.getString(cursor.getColumnIndexOrThrow("Articolo"));
                String somma = cursor.getString(cursor.getColumnIndexOrThrow("SOMMA_GIACENZA"));
                String selCodice = cursor.getString(cursor.getColumnIndexOrThrow("SelCodice"));
                // Every value is encoded with Uri.encode; Quantita carries the group's sum as
                // text.
                String url = AppUtils.getServerUrl() + "/AndroidInventario.svc/InsBolletta?Db=" + Uri.encode(dbAzienda) + "&UtenteSql=" + Uri.encode(utenteSql) + "&SqlServer=" + Uri.encode(sqlServer)
                        + "&Inventario=" + Uri.encode(inventario) + "&Operatore=" + Uri.encode(operatore) + "&Magazzino=" + Uri.encode(magazzino) + "&Articolo=" + Uri.encode(articolo)
                        + "&Quantita=" + Uri.encode(somma) + "&SelCodice=" + Uri.encode(selCodice) + "&Dinamico=" + Boolean.valueOf(dynamic).toString().toUpperCase();
                // Only queues the request; deletion happens later in the response callback, so the
                // loop never waits for a reply.
                sendBollettaRequest(url, articolo, cursor.getString(cursor.getColumnIndexOrThrow("MAX_ID")));
                // Logged as sent right after queuing, before any response has arrived.
                appendQuantitySent(articolo, somma, magazzino, inventario);
                cursor.moveToNext();
            }
            // Give the queued requests time to complete before checking what is left.
            SystemClock.sleep(3000L);
            // The two sleeps add up to 8 seconds after the last request was queued.
            appendLog("Verifica del Risultato in corso...");
            SystemClock.sleep(5000L);
            // Any article with rows still present counts as failed, whether the server rejected
            // it, the network failed or its response has not arrived yet. The count is of distinct
            // articles.
            Cursor remaining = AppUtils.getDatabase().rawQuery("SELECT * FROM Bollette_Offline GROUP BY Articolo", null);
            if (remaining.getCount() > 0) {
                appendLog("CARICAMENTO FALLITO PER [" + remaining.getCount() + "] ARTICOLI, ASSICURARSI CHE IL DISPOSITIVO SIA CONNESSO AD INTERNET E RIPROVARE PREMENDO IL PULSANTE IN ALTO.");
                remaining.close();
            } else {
                remaining.close();
                appendLog("CARICAMENTO INVENTARIO SUL SERVER COMPLETATO CON SUCCESSO.");
                // IMEIs are uploaded only when every movement was confirmed; otherwise they stay
                // for a later run.
                if (hasPendingImei()) {
                    appendLog("AVVIO CARICAMENTO IMEI.");
                    uploadImei();
                }
            }
            enableUpload();
            // Refreshes the two other screens so they show the rows that were deleted.
            AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.inventoryFragment2.refreshBollette();
                    AppUtils.searchFragment.refreshSearch();
                }
            });
        } else {
            appendLog("NON SONO PRESENTI BOLLETTE DA CARICARE.");
            // With no movements to send, pending IMEIs are still uploaded.
            if (hasPendingImei()) {
                appendLog("AVVIO CARICAMENTO IMEI.");
                uploadImei();
            } else {
                appendLog("NON SONO PRESENTI IMEI DA CARICARE.");
            }
            enableUpload();
        }
        cursor.close();
    }

    private void sendBollettaRequest(String url, final String articleCode, final String maxId) {
        // A network error leaves the rows in place, so they show up as failed
        // in the later check.
        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // For each item whose RetVal is A01, the rows of that item's artCodice up to
                    // this request's maxId are deleted. If NRiga is present, it is first copied
                    // onto that article's IMEI rows.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String retDescription = item.getString("RetDescription");
                        String retVal = item.getString("RetVal");
                        String artCodice = item.getString("artCodice");
                        if (item.has("NRiga")) {
                            updateImeiLine(artCodice, item.getString("NRiga"));
                        }
                        if (retVal.equals("A01")) {
                            deleteBolletta(artCodice, maxId);
                        }
                        appendResult(retDescription, retVal, articleCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), context);
    }

    /**
     * Unlike movements, each IMEI is sent on its own, and its connection parameters come from the
     * preferences at send time rather than from the stored row.
     */
    private void uploadImei() {
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT * FROM Imei_Offline", null);
        final String operatore = AppUtils.prefs.getString("LastUsername", "");
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SystemClock.sleep(500L);
                final String imei = cursor.getString(cursor.getColumnIndexOrThrow("artImei"));
                cursor.getString(cursor.getColumnIndexOrThrow("NRiga"));
                final String codice = cursor.getString(cursor.getColumnIndexOrThrow("artCodice"));
                String sqlServer = AppUtils.prefs.getString("serverSQL", "");
                String dbAzienda = AppUtils.prefs.getString("LastdbAzienda", "");
                String utenteSql = AppUtils.prefs.getString("UtenteSQL", "");
                String magazzino = AppUtils.prefs.getString("LastMagazzino", "");
                // IdInventario is taken from ScannerSettings.inventoryId when the request is
                // built.
                String url = AppUtils.getServerUrl() + "/AndroidInventario.svc/SendImei?SqlServer=" + Uri.encode(sqlServer) + "&Db=" + Uri.encode(dbAzienda) + "&UtenteSQL=" + Uri.encode(utenteSql)
                        + "&artCodice=" + Uri.encode(codice) + "&IdInventario=" + Uri.encode(ScannerSettings.inventoryId) + "&Imei=" + Uri.encode(imei) + "&Magazzino=" + Uri.encode(magazzino) + "&Operatore=" + Uri.encode(operatore);
                AppUtils.addToQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int idx = 0; idx < array.length(); idx++) {
                                JSONObject item = array.getJSONObject(idx);
                                // A01 deletes the IMEI row. Any other value calls
                                // inventoryFragment2.sendBolletta with quantity -1 and the note
                                // "DuplicatoImei: " plus the IMEI, and leaves the row for the
                                // failure report.
                                if (item.getString("RetVal").equals("A01")) {
                                    deleteImei(imei, codice);
                                } else {
                                    AppUtils.inventoryFragment2.sendBolletta(codice, -1.0d, "DuplicatoImei: " + imei, false, "", "", "");
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves the row in place, so the later check counts
                            // it as failed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }), context);
                appendImeiSent(imei, codice);
                cursor.moveToNext();
            }
            SystemClock.sleep(3000L);
            appendLog("Verifica del Risultato in corso...");
            SystemClock.sleep(5000L);
            // Checked after the same 8-second wait as the movements; any row left counts as
            // failed.
            Cursor remaining = AppUtils.getDatabase().rawQuery("SELECT * FROM Imei_Offline", null);
            if (remaining.getCount() > 0) {
                appendLog("CARICAMENTO FALLITO PER [" + remaining.getCount() + "] IMEI, ASSICURARSI CHE IL DISPOSITIVO SIA CONNESSO AD INTERNET O CHE GLI IMEI NON SIANO DUPLICATI.\nPRENDERE NOTA DEI SEGUENTI ARTICOLI E RIPROVARE.");
                remaining.close();
                // Waits another 5 seconds before reportFailedImei lists the remaining rows and
                // then clears them.
                SystemClock.sleep(5000L);
                reportFailedImei();
            } else {
                remaining.close();
                appendLog("CARICAMENTO INVENTARIO SUL SERVER COMPLETATO CON SUCCESSO.");
            }
            // Re-enables the button on both branches, so it also runs when uploadBollette has just
            // re-enabled it.
            enableUpload();
        } else {
            appendLog("NON SONO PRESENTI IMEI DA CARICARE.");
            enableUpload();
        }
        cursor.close();
    }

    // Returns false only when the IMEI feature is enabled and both IMEI flags of the article are set.
    private boolean needsImeiInput(String codice) {
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT artImeiU,artImeiE FROM Articoli_Offline WHERE aroCodBreve=?", new String[]{String.valueOf(codice)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String extraFlag = cursor.getString(cursor.getColumnIndexOrThrow("artImeiE"));
            String uniqueFlag = cursor.getString(cursor.getColumnIndexOrThrow("artImeiU"));
            cursor.close();
            // Flags are compared as the string "1"; when IVIM is off, the flags are not read at
            // all.
            return !(AppUtils.isIvimEnabled() && extraFlag.equals("1") && uniqueFlag.equals("1"));
        }
        cursor.close();
        // An article without an Articoli_Offline row also returns true, so with auto-increment on,
        // sendArticle stores it offline.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Set before super so the monitor loop stops at its next half-second check.
        paused = true;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be found before listeners are bound and labels set, and the
        // monitor starts last with the status view.
        findViews();
        bindListeners();
        infoText.setText("Le bollette saranno caricate sull'inventario: [" + ScannerSettings.inventoryId + "].");
        // The debug panel is visible only in offline mode.
        debugPanel.setVisibility(AppUtils.offlineMode ? View.VISIBLE : View.GONE);
        startConnectionMonitor(connectionStatus);
    }

    /**
     * Public rather than an override, so it runs only when another class forwards the result. A
     * confirmed result adds the returned quantity as a new movement, e.g. QUANTITA 3 on stock 10
     * gives GiacDopo 13.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed request code 5 is handled, not the article screen's barcode request
        // (result 9). A missing QUANTITA extra defaults to 1.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            String codice = data.getStringExtra("ARTCODICE");
            double quantita = data.getDoubleExtra("QUANTITA", 1.0d);
            String testoRic = data.getStringExtra("TestoRic");
            addBolletta(codice, quantita, testoRic, false);
        }
    }

    // Polls connectivity until the fragment is stopped and updates the status label.
    public void monitorConnection(final TextView view) {
        // Runs on the thread from startConnectionMonitor; each pass sleeps half a second before
        // probing, so the label changes no faster than that.
        while (!paused) {
            SystemClock.sleep(500L);
            try {
                // Any exception from the lookup or the probe switches the label to OFFLINE.
                // Otherwise it shows ONLINE.
                // The system property "connection.probe.host" points the probe at another host.
                InetAddress.getByName(System.getProperty("connection.probe.host", "google.com")).isReachable(500);
                AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures while updating the label are swallowed, so a detached view does
                        // not end the loop.
                        try {
                            view.setText("ONLINE");
                            online = true;
                            view.setBackgroundColor(AppUtils.displayGridTab.getResources().getColor(android.R.color.holo_green_dark));
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception e) {
                AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setText("OFFLINE");
                            online = false;
                            view.setBackgroundColor(AppUtils.displayGridTab.getResources().getColor(android.R.color.holo_red_dark));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }

    // Attempt 0 looks up the code as scanned, attempt 1 looks it up after conversion.
    public void findArticle(String barcode, int attempt, String previousCode) {
        String codiceLungo;
        if (attempt == 1) {
            codiceLungo = AppUtils.inventoryFragment2.normalizeCode(barcode);
        } else {
            // Any attempt other than 0 or 1 uses previousCode as is.
            codiceLungo = attempt == 0 ? barcode : previousCode;
        }
        String queryLong = "SELECT aroCodBreve FROM Articoli_Offline WHERE aroCodLungo = ?";
        String queryBarcode = "SELECT arbCodBreve FROM Barcode_Offline WHERE arbBarcode=?";
        // The barcode table is checked before the long code. A match counts only when exactly one
        // row is found; a code that several rows answer to opens the pick list.
        Cursor barcodeCursor = AppUtils.getDatabase().rawQuery(queryBarcode, new String[]{String.valueOf(codiceLungo)});
        int barcodeCount = barcodeCursor.getCount();
        if (barcodeCount == 1) {
            barcodeCursor.moveToFirst();
            sendArticle(barcodeCursor.getString(barcodeCursor.getColumnIndexOrThrow("arbCodBreve")), codiceLungo, false);
            barcodeCursor.close();
            return;
        }
        barcodeCursor.close();
        Cursor longCursor = AppUtils.getDatabase().rawQuery(queryLong, new String[]{String.valueOf(codiceLungo)});
        int longCount = longCursor.getCount();
        if (longCount == 1) {
            longCursor.moveToFirst();
            sendArticle(longCursor.getString(longCursor.getColumnIndexOrThrow("aroCodBreve")), codiceLungo, false);
            longCursor.close();
            return;
        }
        longCursor.close();
        // Several matches in either table on this attempt open the pick list with the looked-up
        // code instead of retrying.
        if (barcodeCount > 1 || longCount > 1) {
            AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.inventoryFragment2.openSearchMulti(codiceLungo);
                }
            });
        } else if (attempt == 0) {
            // When nothing matched on the first attempt, retry once with the converted code;
            // previousCode plays no part on that path.
            findArticle(barcode, 1, "");
        } else {
            // Shows the no-article dialog when the converted code also matched nothing.
            AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.inventoryFragment2.showNoArticleDialog();
                }
            });
        }
    }

    /**
     * Starts the polling loop on its own thread because monitorConnection sleeps and does network
     * lookups.
     */
    public void startConnectionMonitor(TextView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                monitorConnection(view);
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this instance through AppUtils.uploadFragment each time the view is created.
        AppUtils.uploadFragment = this;
        return inflater.inflate(LayoutIds.fragmentUpload, container, false);
    }

    // Stores an offline movement and updates the locally cached stock of the article.
    public void addBolletta(final String articolo, final double quantita, final String selCodice, final boolean incrementalCalled) {
        // The latest movement's GiacDopo holds the running stock, and it wins over the article's
        // aroGiacReal whenever any movement exists for the article.
        Cursor bollCursor = AppUtils.getDatabase().rawQuery("SELECT GiacDopo   FROM Bollette_Offline  WHERE Articolo=?  ORDER BY Bollette_Offline._id DESC   LIMIT 1", new String[]{String.valueOf(articolo)});
        Cursor artCursor = AppUtils.getDatabase().rawQuery("SELECT aroGiacReal,aroCodLungo,aroDescrizione,aroModello FROM Articoli_Offline WHERE aroCodBreve=?", new String[]{String.valueOf(articolo)});
        artCursor.moveToFirst();
        // An article found only in Barcode_Offline has no Articoli_Offline row, so its stock
        // starts at 0.
        double giacPrecedente = 0;
        double giacDopo = 0;
        if (bollCursor.getCount() == 0 && artCursor.getCount() > 0) {
            giacPrecedente = artCursor.getDouble(artCursor.getColumnIndexOrThrow("aroGiacReal"));
            giacDopo = artCursor.getDouble(artCursor.getColumnIndexOrThrow("aroGiacReal"));
        } else if (bollCursor.getCount() > 0) {
            bollCursor.moveToFirst();
            giacPrecedente = bollCursor.getDouble(bollCursor.getColumnIndexOrThrow("GiacDopo"));
            giacDopo = bollCursor.getDouble(bollCursor.getColumnIndexOrThrow("GiacDopo"));
        }
        bollCursor.close();
        // For example, with no movements, aroGiacReal 10 and quantity 1, GiacPrecedente is 10,
        // GiacDopo is 11 and aroGiacReal becomes "11.0".
        double aggiornato = giacDopo + quantita;
        String dbAzienda = AppUtils.prefs.getString("LastdbAzienda", "");
        String magazzino = AppUtils.prefs.getString("LastMagazzino", "");
        String operatore = AppUtils.prefs.getString("LastUsername", "");
        String sqlServer = AppUtils.prefs.getString("serverSQL", "");
        String utenteSql = AppUtils.prefs.getString("UtenteSQL", "");
        ContentValues values = new ContentValues();
        values.put("Articolo", articolo);
        values.put("dbAzienda", dbAzienda);
        values.put("Inventario", ScannerSettings.inventoryId);
        values.put("Magazzino", magazzino);
        values.put("Operatore", operatore);
        // Stored as text from Double.toString, e.g. "1.0"; uploadBollette sums these values per
        // article.
        values.put("Quantita", Double.toString(quantita));
        values.put("SelCodice", selCodice);
        values.put("SqlServer", sqlServer);
        values.put("UtenteSQL", utenteSql);
        values.put("GiacPrecedente", Double.valueOf(giacPrecedente));
        values.put("GiacDopo", Double.valueOf(aggiornato));
        AppUtils.getDatabase().insert("Bollette_Offline", null, values);
        ContentValues articoloValues = new ContentValues();
        // Overwriting aroGiacReal keeps the running stock after an upload deletes the movements,
        // because the next addBolletta then falls back to this value.
        articoloValues.put("aroGiacReal", String.valueOf(aggiornato));
        AppUtils.getDatabase().update("Articoli_Offline", articoloValues, "aroCodBreve=?", new String[]{String.valueOf(articolo)});
        // The result is shown only for articles with an Articoli_Offline row, and always with A01
        // as the return value.
        if (artCursor.getCount() > 0) {
            artCursor.moveToFirst();
            final String codiceLungo = artCursor.getString(artCursor.getColumnIndexOrThrow("aroCodLungo"));
            final String descrizione = artCursor.getString(artCursor.getColumnIndexOrThrow("aroDescrizione"));
            final String modello = artCursor.getString(artCursor.getColumnIndexOrThrow("aroModello"));
            AppUtils.displayGridTab.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.inventoryFragment2.processBollettaResult("A01", "", articolo, codiceLungo, descrizione, modello, String.valueOf(quantita), incrementalCalled, "", "");
                }
            });
        }
        artCursor.close();
    }
}
