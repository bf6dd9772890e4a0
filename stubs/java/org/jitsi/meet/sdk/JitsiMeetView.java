// Stand-in for org.jitsi.meet.sdk.JitsiMeetView (Jitsi Meet SDK, a video-conference renderer and
// server that cannot be had here). It shows the room, the user's name and avatar address and a
// "Hang up" button.
// As in the real view, events reach the listener later on the main looper, so a listener set
// after join() still hears them: join() reports onConferenceWillJoin then onConferenceJoined;
// leave() or the button reports onConferenceTerminated. Each event's map holds the room "url".
package org.jitsi.meet.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView info;
    private JitsiMeetViewListener listener;
    private Map<String, Object> conference;

    public JitsiMeetView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        info = new TextView(context);
        Button hangUp = new Button(context);
        hangUp.setText("Hang up");
        hangUp.setOnClickListener(v -> leave());
        column.addView(info);
        column.addView(hangUp);
        addView(column);
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        String url = options.serverURL == null ? options.room : options.serverURL + options.room;
        String name = options.userInfo == null ? null : options.userInfo.displayName;
        Object avatar = options.userInfo == null ? null : options.userInfo.avatar;
        info.setText(options.room + "\n" + (name == null ? "" : name) + "\n" + (avatar == null ? "" : avatar));
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        conference = data;
        handler.post(() -> {
            if (listener != null) listener.onConferenceWillJoin(data);
            if (listener != null) listener.onConferenceJoined(data);
        });
    }

    public void leave() {
        Map<String, Object> data = conference;
        if (data == null) return;
        conference = null;
        handler.post(() -> {
            if (listener != null) listener.onConferenceTerminated(data);
        });
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        conference = null;
    }
}
