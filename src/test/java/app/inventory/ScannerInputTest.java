/*
 * Robolectric tests that send hardware scans as ScanReceiver.ACTION broadcasts, and camera
 * captures as activity results, to DisplayGridTab. They check which ArticoloActivity is started,
 * with which request code and article code. A scan on the RIEPILOGO tab only fills the field.
 * Online searches use request code 6 and offline ones use 5, while the camera capture itself uses
 * 3. Before each test the receiver's static instance is cleared, so that every test's new
 * application registers its own receiver.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.ScannerSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import scanner.ScanReceiver;

/** Hardware scans and camera results reach the counting screen's fragments. */
public class ScannerInputTest extends AppTest {

    @Before
    public void newReceiver() {
        // the receiver is kept for the process; each test has a new application to register on
        ReflectionHelpers.setStaticField(ScanReceiver.class, "instance", null);
    }

    @Test
    public void scansReachTheCountingScreenAlsoAfterTheArticleScreen() {
        launch();
        ActivityController<DisplayGridTab> counting = counting();
        DisplayGridTab grid = counting.get();
        scan(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        // The counting screen is paused and stopped while the article screen is on top, as on a
        // device, and restarted and resumed after it returns. The later scan then checks that
        // scans still arrive after this cycle.
        counting.pause().stop();
        ((EditText) article.findViewById(ResourceIds.qta)).setText("2");
        article.findViewById(ResourceIds.buttonConferma).performClick();
        counting.restart();
        returnTo(grid, article);
        counting.resume();
        // The quantity 2 confirmed on the article screen reaches the count.
        waitForSnackbar(grid, "[1000000000028] [Quantità Bolletta: 2");

        scan(grid, "8002345678901");
        // A second scan of the same barcode opens the article screen again for A003.
        assertEquals("A003", opened(grid, ArticoloActivity.class).getIntent().getStringExtra("EX_ARTCODICE"));
    }

    @Test
    public void scansAndCameraResultsGoWhereTabAndModeSay() {
        launch();
        // Granting CAMERA lets the camera button start the capture instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DisplayGridTab grid = counting().get();
        // online camera: searched on the server
        camera(grid, Activity.RESULT_OK, "8002345678901");
        // The online search runs asynchronously, so the test waits until the article screen is
        // requested.
        waitFor(() -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        assertArticle(grid, 6, "A003");
        // a cancelled camera clears the article field
        AppUtils.inventoryFragment2.articleInput.setText("A0");
        camera(grid, Activity.RESULT_CANCELED, null);
        // A cancelled capture carries a null code and leaves the article field empty.
        assertEquals("", AppUtils.inventoryFragment2.articleInput.getText().toString());
        // on the RIEPILOGO tab a scan only fills the field
        ((ViewPager) grid.findViewById(R.id.orderpanner_vp)).setCurrentItem(1);
        scan(grid, " A001 ");
        // The surrounding spaces of the scan are trimmed, and no screen is started.
        assertEquals("A001", AppUtils.inventoryFragment2.inputField.getText().toString());
        assertNull(shadowOf(grid).getNextStartedActivityForResult());

        // offline: the downloaded inventory is searched, by scanner and by camera
        AppUtils.getDatabase().execSQL("INSERT INTO Articoli_Offline (aroCodBreve, aroCodLungo, artImeiE, artImeiU) VALUES ('A003', '1000000000028', '0', '0')");
        AppUtils.getDatabase().execSQL("INSERT INTO Barcode_Offline (arbCodBreve, arbBarcode) VALUES ('A003', '8002345678901')");
        AppUtils.offlineMode = true;
        // A new counting screen is created after offlineMode is set.
        DisplayGridTab offline = counting().get();
        scan(offline, "8002345678901");
        // Offline lookups use request code 5, where online ones use 6.
        assertArticle(offline, 5, "A003");
        camera(offline, Activity.RESULT_OK, "1000000000028");
        // The camera finds the same article by its long code.
        assertArticle(offline, 5, "A003");
    }

    private static ActivityController<DisplayGridTab> counting() {
        ScannerSettings.inventoryId = "000123";
        ActivityController<DisplayGridTab> counting = start(DisplayGridTab.class, null);
        // Idling lets the screen finish its posted setup before scans are sent.
        shadowOf(Looper.getMainLooper()).idle();
        return counting;
    }

    /** A code read by the hardware scanner. */
    private static void scan(Activity activity, String code) {
        // Setting the package limits the broadcast to this app's receiver.
        activity.sendBroadcast(new Intent(ScanReceiver.ACTION).setPackage(activity.getPackageName())
                .putExtra(ScanReceiver.EXTRA_DATA, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the camera button and returns the capture's result. */
    private static void camera(DisplayGridTab grid, int result, String code) {
        grid.findViewById(R.id.cameraOffLineImage).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(grid).getNextStartedActivityForResult();
        // The capture is started with request code 3.
        assertEquals(3, capture.requestCode);
        // The result's data carries the code as SCAN_RESULT, which is null for a cancelled
        // capture.
        shadowOf(grid).receiveResult(capture.intent, result, new Intent().putExtra("SCAN_RESULT", code));
    }

    private static void assertArticle(DisplayGridTab grid, int request, String article) {
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(ArticoloActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        assertEquals(article, started.intent.getStringExtra("EX_ARTCODICE"));
    }
}
