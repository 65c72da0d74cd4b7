/*
 * Robolectric tests of offline counting. openOffline goes the user's way: through the menu and the
 * inventory list to inventory 000123, then download and start. Each test reads the counts stored
 * in Bollette_Offline through offlineRows and the running stock in Articoli_Offline. The tests
 * cover a count through the article screen, the barcode button that counts nothing, chained
 * incremental counts, an unknown code, an article that takes IMEIs, and a barcode whose article
 * was not downloaded.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.InventarioElenco;
import com.melraren.oasiinventario.LettoreActivity;
import com.melraren.oasiinventario.MenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Count offline: a downloaded article found by barcode or long code, the normalised retry, the running stock. */
public class OfflineCountTest extends AppTest {

    /** As a user: the launcher, the inventory list, inventory 000123, download, start. */
    static DisplayGridTab openOffline() {
        MenuActivity menu = start(MenuActivity.class, null).get();
        clickText(menu, "Inventari");
        InventarioElenco list = start(InventarioElenco.class, shadowOf(menu).getNextStartedActivity()).get();
        RecyclerView rows = list.findViewById(com.melraren.oasiinventario.R.id.magazz_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row index 2 is the oldest inventory in the three-row list, 000123.
        rows.getChildAt(2).performClick();
        LettoreActivity reader = start(LettoreActivity.class, shadowOf(list).getNextStartedActivity()).get();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        TextView status = reader.findViewById(ResourceIds.statusText);
        // The download is done once the status text starts with the completion message.
        waitFor(() -> status.getText().toString().startsWith("Caricamento Inventario Completato"));
        reader.findViewById(ResourceIds.startButton).performClick();
        DisplayGridTab grid = start(DisplayGridTab.class, shadowOf(reader).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** Bollette_Offline as "article before after", oldest first. */
    static List<String> offlineRows() {
        List<String> out = new ArrayList<>();
        Cursor c = AppUtils.getDatabase().rawQuery("SELECT Articolo, GiacPrecedente, GiacDopo FROM Bollette_Offline ORDER BY _id", null);
        while (c.moveToNext())
            out.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
        return out;
    }

    private static String stock(String article) {
        return query("SELECT aroGiacReal FROM Articoli_Offline WHERE aroCodBreve=?", article);
    }

    @Test
    public void aBarcodeIsCountedThroughTheArticleScreen() {
        DisplayGridTab grid = openOffline();
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        ((EditText) article.findViewById(ResourceIds.qta)).setText("2");
        article.findViewById(ResourceIds.buttonConferma).performClick();
        returnTo(grid, article);

        RecyclerView last = grid.findViewById(R.id.articleList);
        waitFor(() -> last.getAdapter() != null && last.getAdapter().getItemCount() == 1);
        // One count stores the stock before and after, 0.0 to 2.0, and the running stock follows
        // it.
        assertEquals(List.of("A003 0.0 2.0"), offlineRows());
        assertEquals("2.0", stock("A003"));
    }

    @Test
    public void theArticleScreensBarcodeButtonCountsNothing() throws Exception {
        params("XINVBARC", "1");
        DisplayGridTab grid = openOffline();
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        article.findViewById(ResourceIds.barcodeButton).performClick();
        returnTo(grid, article);
        // The barcode button leaves Bollette_Offline empty.
        assertEquals(List.of(), offlineRows());
    }

    @Test
    public void incrementalCountsChainTheStockAndAnUnknownCodeIsReported() throws Exception {
        params("XINVBREG", "2|12|0|13", "G_IVIM", "1");
        DisplayGridTab grid = openOffline();
        ((CheckBox) grid.findViewById(R.id.modeIncrementaleBox)).setChecked(true);
        // 2000123456789 is not in the inventory; normalised to 0200012345678 it is A010's long code
        search(grid, "2000123456789");
        waitFor(() -> stock("A010").equals("1.0"));
        search(grid, "2000123456789");
        waitFor(() -> stock("A010").equals("2.0"));
        // The second count starts from the first one's result: 0.0 to 1.0, then 1.0 to 2.0.
        assertEquals(List.of("A010 0.0 1.0", "A010 1.0 2.0"), offlineRows());

        search(grid, "9999999");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Nessun articolo trovato!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An unknown code shows the not-found dialog and adds no count.
        assertEquals(2, offlineRows().size());

        // an article that takes IMEIs opens the article screen even in incremental mode
        search(grid, "8004567890123");
        assertEquals("A005", opened(grid, ArticoloActivity.class).getIntent().getStringExtra("EX_ARTCODICE"));
        // Opening the screen for A005 adds no count yet.
        assertEquals(2, offlineRows().size());
    }

    @Test
    public void aBarcodeWhoseArticleWasNotDownloadedIsCountedFromZero() {
        DisplayGridTab grid = openOffline();
        ((CheckBox) grid.findViewById(R.id.modeIncrementaleBox)).setChecked(true);
        // Only a barcode row is inserted, so A999 has no row in Articoli_Offline.
        AppUtils.getDatabase().execSQL("INSERT INTO Barcode_Offline (arbCodBreve, arbBarcode) VALUES ('A999', '8009999999999')");
        search(grid, "8009999999999");
        waitFor(() -> offlineRows().size() == 1);
        // The count starts from 0.0 and stores 1.0.
        assertEquals(List.of("A999 0.0 1.0"), offlineRows());
    }
}
