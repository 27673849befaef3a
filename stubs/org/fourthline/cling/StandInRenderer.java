// Stand-in for a UPnP media renderer on the network (not part of Cling): one in-process device,
// "Birdsongs Renderer", with an AVTransport and a RenderingControl service. It plays nothing; it keeps what it
// is told (media URI, transport state, position) and reports it. Every medium counts as DURATION_SECONDS long;
// the position advances with wall-clock time while playing, and at the end the transport stops.
package org.fourthline.cling;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Failures surface only as exception messages named after UPnP errors, without the numeric error
 * codes that a real renderer's fault responses carry.
 */
public class StandInRenderer {

    public static final String NAME = "Birdsongs Renderer";
    public static final int DURATION_SECONDS = 600;

    private static StandInRenderer instance;

    private final Service avTransport;
    private final Device device;
    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private long positionMillis;
    private long playingSince;

    public static synchronized StandInRenderer getInstance() {
        if (instance == null) {
            instance = new StandInRenderer();
        }
        return instance;
    }

    private StandInRenderer() {
        avTransport = new Service("urn:schemas-upnp-org:service:AVTransport:1") {
            @Override
            public Map<String, String> invoke(String action, Map<String, String> arguments) {
                return handle(action, arguments);
            }
        };
        avTransport.setState("TransportState", transportState);
        device = new Device("uuid:birdsongs-renderer-1", NAME, avTransport,
                new Service("urn:schemas-upnp-org:service:RenderingControl:1"));
    }

    public Device getDevice() {
        return device;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        checkEnd();
        return transportState;
    }

    public synchronized long getPositionSeconds() {
        checkEnd();
        return position() / 1000;
    }

    private synchronized Map<String, String> handle(String action, Map<String, String> in) {
        checkEnd();
        Map<String, String> out = new HashMap<>();
        // Every action here ignores InstanceID and other inputs, such as Play's Speed, that the
        // AVTransport service defines for its actions.
        switch (action) {
            case "SetAVTransportURI":
                String newUri = in.get("CurrentURI");
                if (newUri == null || newUri.isEmpty()) {
                    throw new IllegalArgumentException("No CurrentURI");
                }
                uri = newUri;
                positionMillis = 0;
                avTransport.setState("AVTransportURI", uri);
                setTransportState("STOPPED");
                break;
            case "Play":
                requireMedia();
                if (!"PLAYING".equals(transportState)) {
                    playingSince = System.currentTimeMillis();
                    setTransportState("PLAYING");
                }
                break;
            case "Pause":
                if (!"PLAYING".equals(transportState)) {
                    throw new IllegalStateException("Transition not available");
                }
                positionMillis = position();
                setTransportState("PAUSED_PLAYBACK");
                break;
            case "Stop":
                requireMedia();
                positionMillis = 0;
                setTransportState("STOPPED");
                break;
            case "Seek":
                requireMedia();
                if (!"REL_TIME".equals(in.get("Unit"))) {
                    throw new IllegalArgumentException("Seek mode not supported");
                }
                positionMillis = Math.max(0, Math.min(parseTime(in.get("Target")), DURATION_SECONDS)) * 1000L;
                playingSince = System.currentTimeMillis();
                break;
            // A real GetPositionInfo also answers Track, TrackMetaData, AbsTime, RelCount and
            // AbsCount; this one gives only these three.
            case "GetPositionInfo":
                out.put("TrackURI", uri == null ? "" : uri);
                out.put("TrackDuration", formatTime(uri == null ? 0 : DURATION_SECONDS));
                out.put("RelTime", formatTime(position() / 1000));
                break;
            // Actions the AVTransport service defines but this stub lacks, such as
            // GetTransportInfo or GetMediaInfo, end up here.
            default:
                throw new IllegalArgumentException("Invalid action: " + action);
        }
        return out;
    }

    private void requireMedia() {
        if (uri == null) {
            throw new IllegalStateException("Transition not available");
        }
    }

    private long position() {
        if ("PLAYING".equals(transportState)) {
            return positionMillis + System.currentTimeMillis() - playingSince;
        }
        return positionMillis;
    }

    /** A playing medium that has reached its end stops. */
    private void checkEnd() {
        if ("PLAYING".equals(transportState) && position() >= DURATION_SECONDS * 1000L) {
            positionMillis = 0;
            setTransportState("STOPPED");
        }
    }

    private void setTransportState(String state) {
        transportState = state;
        avTransport.setState("TransportState", state);
    }

    private static long parseTime(String time) {
        try {
            long seconds = 0;
            for (String part : time.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Illegal seek target: " + time);
        }
    }

    private static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
