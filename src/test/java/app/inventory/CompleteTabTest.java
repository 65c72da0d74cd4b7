/*
 * Robolectric tests of the grid's third page, COMPLETO, which lists each article as long code,
 * book stock and real stock. The only-differences switch is toggled by a click. The first click
 * narrows the list to articles whose book and real stock differ, and a second click widens it
 * again. The tests check the filter text, that offline shows the same rows as online, that the
 * Database parameter keeps special characters, and that a null quantity in the server's reply is
 * reported.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The COMPLETO tab: book against real stock, online and offline, filtered by long code or to the differences. */
public class CompleteTabTest extends AppTest {

    private static RecyclerView complete(DisplayGridTab grid) {
        ViewPager pager = grid.findViewById(R.id.orderpanner_vp);
        // Checks the title of the third page before selecting it, so a reordered pager fails here
        // rather than later.
        assertEquals("COMPLETO", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        return grid.findViewById(R.id.inventory_items_recyclerView);
    }

    private static void toggleDifferences(DisplayGridTab grid) {
        grid.findViewById(R.id.only_differences_switch).performClick();
    }

    /** Waits for the list to show this many rows, then gives each row's texts: long code, book, real. */
    private static List<List<String>> rows(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        // Lays out at 4000 high, taller than elsewhere, so all the rows waited for become child
        // views.
        list.layout(0, 0, 1000, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    @Test
    public void bookAndRealStockAreListedFilteredAndNarrowedToDifferences() throws Exception {
        params("XINVCOMV", "1");
        DisplayGridTab grid = openCounting();
        search(grid, "8001234567913");
        waitFor(() -> requested(grid) == 6);
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        ((EditText) article.findViewById(ResourceIds.qta)).setText("5");
        article.findViewById(ResourceIds.buttonConferma).performClick();
        returnTo(grid, article);
        // Confirming 5 for A002 raises a snackbar with its long code and the count.
        waitForSnackbar(grid, "[A002-PENNA-ROSSA] [Quantità Bolletta: 5");

        RecyclerView list = complete(grid);
        toggleDifferences(grid);
        // A002 counted to its book stock drops out
        assertEquals(List.of("A001-PENNA-BLU", "10.00", "0.00"), rows(list, 10).get(0));

        ((EditText) grid.findViewById(R.id.insert_filter)).setText("1000000000");
        // The filter text narrows the list to the 4 rows whose long code contains 1000000000.
        assertEquals(List.of("1000000000028", "20.00", "0.00"), rows(list, 4).get(0));
        grid.findViewById(R.id.button_clear_filter_query).performClick();
        rows(list, 10);

        toggleDifferences(grid);
        // A second toggle shows all 11 rows again, and A002 lists book 5.00 against real 5.00.
        assertEquals(List.of("A002-PENNA-ROSSA", "5.00", "5.00"), rows(list, 11).get(1));
    }

    @Test
    public void offlineTheDownloadedStockIsListedAsOnline() throws Exception {
        params("XINVCOMV", "1");
        // ModeIncremAuto is stored so that the offline search below counts one unit straight away.
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = openCounting();
        RecyclerView list = complete(grid);
        toggleDifferences(grid);
        List<List<String>> online = rows(list, 11);

        grid = Offline.openCounting();
        list = complete(grid);
        toggleDifferences(grid);
        // The rows downloaded for offline must match the online list row for row.
        assertEquals(online, rows(list, 11));

        // the running stock of the offline counts
        Offline.count(grid, "8001234567913");
        toggleDifferences(grid);
        // One offline count brings A002's real stock to 1.00 against its book stock of 5.00.
        assertEquals(List.of("A002-PENNA-ROSSA", "5.00", "1.00"), rows(list, 11).get(1));
        ((EditText) grid.findViewById(R.id.insert_filter)).setText("penna");
        // The lower-case filter "penna" matches the two upper-case PENNA long codes, leaving 2
        // rows.
        rows(list, 2);
    }

    @Test
    public void savedValuesReachTheServerAsSaved() throws Exception {
        params("XINVCOMV", "1");
        // The company name holds a space and an ampersand, which need encoding in a query string.
        prefs.edit().putString("LastdbAzienda", "Rossi & Figli").commit();
        DisplayGridTab grid = openCounting();
        complete(grid);
        List<String> queries = new CopyOnWriteArrayList<>();
        // The stub records each raw query and answers with an empty array.
        serve(uri -> {
            queries.add(uri.getRawQuery());
            return "[]";
        });
        toggleDifferences(grid);
        waitFor(() -> !queries.isEmpty());
        String database = null;
        for (String pair : queries.get(0).split("&"))
            if (pair.startsWith("Database="))
                database = URLDecoder.decode(pair.substring(9), "UTF-8");
        assertEquals("Rossi & Figli", database);
    }

    @Test
    public void aQuantityThatIsNoNumberIsReported() throws Exception {
        params("XINVCOMV", "1");
        DisplayGridTab grid = openCounting();
        complete(grid);
        // ivrGiacReale is null in this reply, which the grid reports as a parse error.
        serve(uri -> "[{\"ivrCodiceLungo\":\"A001\",\"artCodCommerciale\":\"A001\","
                + "\"ivrGiacContabile\":\"10\",\"ivrGiacReale\":null}]");
        toggleDifferences(grid);
        waitForSnackbar(grid, "[Pars]Errore durante il caricamento degli articoli.");
    }
}
