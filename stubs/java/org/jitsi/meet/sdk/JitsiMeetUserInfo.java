// Stand-in for org.jitsi.meet.sdk.JitsiMeetUserInfo (Jitsi Meet SDK, a video-conference renderer
// and server that cannot be had here): who joins the conference.
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetUserInfo {
    String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The stand-in shows no pictures, so the avatar is not kept. */
    public void setAvatar(URL avatar) {
    }
}
