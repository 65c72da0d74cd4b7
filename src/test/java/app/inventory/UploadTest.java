/*
 * Exercises the UPLOAD tab of the counting grid. Counts are first made offline in incremental
 * mode, the tab is opened once its connection label shows the expected status, and the upload
 * button is pressed. Outcomes are read three ways: from the log text, from the rows left in
 * Bollette_Offline and Imei_Offline, and from the counts the server returns through
 * GetUltimeBollette for inventory 000123.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melraren.oasiinventario.DisplayGridTab;

import org.json.JSONArray;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The UPLOAD tab sends the offline counts, then the IMEIs, and logs the outcome. */
public class UploadTest extends AppTest {

    /** Counts the codes offline, one straight count each (incremental), and opens the UPLOAD tab once it shows the status. */
    private static DisplayGridTab countAndOpenUpload(String status, String... codes) {
        DisplayGridTab grid = OfflineCountTest.openOffline();
        ((CheckBox) grid.findViewById(R.id.modeIncrementaleBox)).setChecked(true);
        for (int i = 0; i < codes.length; i++) {
            // The copy into rows gives the lambda an effectively final value. Every scan adds one
            // offline row, even a repeated code, so three codes wait for 1, then 2, then 3 rows
            // before the next search.
            int rows = i + 1;
            search(grid, codes[i]);
            waitFor(() -> OfflineCountTest.offlineRows().size() == rows);
        }
        clickText(grid, "UPLOAD");
        TextView label = grid.findViewById(ResourceIds.connectionStatus);
        // The label must equal the status exactly, "ONLINE" or "OFFLINE", before the caller goes
        // on.
        waitFor(() -> label.getText().toString().equals(status));
        return grid;
    }

    /** Waits for the text in the upload log, and returns the log. */
    private static String logWith(DisplayGridTab grid, String text) {
        TextView log = grid.findViewById(ResourceIds.logText);
        // Waits until the text appears, then returns the whole log so callers can check further
        // lines.
        waitFor(() -> log.getText().toString().contains(text));
        return log.getText().toString();
    }

    /** The number of rows in the table. */
    private static int count(String table) {
        // getCount runs the query and counts every row of the table.
        return AppUtils.getDatabase().rawQuery("SELECT * FROM " + table, null).getCount();
    }

    /** The server's counts of inventory 000123, newest first. */
    private JSONArray serverCounts() throws Exception {
        // Element 0 of the returned array is read as the newest count.
        try (InputStream in = new URL(url + "/AndroidInventario.svc/GetUltimeBollette?Inventario=000123").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void addImei(String imei) {
        // Stores a pending IMEI for article A005, the article the IMEI tests expect on the server.
        ContentValues row = new ContentValues();
        row.put("artCodice", "A005");
        row.put("artImei", imei);
        AppUtils.getDatabase().insert("Imei_Offline", null, row);
    }

    @Test
    public void uploadSendsOneSummedCountPerArticleAndTheLogCanBeCopied() {
        // Two scans of 8002345678901 and one of 8001234567890 become one line per article: A003
        // with quantity 2 and A001 with quantity 1. No offline rows remain afterwards.
        DisplayGridTab grid = countAndOpenUpload("ONLINE", "8002345678901", "8002345678901", "8001234567890");
        grid.findViewById(ResourceIds.uploadButton).performClick();
        String log = logWith(grid, "CARICAMENTO INVENTARIO SUL SERVER COMPLETATO CON SUCCESSO.");

        assertTrue(log, log.contains("A003 > Invio Quantità: 2\n"));
        assertTrue(log, log.contains("A001 > Invio Quantità: 1\n"));
        assertTrue(log, log.contains("A003 > Risultato: Bolletta inserita\n"));
        assertEquals(0, count("Bollette_Offline"));

        TextView logView = grid.findViewById(ResourceIds.logText);
        // A long click on the log copies it, and the clipboard's first item must match the log
        // text exactly.
        logView.performLongClick();
        waitForSnackbar(grid, "Log Copiato negli appunti.");
        ClipboardManager clipboard = grid.getSystemService(ClipboardManager.class);
        assertEquals(logView.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anOperatorWithAnAmpersandReachesTheServerWhole() throws Exception {
        // An unencoded & would end the operator parameter early in a query string. The server must
        // store the whole name.
        prefs.edit().putString("LastUsername", "Rossi & Figli").commit();
        DisplayGridTab grid = countAndOpenUpload("ONLINE", "8001234567890");
        grid.findViewById(ResourceIds.uploadButton).performClick();
        logWith(grid, "CARICAMENTO INVENTARIO SUL SERVER COMPLETATO CON SUCCESSO.");
        assertEquals("Rossi & Figli", serverCounts().getJSONObject(0).getString("ivbOperatore"));
    }

    @Test
    public void aCountMadeDuringTheUploadStaysForTheNextOne() throws Exception {
        DisplayGridTab grid = countAndOpenUpload("ONLINE", "8001234567890");
        grid.findViewById(ResourceIds.uploadButton).performClick();
        // the server has the sum; its answer waits until the main looper runs, below
        for (int i = 0; i < 750 && serverCounts().length() == 0; i++)
            Thread.sleep(20);
        // A count added while the answer is pending is kept. The failure line reports one article,
        // and the single offline row below remains for the next upload.
        AppUtils.uploadFragment.addBolletta("A001", 1.0, "8001234567890", false);
        logWith(grid, "CARICAMENTO FALLITO PER [1] ARTICOLI");
        assertEquals(List.of("A001 1.0 2.0"), OfflineCountTest.offlineRows());
    }

    @Test
    public void aRefusedArticleStaysAndHoldsBackTheImeis() {
        DisplayGridTab grid = countAndOpenUpload("ONLINE", "8001234567890");
        // Z999 is written straight into Bollette_Offline for inventory 000123. The server refuses
        // it with E01, the row stays, and the pending IMEI is not sent, so the log has no IMEI
        // line and Imei_Offline keeps its one row.
        ContentValues unknown = new ContentValues();
        unknown.put("Articolo", "Z999");
        unknown.put("Inventario", "000123");
        unknown.put("Quantita", "1.0");
        AppUtils.getDatabase().insert("Bollette_Offline", null, unknown);
        addImei("356938035643817");

        grid.findViewById(ResourceIds.uploadButton).performClick();
        String log = logWith(grid, "CARICAMENTO FALLITO PER [1] ARTICOLI");
        assertTrue(log, log.contains("Z999 > Risultato: Articolo non presente nell'inventario [E01]"));
        assertEquals(List.of("Z999 null null"), OfflineCountTest.offlineRows());
        assertFalse(log, log.contains("IMEI"));
        assertEquals(1, count("Imei_Offline"));
    }

    @Test
    public void aDuplicateImeiIsReportedAndBookedAsMinusOne() throws Exception {
        // No codes are counted, so the upload sends only the two IMEIs.
        DisplayGridTab grid = countAndOpenUpload("ONLINE");
        addImei("356938035643809"); // already recorded on the server
        addImei("356938035643817");

        grid.findViewById(ResourceIds.uploadButton).performClick();
        logWith(grid, "CARICAMENTO FALLITO PER [1] IMEI");
        // the server's counts: the -1 booked for the duplicate
        JSONArray counts = serverCounts();
        assertEquals(1, counts.length());
        // The duplicate is booked as A005 with quantity -1 and ivbSelCodice "DuplicatoImei: "
        // followed by the IMEI.
        assertEquals("A005 -1.0 DuplicatoImei: 356938035643809", counts.getJSONObject(0).getString("ivbArticolo") + " "
                + counts.getJSONObject(0).getString("ivbQuantita") + " " + counts.getJSONObject(0).getString("ivbSelCodice"));
        String log = logWith(grid, "Pressione del dito prolungata");
        // Only the refused IMEI is logged. Both rows still leave Imei_Offline, whether accepted or
        // refused.
        assertTrue(log, log.contains("IMEI: 356938035643809"));
        assertFalse(log, log.contains("IMEI: 356938035643817"));
        assertEquals(0, count("Imei_Offline"));
    }

    @Test
    public void offlineTheUploadIsRefused() {
        System.setProperty("connection.probe.host", "["); // the probe's look-up fails
        DisplayGridTab grid = countAndOpenUpload("OFFLINE", "8001234567890");
        // the count's own message comes first, as on the device: shown later, it would replace the refusal
        waitForSnackbar(grid, "[A001-PENNA-BLU] [Quantità Bolletta: 1");
        grid.findViewById(ResourceIds.uploadButton).performClick();
        waitForSnackbar(grid, "La connessione ad internet non risulta Attiva.");
        // The refused upload writes nothing to the log and leaves the one offline count in place.
        assertEquals("", ((TextView) grid.findViewById(ResourceIds.logText)).getText().toString());
        assertEquals(1, count("Bollette_Offline"));
    }
}
