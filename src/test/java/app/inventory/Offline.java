/*
 * Static helpers for the tab tests that count offline. openCounting downloads inventory 000123
 * through LettoreActivity and starts counting. count makes one incremental count. counts and stock
 * read Bollette_Offline and Articoli_Offline. count expects incremental mode to be set already.
 */
package app.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.LettoreActivity;
import com.melraren.oasiinventario.MenuActivity;
import com.melraren.oasiinventario.ScannerSettings;

/** Counting offline, for the tab tests: the reader downloads inventory 000123, then counting starts. */
final class Offline {
    private Offline() {
    }

    static DisplayGridTab openCounting() {
        AppTest.start(MenuActivity.class, null);
        ScannerSettings.inventoryId = "000123";
        // The menu is started and the inventory id set before the reader starts, because the
        // reader downloads the inventory in ScannerSettings.inventoryId.
        LettoreActivity reader = AppTest.start(LettoreActivity.class, null).get();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        // The download is complete once the LastInventario preference holds 000123. Only then is
        // the start button pressed.
        AppTest.waitFor(() -> "000123".equals(AppUtils.prefs.getString("LastInventario", "")));
        reader.findViewById(ResourceIds.startButton).performClick();
        DisplayGridTab grid = AppTest.start(DisplayGridTab.class, shadowOf(reader).getNextStartedActivity()).get();
        // Runs the tasks posted to the main looper, so the grid is settled before a test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** Counts a code in incremental mode (ModeIncremAuto) and waits until the stock is raised (after the count is stored). */
    static void count(DisplayGridTab grid, String code) {
        // Compares totals over all offline articles: if the sum is 30.0 before, the wait ends at
        // 31.0.
        double before = Double.parseDouble(AppTest.query("SELECT SUM(aroGiacReal) FROM Articoli_Offline"));
        AppTest.search(grid, code);
        AppTest.waitFor(() -> Double.parseDouble(AppTest.query("SELECT SUM(aroGiacReal) FROM Articoli_Offline")) == before + 1);
    }

    static int counts() {
        // Gives the number of offline counts stored in Bollette_Offline; the cursor is closed
        // after its count is read.
        android.database.Cursor c = AppUtils.getDatabase().rawQuery("SELECT * FROM Bollette_Offline", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static double stock(String article) {
        // Parses the article's aroGiacReal, bound as a query argument.
        return Double.parseDouble(AppTest.query("SELECT aroGiacReal FROM Articoli_Offline WHERE aroCodBreve=?", article));
    }

}
