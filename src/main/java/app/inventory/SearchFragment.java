/*
 * Searches bollette for the text in a search box, on a new background thread for each change, and
 * shows the results in a RecyclerView. onViewCreated binds the views found on
 * AppUtils.displayGridTab, wires the listeners and starts a first search; each text change, swipe
 * refresh or clear restarts it through refreshSearch. searchDispatch picks the local offline
 * tables when AppUtils.offlineMode is set, otherwise the Bollette table, and both paths end in
 * showResults, which posts to the UI thread and applies only the results of the thread held in
 * lastSearch.
 */
package app.inventory;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.BollettaAdapter;

/**
 * 1) a ogni modifica del testo (o refresh) fa la ricerca in un thread
 * 2) visualizza i risultati
 */
public class SearchFragment extends Fragment {


    /**
     * Set to displayGridTab in findViews and used for the layout manager and the clear button's
     * animation; it is null until onViewCreated runs.
     */
    private Context context;
    private EditText searchBox;
    private RecyclerView resultsList;
    private ImageView clearButton;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout listContainer;
    // The search started last. Only its results are shown, so an older, slower one cannot
    // overwrite them.
    private Thread lastSearch;

    /**
     * Must run after findViews, since every listener is attached to a field that findViews fills.
     */
    private void bindListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSearch();
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, programmatic ones included, so typing five characters starts
                // five searches.
                refreshSearch();
            }
        });

        // tab e invio vengono consumati
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Matches the key code only, so both the down and the up events of tab and enter
                // are consumed and the view's own handling of those keys does not run.
                return (keyCode == KeyEvent.KEYCODE_TAB) || (keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearButton.startAnimation(AppUtils.fadeInAnimation(context));

                // Setting the text fires afterTextChanged, which calls refreshSearch, so clearing
                // also reruns the search with an empty query.
                searchBox.setText("");
            }
        });

    }

    private void findViews() {
        // Views are looked up on the activity, not on this fragment's view. displayGridTab must be
        // set, and the inflated layout attached, before onViewCreated runs.
        context = AppUtils.displayGridTab;
        searchBox = AppUtils.displayGridTab.findViewById(ResourceIds.searchText);
        resultsList = AppUtils.displayGridTab.findViewById(ResourceIds.resultsList);
        clearButton = AppUtils.displayGridTab.findViewById(ResourceIds.clearButton);
        swipeRefresh = AppUtils.displayGridTab.findViewById(ResourceIds.swipeRefresh);
        listContainer = AppUtils.displayGridTab.findViewById(ResourceIds.listContainer);

        // A RecyclerView with no layout manager lays out no items, so this must be set before
        // showResults assigns an adapter.
        resultsList.setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are found before listeners reference them, and refreshSearch reads searchBox, so
        // the first search comes last and uses whatever text the box holds.
        findViews();
        bindListeners();
        refreshSearch();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void refreshSearch() {
        // Read on the calling thread before the worker starts, so the worker does not read the
        // EditText; surrounding spaces are dropped, e.g. "  ab " becomes "ab".
        final String query = searchBox.getText().toString().trim();
        // Every call starts its own thread and nothing cancels earlier ones, but only the search
        // started last sets the adapter.
        lastSearch = new Thread(new Runnable() {
            @Override
            public void run() {
                searchDispatch(query);
            }
        });
        // lastSearch is assigned before start, so the new thread is already the latest when its
        // posted runnable compares against it.
        lastSearch.start();
    }

    /**
     * decide quale ricerca fare
     */
    public void searchDispatch(String query) {
        if (AppUtils.offlineMode)
            searchOffline(query);
        else
            searchServer(query);
    }

    /**
     * ricerca nelle bollette offline
     */
    public void searchOffline(String query) {
        Bolletta[] searchResults = null;
        // True for any non-empty query; it reaches showResults and the adapter as readOnly.
        boolean showAdd = !query.equals("");
        SQLiteDatabase db = AppUtils.getDatabase();
        String sql = "SELECT Bollette_Offline._id,Articolo,Operatore,aroModello,aroGiacCont,aroGiacReal,GiacPrecedente,GiacDopo,aroCodLungo,aroDescrizione,Quantita " +
                "FROM Bollette_Offline INNER JOIN Articoli_Offline ON aroCodBreve = Articolo " +
                "WHERE " +
                "aroModello LIKE ? " +
                "OR aroCodLungo LIKE ? " +
                "OR aroDescrizione LIKE ? " +
                "ORDER BY Bollette_Offline._id DESC";
        // An empty query gives "%%", which matches any non-null value, so every row with at least
        // one non-null searched column is returned.
        String likeArg = "%" + query + "%";
        Cursor c = db.rawQuery(sql, new String[]{likeArg, likeArg, likeArg});
        // Zero rows leave searchResults null, which showResults turns into a null adapter,
        // emptying the list.
        if (c != null && c.getCount() > 0) {
            searchResults = new Bolletta[c.getCount()];
            int ctr = 0;
            c.moveToFirst();
            do {
                // The offline join supplies fewer columns, so the second and eighth arguments are
                // empty strings and the last two are 0, where searchServer passes ivbBolletta,
                // artMisure, ivrCosto and przVen.
                Bolletta sr = new Bolletta(c.getString(c.getColumnIndexOrThrow("_id")),
                        "",
                        c.getString(c.getColumnIndexOrThrow("Articolo")),
                        c.getString(c.getColumnIndexOrThrow("Operatore")),
                        c.getString(c.getColumnIndexOrThrow("aroCodLungo")),
                        c.getString(c.getColumnIndexOrThrow("aroDescrizione")),
                        c.getString(c.getColumnIndexOrThrow("aroModello")),
                        "",
                        c.getDouble(c.getColumnIndexOrThrow("Quantita")),
                        c.getDouble(c.getColumnIndexOrThrow("aroGiacCont")),
                        c.getDouble(c.getColumnIndexOrThrow("GiacPrecedente")),
                        c.getDouble(c.getColumnIndexOrThrow("GiacDopo")),
                        0.,
                        0.);
                // The array is sized by getCount, so ctr reaches its length exactly after the last
                // row.
                searchResults[ctr++] = sr;
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed())
            c.close();
        showResults(searchResults, 0, showAdd);
    }

    /**
     * ricerca nella tabella Bollette
     */
    public void searchServer(String query) {
        SQLiteDatabase db = AppUtils.getDatabase();
        String selColumns[] = new String[]{};    // tutte le colonne
        String selClause = "";  // tutte le righe
        String[] selArgs = null;
        // Queries of up to two characters add no filter, so "ab" lists every row while "abc"
        // matches "%abc%" against four columns.
        if (!query.equals("") && query.length() > 2) {
            selClause = " (artCodCommerciale LIKE ? "
                    + "  OR artCodLungo LIKE ? "
                    + "  OR artDescrizione LIKE ? "
                    + " OR ivbSelCodice LIKE ? ) ";
            String likeArg = "%" + query + "%";
            selArgs = new String[]{likeArg, likeArg, likeArg, likeArg};
        }

        // Rows come back newest _id first; since every column of Bollette is selected, each
        // getColumnIndexOrThrow below throws IllegalArgumentException if its column is absent from
        // the table.
        Cursor c = db.query(
                "Bollette",
                selColumns,        // The array of selColumns to return (empty to get all)
                selClause,              // The columns for the WHERE clause
                selArgs,
                null,           // don't group the rows
                null,            // don't filter by row groups
                "_id DESC ");

        Bolletta[] searchResults = null;

        if (c != null && c.getCount() > 0) {
            searchResults = new Bolletta[c.getCount()];
            int ctr = 0;
            c.moveToFirst();
            do {
                Bolletta sr = new Bolletta(c.getString(c.getColumnIndexOrThrow("ivbId")),
                        c.getString(c.getColumnIndexOrThrow("ivbBolletta")),
                        c.getString(c.getColumnIndexOrThrow("ivbArticolo")),
                        c.getString(c.getColumnIndexOrThrow("ivbOperatore")),
                        c.getString(c.getColumnIndexOrThrow("artCodLungo")),
                        c.getString(c.getColumnIndexOrThrow("artDescrizione")),
                        c.getString(c.getColumnIndexOrThrow("artCodCommerciale")),
                        c.getString(c.getColumnIndexOrThrow("artMisure")),
                        c.getDouble(c.getColumnIndexOrThrow("ivbQuantita")),
                        c.getDouble(c.getColumnIndexOrThrow("ivrGiacContabile")),
                        c.getDouble(c.getColumnIndexOrThrow("ivrGiacRealePREC")),
                        c.getDouble(c.getColumnIndexOrThrow("ivrGiacRealeDOPO")),
                        c.getDouble(c.getColumnIndexOrThrow("ivrCosto")),
                        c.getDouble(c.getColumnIndexOrThrow("przVen")));
                // isAinlEnabled reads the G_AINL setting again for each row; shelf is replaced
                // only when that setting is "1" and the row's ivrScaffale is not NULL.
                if (AppUtils.isAinlEnabled() && !c.isNull(c.getColumnIndexOrThrow("ivrScaffale"))) // scaffale a livello di riga
                    sr.shelf = c.getString(c.getColumnIndexOrThrow("ivrScaffale"));
                searchResults[ctr++] = sr;
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed())
            c.close();


        // Unlike the offline path, the server path passes true whatever the query.
        boolean showAdd = true;
        showResults(searchResults, 0, showAdd);
    }

    /**
     * display the supplied results on the UI thread and stop the refresh indicator
     *
     * @param searchResults the results, null for an empty list
     */
    private void showResults
    (final Bolletta[] searchResults,
     final int lastPosition,
     final boolean readOnly) {
        // showResults is called on the search thread, so this captures that thread for the
        // staleness check in the posted runnable.
        final Thread search = Thread.currentThread();
        AppUtils.displayGridTab.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compared on the UI thread: if a later refreshSearch has replaced lastSearch,
                // these results are dropped, e.g. a slow search for "ab" cannot replace the list
                // shown for "abc".
                if (search != lastSearch)
                    return;
                BollettaAdapter bollettaAdapter = null;

                // A null array leaves the adapter null, which clears the list.
                if (searchResults != null)
                    bollettaAdapter = new BollettaAdapter(searchResults, lastPosition, readOnly);

                resultsList.setAdapter(bollettaAdapter);

                // Runs after every search shown, not only after a swipe, so it also stops the
                // indicator for searches started by typing.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override

    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Registers this instance globally before the view exists; findViews still runs later, in
        // onViewCreated.
        AppUtils.searchFragment = this;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(LayoutIds.searchLayout, container, false);
    }


}
