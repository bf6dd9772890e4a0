// Stand-in for org.jitsi.meet.sdk.JitsiMeetViewListener (Jitsi Meet SDK, a video-conference
// renderer and server that cannot be had here): the conference events a JitsiMeetView reports.
package org.jitsi.meet.sdk;

import java.util.Map;

public interface JitsiMeetViewListener {
    void onConferenceJoined(Map<String, Object> data);

    void onConferenceTerminated(Map<String, Object> data);

    void onConferenceWillJoin(Map<String, Object> data);
}
