/*
 * Builds Aztec images with ZXing's AztecWriter and checks that AztecReader returns the encoded
 * text and the AZTEC format. The same check is made on a left-right mirrored image.
 */
package m2;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

/** The Aztec reader decodes a code, and its mirror image through the retry. */
public class AztecReaderTest {
    private static final String TEXT = "8001234567890 A001-PENNA-BLU";

    private static BinaryBitmap image(boolean mirrored) {
        BitMatrix matrix = new AztecWriter().encode(TEXT, BarcodeFormat.AZTEC, 200, 200);
        // Adds a 16-pixel white quiet zone on every side. For example, a 200-module-wide matrix
        // gives a 232-pixel-wide image.
        int quiet = 16, w = matrix.getWidth() + 2 * quiet, h = matrix.getHeight() + 2 * quiet;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                if (matrix.get(mirrored ? matrix.getWidth() - 1 - x : x, y))
                    pixels[(y + quiet) * w + x + quiet] = 0xFF000000;
        // HybridBinarizer turns the RGB luminance into the black-and-white bitmap the reader
        // decodes.
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void decodesAnAztecCode() throws Exception {
        assertEquals(TEXT, new AztecReader().decode(image(false)).getText());
        assertEquals(BarcodeFormat.AZTEC, new AztecReader().decode(image(false)).getBarcodeFormat());
    }

    @Test
    public void decodesTheMirrorImageOnTheRetry() throws Exception {
        assertEquals(TEXT, new AztecReader().decode(image(true)).getText());
    }
}
