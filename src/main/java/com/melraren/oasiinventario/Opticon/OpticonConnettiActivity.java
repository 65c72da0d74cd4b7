/*
 * Reads the bonded devices once in onCreate into two parallel lists, addresses and labels, filled
 * at the same index. The labels appear under a header that cannot be selected, and a tap maps the
 * list position back to an address.
 */
package com.melraren.oasiinventario.Opticon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.inventory.AppUtils;
import scanner.bluetooth.BluetoothScanner;

/**
 * Connects the Bluetooth scanner: lists the paired devices and connects the one tapped. A connection
 * returns RESULT_OK, and LettoreActivity then opens the counting screen in scanner mode.
 */
public class OpticonConnettiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(AppUtils.orientationLock);
        final List<String> addresses = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth. The lists then stay empty
        // and the header reports that no scanner is paired.
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                // A named device shows its name, a space and the address in brackets; a device
                // with no name shows only the bracketed address.
                labels.add((device.getName() == null ? "" : device.getName() + " ") + "[" + device.getAddress() + "]");
            }
        }
        ListView list = new ListView(this);
        TextView header = new TextView(this);
        header.setPadding(24, 24, 24, 24);
        header.setText(addresses.isEmpty() ? "Nessuno scanner associato via Bluetooth." : "Scegliere lo scanner da connettere:");
        list.addHeaderView(header, null, false);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies position 0, so a tap at position 1 selects addresses.get(0).
                // When connect returns false, the screen stays open for another try and no result
                // is set.
                if (BluetoothScanner.connect(addresses.get(position - 1))) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(list);
    }
}
