/*
 * Logs the lifecycle and events of a renderer's RenderingControl subscription; volume and mute
 * changes are never acted on here. Only a failed subscription reaches the rest of the app, as an
 * ACTION_ERROR broadcast limited to the app's package.
 */
package com.gardenix.birdsongs.dlna.service.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardenix.birdsongs.dlna.DlnaActions;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.meta.Service;

import java.util.Map;

/**
 * Subscription to the device's RenderingControl service. Its events (volume, mute) are only logged; a failed
 * subscription is broadcast as an error.
 */
public class RenderService extends SubscriptionCallback {
    private static final String TAG = "RenderService";

    private final Context context;

    public RenderService(Service service, Context context) {
        super(service);
        // The application context keeps this long-lived callback from holding an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void established() {
        Log.i(TAG, "RenderingControl subscription established.");
    }

    @Override
    public void eventReceived(Map<String, String> values) {
        Log.d(TAG, "RenderingControl event: " + values);
    }

    @Override
    public void failed(String message) {
        Log.w(TAG, "RenderingControl subscription failed: " + message);
        context.sendBroadcast(new Intent(DlnaActions.ACTION_ERROR).setPackage(context.getPackageName()));
    }

    @Override
    public void ended(String reason) {
        // Unlike ControlService, an end that carries a reason is only logged, so losing this
        // subscription sends no connection-lost broadcast.
        Log.i(TAG, "RenderingControl subscription ended: " + reason);
    }
}
