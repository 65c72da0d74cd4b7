/*
 * Robolectric tests of the inventory list. The menu's "Inventari" entry starts InventarioElenco,
 * which loads three inventories from the server into the InventarioTes table and shows them newest
 * first. Clicking a row sets ScannerSettings.inventoryId and starts LettoreActivity. A dynamic
 * inventory opens only when G_IVTD is set. openList lays the rows out so that
 * rows(list).getChildAt reaches all three.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.InventarioElenco;
import com.melraren.oasiinventario.LettoreActivity;
import com.melraren.oasiinventario.MenuActivity;
import com.melraren.oasiinventario.R;
import com.melraren.oasiinventario.ScannerSettings;

import org.junit.Test;

/** The inventory list loads from the server into InventarioTes and opens an inventory. */
public class InventoryListTest extends AppTest {

    private InventarioElenco openList() {
        MenuActivity menu = launch();
        clickText(menu, "Inventari");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        InventarioElenco list = start(InventarioElenco.class, intent).get();
        RecyclerView rows = list.findViewById(R.id.magazz_list);
        // Waits for the three rows before laying out, so that getChildAt finds them.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return list;
    }

    private RecyclerView rows(InventarioElenco list) {
        return list.findViewById(R.id.magazz_list);
    }

    @Test
    public void listsTheInventoriesAndOpensOne() {
        InventarioElenco list = openList();
        assertEquals(3, AppUtils.getDatabase().rawQuery("SELECT * FROM InventarioTes", null).getCount());
        // newest first
        assertEquals("000125", rows(list).getChildAt(0).getTag());

        // The third row is the oldest, inventory 000123.
        rows(list).getChildAt(2).performClick();
        assertEquals("000123", ScannerSettings.inventoryId);
        assertEquals(LettoreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDynamicInventoryOpensOnlyWithIvtd() throws Exception {
        InventarioElenco list = openList();
        // The second row, inventory 000124, is dynamic, and without G_IVTD it starts nothing and
        // reports a snackbar instead.
        rows(list).getChildAt(1).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        waitForSnackbar(list, "Fallimento nel reperire APP_VERSION!");

        params("G_IVTD", "1");
        // The parameter is set and reloaded here because the list is already open.
        AppUtils.loadParams();
        rows(list).getChildAt(1).performClick();
        assertEquals("000124", ScannerSettings.inventoryId);
        // Opening a dynamic inventory sets dynamicFlag.
        assertEquals(true, AppUtils.dynamicFlag);
        assertEquals(LettoreActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
