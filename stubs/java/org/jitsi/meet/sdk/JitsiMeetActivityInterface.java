// Stand-in for org.jitsi.meet.sdk.JitsiMeetActivityInterface (Jitsi Meet SDK, a video-conference
// renderer and server that cannot be had here): what an activity hosting a JitsiMeetView offers.
package org.jitsi.meet.sdk;

import androidx.core.app.ActivityCompat;

import com.facebook.react.modules.core.PermissionAwareActivity;

public interface JitsiMeetActivityInterface
        extends ActivityCompat.OnRequestPermissionsResultCallback, PermissionAwareActivity {
}
