/*
 * Checks in one pass what launching the menu sets up from the stored parameters and preferences,
 * then that its two entries start the settings screen and the inventory list.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import com.melraren.oasiinventario.InventarioElenco;
import com.melraren.oasiinventario.MenuActivity;
import com.melraren.oasiinventario.UrlServerActivity;

import org.junit.Test;

/** The launcher sets AppUtils up and leads to the settings and to the inventories. */
public class StartTest extends AppTest {
    @Test
    public void launcherSetsUpTheAppAndLeadsOn() throws Exception {
        // Parameters and preferences are written before launch() because the launcher reads them
        // while starting.
        params("XINVCOMV", "1");
        prefs.edit().putInt("AppOrientation", 1).putString("GWB_CODPV", "123").commit();
        MenuActivity menu = launch();

        assertEquals("1", com.melraren.oasiinventario.ScannerSettings.findValueByCode("XINVCOMV"));
        // A stored AppOrientation of 1 becomes a landscape lock.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, AppUtils.orientationLock);
        // A stored GWB_CODPV turns useGwb on.
        assertTrue(AppUtils.useGwb);
        assertTrue(AppUtils.messageThread.isAlive());
        // The query is opened and closed only to show the Bollette_Offline table exists; a missing
        // table would throw.
        AppUtils.getDatabase().rawQuery("SELECT * FROM Bollette_Offline", null).close();

        clickText(menu, "Impostazioni server");
        assertEquals(UrlServerActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        clickText(menu, "Inventari");
        assertEquals(InventarioElenco.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
