/*
 * Stand-in for the Bluetooth barcode scanner and its driver (a device, not available here). It
 * keeps the connection to one paired scanner in memory, and hands each code the scanner reads to
 * the app the way the app receives scans: as a ScanReceiver broadcast.
 */
package scanner.bluetooth;

import android.content.Context;
import android.content.Intent;

import scanner.ScanReceiver;

public final class BluetoothScanner {
    private static String connected;

    private BluetoothScanner() {
    }

    /** Connects to the paired scanner with this address; false when there is none to connect to. */
    public static boolean connect(String address) {
        if (address == null || address.trim().isEmpty())
            return false;
        connected = address.trim();
        return true;
    }

    public static void disconnect() {
        connected = null;
    }

    /** The address of the connected scanner, or null. */
    public static String connectedAddress() {
        return connected;
    }

    /** A code read by the connected scanner; nothing reaches the app while none is connected. */
    public static void read(Context context, String code) {
        if (connected != null)
            context.sendBroadcast(new Intent(ScanReceiver.ACTION).setPackage(context.getPackageName())
                    .putExtra(ScanReceiver.EXTRA_DATA, code));
    }
}
