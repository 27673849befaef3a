/*
 * Turns a renderer's AVTransport subscription events into app-local broadcasts. Each event's
 * TransportState value picks one DlnaActions action. A failed subscription becomes ACTION_ERROR,
 * and an end that carries a reason becomes ACTION_CONNECT_LOST. setPackage limits every broadcast
 * to the app's own package, so only its receivers get them.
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
 * Subscription to the device's AVTransport service: each transport state becomes a DlnaActions broadcast.
 */
public class ControlService extends SubscriptionCallback {
    private static final String TAG = "ControlService";

    private final Context context;

    public ControlService(Service service, Context context) {
        super(service);
        // The application context is kept so the subscription, which can outlive its caller, holds
        // no activity or other short-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void established() {
        Log.i(TAG, "AVTransport subscription established.");
    }

    @Override
    public void eventReceived(Map<String, String> values) {
        String state = values.get("TransportState");
        // Events that carry no TransportState send nothing.
        if (state == null) {
            return;
        }
        switch (state) {
            case "PLAYING":
                send(DlnaActions.ACTION_PLAYING);
                break;
            case "PAUSED_PLAYBACK":
                send(DlnaActions.ACTION_PAUSED);
                break;
            case "STOPPED":
                send(DlnaActions.ACTION_STOPPED);
                break;
            case "TRANSITIONING":
                send(DlnaActions.ACTION_CONNECTING);
                break;
            // Any other state, for example NO_MEDIA_PRESENT, is ignored.
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        Log.w(TAG, "AVTransport subscription failed: " + message);
        send(DlnaActions.ACTION_ERROR);
    }

    @Override
    public void ended(String reason) {
        // A reason means the subscription was not ended by us.
        if (reason != null) {
            send(DlnaActions.ACTION_CONNECT_LOST);
        }
    }

    private void send(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
