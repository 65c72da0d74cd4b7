package app.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melraren.oasiinventario.ArticoloActivity;
import com.melraren.oasiinventario.Barcode_Activity;
import com.melraren.oasiinventario.DisplayGridTab;
import com.melraren.oasiinventario.MenuActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host for the README's start command (not part of the test run): opens the launcher against
 * the stand-in server, writes the screen to target/launcher.png and prints the texts it shows;
 * then, with shelves on, writes the counting, article and barcode screens to target/counting.png,
 * target/article.png and target/barcodes.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MenuActivity menu = launch();
        View screen = menu.getWindow().getDecorView();
        write(screen, "target/launcher.png");
        System.out.println("Server: " + AppUtils.prefs.getString("Server", ""));
        for (String text : texts(screen))
            System.out.println("Screen: " + text);

        params("G_AINL", "1", "XINVBARC", "1");
        DisplayGridTab grid = openCounting();
        confirmShelf(grid, "A02");
        write(grid.getWindow().getDecorView(), "target/counting.png");
        search(grid, "8002345678901");
        ArticoloActivity article = opened(grid, ArticoloActivity.class);
        write(article.getWindow().getDecorView(), "target/article.png");
        article.findViewById(ResourceIds.barcodeButton).performClick();
        returnTo(grid, article);
        Barcode_Activity barcodes = start(Barcode_Activity.class, shadowOf(grid).getNextStartedActivity()).get();
        write(barcodes.getWindow().getDecorView(), "target/barcodes.png");
    }

    private static void write(View screen, String file) throws Exception {
        waitFor(() -> true);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
