/*
 * Robolectric test of an online count. An article found by barcode is confirmed with quantity 2 on
 * the article screen. The grid shows the count snackbar with the long code and lists the count
 * among the last counts, and Articoli holds the new real stock.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;

import org.junit.Test;

/** Count online: search, article screen, InsBolletta, the last counts and the snackbar. */
public class CountOnlineTest extends AppTest {
    @Test
    public void searchedArticleIsCountedAndListed() {
        DisplayGridTab grid = openCounting();
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        ((EditText) article.findViewById(ResourceIds.qta)).setText("2");
        article.findViewById(ResourceIds.buttonConferma).performClick();
        returnTo(grid, article);

        waitForSnackbar(grid, "[1000000000028] [Quantità Bolletta: 2");
        RecyclerView last = grid.findViewById(R.id.articleList);
        waitFor(() -> last.getAdapter() != null && last.getAdapter().getItemCount() == 1);
        // The query binds the article code as an argument, so A003's real stock is read after the
        // grid stores it.
        assertEquals("2.0", query("SELECT ivrGiacReale FROM Articoli WHERE artCodice=?", "A003"));
    }

}
