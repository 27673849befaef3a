/*
 * Sends UPnP AVTransport actions through Cling. Each public method builds an argument map with
 * args and passes it to execute, which finds the control point and the selected device's
 * AVTransport service and reports to the callback. play chains SetAVTransportURI then Play, and
 * remembers the loaded URL so that replaying the same paused URL skips the reload.
 */
package com.gardenix.birdsongs.dlna.launcher;

import com.gardenix.birdsongs.dlna.launcher.callback.DlnaActionCallback;
import com.gardenix.birdsongs.dlna.launcher.callback.DlnaStatusCallback;
import com.gardenix.birdsongs.dlna.model.DlnaDevice;
import com.gardenix.birdsongs.dlna.model.DlnaPositionInfo;
import com.gardenix.birdsongs.dlna.service.device.DlnaServiceManager;
import com.gardenix.birdsongs.dlna.util.ClingUtils;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends AVTransport actions to the selected device. The current state (1 playing, 2 paused, 3 stopped) is
 * set by the caller from the device's state broadcasts.
 */
public class DlnaPlayController {

    /**
     * Only play reads this, and only the value 2 changes its behaviour.
     */
    private int currentState;
    /**
     * This is set only after SetAVTransportURI succeeds, so a URL whose load failed is never
     * treated as loaded.
     */
    private String currentUrl;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Casts the URL and plays it. When the same URL is paused on the device, it only resumes.
     */
    public void play(String url, DlnaActionCallback callback) {
        // For example, after a.mp4 plays and a pause broadcast sets the state to 2, play(a.mp4)
        // sends only Play. play(b.mp4), or any state other than 2, loads the URI again.
        if (currentState == 2 && url != null && url.equals(currentUrl)) {
            send("Play", args("Speed", "1"), callback);
            return;
        }
        // An empty CurrentURIMetaData sends the URI with no item description.
        send("SetAVTransportURI", args("CurrentURI", url, "CurrentURIMetaData", ""), new DlnaActionCallback() {
            @Override
            public void onSuccess(DlnaDevice device) {
                currentUrl = url;
                // The caller's callback hears only from the Play step, while a failed load reaches
                // it through this wrapper's onFailure.
                send("Play", args("Speed", "1"), callback);
            }

            @Override
            public void onFailure(DlnaDevice device) {
                if (callback != null) {
                    callback.onFailure(device);
                }
            }
        });
    }

    public void pause(DlnaActionCallback callback) {
        send("Pause", args(), callback);
    }

    public void stop(DlnaActionCallback callback) {
        send("Stop", args(), callback);
    }

    public void seekTo(int millis, DlnaActionCallback callback) {
        // Integer division drops the sub-second part. For example, 3725400 ms gives 3725 s, and
        // 3725/3600=1, 3725/60%60=2 and 3725%60=5 produce 01:02:05. Locale.US keeps the digits
        // ASCII.
        int seconds = millis / 1000;
        String target = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // REL_TIME makes the target a time from the start of the current track.
        send("Seek", args("Unit", "REL_TIME", "Target", target), callback);
    }

    public void getPositionInfo(DlnaStatusCallback callback) {
        // Passing query=true makes execute parse the output as a PositionInfo and call onReceived
        // instead of onSuccess.
        execute("GetPositionInfo", args(), callback, true);
    }

    private void send(String action, Map<String, String> arguments, DlnaActionCallback callback) {
        execute(action, arguments, callback, false);
    }

    /**
     * Runs the action on the selected device's AVTransport service. A query hands its output to onReceived.
     */
    private void execute(String action, Map<String, String> arguments, DlnaActionCallback callback, boolean query) {
        ControlPoint controlPoint = ClingUtils.getControlPoint();
        Service service = ClingUtils.findAVTransportService();
        // With no control point or no AVTransport service, the callback fails at once and no
        // action is sent.
        if (controlPoint == null || service == null) {
            if (callback != null) {
                callback.onFailure(selectedItem());
            }
            return;
        }
        controlPoint.execute(new ActionCallback(service, action, arguments) {
            @Override
            public void success(Map<String, String> output) {
                if (callback == null) {
                    return;
                }
                // Only getPositionInfo passes query=true, and it always passes a
                // DlnaStatusCallback, which is why this cast holds.
                if (query) {
                    ((DlnaStatusCallback) callback).onReceived(new DlnaPositionInfo(new PositionInfo(output)));
                } else {
                    callback.onSuccess(selectedItem());
                }
            }

            @Override
            public void failure(String message) {
                if (callback != null) {
                    callback.onFailure(selectedItem());
                }
            }
        });
    }

    private static DlnaDevice selectedItem() {
        // Both outcomes report the device selected at callback time, not when the action was sent.
        return (DlnaDevice) DlnaServiceManager.getInstance().getSelectedDevice();
    }

    private static Map<String, String> args(String... pairs) {
        Map<String, String> arguments = new HashMap<>();
        // InstanceID 0 addresses the renderer's default AVTransport instance and goes into every
        // action here.
        arguments.put("InstanceID", "0");
        // The pairs are read as name, value, name, value and so on, so callers must pass an even
        // count. For example, args("Speed", "1") gives {InstanceID=0, Speed=1}.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put(pairs[i], pairs[i + 1]);
        }
        return arguments;
    }
}
