/*
 * Lists articles that match a search text and hands a chosen one back to the calling activity.
 * onCreate reads the ART_SEARCH mode and the TestoRic text from the intent. It then either runs
 * searchOfflineArticles on a new thread against Articoli_Offline joined with Barcode_Offline, or
 * calls loadLocalArticles against the Articoli table. Both paths build an adapter from the rows
 * and post setAdapter and message changes to the UI thread with runOnUiThread. The search icon
 * toggles an input field whose TextWatcher restarts a one-second Timer on each edit, so a search
 * runs only after typing pauses; returnSelection puts the choice into a RESULT_OK intent, and
 * finish cancels any pending timer.
 */
package com.melraren.oasiinventario;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

import app.adapter.ArticleAdapter;
import app.adapter.KitAdapter;
import app.inventory.AppUtils;
import app.inventory.ArticleItem;
import app.inventory.InventoryItem;
import app.inventory.LayoutIds;
import app.inventory.ResourceIds;

public class SearchMultiActivity extends AppCompatActivity {

    private ImageView searchIcon;

    private EditText searchEdit;

    private RecyclerView resultsList;

    private TextView titleView, emptyMessage;

    private Button selectButton;

    /**
     * Results of the last loadLocalArticles run, read by the select button. The offline search
     * never assigns it, so in offline mode it stays null; after an online run it is never null,
     * though it may be empty.
     */
    private ArticleItem[] articles = null;

    /**
     * Holds the ART_SEARCH extra; onCreate and loadLocalArticles call equals on it directly, so
     * the caller has to supply it. Mode "2" changes both the title and the ordering.
     */
    private String searchMode;

    /**
     * Holds the TestoRic extra: the offline search uses it when the field is empty, and
     * returnSelection echoes it back to the caller.
     */
    private String searchText;

    /**
     * Debounce timer, replaced on each edit and cancelled by the next keystroke or by finish.
     */
    private Timer searchTimer;

    /**
     * Kept so showSearch can remove the previous watcher before adding a new one; without that,
     * each reopening of the field would add another watcher and start another timer per keystroke.
     */
    private TextWatcher searchWatcher;

    //************************** Ricerca OFFLINE ***************************************************
    // per offline
    private void searchOfflineArticles(){


        // This method runs off the main thread, so view changes are posted; the empty message and
        // confirm button are hidden before the new query.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyMessage.setVisibility(View.GONE);
                Button btnConferma = findViewById(ResourceIds.btnConferma);
                btnConferma.setVisibility(View.GONE);
            }
        });

        String testoRic = searchEdit.getText().toString();
        // Falls back to the TestoRic extra when nothing has been typed.
        if (testoRic.equals("")) testoRic = searchText;

        // left join sul barcode, filtri passati come parametri
        String query = "SELECT * FROM Articoli_Offline LEFT JOIN Barcode_Offline ON arbCodBreve=aroCodBreve WHERE aroModello LIKE ? OR aroDescrizione LIKE ? OR arbBarcode = ? OR aroCodLungo LIKE ?";
        // Model, description and long code match as substrings, while the barcode must match
        // exactly: for the text 123 the arguments are %123%, %123%, 123, %123%.
        String likeArg = "%" + testoRic + "%";

        Cursor mTable = AppUtils.getDatabase().rawQuery(query, new String[]{likeArg, likeArg, String.valueOf(testoRic), likeArg});
        // The LEFT JOIN yields one row per matching barcode, so an article with two barcodes fills
        // two slots of this array.
        InventoryItem[] myElencoArt = new InventoryItem[mTable.getCount()];

        if(mTable.getCount() > 0){
            // The count is above zero, so moveToFirst lands on a row and the loop reads exactly
            // getCount rows into slots 0 to count-1.
            mTable.moveToFirst();
            int j = 0;
            while(j < mTable.getCount()){
                // campi necessari all'elemento:
                String model = mTable.getString(mTable.getColumnIndexOrThrow("aroModello"));
                // Each column is looked up by name with getColumnIndexOrThrow, which throws if the
                // joined result lacks that column.
                String brand = mTable.getString(mTable.getColumnIndexOrThrow("mchMarchioDescrizione"));
                String description = mTable.getString(mTable.getColumnIndexOrThrow("aroDescrizione"));
                String quareal = mTable.getString(mTable.getColumnIndexOrThrow("aroGiacReal"));
                String longCode = mTable.getString(mTable.getColumnIndexOrThrow("aroCodLungo"));
                String shortCode = mTable.getString(mTable.getColumnIndexOrThrow("aroCodBreve"));
                String qbook = mTable.getString(mTable.getColumnIndexOrThrow("aroGiacCont"));

                //creo l'elemento dell'array
                myElencoArt[j] = new InventoryItem(model, brand, description, quareal, longCode, this, shortCode, qbook);
                //passo al prossimo record
                mTable.moveToNext();
                j++;
            }
        }else{
            // Nothing found: shows the message and confirm button and hides the select button. The
            // zero-length array still goes to the adapter below, which clears the old list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyMessage.setText("Nessun articolo trovato.");
                    emptyMessage.setVisibility(View.VISIBLE);
                    Button btnConferma = findViewById(ResourceIds.btnConferma);
                    btnConferma.setVisibility(View.VISIBLE);
                    // disabilito il pulsante selezione!
                    selectButton.setVisibility(View.GONE);
                }
            });

        }
        // The rows are already copied into items, so the cursor can close before the adapter is
        // built.
        mTable.close();

        // The adapter is built on the calling thread; only setAdapter is posted to the UI thread.
        final ArticleAdapter myAdapter = new ArticleAdapter(this, LayoutIds.searchItem, myElencoArt, "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultsList.setAdapter(myAdapter);
            }
        });

    }
    //*************************** FINE Ricerca OFFLINE ********************************************

    public void btnCloseSearchWindow_Click(View view){

        // No setResult call is made, so the caller receives the default cancelled result.
        finish();

    }

    /**
     * Every exit passes through here, including returnSelection; cancelling the timer stops a
     * pending debounced search from running after the activity closes.
     */
    @Override
    public void finish(){

        super.finish();
        if (searchTimer != null)
            searchTimer.cancel();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    /**
     * Returns the chosen code, shelf and row number, together with the original TestoRic text and
     * the reset flag, in a RESULT_OK intent, then closes. The select button passes "1" as the
     * flag.
     */
    public void returnSelection(String artCode, String shelf, String nRiga, String resetField){

        Intent returnValues = new Intent();

        // recupero il codice articolo e lo invio
        returnValues.putExtra("ARTCODICE", artCode);
        returnValues.putExtra("SCAFFALE", shelf);
        returnValues.putExtra("NRIGA", nRiga);
        returnValues.putExtra("TestoRic", searchText);
        returnValues.putExtra("SvuotaCampi", resetField);
        setResult(RESULT_OK, returnValues);
        finish();

    }

    //************************** Ricerca ONLINE ****************************************************
    public void loadLocalArticles() {

        Cursor tTable;
        // These stay null while the search field is hidden; the query then has no WHERE clause and
        // returns every row of Articoli.
        String whereClause = null;
        String[] whargs = null;
        // Default order. Modes 0 and 1 keep it, mode 2 groups by FTipoArt first, and any other
        // mode also keeps it.
        String sOrder = "artCodCommerciale";

        // Check search mode
        if(searchMode.equals("0") || searchMode.equals("1")) {

            sOrder = "artCodCommerciale"; // ricerca per articolo
        }else if(searchMode.equals("2")){
            // ricerca per segue in listino per famiglia
            sOrder = "FTipoArt ASC, artCodCommerciale";
        }

        // ricerca
        if(searchEdit.getVisibility() == View.VISIBLE){
            // Unlike the offline search, this text is trimmed and has no TestoRic fallback; " abc
            // " gives %abc% for both the description and the commercial code.
            String sSearchDescrArt = searchEdit.getText().toString().trim();

            whereClause = " (artDescrizione LIKE ? "
                           +" OR artCodCommerciale LIKE ?) ";
            whargs = new String[]{"%" + sSearchDescrArt + "%", "%" + sSearchDescrArt + "%"};
        }


        // Runs on the calling thread: the main thread when called from onCreate, and the Timer
        // thread when called after typing, which is why every view change below is posted.
        tTable = AppUtils.getDatabase().query("Articoli", new String[0], whereClause, whargs, null, null, sOrder);

        //carico solo se esistono record
        if(tTable != null && tTable.getCount() > 0){

            //dimensiono il vettore
            ArticleItem[] found = new ArticleItem[tTable.getCount()];

            int i = 0;
            tTable.moveToFirst();
            do {

                // Arguments are positional, so this order has to match the ArticleItem
                // constructor's parameters; each lookup throws if Articoli lacks the column.
                ArticleItem aItem = new ArticleItem(
                this,

                tTable.getString(tTable.getColumnIndexOrThrow("artCodice")),
                tTable.getString(tTable.getColumnIndexOrThrow("artCodLungo")),
                tTable.getString(tTable.getColumnIndexOrThrow("artDescrizione")),
                tTable.getString(tTable.getColumnIndexOrThrow("artCodCommerciale")),
                tTable.getString(tTable.getColumnIndexOrThrow("artMarchio")),
                tTable.getString(tTable.getColumnIndexOrThrow("mchDescrizione")),
                tTable.getString(tTable.getColumnIndexOrThrow("artSottofamiglia")),
                tTable.getString(tTable.getColumnIndexOrThrow("sotDescrizione")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMagA")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag1")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag2")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag3")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag4")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag5")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag6")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag7")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag8")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexGiaMag9")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMagA")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag1")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag2")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag3")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag4")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag5")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag6")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag7")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag8")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexDisMag9")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("artFlagListino")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexFlagNOG")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aexFlagNO")),
                tTable.getString(tTable.getColumnIndexOrThrow("FTipoArt")),
                tTable.getString(tTable.getColumnIndexOrThrow("Barcode")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("PrzVendita")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("ivrGiacReale")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("ivrGiacContabile")),
                tTable.getString(tTable.getColumnIndexOrThrow("ivrScaffale")),
                tTable.getString(tTable.getColumnIndexOrThrow("ivrLottoTes")),
                tTable.getString(tTable.getColumnIndexOrThrow("ivrNRiga")),
                tTable.getDouble(tTable.getColumnIndexOrThrow("aimQuantita")),
                tTable.getString(tTable.getColumnIndexOrThrow("artImeiU")),
                tTable.getString(tTable.getColumnIndexOrThrow("artImeiE"))
                 );

                found[i] = aItem;

                i++;
            } while (tTable.moveToNext());
            // Replaces the results that the select button reads.
            articles = found;

            if (!tTable.isClosed()) {
                tTable.close();
            }

            // se articoli trovati lo comunico
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyMessage.setVisibility(View.GONE);
                }
            });

        }else{
            // se nessun articolo trovato lo comunico
            articles = null;
            if (tTable != null)
                tTable.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyMessage = findViewById(ResourceIds.emptyMessage);
                    emptyMessage.setText("Nessun articolo trovato!");
                    emptyMessage.setVisibility(View.VISIBLE);

                }
            });

        }

        // allineo l'array
        if (articles == null) articles = new ArticleItem[0];

        // articles is never null here, so the adapter always gets an array, empty when nothing
        // matched, which clears the previous list.
        final KitAdapter myAdapter = new KitAdapter(this, LayoutIds.searchItem, articles);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultsList.setAdapter(myAdapter);
            }
        });


    }
    //*************************** FINE RICERCA ONLINE **********************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppUtils.orientationLock is the value UrlServerActivity sets when its settings are
        // saved.
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(LayoutIds.searchMultiActivity);
        AppUtils.applyAutoOrientation(this);

        // recupero la modalità di ricerca
        searchMode = getIntent().getStringExtra("ART_SEARCH");
        searchText = getIntent().getStringExtra("TestoRic");

        emptyMessage = findViewById(ResourceIds.emptyMessage);
        searchIcon = findViewById(ResourceIds.searchIcon);
        selectButton = findViewById(ResourceIds.selectButton);
        resultsList = findViewById(ResourceIds.resultsList);
        // A RecyclerView shows nothing without a layout manager; this one stacks items vertically.
        resultsList.setLayoutManager(new LinearLayoutManager(this));

        titleView = findViewById(ResourceIds.titleView);
        searchEdit = findViewById(ResourceIds.searchEdit);

        if (searchMode.equals("2")) {
            titleView.setText("Seleziona articolo singolo o kit:");
        } else {
            titleView.setText("Articoli trovati:");
        }

        // controllo se mostrare il pulsante di selezione
        if(AppUtils.isAinlEnabled()){
            // The offline no-result path hides this button again, whatever this setting is.
            selectButton.setVisibility(View.VISIBLE);
        }else {
            selectButton.setVisibility(View.GONE);
        }

        // The offline search runs on its own thread, while the online load runs here on the main
        // thread and finishes before onCreate returns.
        if(AppUtils.offlineMode){

            new Thread(new Runnable() {
                public void run() {

                    searchOfflineArticles();

                }
            }).start();

        }else {

            loadLocalArticles();
        }

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch(v);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select returns the first row of the online results with reset flag "1", and does
                // nothing when there is none (offline, or nothing found).
                if (articles != null && articles.length > 0)
                    returnSelection(articles[0].code, articles[0].getShelf(), articles[0].rowNumber, "1");
        }
    });


    }

    @Override
    protected void onStart(){

        super.onStart();

    }

    /**
     * Toggles between the search field and the title label, showing or hiding the soft keyboard to
     * match.
     */
    public void showSearch(View view){

        EditText editSearch = findViewById(ResourceIds.searchEdit);
        TextView labelListaArt = findViewById(ResourceIds.titleView);

        // Hiding changes only the views and the keyboard; no search runs and the list keeps its
        // last results.
        if(editSearch.getVisibility() == View.VISIBLE){
            editSearch.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getCurrentFocus();
            // With no focused view the token stays null.
            IBinder token = null;
            if(focusedView != null){
                token = focusedView.getWindowToken();
            }
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            labelListaArt.setVisibility(View.VISIBLE);

        }else if(editSearch.getVisibility() == View.GONE){
            editSearch.setVisibility(View.VISIBLE);
            // Drops the watcher left from an earlier opening; on the first opening searchWatcher
            // is still null.
            editSearch.removeTextChangedListener(searchWatcher);
            editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                    // Each edit cancels the pending search. Typing a then b quickly schedules a
                    // timer after a, cancels it on b and schedules a new one, so only one search
                    // runs, 1000 ms after b.
                    if (searchTimer != null) {
                        searchTimer.cancel();
                    }
                }

                @Override
                public void afterTextChanged(Editable et) {
                    //si resetta il timer
                    searchTimer=new Timer();
                    searchTimer.schedule(
                            new TimerTask(){
                                @Override
                                public void run() {

                                    // This runs on the Timer thread: offline mode starts yet
                                    // another thread, while online mode loads directly on the
                                    // Timer thread; both post their view changes.
                                    if(AppUtils.offlineMode) {

                                        new Thread(new Runnable() {
                                            public void run() {
                                                searchOfflineArticles();
                                            }
                                        }).start();

                                    }else {
                                        loadLocalArticles();
                                    }
                                }
                            },
                            1000
                    );
                }

            });
            // Focus comes first so showSoftInput has a target; the title stays hidden while the
            // field is shown.
            editSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
            labelListaArt.setVisibility(View.GONE);
        }

    }

}
