/*
 * Robolectric tests that drive LettoreActivity through its download, start and connect buttons and
 * its back key, then check the status text, the offline tables in the app database and the shared
 * preferences. The helpers at the end start a fresh reader for a fixed inventory id. They answer
 * the reader's alert dialogs by their text and button label, and wait until no thread runs the
 * reader's code, so that table counts are read only after a background load has ended. The serve
 * overload replaces the server with one that answers only the calls a test names.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.LettoreActivity;
import com.melraren.oasiinventario.Opticon.OpticonConnettiActivity;
import com.melraren.oasiinventario.ScannerSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

/** The reader downloads the inventory for offline use and starts counting by camera or Bluetooth scanner. */
public class ReaderTest extends AppTest {

    @Test
    public void downloadsTheInventoryAndStartsCounting() throws Exception {
        // With this parameter set, the download also fills Imei_Offline, which the last assertion
        // of this block reads.
        params("G_IVIM", "1");
        launch();
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        // Both conditions are needed: the id is stored in LastInventario, and the status must
        // already report the load before its final text is compared.
        waitFor(() -> prefs.getString("LastInventario", "").equals("000123") && status(reader).startsWith("Caricamento Inventario"));

        // The 11 in the status matches the rows that the next line counts in Articoli_Offline.
        assertEquals("Caricamento Inventario Completato. \n [11 Articoli.]", status(reader));
        assertEquals(11, count("Articoli_Offline"));
        assertEquals("A003", query("SELECT arbCodBreve FROM Barcode_Offline WHERE arbBarcode='8002345678901'"));
        assertEquals("356938035643809", query("SELECT artImei FROM Imei_Offline WHERE artCodice='A005'"));

        reader.findViewById(ResourceIds.startButton).performClick();
        // The activity is built from the intent the reader started, so the grid is the screen that
        // the start button opened.
        DisplayGridTab grid = start(DisplayGridTab.class, shadowOf(reader).getNextStartedActivity()).get();
        assertTrue(texts(grid.findViewById(R.id.object)).contains("UPLOAD"));
    }

    @Test
    public void keepsReplacesOrCancelsTheStoredInventory() {
        launch();
        // One stored row, plus a LastInventario equal to the reader's id, makes the download ask
        // whether to keep the stored inventory instead of loading at once.
        AppUtils.getDatabase().execSQL("INSERT INTO Articoli_Offline (aroCodBreve) VALUES ('A001')");
        prefs.edit().putString("LastInventario", "000123").commit();

        // keep: the stored rows stay
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        answer("Inventario Scaricato: [000123]", "Mantieni");
        // One article is the row inserted above, so keeping the inventory loaded nothing from the
        // server.
        waitFor(() -> status(reader).equals("Caricamento inventario completato. \n [1 Articoli.]"));
        assertEquals(1, count("Articoli_Offline"));

        // replace: the reader opened in offline mode loads at once
        LettoreActivity again = reader();
        // The same dialog is answered with the other button, and the single stored row is replaced
        // by the server's 11 articles.
        answer("Inventario Scaricato: [000123]", "Cancella e Scarica");
        waitFor(() -> status(again).startsWith("Caricamento Inventario Completato"));
        assertEquals(11, count("Articoli_Offline"));

        // cancel: back while loading; the open transaction holds the load at its first query until then
        SQLiteDatabase db = AppUtils.getDatabase();
        // The transaction is held on the test thread, so the back key and the answer to the cancel
        // dialog come while the load is still waiting.
        db.beginTransaction();
        LettoreActivity cancelled = reader();
        cancelled.onBackPressed();
        answer("Sei sicuro di voler interrompere il processo di Caricamento?", "Interrompi");
        db.setTransactionSuccessful();
        db.endTransaction();
        assertTrue(cancelled.isFinishing());
        // the load stops at its inserts, which are rolled back: then no thread runs the reader's code
        waitForReaderThreads();
        // Zero means that neither the 11 rows of the replace step nor any row of the cancelled
        // load remain.
        assertEquals(0, count("Articoli_Offline"));
    }

    @Test
    public void keepsAnotherStoredInventoryAndEndsTheLoad() {
        launch();
        AppUtils.getDatabase().execSQL("INSERT INTO Articoli_Offline (aroCodBreve) VALUES ('A001')");
        // The stored id 000124 differs from the reader's 000123, and the dialog names the stored
        // one.
        prefs.edit().putString("LastInventario", "000124").commit();
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        answer("Inventario Scaricato: [000124]", "Mantieni");
        // The status is written by the load, so it is read only once no reader thread is left.
        waitForReaderThreads();
        // When a different inventory is kept, the reader cannot load its own, and the one stored
        // row stays untouched.
        assertTrue(status(reader).startsWith("Impossibile procedere"));
        assertEquals(1, count("Articoli_Offline"));
    }

    @Test
    public void aFailedDownloadLeavesTheInventoryIncomplete() throws Exception {
        // a web page instead of the list
        serve("GetArtOffline", "<html></html>");
        // GetArtOffline returns a page that is not a list, and every other call gets the 500
        // described at serve.
        launch();
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        waitForFailure(reader);
        assertTrue(prefs.getBoolean("Corrupt", false));
        // After the failure the inventory is marked Corrupt, and LastInventario holds "00000"
        // instead of the requested id.
        assertEquals("00000", prefs.getString("LastInventario", ""));
    }

    @Test
    public void aFailedImeiDownloadEndsTheLoad() throws Exception {
        params("G_IVIM", "1");
        // An empty article list passes, but GetImeiOffline is not named, so it answers 500 and the
        // IMEI step fails.
        serve("GetArtOffline", "[]");
        launch();
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        waitForSnackbar(reader, "Errore durante il Download degli imei.");
        waitForFailure(reader);
        assertTrue(prefs.getBoolean("Corrupt", false));
    }

    @Test
    public void anImeiRowWithoutItsCodeEndsTheLoad() throws Exception {
        params("G_IVIM", "1");
        // The IMEI row has artImei but no artCodice.
        serve("GetArtOffline", "[]", "GetImeiOffline", "[{\"artImei\": \"356938035643809\"}]");
        launch();
        LettoreActivity reader = reader();
        reader.findViewById(ResourceIds.downloadButton).performClick();
        waitForFailure(reader);
        // The failed load must not leave a transaction open on the shared database.
        assertFalse(AppUtils.getDatabase().inTransaction());
        assertTrue(prefs.getBoolean("Corrupt", false));
    }

    @Test
    public void connectsTheBluetoothScanner() {
        launch();
        LettoreActivity reader = reader();
        // without permissions the system is asked for them and nothing opens
        reader.findViewById(ResourceIds.connectButton).performClick();
        // Because no permission is granted yet, the click starts the system permission request
        // instead of the connection screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(reader).getNextStartedActivity().getAction());

        shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH);
        // A bonded device with this name and address is what the connection screen lists.
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scanner).setName("OPN2006");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scanner));

        // closing the connection screen opens nothing
        returnTo(reader, connect(reader));
        assertNull(shadowOf(reader).getNextStartedActivity());

        OpticonConnettiActivity connect = connect(reader);
        ListView list = (ListView) ((ViewGroup) connect.findViewById(android.R.id.content)).getChildAt(0);
        // The list shows the device as "name [address]" at position 1.
        assertEquals("OPN2006 [00:11:22:33:44:55]", list.getItemAtPosition(1));
        // Clicking that item finishes the connection screen with RESULT_OK, and the reader then
        // opens the counting screen.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        returnTo(reader, connect);
        assertEquals(DisplayGridTab.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The static id is set before each start: it equals the LastInventario that the tests store,
     * or differs from it (000124).
     */
    private static LettoreActivity reader() {
        ScannerSettings.inventoryId = "000123";
        return start(LettoreActivity.class, null).get();
    }

    private static OpticonConnettiActivity connect(LettoreActivity reader) {
        reader.findViewById(ResourceIds.connectButton).performClick();
        OpticonConnettiActivity screen = opened(reader, OpticonConnettiActivity.class);
        // Clearing the started activities means later getNextStartedActivity calls see only what
        // the reader starts after the screen returns.
        shadowOf(reader).clearNextStartedActivities();
        return screen;
    }

    private static String status(LettoreActivity reader) {
        return ((TextView) reader.findViewById(ResourceIds.statusText)).getText().toString();
    }

    private static void waitForReaderThreads() {
        // The quoted class name followed by ".*" also matches nested and lambda classes, such as
        // names of the form LettoreActivity$1.
        waitFor(() -> threadsRunning(Pattern.quote(LettoreActivity.class.getName()) + ".*").isEmpty());
    }

    /** Waits until the reader shows that its load failed and no thread runs its code. */
    private static void waitForFailure(LettoreActivity reader) {
        // A hidden progress bar is the reader's sign that the load ended, and the thread wait then
        // makes sure nothing still writes.
        waitFor(() -> reader.findViewById(ResourceIds.progressBar).getVisibility() == View.GONE);
        waitForReaderThreads();
    }

    /** Points the app at another server that answers the named calls with these bodies and any other with 500. */
    private void serve(String... callsAndBodies) throws IOException {
        serve(uri -> {
            // The call name is the last path segment, and the body is the next argument: for
            // serve("GetArtOffline", "[]"), a path ending in GetArtOffline gives i = 0 and the
            // body "[]", while GetImeiOffline gives -1 and null.
            int i = Arrays.asList(callsAndBodies).indexOf(uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1));
            return i < 0 ? null : callsAndBodies[i + 1];
        });
    }

    private static int count(String table) {
        return Integer.parseInt(query("SELECT COUNT(*) FROM " + table));
    }


    /** Waits for the reader's dialog with this text and presses its button with this label. */
    private static void answer(String text, String button) {
        // It waits for any dialog and then checks its text, because the dialog is shown from the
        // load's own timing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting the shadow makes the next answer call wait for a new dialog instead of finding
        // this one again.
        ShadowAlertDialog.reset();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(text));
        // Only the positive and negative buttons are tried, and the one whose label matches is
        // clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
            if (dialog.getButton(which).getText().toString().equals(button)) {
                dialog.getButton(which).performClick();
                // Idling the main looper runs the work that the click posts before the test goes
                // on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        fail("no button " + button);
    }
}
