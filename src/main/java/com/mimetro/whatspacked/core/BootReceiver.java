/*
 * Starts the monitoring service when the boot broadcast arrives, if the settings allow it.
 */
package com.mimetro.whatspacked.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Starts the monitoring when the phone has booted, if both "enabled" and "boot" are on.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Both settings default to true, so with nothing saved the service starts.
		if (settings.getBoolean("enabled", true) && settings.getBoolean("boot", true))
			context.startService(new Intent(context, BackgroundService.class));
	}
}
