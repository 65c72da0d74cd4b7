/*
 * Shows the inventory's items in a list with their book and actual quantities. The list can be
 * filtered by long-code text and by a switch that keeps only items whose two quantities differ. A
 * load comes either from the server as JSON or, in offline mode, from the local Articoli_Offline
 * table. Both paths fill the shared items list, stop the refresh spinner and call applyFilter,
 * which builds a fresh adapter each time. Views must be bound in onViewCreated before
 * setupListeners runs, because every listener uses those fields. In this class a load starts only
 * from a swipe or a switch toggle.
 */
package app.inventory;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.melraren.oasiinventario.ScannerSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.SummaryAdapter;

public class InventoryFragment
        extends Fragment {
    private RecyclerView recyclerView;
    private TextInputEditText searchEdit;
    private SwipeRefreshLayout refreshLayout;
    private ImageView clearButton;
    private SwitchMaterial onlyDifferencesSwitch;

    /**
     * Holds the full, unfiltered result of the last load. applyFilter only reads it, while both
     * loaders clear and refill it.
     */
    private List<InventoryItem> items = new ArrayList<>();
    /**
     * Formats to two decimals with no grouping and at least one integer digit, so 7.5 becomes
     * "7.50" and 1234.567 becomes "1234.57". The decimal separator follows the default locale's
     * symbols. Both quantities go through it, so the only-differences check compares them at this
     * precision.
     */
    private DecimalFormat quantityFormat = new DecimalFormat("#####0.00");

    private void setupListeners() {
        // Swipe to refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Search filter
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No implementation
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No implementation
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is query text. Clearing from the button
                // fires this watcher again, which hides the icon and refilters.
                if (s.toString().equals(""))
                    clearButton.setVisibility(View.GONE);
                else
                    clearButton.setVisibility(View.VISIBLE);
                applyFilter();
            }
        });

        // Clear button
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
            }
        });

        // Toggling reloads the data instead of just refiltering. The reload's applyFilter then
        // reads the new switch state.
        onlyDifferencesSwitch.
                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshData();
                    }
                });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.inventory_items_recyclerView);
        searchEdit = view.findViewById(R.id.insert_filter);
        refreshLayout = view.findViewById(R.id.main_swipeRefreshLayout);
        clearButton = view.findViewById(R.id.button_clear_filter_query);
        onlyDifferencesSwitch = view.findViewById(R.id.only_differences_switch);

        // The layout manager must be set before any adapter is attached, and applyFilter attaches
        // a new one on every call.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }




    /**
     * Picks the source from the global offline flag at call time, so a flag change takes effect on
     * the next swipe or toggle.
     */
    private void refreshData() {
        if (AppUtils.offlineMode)
            loadOffline();
        else
            loadFromServer();
    }

    private void loadFromServer() {
        refreshLayout.setRefreshing(true);
        // Each stored setting is percent-encoded before it goes into the query string. A missing
        // setting becomes an empty parameter.
        String sqlServer = Uri.encode(AppUtils.prefs.getString("serverSQL", ""));
        String azienda = Uri.encode(AppUtils.prefs.getString("LastdbAzienda", ""));
        String utenteSQL = Uri.encode(AppUtils.prefs.getString("UtenteSQL", ""));
        String magazzino = Uri.encode(AppUtils.prefs.getString("LastMagazzino", ""));
        // Asks GetArtOffline for one inventory, database and warehouse, with Dinamico always set
        // to SHORT.
        String url = AppUtils.getServerUrl() + "/AndroidInventario.svc/" + "GetArtOffline?IdInventario=" + ScannerSettings.inventoryId +
                "&SqlServer=" + sqlServer + "&Database=" + azienda + "&UtenteSQL=" + utenteSQL +
                "&Dinamico=SHORT" + "&Magazzino=" + magazzino;
        AppUtils.addToQueue(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The array is parsed before items.clear(), so a body that is not a JSON array
                    // leaves the previous list in place and only shows the [Pars] error.
                    JSONArray array = new JSONArray(response);
                    items.clear();
                    refreshLayout.setRefreshing(false);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String longCode = item.getString("ivrCodiceLungo").trim();
                        String code = AppUtils.trimTrailingSpaces(item.getString("artCodCommerciale"));
                        // The server may send a comma as decimal separator: "12,5" becomes "12.5",
                        // parses to 12.5 and is shown as "12.50".
                        String scritto = item.getString("ivrGiacContabile").replace(',', '.');
                        double valueScritto = Double.parseDouble(scritto);
                        String reale = item.getString("ivrGiacReale").replace(',', '.');
                        double valueReale = Double.parseDouble(reale);
                        String bookQuantity = quantityFormat.format(valueScritto);
                        String actualQuantity = quantityFormat.format(valueReale);
                        // Only code, actual quantity, long code and book quantity are filled.
                        // Description, brand and extra stay empty and no Context is kept.
                        items.add(new InventoryItem(code, "", "", actualQuantity, longCode, null, "",bookQuantity));
                    }
                    applyFilter();
                } catch (JSONException | NumberFormatException e) {
                    // Also reached for a missing key or an unparsable quantity partway through the
                    // loop. In that case items has already been cleared and partly refilled, but
                    // applyFilter is not called.
                    AppUtils.showSnackbar(getView(),
                            "[Pars]Errore durante il caricamento degli articoli.",
                            0, ColorIds.errorMessage);
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here, and the items list is left as it was.
                AppUtils.showSnackbar(getView(),
                        "Errore durante il caricamento degli articoli.",
                        0, ColorIds.errorMessage);
                error.printStackTrace();
                refreshLayout.setRefreshing(false);
            }
        }), getContext());
    }

    private void loadOffline() {
        // Same codes and quantity format as loadFromServer, read from the downloaded inventory.
        items.clear();
        // The column order fixes the indexes read below: 0 long code, 1 model used as the item
        // code, 2 book quantity, 3 actual quantity.
        Cursor c = AppUtils.getDatabase().rawQuery("SELECT aroCodLungo, aroModello, aroGiacCont, aroGiacReal FROM Articoli_Offline", null);
        // Quantities are stored as TEXT, and getDouble lets SQLite convert them, so both sources
        // produce the same formatted strings.
        while (c.moveToNext())
            items.add(new InventoryItem(AppUtils.trimTrailingSpaces(c.getString(1)), "", "", quantityFormat.format(c.getDouble(3)),
                    c.getString(0).trim(), null, "", quantityFormat.format(c.getDouble(2))));
        c.close();
        refreshLayout.setRefreshing(false);
        applyFilter();
    }

    /**
     * Builds a new adapter on every call. The switch filter is applied first, then a
     * case-insensitive substring match of the query against the long code only.
     */
    private void applyFilter() {
        String text = searchEdit.getText().toString();
        List<InventoryItem> filteredItems = new ArrayList<>();
        if (onlyDifferencesSwitch.isChecked()) {
            // Keep only items whose book and actual quantities differ
            for(InventoryItem item : items){
                // Compares the formatted strings, so 3.001 and 3.004 both read "3.00" and count as
                // equal.
                if (!item.getBookQuantity().equals(item.getActualQuantity()))
                    filteredItems.add(item);
            }
        } else
            filteredItems = items;
        if (TextUtils.isEmpty(text)) {
            recyclerView.setAdapter(new SummaryAdapter(filteredItems));
        } else {
            List<InventoryItem> filteredList = new ArrayList<>();
            for (InventoryItem item : filteredItems) {
                // For example, the query "ab" matches the long code "XAB12" because both sides are
                // upper-cased.
                if (item.getLongCode().toUpperCase().contains(text.toUpperCase()))
                    filteredList.add(item);
            }
            recyclerView.setAdapter(new SummaryAdapter(filteredList));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this instance in a static field on AppUtils before the view exists. onDestroy
        // clears that field only if this instance is still the one registered.
        AppUtils.inventoryFragment = this;
        return inflater.inflate(LayoutIds.fragmentInventorySummary, container, false);
    }

    @Override
    public void onDestroy() {
        // Nothing reads the static reference once this instance is gone.
        if (AppUtils.inventoryFragment == this)
            AppUtils.inventoryFragment = null;
        super.onDestroy();
    }
}
