/*
 * Robolectric tests of SearchMultiActivity, the pick that opens when a search on the counting
 * screen matches several articles. Online, the pick lists the hits, marks kit rows when XINVVENT
 * is set, and narrows the list with a typed filter. With G_AINL shelves, select stays on the pick
 * once the filter finds nothing. Offline, a barcode shared by two articles opens the pick, and the
 * chosen article is counted. The helpers lay out the result list to reach a row and read the
 * textCode of every row.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.SearchMultiActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The pick among several articles, online (Articoli, kits, filter) and offline. */
public class SearchMultiTest extends AppTest {

    @Test
    public void severalHitsArePickedAndCountingGoesOn() {
        DisplayGridTab grid = openCounting();
        // "PEN" matches the two pens, A001 and A002, in this order.
        search(grid, "PEN");
        SearchMultiActivity pick = opened(grid, SearchMultiActivity.class);
        assertEquals(List.of("A001", "A002"), codes(pick));

        row(pick, 1).performClick();
        // Clicking a row returns its code as ARTCODICE in the result intent.
        assertEquals("A002", shadowOf(pick).getResultIntent().getStringExtra("ARTCODICE"));
        returnTo(grid, pick);
        // After the pick returns, the counting screen opens the article screen for the chosen
        // A002.
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        assertEquals("Penna a sfera rossa", ((TextView) article.findViewById(ResourceIds.description)).getText().toString());
    }

    @Test
    public void kitRowsAreMarkedAndTheTypedFilterNarrowsTheList() throws Exception {
        params("XINVVENT", "1");
        DisplayGridTab grid = openCounting();
        search(grid, "KIT");
        SearchMultiActivity pick = opened(grid, SearchMultiActivity.class);
        assertEquals(List.of("A007", "A006", "A008"), codes(pick));
        // Row 2 (A008) is a kit and shows "KIT", while row 0 (A007) hides the label.
        assertEquals("KIT", ((TextView) row(pick, 2).findViewById(ResourceIds.textKit)).getText().toString());
        assertEquals(View.GONE, row(pick, 0).findViewById(ResourceIds.textKit).getVisibility());

        // The search icon shows the filter field.
        pick.findViewById(ResourceIds.searchIcon).performClick();
        EditText filter = pick.findViewById(ResourceIds.searchEdit);
        filter.setText("usb");
        // "usb" keeps the first two rows and drops A008.
        waitFor(() -> codes(pick).equals(List.of("A007", "A006")));
        filter.setText("nothing like it");
        waitFor(() -> codes(pick).isEmpty());
        assertTrue(pick.findViewById(ResourceIds.emptyMessage).isShown());
    }

    @Test
    public void withShelvesSelectDoesNothingOnceTheFilterFindsNothing() throws Exception {
        params("G_AINL", "1");
        DisplayGridTab grid = openCounting();
        // The shelf is confirmed in lower case before the search.
        confirmShelf(grid, "a01");
        search(grid, "PEN");
        SearchMultiActivity pick = opened(grid, SearchMultiActivity.class);
        pick.findViewById(ResourceIds.searchIcon).performClick();
        ((EditText) pick.findViewById(ResourceIds.searchEdit)).setText("nothing like it");
        waitFor(() -> codes(pick).isEmpty());
        pick.findViewById(ResourceIds.selectButton).performClick();
        // Select must not close the pick while the filtered list is empty.
        assertFalse(pick.isFinishing());
    }

    @Test
    public void offlineACodeOfSeveralArticlesOpensThePickAndTheChosenOneIsCounted() {
        // Three offline articles, plus two barcode rows that give 8009999999999 to both A001 and
        // A002, so the search has two hits.
        DisplayGridTab grid = ArticleScreenTest.openOfflineCounting(
                new String[]{"A001", "A001-PENNA-BLU", "Penna a sfera blu", "PEN-BLU-01", "Scrivo", "10", "0", "0", "0"},
                new String[]{"A002", "A002-PENNA-ROSSA", "Penna a sfera rossa", "PEN-RED-01", "Scrivo", "5", "0", "0", "0"},
                new String[]{"A003", "1000000000028", "Quaderno A4 a righe", "QDR-A4-R", "Cartiera Nord", "20", "0", "0", "0"},
                new String[]{"A001", "8009999999999"}, new String[]{"A002", "8009999999999"});
        search(grid, "8009999999999");
        SearchMultiActivity pick = opened(grid, SearchMultiActivity.class);
        RecyclerView list = pick.findViewById(ResourceIds.resultsList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Row 1 is A002, as the description on the opened article screen shows.
        row(pick, 1).performClick();
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        assertEquals("Penna a sfera rossa", ((TextView) article.findViewById(ResourceIds.description)).getText().toString());
        ArticleScreenTest.confirm(article, "3");
        returnTo(grid, article);
        // The quantity 3 confirmed on the article screen is stored in Bollette_Offline for A002 as
        // GiacDopo "3.0".
        assertEquals("3.0", query("SELECT GiacDopo FROM Bollette_Offline WHERE Articolo='A002'"));
    }

    private static View row(SearchMultiActivity pick, int index) {
        RecyclerView list = pick.findViewById(ResourceIds.resultsList);
        list.measure(0, 0);
        // The list is laid out with tall bounds so that the RecyclerView creates a view for each
        // row before getChildAt.
        list.layout(0, 0, 1000, 5000);
        return list.getChildAt(index);
    }

    /** The codes of the listed rows (online rows show the article code first). */
    private static List<String> codes(SearchMultiActivity pick) {
        RecyclerView list = pick.findViewById(ResourceIds.resultsList);
        List<String> out = new ArrayList<>();
        // A null adapter, before results arrive, counts as no rows.
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++)
            out.add(((TextView) row(pick, i).findViewById(ResourceIds.textCode)).getText().toString());
        return out;
    }
}
