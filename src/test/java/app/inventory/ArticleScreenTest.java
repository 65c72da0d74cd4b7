/*
 * Robolectric tests of the article screen reached from the counting grid. A barcode search opens
 * ArticoloActivity, and the test edits the quantity, lot or IMEI fields and presses confirm. It
 * then checks the result intent handed back, and after returnTo it checks the stock row in
 * Articoli or in the offline tables. Each test sets its parameters with params before counting
 * opens. confirm and openOfflineCounting are static and package-visible, so other tests can use
 * them.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.ScannerSettings;

import org.junit.Test;

/** The article screen: quantity by pack, confirm checks, result, IMEI online and offline, lot. */
public class ArticleScreenTest extends AppTest {

    @Test
    public void packStepsAndTheCountGoesBackToCounting() {
        DisplayGridTab grid = openCounting();
        search(grid, "8003456789012");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        assertEquals("12.00", ((TextView) article.findViewById(ResourceIds.giacContab)).getText().toString());
        // The screen opens at 6.00, and the presses below move in steps of 6: 6 + 6 = 12, then 18,
        // then back to 12.
        assertEquals("6.00", quantity(article));
        clickText(article, "+");
        clickText(article, "+");
        clickText(article, "-");
        assertEquals("12.00", quantity(article));
        ((EditText) article.findViewById(ResourceIds.qta)).setText("996");
        clickText(article, "+");
        assertEquals("1002.00", quantity(article));
        article.findViewById(ResourceIds.buttonConferma).performClick();

        // Confirming finishes the screen with RESULT_OK, the article code in ARTCODICE and the
        // confirmed quantity in QUANTITA.
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        assertEquals("A004", shadowOf(article).getResultIntent().getStringExtra("ARTCODICE"));
        assertEquals(1002.0, shadowOf(article).getResultIntent().getDoubleExtra("QUANTITA", 0), 0);
        returnTo(grid, article);
        // The stored real stock becomes the confirmed 1002, not 1002 added to the book stock of
        // 12.
        waitFor(() -> "1002.0".equals(query("SELECT ivrGiacReale FROM Articoli WHERE artCodice='A004'")));
    }

    @Test
    public void confirmRefusesZeroOffPackAndOverTheMaximum() throws Exception {
        // XPDTQMAX caps the quantity that may be entered, here at 18.
        params("XPDTQMAX", "18");
        DisplayGridTab grid = openCounting();
        search(grid, "8003456789012");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);

        // Zero is refused and the screen stays open.
        confirm(article, "0");
        assertFalse(article.isFinishing());
        // 8 is not a multiple of the 6 step, so it is refused and the field goes back to 6.00.
        confirm(article, "8");
        assertFalse(article.isFinishing());
        assertEquals("6.00", quantity(article));
        // 24 is a whole number of steps but over 18, so it is refused with the limit snackbar.
        confirm(article, "24");
        assertFalse(article.isFinishing());
        waitForSnackbar(article, "Superato il limite q.tà imputabile: 18");

        // 18 is both within the cap and a multiple of 6, so the screen finishes.
        confirm(article, "18");
        assertTrue(article.isFinishing());
        assertEquals(18.0, shadowOf(article).getResultIntent().getDoubleExtra("QUANTITA", 0), 0);
    }

    @Test
    public void imeisOnlineAreListedSentAndDeleted() throws Exception {
        // With G_IVIM on, this article takes IMEIs: the quantity layout is hidden and the IMEI
        // list is used instead.
        params("G_IVIM", "1");
        DisplayGridTab grid = openCounting();
        search(grid, "8004567890123");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        assertFalse(article.findViewById(ResourceIds.quantityLayout).isShown());
        RecyclerView list = article.findViewById(ResourceIds.imeiList);
        // The list already holds one IMEI for the article when the screen opens.
        waitFor(() -> rows(list) == 1);

        // Entering the IMEI already listed is refused with a snackbar and adds no row.
        enterImei(article, "356938035643809");
        waitForSnackbar(article, "Imei già presente: 356938035643809");
        enterImei(article, "490154203237518");
        // A new IMEI adds a row and raises the stored real stock to 1.0.
        waitFor(() -> rows(list) == 2 && "1.0".equals(query("SELECT ivrGiacReale FROM Articoli WHERE artCodice='A005'")));

        row(list, 1).findViewById(ResourceIds.buttonDelete).performClick();
        // Deleting that row removes it and brings the stock back to 0.0, so each IMEI counts as
        // one unit.
        waitFor(() -> rows(list) == 1 && "0.0".equals(query("SELECT ivrGiacReale FROM Articoli WHERE artCodice='A005'")));
    }

    @Test
    public void imeisOfflineAreStoredOnceAndCountOneEach() throws Exception {
        params("G_IVIM", "1");
        // A nine-value row fills Articoli_Offline and a two-value row fills Barcode_Offline, so
        // the barcode leads to A005 offline.
        DisplayGridTab grid = openOfflineCounting(new String[]{"A005", "SMX10-BLK-64", "Smartphone X10", "SMX10-64", "Telefonia Uno", "3", "0", "1", "1"},
                new String[]{"A005", "8004567890123"});
        search(grid, "8004567890123");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);

        enterImei(article, "356938035643809");
        // The same IMEI entered twice is stored once in Imei_Offline and raises aroGiacReal only
        // to 1.0.
        enterImei(article, "356938035643809");
        assertEquals("1", query("SELECT COUNT(*) FROM Imei_Offline WHERE artCodice='A005'"));
        assertEquals("1.0", query("SELECT aroGiacReal FROM Articoli_Offline WHERE aroCodBreve='A005'"));

        RecyclerView list = article.findViewById(ResourceIds.imeiList);
        row(list, 0).findViewById(ResourceIds.buttonDelete).performClick();
        // The count covers the whole table, so the delete leaves no IMEI rows for any article.
        assertEquals("0", query("SELECT COUNT(*) FROM Imei_Offline"));
        assertEquals("0.0", query("SELECT aroGiacReal FROM Articoli_Offline WHERE aroCodBreve='A005'"));
    }

    @Test
    public void lotIsAskedWithAinlAndLot() throws Exception {
        // G_AINL together with XINVPROC set to X-LOT makes the screen ask for a lot, once shelf
        // A02 is confirmed.
        params("G_AINL", "1", "XINVPROC", "X-LOT");
        DisplayGridTab grid = openCounting();
        confirmShelf(grid, "A02");
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        assertTrue(article.findViewById(ResourceIds.lotLayout).isShown());

        confirm(article, "2");
        // Without a lot the confirm is refused.
        assertFalse(article.isFinishing());
        ((EditText) article.findViewById(ResourceIds.lotto)).setText("L7");
        confirm(article, "2");
        assertEquals("L7", shadowOf(article).getResultIntent().getStringExtra("LOTTO"));
        // With a lot the result carries it in LOTTO and the row number as the string "4" in NRIGA.
        assertEquals("4", shadowOf(article).getResultIntent().getStringExtra("NRIGA"));
        returnTo(grid, article);
        waitFor(() -> "2.0".equals(query("SELECT ivrGiacReale FROM Articoli WHERE artCodice='A003'")));
    }

    /** Downloaded-inventory stand-in: fills Articoli_Offline and Barcode_Offline and opens counting offline. */
    static DisplayGridTab openOfflineCounting(String[]... rows) {
        // The menu is started first, and the inventory id and offline flag are set before any rows
        // are written.
        start(com.melraren.oasiinventario.MenuActivity.class, null);
        ScannerSettings.inventoryId = "000123";
        AppUtils.offlineMode = true;
        // The statement is chosen by row length: two values mean a barcode row, any other length
        // an article row.
        for (String[] row : rows)
            AppUtils.getDatabase().execSQL(row.length == 2 ? OfflineDatabaseHelper.sqlInsertBarcodeOffline()
                    : OfflineDatabaseHelper.sqlInsertArticoliOffline(), row);
        // The grid starts only after the rows are inserted, so it opens onto the filled offline
        // tables.
        return start(DisplayGridTab.class, null).get();
    }

    static void confirm(ArticoloActivity article, String quantity) {
        ((EditText) article.findViewById(ResourceIds.qta)).setText(quantity);
        article.findViewById(ResourceIds.buttonConferma).performClick();
    }

    private static void enterImei(ArticoloActivity article, String imei) {
        // Only the ENTER key-up is dispatched; the test expects it alone to submit the IMEI.
        article.mImei.setText(imei);
        article.mImei.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String quantity(ArticoloActivity article) {
        return ((TextView) article.findViewById(ResourceIds.qta)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // Gives 0 while the adapter is not yet set, so waitFor can poll before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int index) {
        // The list is measured and laid out at a fixed 1000 by 2000 so Robolectric creates child
        // views. getChildAt then reaches only rows that fit that height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(index);
    }

}
