package app.inventory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melraren.oasiinventario.MenuActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host for the README's start command (not part of the test run): opens the launcher against
 * the stand-in server, writes the screen to target/launcher.png and prints the texts it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MenuActivity menu = launch();
        View screen = menu.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Server: " + AppUtils.prefs.getString("Server", ""));
        for (String text : texts(screen))
            System.out.println("Screen: " + text);
    }
}
