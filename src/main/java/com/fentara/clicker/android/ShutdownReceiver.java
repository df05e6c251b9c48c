/*
 * Records the moment a broadcast arrives by writing the time since boot and the wall-clock time to
 * a private app file, overwriting any earlier record.
 */
package com.fentara.clicker.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.OutputStreamWriter;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("shutdowntime.data", Context.MODE_PRIVATE));
            // Written as elapsed milliseconds, a slash, then epoch milliseconds, with no newline.
            outputStreamWriter.write(SystemClock.elapsedRealtime() + "/" + System.currentTimeMillis());
            outputStreamWriter.close();
        } catch (Exception e) {
            // Write failures only print a stack trace, and the receiver returns normally.
            e.printStackTrace();
        }
    }

}
