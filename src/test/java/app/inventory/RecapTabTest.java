/*
 * Robolectric tests of the counting screen's RIEPILOGO tab (ViewPager page 1) and the counting
 * tab's list. Online, a new counting screen reloads the counts made by earlier searches into
 * Bollette and lists and filters them. Offline, a long press followed by confirm deletes rows from
 * Bollette_Offline and puts back the stock that Offline.stock reads. The helpers switch to the
 * tab, wait for a row count and lay the list out so that its children exist, find a row by its
 * text, and press the positive button of the latest dialog.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The RIEPILOGO tab lists the counts, filters them, and offline deletes them on a long press. */
public class RecapTabTest extends AppTest {

    private static RecyclerView recap(DisplayGridTab grid) {
        ((ViewPager) grid.findViewById(R.id.orderpanner_vp)).setCurrentItem(1);
        // The page index 1 of orderpanner_vp is the recap tab.
        return grid.findViewById(ResourceIds.resultsList);
    }

    private static void filter(DisplayGridTab grid, String text) {
        ((EditText) grid.findViewById(ResourceIds.searchText)).setText(text);
    }

    /** Waits for the list to show this many rows and lays them out. */
    private static RecyclerView rows(RecyclerView list, int count) {
        // Before the first result the adapter can be null, and that case counts as zero rows.
        waitFor(() -> count == (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
        list.measure(0, 0);
        // A RecyclerView creates child views only after layout, so the tall bounds give a view to
        // every row of these small lists before getChildAt is used.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        // The search is linear over the laid-out children, and it fails the test when no child
        // shows the text.
        throw new AssertionError("no row shows " + text);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion work that the dialog click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsFromTheServerAreListedAndFiltered() {
        // With ModeIncremAuto, each search counts 1 at once and shows a snackbar, without the
        // article screen.
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = openCounting();
        search(grid, "8001234567913");
        waitForSnackbar(grid, "[A002-PENNA-ROSSA] [Quantità Bolletta: 1");
        search(grid, "8002345678901");
        waitForSnackbar(grid, "[1000000000028] [Quantità Bolletta: 1");

        // a new counting screen loads the last counts from GetUltimeBollette
        grid = openCounting();
        // Rows with a non-empty przVen are the two counts that came back from the server.
        waitFor(() -> AppUtils.getDatabase().rawQuery("SELECT * FROM Bollette WHERE przVen <> ''", null).getCount() == 2);
        // the counting tab lists the newest count first
        assertTrue(texts(rows(grid.findViewById(R.id.articleList), 2).getChildAt(0)).contains("Quaderno A4 a righe"));
        RecyclerView list = rows(recap(grid), 2);
        List<String> shown = texts(row(list, "1000000000028"));
        // Passing the shown texts as the message prints them if the check fails, and +1.00 is the
        // quantity as the row formats it.
        assertTrue(shown.toString(), shown.containsAll(List.of("Quaderno A4 a righe", "QDR-A4-R", "+1.00")));

        // "qdr" matches the code QDR-A4-R regardless of case, which leaves one row.
        filter(grid, "qdr");
        assertTrue(texts(rows(list, 1).getChildAt(0)).contains("Quaderno A4 a righe"));
        filter(grid, "pe");   // fewer than 3 characters: no filter
        rows(list, 2);
        // "rossa" keeps only the red pen's row.
        filter(grid, "rossa");
        rows(list, 1);
    }

    @Test
    public void offlineALongPressDeletesCountsAndPutsTheStockBack() {
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = Offline.openCounting();
        Offline.count(grid, "8001234567913");
        Offline.count(grid, "8001234567913");
        Offline.count(grid, "8002345678901");
        // The stock follows the counts: two of A002 and one of A003.
        assertEquals(2.0, Offline.stock("A002"), 0);
        assertEquals(1.0, Offline.stock("A003"), 0);

        // full layout: the newest row deletes, that row alone
        RecyclerView list = rows(recap(grid), 3);
        // Child 0 is the newest count, the A003 one, so its deletion takes A003's stock back to 0.
        assertTrue(list.getChildAt(0).performLongClick());
        confirm();
        rows(list, 2);
        assertEquals(2, Offline.counts());
        assertEquals(0.0, Offline.stock("A003"), 0);
        filter(grid, "qu");   // offline, short texts filter too
        // Only "Quaderno" could match "qu", and its count was just deleted, so no row is left.
        rows(list, 0);

        // compact list of the counting tab: one row per article, deletes all its counts
        RecyclerView last = rows(grid.findViewById(R.id.articleList), 1);
        // The counting tab groups the two A002 counts into one row, whose third text is the total
        // +2.00.
        assertEquals("+2.00", texts(last.getChildAt(0)).get(2));
        assertTrue(last.getChildAt(0).performLongClick());
        confirm();
        // The long press on the grouped row removes both counts and both units of stock.
        assertEquals(0, Offline.counts());
        assertEquals(0.0, Offline.stock("A002"), 0);
    }

    @Test
    public void offlineALongPressOnAnOlderRowDeletesThatCount() {
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = Offline.openCounting();
        Offline.count(grid, "8001234567913");
        Offline.count(grid, "8002345678901");
        RecyclerView list = rows(recap(grid), 2);
        // The older row is found by its code text, because its position depends on the order of
        // the list.
        assertTrue(row(list, "A002-PENNA-ROSSA").performLongClick());
        confirm();
        rows(list, 1);
        assertEquals(0.0, Offline.stock("A002"), 0);
        assertEquals(1.0, Offline.stock("A003"), 0);
    }

    @Test
    public void offlineAFractionalCountIsDeletedWithItsFullQuantity() {
        // Without ModeIncremAuto, the search opens the article screen, where 1.5 is entered.
        DisplayGridTab grid = Offline.openCounting();
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        ArticleScreenTest.confirm(article, "1.5");
        returnTo(grid, article);
        waitFor(() -> Offline.counts() == 1);
        RecyclerView list = rows(recap(grid), 1);
        assertTrue(list.getChildAt(0).performLongClick());
        confirm();
        assertEquals(0, Offline.counts());
        // Deleting the count puts back the whole 1.5 and brings A003's stock to 0.
        assertEquals(0.0, Offline.stock("A003"), 0);
    }

    @Test
    public void offlineWithShelvesALongPressDeletesTheCount() throws Exception {
        // G_AINL turns on shelves, and the long press must still delete the count.
        params("G_AINL", "1");
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = Offline.openCounting();
        Offline.count(grid, "8001234567913");
        RecyclerView list = rows(recap(grid), 1);
        assertTrue(list.getChildAt(0).performLongClick());
        confirm();
        assertEquals(0, Offline.counts());
        assertEquals(0.0, Offline.stock("A002"), 0);
    }

    @Test
    public void anOlderSlowerSearchDoesNotReplaceTheNewerOne() {
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = Offline.openCounting();
        Offline.count(grid, "8001234567913");
        // many counts of another pen: listing them all takes longer than finding the one above
        AppUtils.getDatabase().execSQL("INSERT INTO Bollette_Offline (Articolo, Quantita) WITH RECURSIVE n(i) AS "
                + "(SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 20000) SELECT 'A001', '1' FROM n");
        RecyclerView list = recap(grid);
        // The two-letter filter starts the slow listing, and "rossa" then starts the quick search.
        filter(grid, "pe");
        filter(grid, "rossa");
        // Waiting for both search threads to end, then idling to deliver their results, shows that
        // the slow earlier result did not overwrite the later single row.
        waitFor(() -> threadsRunning("app\\.inventory\\.SearchFragment.*").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withShelvesTheListShowsTheShelfOfEachCount() throws Exception {
        params("G_AINL", "1");
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = openCounting();
        AppUtils.inventoryFragment2.shelfInput.setText("A01");
        grid.findViewById(R.id.lockShelfButton).performClick();
        // Locking the shelf disables its input, which marks the lock as done.
        waitFor(() -> !AppUtils.inventoryFragment2.shelfInput.isEnabled());
        search(grid, "A001");
        waitForSnackbar(grid, "[A001-PENNA-BLU] [Quantità Bolletta: 1");

        // the new counting screen adds the server's rows, which carry no shelf
        grid = openCounting();
        // The server's row comes back with a NULL shelf, beside the local row on shelf A01.
        waitFor(() -> AppUtils.getDatabase().rawQuery("SELECT * FROM Bollette WHERE ivrScaffale IS NULL", null).getCount() == 1);
        RecyclerView list = rows(recap(grid), 2);
        // The A01 row shows the "Scaffale: " label with its shelf.
        assertTrue(texts(row(list, "A01")).contains("Scaffale: "));
    }
}
