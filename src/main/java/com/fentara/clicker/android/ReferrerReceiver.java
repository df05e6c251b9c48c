/*
 * Saves the "referrer" string from an incoming broadcast into the app-private file ref.data,
 * overwriting any earlier contents, and echoes it to standard output.
 */
package com.fentara.clicker.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStreamWriter;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast without extras or without a referrer makes a later step throw, and the catch
        // below only prints the exception.
        try {
            Bundle e = intent.getExtras();
            String referrerstring = e.getString("referrer");

            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            context.openFileOutput("ref.data", 0));

            fout.write(referrerstring);
            fout.close();

            System.out.println("REFCODE: "+referrerstring);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
