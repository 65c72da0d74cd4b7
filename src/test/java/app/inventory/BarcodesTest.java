/*
 * Robolectric test of the barcode screen for an article. The article screen's barcode button
 * finishes it with result code 9, and the grid then starts Barcode_Activity. The test starts that
 * screen from the grid's next intent. It checks that barcodes are added, that a barcode another
 * article owns is refused, that rows are deleted, and that a camera scan adds a barcode. listed
 * re-lays out the list on each call and reads every row's code text.
 */
package app.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.Barcode_Activity;
import com.melraren.oasiinventario.DisplayGridTab;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An article's barcodes, reached from the article screen's barcode button. */
public class BarcodesTest extends AppTest {

    @Test
    public void barcodesAreListedAddedRefusedDeletedAndScanned() throws Exception {
        params("XINVBARC", "1");
        DisplayGridTab grid = openCounting();
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        article.findViewById(ResourceIds.barcodeButton).performClick();
        // Result code 9 is what the article screen returns for the barcode button, instead of a
        // count.
        assertEquals(9, shadowOf(article).getResultCode());
        returnTo(grid, article);
        Barcode_Activity screen = start(Barcode_Activity.class, shadowOf(grid).getNextStartedActivity()).get();
        // The screen shows the article's long code, 1000000000028, for barcode 8002345678901.
        assertEquals("1000000000028", ((TextView) screen.findViewById(R.id.cod_Art)).getText().toString());
        waitFor(() -> listed(screen).equals(List.of("8002345678901")));

        // A code with a plus sign is accepted as typed.
        add(screen, "AB+12");
        waitFor(() -> listed(screen).equals(List.of("8002345678901", "AB+12")));
        // A barcode already owned by another article is refused with a snackbar naming both codes.
        add(screen, "8001234567890");
        waitForSnackbar(screen, "Barcode già esistente [1000000000028] [8001234567890]");

        row(screen, 1).findViewById(ResourceIds.buttonDelete).performClick();
        waitFor(() -> listed(screen).equals(List.of("8002345678901")));

        // Camera permission is granted before the scan button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.scan_barcode_art).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scan result comes back with spaces around it, and the list expects it trimmed to
        // 8007777777777.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " 8007777777777 "));
        waitFor(() -> listed(screen).equals(List.of("8002345678901", "8007777777777")));
    }

    private static void add(Barcode_Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.barcode_text)).setText(code);
        screen.findViewById(R.id.barc_set_barc).performClick();
    }

    private static android.view.View row(Barcode_Activity screen, int index) {
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(index);
    }

    private static List<String> listed(Barcode_Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_recycler);
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so an unset adapter gives an empty list rather
        // than an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(screen, i).findViewById(ResourceIds.textListCode)).getText().toString());
        return out;
    }
}
