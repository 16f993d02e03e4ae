/*
 * Runs ChatActivity against the backend and chat server from Hosts.start(), with Phone playing the
 * other user's side over a plain socket. The port of that socket comes from the fitlive.chat.port
 * system property. Users are created on the backend, and the signed-in uid is written through
 * PrefsUtil. Phone writes JSON lines that the app receives, and lines the app sends land in
 * Phone's queue. The tests check the list rows, the unread count for other senders, the
 * notification while the screen is paused, what ChatDao and FriendMessageDao hold, and how much
 * history an opened chat loads.
 */
package com.melrenia.fitlive.friend;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.ChatInfo;
import com.melrenia.fitlive.database.ChatDao;
import com.melrenia.fitlive.database.FriendMessageDao;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat between this phone's user and another user's phone, through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Static so that both tests use the backend that setup assigns before each of them.
     */
    static Backend backend;

    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
    }

    /** Another user's phone on the chat server: registers its uid, then sends and reads lines. */
    static class Phone {
        final PrintWriter out;
        /**
         * Filled by the reader thread with every JSON line the server sends to this phone, replies
         * and incoming messages alike. Tests poll it with a timeout.
         */
        final BlockingQueue<JSONObject> in = new LinkedBlockingQueue<>();
        final String uid;

        Phone(String uid) throws Exception {
            this.uid = uid;
            // Integer.getInteger returns null when the property is unset, and unboxing that null
            // throws here.
            Socket socket = new Socket("127.0.0.1", Integer.getInteger("fitlive.chat.port"));
            out = new PrintWriter(socket.getOutputStream(), true);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread readLoop = new Thread(() -> {
                try {
                    // Reads one JSON object per line. The loop ends when the server closes the
                    // socket, and any exception also ends it.
                    for (String line; (line = reader.readLine()) != null; ) {
                        in.add(new JSONObject(line));
                    }
                } catch (Exception ignored) {
                }
            });
            // A daemon thread does not keep the JVM running once the tests are done.
            readLoop.setDaemon(true);
            readLoop.start();
            // This first line registers the uid with the server before any send. The uid is
            // written unquoted, so the line is valid JSON only while the uid is numeric.
            out.println("{\"c\":\"ctl000012\",\"m\":\"rM\",\"u\":" + uid + ",\"data\":{\"c_uid\":\"" + uid + "\"}}");
        }

        void send(String to, String name, String message) throws Exception {
            out.println(new JSONObject().put("c", "ctl000012").put("m", "sM").put("u", uid).put("data", new JSONObject()
                    .put("c_from", uid).put("c_to", to).put("c_message", message).put("c_crt_tm", "2024-05-01 10:00:00")
                    .put("c_from_nme", name)));
            // Each send waits up to 5 s for the next queued line and expects its "result" to be
            // "1". On a timeout poll returns null, and the call on it throws.
            assertEquals("1", in.poll(5, TimeUnit.SECONDS).getString("result"));
        }
    }

    /**
     * Builds the last row new through the adapter instead of taking a visible child, so it works
     * whether or not the list has been laid out.
     */
    static View lastRow(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static String lastMessage(ListView list) {
        View row = lastRow(list);
        // Sent and received rows use different layouts. The message is read from whichever of the
        // two text views the row has.
        TextView text = row.findViewById(R.id.send_content) != null ? row.findViewById(R.id.send_content) : row.findViewById(R.id.receive_content);
        return text.getText().toString();
    }

    @Test
    public void chatBothWaysAndNotifyWhileTheChatIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ann = backend.newUser(new JSONObject().put("c_name", "Ann")).getString("c_uid");
        String benUid = backend.newUser(new JSONObject().put("c_name", "Ben").put("c_head", backend.url() + "/head/ben.png")).getString("c_uid");
        // The friend's avatar URL points back at the backend, which is made to serve a PNG from
        // the app's resources.
        backend.serve("/head/ben.png", Files.readAllBytes(Paths.get("src/main/res/drawable/friend_head_default.png")));
        PrefsUtil.putString(app, "uid", ann);
        PrefsUtil.putString(app, "username", "Ann");
        Phone ben = new Phone(benUid);
        // This message is sent before the chat screen exists, and the wait below expects it as the
        // screen's only row.
        ben.send(ann, "Ben", "hello Ann");

        Intent open = new Intent(app, ChatActivity.class).putExtra("friend_id", benUid).putExtra("friend_name", "Ben").putExtra("friend_head", "");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.lv_chat);
        Loop.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("hello Ann", lastMessage(list));
        ImageView head = lastRow(list).findViewById(R.id.chatfrom_icon);
        Drawable placeholder = head.getDrawable();
        // The head first shows a placeholder. The wait compares by identity until the drawable is
        // replaced by the avatar loaded from the backend.
        Loop.until(() -> head.getDrawable() != placeholder);

        ((EditText) chat.findViewById(R.id.et_content)).setText("hi Ben\nhow are you");
        chat.findViewById(R.id.btn_send_msg).performClick();
        JSONObject got = ben.in.poll(5, TimeUnit.SECONDS);
        // The newline reaches the other phone as two spaces, while the local row keeps the text
        // exactly as typed.
        assertEquals("hi Ben  how are you", got.getString("c_message"));
        assertEquals("Ann", got.getString("c_from_nme"));
        assertEquals("hi Ben\nhow are you", lastMessage(list));

        // A user who is not the open chat's friend. The message does not join the list, which
        // stays at 2 rows, but the back label gains the unread count "(1)".
        Phone cy = new Phone("29999");
        cy.send(ann, "Cy", "psst");
        TextView back = chat.findViewById(R.id.tv_back);
        Loop.until(() -> back.getText().toString().endsWith("(1)"));
        assertEquals(2, list.getAdapter().getCount());

        // With the screen paused, a message from the same friend is expected as notification id 0,
        // with the text in EXTRA_TEXT.
        controller.pause();
        ben.send(ann, "Ben", "are you there?");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Loop.until(() -> shadowOf(notifications).getNotification(0) != null
                && "are you there?".equals(String.valueOf(shadowOf(notifications).getNotification(0).extras.get(Notification.EXTRA_TEXT))));
        // The notification's tap intent reopens ChatActivity with this friend's id.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(benUid, tap.getStringExtra("friend_id"));

        // The three messages with this friend were stored: the one received, the one sent and the
        // one that came while paused. The message from the other user is not among them. A screen
        // rebuilt from the tap intent shows the same three.
        List<ChatInfo> history = new ChatDao(app).findRecentChats(benUid);
        assertEquals(3, history.size());
        // FriendMessageDao's entry for this friend holds the message that arrived while paused.
        assertEquals("are you there?", new FriendMessageDao(app).findByFriendId(benUid).get("content"));
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        assertEquals(3, ((ListView) again.findViewById(R.id.lv_chat)).getAdapter().getCount());
    }

    @Test
    public void anOpenChatShowsTheLatestTwentyMessagesAndOneThatSaysResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ann = backend.newUser(new JSONObject().put("c_name", "Ann")).getString("c_uid");
        String benUid = backend.newUser(new JSONObject().put("c_name", "Ben")).getString("c_uid");
        PrefsUtil.putString(app, "uid", ann);
        ChatDao chats = new ChatDao(app);
        // Stores 21 messages, numbered 10 to 30. The seconds are always two digits, so their
        // timestamps sort in the same order as their numbers and "old 30" is the newest.
        for (int i = 10; i <= 30; i++) {
            ChatInfo old = new ChatInfo();
            old.c_from = benUid;
            old.c_to = ann;
            old.c_crt_tm = "2024-04-01 10:00:" + i;
            old.c_message = "old " + i;
            chats.save(old);
        }
        Phone ben = new Phone(benUid);

        Intent open = new Intent(app, ChatActivity.class).putExtra("friend_id", benUid).putExtra("friend_name", "Ben").putExtra("friend_head", "");
        ListView list = Robolectric.buildActivity(ChatActivity.class, open).setup().get().findViewById(R.id.lv_chat);
        // Only the newest 20 of the 21 are shown, 11 to 30, with the newest last.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("old 30", lastMessage(list));
        // This message arrives while the screen is open and is appended as row 21.
        ben.send(ann, "Ben", "the result is 3:1");
        Loop.until(() -> list.getAdapter().getCount() == 21);
        assertEquals("the result is 3:1", lastMessage(list));
    }
}
