/*
 * Builds its layout in code: a status line above a Disconnetti button. It asks BluetoothScanner's
 * static methods for the connection each time it shows the status, so the screen keeps no scanner
 * state of its own.
 */
package com.melraren.oasiinventario.Opticon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inventory.AppUtils;
import scanner.bluetooth.BluetoothScanner;

/**
 * The Bluetooth scanner's settings: shows the connected scanner and disconnects it.
 */
public class OpticonConfiguraActivity extends Activity {
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows the orientation lock that MenuActivity stores in AppUtils.
        setRequestedOrientation(AppUtils.orientationLock);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        statusText = new TextView(this);
        Button disconnect = new Button(this);
        disconnect.setText("Disconnetti");
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothScanner.disconnect();
                // The status is read again after disconnecting so that the text matches the
                // scanner's new state. A null address shows the no-scanner message.
                showStatus();
            }
        });
        layout.addView(statusText);
        layout.addView(disconnect);
        setContentView(layout);
        showStatus();
    }

    private void showStatus() {
        String address = BluetoothScanner.connectedAddress();
        statusText.setText(address == null ? "Nessuno scanner connesso." : "Scanner connesso: [" + address + "]");
    }
}
