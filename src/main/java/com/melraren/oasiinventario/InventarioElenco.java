/*
 * Lists the inventories of the last-used warehouse. loadInventories downloads them from
 * GetElencoInventari, replaces the local InventarioTes table in one batch of inserts, then
 * loadInventoryList reads the table back, newest ivtId first, into an InventoryAdapter.
 * accessInventario takes a view whose tag is the inventory id, checks the dynamic flag through
 * canOpenInventory, drops the Articoli table, stores the id in ScannerSettings.inventoryId and
 * starts LettoreActivity. The screen closes itself on resume in offline mode and applies the saved
 * language on every start.
 */
package com.melraren.oasiinventario;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.adapter.InventoryAdapter;
import app.inventory.AppUtils;
import app.inventory.ColorIds;
import app.inventory.InventoryRow;
import app.inventory.OfflineDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventarioElenco extends AppCompatActivity {
    private RecyclerView magazzList;
    private TextView magazzText;
    private ImageView refreshBut;
    private ImageView menuBut;
    /**
     * Root view used for every snackbar message on this screen.
     */
    private View snackLay;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(R.layout.activity_inventario_elenco);

        AppUtils.applyAutoOrientation(this);

        context = this;

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.mag_id);
        magazzText = (TextView)findViewById(R.id.magazz_text);
        magazzList = (RecyclerView) this.findViewById(R.id.magazz_list);
        refreshBut = (ImageView)findViewById(R.id.refresh_images);
        menuBut = (ImageView)findViewById(R.id.menu_images);
        snackLay = this.findViewById(R.id.elenco_coordinate);

        magazzList.setLayoutManager(new LinearLayoutManager(this));

        // setting impostazioni aggiuntive vista
        magazzText.setText(AppUtils.prefs.getString("LastMagazzinoDesc", ""));

        buttonEvents();
        loadInventories();
    }

    /**
     * Reuses one compiled insert: a null argument compiles it once, later calls only clear and
     * rebind it, and the caller executes and finally closes it. The seven binds follow the column
     * order of sqlInsertInventarioTes; a missing ivtFDinamico binds "0", and if another key is
     * missing the binds after it stay cleared while the caller still executes the statement.
     */
    private SQLiteStatement bindInventoryRow(JSONObject inventoryRow, SQLiteStatement itemsInsertStatement) {
        if(itemsInsertStatement == null) {
            itemsInsertStatement = AppUtils.getDatabase().compileStatement(OfflineDatabaseHelper.sqlInsertInventarioTes());
        }

        itemsInsertStatement.clearBindings();

        try {
            itemsInsertStatement.bindString(1, inventoryRow.getString("ivtId"));
            itemsInsertStatement.bindString(2, inventoryRow.getString("ivtDescrizione"));
            itemsInsertStatement.bindString(3, inventoryRow.getString("ivtDataGen"));
            itemsInsertStatement.bindString(4, inventoryRow.getString("ivtEsercizio"));
            itemsInsertStatement.bindString(5, inventoryRow.getString("ivtDataGiac"));
            itemsInsertStatement.bindString(6, inventoryRow.getString("ivtNBolletta"));
            itemsInsertStatement.bindString(7, inventoryRow.has("ivtFDinamico") ? inventoryRow.getString("ivtFDinamico") : "0");
        } catch(JSONException ex) {
            ex.printStackTrace();
        }

        return itemsInsertStatement;
    }

    private void loadInventories() {
        // The three connection preferences and LastMagazzino are each passed through Uri.encode
        // before being joined into the query.
        String path = "/AndroidInventario.svc/GetElencoInventari?SqlServer="+ Uri.encode(AppUtils.prefs.getString("serverSQL", ""))+"&Db="+
                Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""))+"&UtenteSQL="+Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""))+"&Mag="+
                Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""))+" ";
        String url = AppUtils.getServerUrl() + "/" + path;
        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The whole reply is parsed before anything is deleted, so a malformed
                            // reply leaves the stored inventories untouched.
                            JSONArray array = new JSONArray(response);
                            // The old rows are deleted first, then all new rows are inserted
                            // inside one transaction that is committed after the loop.
                            AppUtils.getDatabase().execSQL("DELETE FROM InventarioTes");
                            AppUtils.getDatabase().beginTransaction();
                            SQLiteStatement statement = null;
                            for(int i = 0; i < array.length(); i++) {
                                JSONObject inventario = array.getJSONObject(i);
                                statement = bindInventoryRow(inventario, statement);
                                statement.executeInsert();
                            }
                            // statement stays null when the array is empty, so nothing is closed
                            // and the table ends up empty.
                            if (statement != null)
                                statement.close();
                            AppUtils.getDatabase().setTransactionSuccessful();
                            AppUtils.getDatabase().endTransaction();

                            swipeRefreshLayout.setRefreshing(false);
                            // The list is rebuilt from the database rather than from the reply, so
                            // it shows exactly what was stored.
                            loadInventoryList();
                        } catch (JSONException e) {
                            AppUtils.showSnackbar(snackLay, "Errore durante il parsing della GetElencoInventari", 0, ColorIds.errorMessage);
                            e.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showSnackbar(snackLay, "Errore durante la chiamata GetElencoInventari.", 0, ColorIds.errorMessage);
                        error.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }), this);
    }

    private void buttonEvents() {
        refreshBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessRefresh(v);
            }
        });

        menuBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessMenu(v);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInventories();
            }
        });
    }

    /**
     * The clicked view's tag holds the inventory id; toString is used whatever type the tag has.
     */
    public void accessInventario(View view) {
        String invCode = view.getTag().toString();

        // prima di avviare l'inventario controllo se è dinamico
        if(canOpenInventory(invCode)) {
            Intent articleIntent;

            articleIntent = new Intent(this, LettoreActivity.class);

            // Articoli is dropped so the reader starts without articles from a previous inventory.
            // inventoryId then decides which Bollette rows DisplayGridTab keeps.
            AppUtils.getDatabase().execSQL("DROP TABLE IF EXISTS Articoli");
            // Must be set before LettoreActivity starts, because DisplayGridTab filters Bollette
            // by this id.
            ScannerSettings.inventoryId = invCode;

            startActivity(articleIntent);
        } else {
            // Shown whenever canOpenInventory refuses, which happens only for a dynamic inventory
            // when isIvtdEnabled is false.
            AppUtils.showSnackbar(snackLay, "Fallimento nel reperire APP_VERSION!", 0, ColorIds.errorMessage);
        }
    }

    /**
     * The query returns rows only for this id with ivtFDinamico '1'. No row means a non-dynamic
     * inventory: dynamicFlag becomes false, is saved as DINAMICOTHIS and opening is allowed. A row
     * sets and saves dynamicFlag true, and opening is then allowed only if isIvtdEnabled.
     */
    private boolean canOpenInventory(String inventoryId) {
        String sql = "SELECT ivtFDinamico FROM InventarioTes WHERE ivtId=? AND ivtFDinamico = '1'";
        Cursor cursVal = AppUtils.getDatabase().rawQuery(sql, new String[]{inventoryId});

        cursVal.moveToFirst();

        if(cursVal.getCount() > 0) {
            for (int i = 0; i < cursVal.getCount(); i++) {
                String rValue = cursVal.getString(cursVal.getColumnIndexOrThrow("ivtFDinamico"));

                if(rValue.equalsIgnoreCase("1")) {
                    AppUtils.dynamicFlag = true;
                    // commit writes the preference synchronously, so DINAMICOTHIS is stored before
                    // the reader screen starts.
                    AppUtils.prefs.edit().putBoolean("DINAMICOTHIS", AppUtils.dynamicFlag).commit();
                    if(!AppUtils.isIvtdEnabled()) {
                        cursVal.close();
                        return false;
                    }
                }
            }
        } else {
            AppUtils.dynamicFlag = false;
            AppUtils.prefs.edit().putBoolean("DINAMICOTHIS", AppUtils.dynamicFlag).commit();
        }

        cursVal.close();
        return true;
    }

    public void accessMenu(View view) {
        finish();
    }

    public void accessRefresh(View view) {
        loadInventories();
    }

    public void loadInventoryList() {
        String[] from = new String[0];
        // The empty column array selects all columns and the empty selection matches every row.
        final Cursor c = AppUtils.getDatabase().query("InventarioTes", from, "", null, null, null, "ivtId DESC ");
        InventoryRow[] inventories = null;
        if (c != null && c.getCount() > 0) {
            inventories = new InventoryRow[c.getCount()];
            c.moveToFirst();
            for (int i = 0; i < inventories.length; i++) {
                inventories[i] = new InventoryRow(c.getString(c.getColumnIndexOrThrow("ivtId")),
                        c.getString(c.getColumnIndexOrThrow("ivtDescrizione")),
                        c.getString(c.getColumnIndexOrThrow("ivtDataGen")),
                        c.getString(c.getColumnIndexOrThrow("ivtEsercizio")),
                        c.getString(c.getColumnIndexOrThrow("ivtDataGiac")),
                        c.getString(c.getColumnIndexOrThrow("ivtNBolletta")),
                        c.getString(c.getColumnIndexOrThrow("ivtFDinamico")));
                c.moveToNext();
            }
        }
        if (c != null && !c.isClosed())
            c.close();
        // se non ho inventari passo all'adapter un array vuoto
        if (inventories == null)
            inventories = new InventoryRow[0];

        InventoryAdapter adapter = new InventoryAdapter(this, inventories);
        magazzList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // in modalità offline chiudo la activity
        if(AppUtils.offlineMode) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The saved language, "it" when unset, is applied to the resources on every start, so
        // resources loaded afterwards use it.
        String language = AppUtils.prefs.getString("Language", "it");

        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
