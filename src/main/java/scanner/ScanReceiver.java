package scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the codes read by a hardware or Bluetooth scanner, sent as a broadcast with action
 * {@link #ACTION} and the code in the {@link #EXTRA_DATA} extra, and hands them to the listener.
 * One receiver serves the whole process; the screen that counts sets itself as the listener.
 */
public class ScanReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.melraren.oasiinventario.SCAN";
    public static final String EXTRA_DATA = "data";

    private static ScanReceiver instance;
    private Listener listener;

    public interface Listener {
        void onScan(byte[] source, String data);
    }

    public static synchronized ScanReceiver create(Activity activity) {
        if (instance == null) {
            instance = new ScanReceiver();
            Context app = activity.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 33)
                app.registerReceiver(instance, new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
            else
                app.registerReceiver(instance, new IntentFilter(ACTION));
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra(EXTRA_DATA);
        if (listener != null && data != null)
            listener.onScan(data.getBytes(), data);
    }
}
