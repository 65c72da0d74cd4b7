/*
 * Shows one article read from the local Articoli table and manages that article's barcodes through
 * a remote web service. onCreate takes the article code from the "ArtBarcode" intent extra, fills
 * the header synchronously from SQLite, then queues a GetListaBarcode request whose reply fills
 * the RecyclerView through CodeAdapter. A new barcode can come from the text field (button, Tab or
 * Enter) or from a camera scan returned to onActivityResult; addBarcode sends it to InsertAlias
 * and reloads the list when the insert succeeds. deleteBarcode is public and is not called in this
 * class; it sends DeleteBarcode and also reloads on success. artCode and codeLong are shared by
 * every request and message, so loadArticle must run before any reply is shown.
 */
package com.melraren.oasiinventario;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CodeAdapter;
import app.inventory.AppUtils;
import app.inventory.ColorIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Barcode_Activity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners can use it where `this` would mean the
     * listener; loadBarcodes casts it back to Barcode_Activity for the adapter.
     */
    private Context context;
    private ImageView scan;
    private TextInputEditText barcodeText;
    private ImageButton backBtn, setBarcBtn;
    private SwipeRefreshLayout barcId;
    private RecyclerView rvRecycler;
    private TextView codArt, catArt, descArt;
    private LinearLayout snackLay;
    /**
     * Set from the "ArtBarcode" extra in onCreate and null if that extra is absent; used as the
     * key of the local query and as the artCodice parameter of the list and insert requests.
     */
    public String artCode = null;
    /**
     * Long article code read by loadArticle; it is only displayed in the header and in messages,
     * and stays null when no Articoli row matches.
     */
    private String codeLong = null;
    /**
     * When checked, every successful insert starts a new camera scan at once, so barcodes can be
     * captured one after another.
     */
    private SwitchMaterial barcodiSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(R.layout.activity_barcode);

        AppUtils.applyAutoOrientation(this);

        codArt = findViewById(R.id.cod_Art);
        catArt = findViewById(R.id.cat_Art);
        descArt = findViewById(R.id.desc_Art);

        barcodeText = findViewById(R.id.barcode_text);
        scan = findViewById(R.id.scan_barcode_art);
        backBtn = findViewById(R.id.barc_back_img);
        setBarcBtn = findViewById(R.id.barc_set_barc);
        barcId = findViewById(R.id.barc_id);
        rvRecycler = findViewById(R.id.rv_recycler);

        barcodiSW = findViewById(R.id.barcodiSW);
        snackLay = findViewById(R.id.snack_lay);
        this.context = this;

        // artCode must be set before loadArticle and loadBarcodes, which both read it; loadArticle
        // runs synchronously, so codeLong is ready before any reply can print it.
        artCode = getIntent().getStringExtra("ArtBarcode");
        loadArticle();

        loadBarcodes();
        viewPage();
    }

    /**
     * Fills the three header views from the first Articoli row whose artCodice equals artCode; the
     * empty column array makes SQLite return all columns.
     */
    public void loadArticle() {
        String[] from = new String[0];
        String where = "artCodice=? ";
        Cursor cursVal = AppUtils.getDatabase().query("Articoli", from, where, new String[]{artCode}, null, null, "");

        // With no matching row the header keeps its layout text and codeLong stays null, so later
        // messages show "[null]".
        if(cursVal != null && cursVal.getCount() > 0) {
            // Only the first row is read; any further rows with the same code are ignored.
            cursVal.moveToFirst();

            codeLong = cursVal.getString(cursVal.getColumnIndexOrThrow("artCodLungo"));
            codArt.setText(codeLong);
            catArt.setText(cursVal.getString(cursVal.getColumnIndexOrThrow("mchDescrizione")));
            descArt.setText(cursVal.getString(cursVal.getColumnIndexOrThrow("artDescrizione")));
        }
        // The cursor is closed whether or not a row was found.
        if (cursVal != null)
            cursVal.close();
    }

    /**
     * Shows the refresh spinner, then requests the barcode list; both the success and the error
     * callback turn the spinner off again.
     */
    private void loadBarcodes(){
        barcId.setRefreshing(true);

        // The three saved connection preferences are passed through Uri.encode, so characters such
        // as a backslash in the server name become %5C in the query string.
        String callStr = "AndroidSpunta.svc/GetListaBarcode?SqlServer="+Uri.encode(AppUtils.prefs.getString("serverSQL", ""))+"&Db="+
                Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""))+"&UtenteSQL="+Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))+ "&artCodice=" + artCode;

        String url = AppUtils.getServerUrl() + "/" + callStr;

        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array of objects that each have a "Result"
                            // string; one list entry is made per object, in server order, and an
                            // empty array gives an empty list.
                            JSONArray arr = new JSONArray(response);

                            List<String> codeList = new ArrayList<>();
                            for (int i=0; i<arr.length(); i++) {
                                JSONObject jsonObject = arr.getJSONObject(i);
                                codeList.add(jsonObject.getString("Result"));
                            }

                            // Layout manager and adapter are replaced on every successful load, so
                            // a refresh rebuilds the list from scratch rather than adding to it.
                            LinearLayoutManager layoutMan = new LinearLayoutManager(context);
                            rvRecycler.setLayoutManager(layoutMan);
                            rvRecycler.setHasFixedSize(true);

                            CodeAdapter adapter = new CodeAdapter(codeList, (Barcode_Activity) context, true);
                            rvRecycler.setAdapter(adapter);
                            barcId.setRefreshing(false);

                            // Focus returns to the barcode field so the next code can be typed or
                            // sent by a keyboard-style reader straight away.
                            barcodeText.requestFocus();
                        } catch (JSONException e) {
                            AppUtils.showSnackbar(snackLay, "Errore durante il caricamento della lista Barcode. [" + codeLong + "]", 0,
                                    ColorIds.errorMessage);

                            barcId.setRefreshing(false);

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        AppUtils.showSnackbar(snackLay, "Errore durante il caricamento della lista Barcode. [" + codeLong + "]", 0,
                                ColorIds.errorMessage);

                        barcId.setRefreshing(false);
                        barcodeText.requestFocus();
                    }
                }), this);
    }

    /**
     * Wires all user events once from onCreate; the first article and list loads are already
     * queued by then.
     */
    private void viewPage() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                finish();
            }
        });

        setBarcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBarcBtn.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                // The button and the key listener both pass the raw field text; addBarcode itself
                // returns on empty text.
                addBarcode(barcodeText.getText().toString());
            }
        });

        barcodeText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Tab or Enter sends the barcode, so one key press makes one
                // request; that up event is consumed, while the down event returns false and
                // reaches the field as usual.
                if (((keyCode == KeyEvent.KEYCODE_TAB) || (keyCode == KeyEvent.KEYCODE_ENTER)) && event.getAction()==KeyEvent.ACTION_UP) {
                    addBarcode(barcodeText.getText().toString());

                    return true;
                }

                return false;
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                // Request code 10 must match ACT_SCAN in onActivityResult, or the scan result
                // would be ignored.
                requestScan(10);
            }
        });

        barcId.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBarcodes();
            }
        });
    }

    /**
     * Starts the ZXing scan with ScannerClass as the capture screen, orientation locked and all
     * barcode formats allowed; the result comes back to onActivityResult under reqCode.
     */
    private void startScanner(int reqCode) {
        IntentIntegrator scanOptions = new IntentIntegrator(this);
        scanOptions.setRequestCode(reqCode);
        scanOptions.setCaptureActivity(ScannerClass.class);
        scanOptions.setOrientationLocked(true);
        scanOptions.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanOptions.setPrompt("Scanning...");
        scanOptions.initiateScan();
    }

    /**
     * Returns false as soon as one listed permission is not granted; a null context, a null array
     * or an empty array all return true.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission: permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only checks the camera permission and never requests it; without it the user is told to
     * grant it in settings. The orientation call goes to the activity stored in
     * AppUtils.displayGridTab, not to this one.
     */
    public void requestScan(int reqCode) {
        AppUtils.displayGridTab.setRequestedOrientation(AppUtils.orientationLock);

        String[] permiss = new String[1];
        permiss[0] = Manifest.permission.CAMERA;

        if(!hasPermissions(context, permiss)) {
            AppUtils.showSnackbar(snackLay, "Impossibile avviare la fotocamera: concedere i diritti nelle impostazioni!", 0,
                    ColorIds.errorMessage);
        } else {            //permissions are granted
            startScanner(reqCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same value that requestScan is called with from the scan button and after a successful
        // insert.
        final int ACT_SCAN = 10;

        // Cancelled scans are ignored; the text is trimmed, so a whitespace-only result becomes
        // empty and addBarcode drops it.
        if (requestCode == ACT_SCAN && resultCode == RESULT_OK) {
            addBarcode(data.getStringExtra("SCAN_RESULT").trim());
        }
    }

    /**
     * Sends the barcode to InsertAlias for artCode; null or empty input returns before any request
     * is made.
     */
    private void addBarcode(String barcode) {
        if(TextUtils.isEmpty(barcode)) return;

        String callStr = "AndroidSpunta.svc/InsertAlias?SqlServer="+Uri.encode(AppUtils.prefs.getString("serverSQL", ""))+"&Db="+
                Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""))+"&UtenteSQL="+Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))+ "&artCodice=" + artCode +
                "&Barcode=" + Uri.encode(barcode);

        String url = AppUtils.getServerUrl() + "/" + callStr;

        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only the first element of the reply is read; an empty array makes
                            // getJSONObject(0) throw and lands in the catch block.
                            JSONArray arr = new JSONArray(response);
                            JSONObject jsonObject = arr.getJSONObject(0);

                            String resultRet = jsonObject.getString("RetValue");
                            String resultDesc = jsonObject.getString("RetDescr");

                            // RetValue "0" means the alias was inserted; any other value shows the
                            // server's RetDescr as the error text.
                            if(resultRet.equals("0")) {
                                AppUtils.showSnackbar(snackLay, "Barcode aggiunto correttamente. [" + codeLong + "] [" + barcode + "]", Snackbar.LENGTH_SHORT,
                                        ColorIds.okMessage);

                                // The field is cleared on both outcomes, so the next typed code
                                // starts from an empty field.
                                barcodeText.setText("");

                                // se attivo riparte la scansione
                                if(barcodiSW.isChecked())
                                    requestScan(10);

                                loadBarcodes();
                            } else {
                                AppUtils.showSnackbar(snackLay, resultDesc + " [" + codeLong + "] [" + barcode + "]", 0,
                                        ColorIds.errorMessage);
                                barcodeText.setText("");
                            }
                        } catch (JSONException e) {
                            // The field is not cleared here, so the message shows its current
                            // text, which differs from barcode when the barcode came from the
                            // camera.
                            AppUtils.showSnackbar(snackLay, "[pars] Errore durante l''aggiunta del Barcode. [" + codeLong + "] [" +
                                            barcodeText.getText().toString() + "]", 0, ColorIds.errorMessage);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // On a network error the field keeps its text, so the user can send it
                        // again.
                        AppUtils.showSnackbar(snackLay, "Errore durante l''aggiunta del Barcode. [" + codeLong + "] [" + barcodeText.getText().toString() + "]", 0,
                                ColorIds.errorMessage);
                    }
                }), this);
    }

    /**
     * Uses the codArt argument, which hides the codArt TextView field, not artCode; single quotes
     * are doubled before encoding, so "AB'1" is sent as AB%27%27%31-style text with two quotes.
     */
    public void deleteBarcode(String barcode, String codArt, View vi) {
        String callStr = "AndroidSpunta.svc/DeleteBarcode?SqlServer="+Uri.encode(AppUtils.prefs.getString("serverSQL", ""))+"&Db="+
                Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""))+"&UtenteSQL="+Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))+ "&artCodice=" + codArt +
                "&Barcode=" + Uri.encode(barcode.replace("'", "''"));

        String url = AppUtils.getServerUrl() + "/" + callStr;

        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray arr = new JSONArray(response);
                            JSONObject jsonObject = arr.getJSONObject(0);

                            // Unlike InsertAlias, this reply carries its outcome in "Result"; "0"
                            // means deleted and any other value is shown itself as the error text.
                            String resultRet = jsonObject.getString("Result");

                            if(resultRet.equals("0")) {
                                // String.valueOf turns a null codeLong into "null", so trim cannot
                                // throw when the article was not found locally.
                                AppUtils.showSnackbar(snackLay, "Barcode cancellato correttamente. [" + String.valueOf(codeLong).trim() + "] [" + barcode.trim() + "]", 0,
                                        ColorIds.okMessage);

                                loadBarcodes();
                            } else {
                                AppUtils.showSnackbar(snackLay, resultRet + " [" + String.valueOf(codeLong).trim() + "] [" + barcode + "]", 0,
                                        ColorIds.errorMessage);
                            }
                        } catch (JSONException e) {
                            AppUtils.showSnackbar(snackLay, "[pars] Errore durante la cancellazione del Barcode. [" + String.valueOf(codeLong).trim() + "] [" + barcode + "]", 0, ColorIds.errorMessage);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        AppUtils.showSnackbar(snackLay, "Errore durante la cancellazione del Barcode. [" + String.valueOf(codeLong).trim() + "] [" + barcode + "]", 0,
                                ColorIds.errorMessage);
                    }
                }), this);
    }

}
