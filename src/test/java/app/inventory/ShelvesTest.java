/*
 * Tests shelf handling on the counting grid once the G_AINL parameter is "1". A shelf code typed
 * into the fragment's shelf field is confirmed, locked or searched for. A partial code matching
 * several shelves opens a picker. The tests share AppUtils.inventoryFragment2 as the live counting
 * fragment and read stored counts back from the local Bollette table through counts().
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.Scaffali.ActivitySceltaScaffali;

import org.junit.Test;

/** Shelves (AINL): GetListaScaffali, the picker, lock/unlock, a confirmed shelf before a search. */
public class ShelvesTest extends AppTest {

    private DisplayGridTab openWithShelves() throws Exception {
        // The parameter must be set before the grid opens; the visible shelf layout proves it took
        // effect.
        params("G_AINL", "1");
        DisplayGridTab grid = openCounting();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.shelfLayout).getVisibility());
        return grid;
    }

    /**
     * Types into the shelf field and presses the given shelf button. The reply arrives
     * asynchronously, so callers wait or check a snackbar.
     */
    private static void shelf(DisplayGridTab grid, String text, int button) {
        AppUtils.inventoryFragment2.shelfInput.setText(text);
        grid.findViewById(button).performClick();
    }

    /** The local Bollette rows as "article shelf row", newest first. */
    private static String counts() {
        // Ordering by _id descending puts the newest row first. Each row ends with ';', so an
        // empty string means no count has been stored yet, which the tests wait on.
        Cursor c = AppUtils.getDatabase().rawQuery("SELECT ivbArticolo, ivrScaffale, ivrNRiga FROM Bollette ORDER BY _id DESC", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext())
            out.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        c.close();
        return out.toString();
    }

    @Test
    public void oneShelfIsConfirmedAndTheCountGoesOnItsRow() throws Exception {
        DisplayGridTab grid = openWithShelves();
        confirmShelf(grid, "a01");
        // The typed "a01" comes back upper-cased as "A01", and focus moves on to the article
        // field.
        assertEquals("A01", AppUtils.inventoryFragment2.shelfInput.getText().toString());
        assertTrue(AppUtils.inventoryFragment2.articleInput.hasFocus());

        search(grid, "A001");
        waitFor(() -> requested(grid) == 6);
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        ((EditText) article.findViewById(ResourceIds.qta)).setText("2");
        article.findViewById(ResourceIds.buttonConferma).performClick();
        returnTo(grid, article);

        waitFor(() -> !counts().isEmpty());
        // The single count is stored as article A001 on shelf A01, row 1.
        assertEquals("A001 A01 1;", counts());
        // an unlocked shelf is asked again for the next article
        assertTrue(AppUtils.inventoryFragment2.shelfInput.isEnabled());
        assertEquals("", AppUtils.inventoryFragment2.shelfInput.getText().toString());
    }

    @Test
    public void severalShelvesOpenThePickerAndThePickIsConfirmed() throws Exception {
        DisplayGridTab grid = openWithShelves();
        // "A0" matches two shelves, so the picker opens with two entries. Clicking position 1
        // picks the second one, A02, and the picker finishes with result code 8 for the grid to
        // read on return.
        shelf(grid, "A0", R.id.shelfSearchButton);
        waitFor(() -> requested(grid) == 8);
        ActivitySceltaScaffali picker = opened(grid, ActivitySceltaScaffali.class);
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(8, shadowOf(picker).getResultCode());
        returnTo(grid, picker);

        assertEquals("A02", AppUtils.inventoryFragment2.shelfInput.getText().toString());
        // A shelf taken from the picker is left disabled, like a locked one.
        assertFalse(AppUtils.inventoryFragment2.shelfInput.isEnabled());
        assertTrue(AppUtils.inventoryFragment2.articleInput.hasFocus());
    }

    @Test
    public void aSearchNeedsAConfirmedShelf() throws Exception {
        DisplayGridTab grid = openWithShelves();
        // With no shelf typed, the search is refused with the empty-shelf message.
        search(grid, "A001");
        waitForSnackbar(grid, "Scaffale non può essere vuoto.");

        // Locking an unknown code reports it. The field stays editable and shelfLocked stays
        // false.
        shelf(grid, "ZZZ", R.id.lockShelfButton);
        waitForSnackbar(grid, "Scaffale non trovato.");
        assertTrue(AppUtils.inventoryFragment2.shelfInput.isEnabled());
        assertFalse(AppUtils.inventoryFragment2.shelfLocked);

        // B01 is typed but no shelf button is pressed, so the shelf is not confirmed and the
        // search is refused with a different message.
        AppUtils.inventoryFragment2.shelfInput.setText("B01");
        search(grid, "A001");
        // the message waits behind the one on screen (the main looper is not run meanwhile), where
        // Material's SnackbarManager holds it only weakly: a garbage collection must not lose it
        long end = System.currentTimeMillis() + 15000;
        // Polls every 5 ms, for up to 15 seconds, until snackQueue() is empty, then forces a
        // collection before checking that the message still shows.
        while (!snackQueue().isEmpty() && System.currentTimeMillis() < end)
            Thread.sleep(5);
        System.gc();
        waitForSnackbar(grid, "Devi confermare lo scaffale.");
    }

    @Test
    public void aLockedShelfStaysForTheNextCountUntilUnlocked() throws Exception {
        // With ModeIncremAuto on, the search itself stores the count, so no article screen is
        // opened here.
        prefs.edit().putBoolean("ModeIncremAuto", true).commit();
        DisplayGridTab grid = openWithShelves();
        shelf(grid, "b01", R.id.lockShelfButton);
        waitFor(() -> AppUtils.inventoryFragment2.shelfInput.getText().toString().equals("B01"));

        search(grid, "A001");
        waitFor(() -> !counts().isEmpty());
        assertEquals("A001 B01 2;", counts());
        // After the count the locked shelf keeps B01 and stays disabled, ready for the next
        // article.
        assertEquals("B01", AppUtils.inventoryFragment2.shelfInput.getText().toString());
        assertFalse(AppUtils.inventoryFragment2.shelfInput.isEnabled());

        // Unlocking re-enables the field and clears shelfLocked.
        grid.findViewById(R.id.unlockShelfButton).performClick();
        assertTrue(AppUtils.inventoryFragment2.shelfInput.isEnabled());
        assertFalse(AppUtils.inventoryFragment2.shelfLocked);
    }
}
