// Stand-in for the Cling UPnP library: the answer of an AVTransport GetPositionInfo action.
package org.fourthline.cling.support.model;

import java.util.Map;

public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    /**
     * Cling's PositionInfo also reads track number, URI, metadata, absolute time and counters.
     */
    public PositionInfo(Map<String, String> output) {
        this.trackDuration = output.get("TrackDuration");
        this.relTime = output.get("RelTime");
    }

    /** Duration of the current track, "HH:MM:SS". */
    public String getTrackDuration() {
        return trackDuration;
    }

    /** Position in the current track, "HH:MM:SS". */
    public String getRelTime() {
        return relTime;
    }
}
