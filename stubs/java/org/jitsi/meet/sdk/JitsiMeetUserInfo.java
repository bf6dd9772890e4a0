// Stand-in for org.jitsi.meet.sdk.JitsiMeetUserInfo (Jitsi Meet SDK, a video-conference renderer
// and server that cannot be had here): who joins the conference.
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetUserInfo {
    String displayName;
    URL avatar;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The stand-in draws no pictures: it shows the avatar's address. */
    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }
}
