/*
 * Checks the chat screens reached from the member home. My chats lists five rows and opens a chat
 * whose action icon switches between options and send as text is typed. The call log tab shows one
 * icon per call kind, and the requests tab opens the add-connection screen, with the toolbar title
 * following each tab.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rentemex.activities.AddConnectionActivity;
import com.rentemex.activities.ChatActivity;
import com.rentemex.activities.MyChatsActivity;

import org.junit.Test;

public class ChatsTest extends AppTestBase {

    private static int iconOf(ImageView v) {
        // Returns the drawable resource id Robolectric recorded when the image was set, so icons
        // are compared by resource.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTitleToolbar)).getText().toString();
    }

    @Test
    public void chatButtonOpensMyChatsWhereAChatSendsAndCloses() {
        login("9000000001").findViewById(R.id.fab_chat).performClick();
        MyChatsActivity chats = (MyChatsActivity) startNext();
        assertEquals(chats.getString(R.string.text_my_chats), title(chats));
        RecyclerView rows = chats.findViewById(R.id.rv_chats);
        waitFor(() -> rows.getChildCount() == 5);
        // The third of the five rows opens a chat.
        rows.getChildAt(2).findViewById(R.id.ll_row_chat).performClick();

        ChatActivity chat = (ChatActivity) startNext();
        ImageView action = chat.findViewById(R.id.iv_action);
        EditText answer = chat.findViewById(R.id.etAnswer);
        assertEquals(R.drawable.ic_options, iconOf(action));
        answer.setText("Hello");
        // Typing text turns the options icon into send.
        assertEquals(R.drawable.ic_send, iconOf(action));
        action.performClick();
        // Sending clears the field, which turns the icon back to options.
        assertEquals("", answer.getText().toString());
        assertEquals(R.drawable.ic_options, iconOf(action));
        // Sending shows a confirmation alert, which its positive button closes.
        AlertDialog alert = (AlertDialog) latestDialog();
        assertEquals("Send message.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        chat.findViewById(R.id.tvBackToolbar).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void callLogShowsCallKindsAndRequestsOpenAddConnection() {
        MyChatsActivity chats = start(MyChatsActivity.class);
        chats.findViewById(R.id.navigation_call_log).performClick();
        // The tab switch is settled before the toolbar title is read.
        settle();
        assertEquals(chats.getString(R.string.text_call_log), title(chats));
        RecyclerView log = chats.findViewById(R.id.rv_call_log);
        waitFor(() -> log.getChildCount() == 5);
        // The icons in row order: one made, one received and three missed.
        int[] icons = {R.drawable.ic_call_made, R.drawable.ic_call_received, R.drawable.ic_call_missed,
                R.drawable.ic_call_missed, R.drawable.ic_call_missed};
        for (int i = 0; i < 5; i++) {
            assertEquals(icons[i], iconOf(log.getChildAt(i).findViewById(R.id.iv_call_type)));
        }

        chats.findViewById(R.id.navigation_requests).performClick();
        settle();
        assertEquals(chats.getString(R.string.text_requests), title(chats));
        chats.findViewById(R.id.fab_add_connection).performClick();
        AddConnectionActivity add = (AddConnectionActivity) startNext();
        assertEquals(add.getString(R.string.text_add_connection), title(add));
        add.findViewById(R.id.tvBackToolbar).performClick();
        assertTrue(add.isFinishing());
    }
}
