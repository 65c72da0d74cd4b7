/*
 * Drives the server settings screen under Robolectric. Each test launches the menu and follows its
 * settings entry to the intent it started. It then sets the type spinner and the server and
 * store-code fields and presses OK. Finally it checks the saved preferences, the activity result,
 * or the snackbar that a rejected entry shows. The prefs and url fields and the launch, start and
 * clickText helpers are inherited from AppTest.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.melraren.oasiinventario.MenuActivity;
import com.melraren.oasiinventario.UrlServerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The server settings screen, reached from the launcher, and its checks. */
public class ServerSettingsTest extends AppTest {

    /**
     * Reaches the screen the way a user does. Under Robolectric the menu click only records the
     * next started intent, so the test starts UrlServerActivity itself with that intent and
     * whatever extras the menu put in it.
     */
    private UrlServerActivity openSettings() {
        MenuActivity menu = launch();
        clickText(menu, "Impostazioni server");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return start(UrlServerActivity.class, intent).get();
    }

    /**
     * Sets the type first, then the texts, then clicks OK. The tests use type 0 and type 1, and
     * only type 1 asks for a store code.
     */
    private void save(UrlServerActivity settings, String server, int type, String posCode) {
        ((Spinner) settings.findViewById(ResourceIds.typeSpinner)).setSelection(type);
        ((EditText) settings.findViewById(ResourceIds.serverEdit)).setText(server);
        ((EditText) settings.findViewById(ResourceIds.posCodeEdit)).setText(posCode);
        clickText(settings, "OK");
    }

    @Test
    public void savesTheServerAndTheOrientationLock() {
        UrlServerActivity settings = openSettings();
        ((Spinner) settings.findViewById(ResourceIds.orientationSpinner)).setSelection(1);
        // The padded url checks that spaces around the address are trimmed, since the saved Server
        // must equal the bare url.
        save(settings, " " + url + " ", 0, "");

        assertEquals(url, prefs.getString("Server", ""));
        // With type 0 and no store code, serverSQL gets "OASI". With type 1 it gets the consortium
        // part of the code instead.
        assertEquals("OASI", prefs.getString("serverSQL", ""));
        assertEquals(1, prefs.getInt("AppOrientation", 0));
        // Orientation choice 1 is stored as AppOrientation 1. The lock becomes 0, which is
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, AppUtils.orientationLock);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOneOrientationListener() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer is registered first so the screen has a sensor to listen on. After
        // recreate() the old listener must be gone, leaving exactly one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        launch();
        start(UrlServerActivity.class, null).recreate(); // as on rotation
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void refusesBadAddressesAndStoreCodesAndSplitsAGoodCode() {
        UrlServerActivity settings = openSettings();
        // The rejections are checked in order: no scheme, a space in the address, type 1 without a
        // code, the five-character DMX12, and XYZ123, whose first part is refused. Server still
        // holding url afterwards shows none of them saved anything.
        save(settings, "127.0.0.1:8080", 0, "");
        waitForSnackbar(settings, "deve iniziare con http://");
        save(settings, "http://my server", 0, "");
        waitForSnackbar(settings, "spazi non ammessi");
        save(settings, "https://gwb.example", 1, "");
        waitForSnackbar(settings, "occorre indicare il Codice del Punto Vendita");
        save(settings, "https://gwb.example", 1, "DMX12");
        waitForSnackbar(settings, "Codice del Punto Vendita non valido");
        save(settings, "https://gwb.example", 1, "XYZ123");
        waitForSnackbar(settings, "Codice del Consorzio non valido");
        assertEquals(url, prefs.getString("Server", ""));

        save(settings, "https://gwb.example", 1, "DMX123");
        // DMX123 is split after its third character, so the store code is "123" and the consortium
        // "DMX", and the consortium also becomes serverSQL.
        assertEquals("123", prefs.getString("GWB_CODPV", ""));
        assertEquals("DMX", prefs.getString("GWB_CODCONS", ""));
        assertEquals("DMX", prefs.getString("serverSQL", ""));
        assertEquals("https://gwb.example", prefs.getString("Server", ""));
    }
}
