/*
 * Capture screen started by Barcode_Activity's scanner; its finish only defers to CaptureActivity.
 */
package com.melraren.oasiinventario;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScannerClass extends CaptureActivity {

    @Override
    public void finish() {
        super.finish();
    }
}
