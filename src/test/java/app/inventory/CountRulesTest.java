/*
 * Robolectric tests of the online count's edge cases. These are: the minimum search length, a
 * reply that is not JSON, an unreachable server, malformed replies that must leave no database
 * transaction open, a code found only while the saved parameters are present, a disabled device,
 * and incremental mode, which counts one unit without the article screen. dialogMessage reads the
 * latest AlertDialog so that waitFor can poll for it.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;


/** The online count's rules: search length, server errors, the normalised retry, a disabled device, incremental counts. */
public class CountRulesTest extends AppTest {

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Gives null while no dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void shortTextsAndServerErrorsGiveSnackbars() throws Exception {
        DisplayGridTab grid = openCounting();
        // Two characters fall below the minimum of 3; the search field is also cleared.
        search(grid, "ab");
        waitForSnackbar(grid, "Minimi Caratteri di Ricerca: 3");
        assertEquals("", AppUtils.inventoryFragment2.articleInput.getText().toString());

        // The stub answers "oops", which cannot be parsed as JSON.
        HttpServer notJson = serve(uri -> "oops");
        search(grid, "8002345678901");
        waitForSnackbar(grid, "Errore durante il parsing di SearchArticolo.");
        // The stub is stopped so that it does not answer the next search.
        notJson.stop(0);

        server.destroy();
        server.waitFor();
        // With the backing server stopped and the Server preference pointed at url, the search
        // gets no answer.
        prefs.edit().putString("Server", url).commit();
        search(grid, "8002345678901");
        waitForSnackbar(grid, "Errore durante la ricerca, sei Online?");
    }

    @Test
    public void aMalformedReplyLeavesNoTransactionOpen() throws Exception {
        // the last counts get an element that is no object, a search a row without its fields
        serve(uri -> uri.getPath().endsWith("GetUltimeBollette") ? "[1]" : "[{}]");
        DisplayGridTab grid = openCounting();
        waitForSnackbar(grid, "Errore durante il parsing della GetUltimeBollette");
        // A parse failure must not leave a transaction open on the shared database.
        assertFalse(AppUtils.getDatabase().inTransaction());

        search(grid, "8002345678901");
        waitForSnackbar(grid, "Errore durante il parsing di SearchArticolo.");
        assertFalse(AppUtils.getDatabase().inTransaction());
    }

    @Test
    public void anUnknownCodeIsRetriedNormalisedThenReportedNotFound() throws Exception {
        params("XINVBREG", "2|12|0|13");
        DisplayGridTab grid = openCounting();
        search(grid, "2000123456789");
        // With the XINVBREG parameter set, the search for code 2000123456789 opens the article
        // screen for A010.
        assertEquals("A010", opened(grid, ArticoloActivity.class).getIntent().getStringExtra("EX_ARTCODICE"));

        prefs.edit().remove("SaveParams").commit();
        // Removing SaveParams and clearing codeTable drops the parameter, so the same code is no
        // longer found.
        com.melraren.oasiinventario.ScannerSettings.codeTable.clear();
        search(grid, "2000123456789");
        waitFor(() -> "Nessun articolo trovato!".equals(dialogMessage()));
        // When the code is not found, no article screen is started.
        assertNull(shadowOf(grid).getNextStartedActivityForResult());
    }

    @Test
    public void aDisabledDeviceIsToldSoAndTheScreenCloses() {
        prefs.edit().putString("MacAddress", "DISABLEDDEVICE01").commit();
        DisplayGridTab grid = openCounting();
        search(grid, "8002345678901");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Dispositivo non abilitato! Contattare l'amministratore di Oasi.", dialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(grid::isFinishing);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void incrementalModeCountsOneStraightAway() {
        DisplayGridTab grid = openCounting();
        // The click checks the incremental box, and the test expects this to be stored in
        // ModeIncremAuto.
        grid.findViewById(R.id.modeIncrementaleBox).performClick();
        search(grid, "8002345678901");
        waitForSnackbar(grid, "[1000000000028] [Quantità Bolletta: 1");
        // Counting one straight away opens no article screen.
        assertNull(shadowOf(grid).getNextStartedActivityForResult());
        assertTrue(prefs.getBoolean("ModeIncremAuto", false));
        // the ok sound, not the error one
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(AppUtils.okSoundPlayer).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(AppUtils.errorSoundPlayer).getState());
    }
}
