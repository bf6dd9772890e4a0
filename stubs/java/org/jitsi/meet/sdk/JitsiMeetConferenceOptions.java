// Stand-in for org.jitsi.meet.sdk.JitsiMeetConferenceOptions (Jitsi Meet SDK, a video-conference
// renderer and server that cannot be had here): which room on which server, and as whom.
package org.jitsi.meet.sdk;

import java.net.URL;

public class JitsiMeetConferenceOptions {
    final URL serverURL;
    final String room;
    final JitsiMeetUserInfo userInfo;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        userInfo = builder.userInfo;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private JitsiMeetUserInfo userInfo;

        public Builder setServerURL(URL serverURL) {
            this.serverURL = serverURL;
            return this;
        }

        /** The stand-in has no welcome page: the flag changes nothing. */
        public Builder setWelcomePageEnabled(boolean enabled) {
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        /** The stand-in has none of the flagged features (invite, streaming, captions). */
        public Builder setFeatureFlag(String flag, boolean value) {
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
