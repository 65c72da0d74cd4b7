/*
 * Hosts the main inventory screen: a ViewPager with tabs whose fragments are kept in static
 * AppUtils fields so this activity and other screens can call them directly. onCreate also stores
 * itself in AppUtils.displayGridTab and creates a ScanReceiver; the scan listener is attached in
 * onStart and removed in onStop, so hardware scans only reach this screen while it is visible.
 * Each scan is routed to a fragment according to the current page, and every activity result is
 * forwarded to the fragments. When AINL is enabled, Bollette rows of other inventories are deleted
 * at start.
 */
package com.melraren.oasiinventario;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapter.TabPagerAdapter;
import app.inventory.AppUtils;
import app.inventory.InventoryFragment;
import app.inventory.InventoryFragment2;
import app.inventory.InventoryUploadFragment;
import app.inventory.SearchFragment;

import scanner.ScanReceiver;

public class DisplayGridTab extends AppCompatActivity {

    private TabLayout tabLayout;

    private ViewPager vp;
    /**
     * Created in onCreate; the matching scanListener is attached only between onStart and onStop.
     */
    private ScanReceiver scanReceiver;
    private ScanReceiver.Listener scanListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        setContentView(R.layout.activity_new_order);

        AppUtils.applyAutoOrientation(this);

        // Doesn't activate any sleep mode as long as app in the foreground
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hide the status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Static reference used elsewhere, for example by Barcode_Activity.requestScan to set the
        // orientation.
        AppUtils.displayGridTab = this;

        this.tabLayout = (TabLayout) this.findViewById(R.id.object);

        // bind for scan receiving
        scanReceiver = ScanReceiver.create(this);

        this.vp = (ViewPager) this.findViewById(R.id.orderpanner_vp);
        // With a limit of 4 pages on each side, all the tabs this activity can add stay created
        // while the user switches between them.
        this.vp.setOffscreenPageLimit(4);

        // Must run after vp is found and before setupWithViewPager, so the tabs take their titles
        // from the filled adapter.
        setupPages();

        tabLayout.setupWithViewPager(vp);

        // using toolbar as ActionBar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_layout));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the first page focuses shelfInput when AINL is enabled and that field
                // is enabled, otherwise articleInput.
                if (position == 0) {
                    // se abilitato vado sullo shelfInput
                    (AppUtils.isAinlEnabled() && AppUtils.inventoryFragment2.shelfInput.isEnabled() ? AppUtils.inventoryFragment2.shelfInput : AppUtils.inventoryFragment2.articleInput).requestFocus();
                }

                // The summary tab reloads its data each time it is selected.
                if(position == 1) {
                    AppUtils.searchFragment.refreshSearch();
                }
            }

        });

        scanListener = new ScanReceiver.Listener() {
            @Override
            public void onScan(byte[] source, String data) {
                // Blank or whitespace-only scans are dropped and the data is trimmed before
                // routing.
                if(!data.trim().equals(""))
                    handleScan(data.trim());
            }
        };

        // On devices in AppUtils' list the soft keyboard is kept hidden.
        if(AppUtils.isDeviceInList(this))
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // tengo solo le bollette con ivbId uguale a inventoryId
        if(AppUtils.isAinlEnabled()) {
            try {
                // inventoryId is set by InventarioElenco.accessInventario before the reader opens;
                // any exception here is only printed and the screen still starts.
                AppUtils.getDatabase().execSQL("DELETE FROM Bollette WHERE ivbId <> ?", new Object[]{ScannerSettings.inventoryId});
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tab order: 0 article entry, 1 summary, then COMPLETO only when XINVCOMV is "1", then UPLOAD
     * only offline. AppUtils.inventoryFragment is created even when its tab is not added.
     */
    private void setupPages() {
        // Pages are added in tab order, and onPageSelected and handleScan rely on positions 0 and
        // 1 being article entry and summary.
        TabPagerAdapter pageAdapter = new TabPagerAdapter(getSupportFragmentManager());

        AppUtils.inventoryFragment2 = new InventoryFragment2();
        pageAdapter.addPage(AppUtils.inventoryFragment2, "INS.ARTICOLO");

        //Search Fragment
        AppUtils.searchFragment = new SearchFragment();

        // Visualizzare tab "dettaglio" completo solo se necessario
        AppUtils.inventoryFragment = new InventoryFragment();
        if(ScannerSettings.findValueByCode("XINVCOMV").equals("1")) {
            pageAdapter.addPage(AppUtils.searchFragment, "RIEPILOGO");
            pageAdapter.addPage(AppUtils.inventoryFragment, "COMPLETO");
        } else {
            pageAdapter.addPage(AppUtils.searchFragment, "RIEPILOGO");
        }

        // Upload Fragment
        if (AppUtils.offlineMode) {
            // uploadFragment exists only offline, which is why handleScan and onActivityResult
            // check offlineMode before using it.
            AppUtils.uploadFragment = new InventoryUploadFragment();
            pageAdapter.addPage(AppUtils.uploadFragment, "UPLOAD");
        }

        this.vp.setAdapter(pageAdapter);
    }

    /**
     * On page 0 a scan looks up the article (through the upload fragment offline, through
     * inventoryFragment2 online); on page 1 it is written into inventoryFragment2's inputField; on
     * any other page it is ignored.
     */
    private void handleScan(String data) {
        if(this.vp.getCurrentItem() == 0) {
            if (AppUtils.offlineMode)
                AppUtils.uploadFragment.findArticle(data, 0, "");
            else
                AppUtils.inventoryFragment2.searchArticle(data, 0);
        } else if(this.vp.getCurrentItem() == 1) {
            AppUtils.inventoryFragment2.inputField.setText(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded regardless of requestCode; the upload fragment only receives
        // it offline, since only then does it exist.
        AppUtils.inventoryFragment2.handleActivityResult(requestCode, resultCode, data);
        AppUtils.searchFragment.onActivityResult(requestCode, resultCode, data);
        if(AppUtils.offlineMode)
            AppUtils.uploadFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // get action
        int action = event.getAction();
        
        // Back on any page other than the first returns to page 0 and is consumed; on page 0 and
        // for all other keys the default handling runs.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (vp.getCurrentItem() != 0) {
                        vp.setCurrentItem(0);
                        return true;
                    }
            }//switch
        } else return super.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and clearing in onStop pairs scan delivery and keep-screen-on with
        // visibility.
        scanReceiver.setListener(scanListener);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanReceiver.setListener(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
