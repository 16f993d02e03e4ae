/*
 * Keeps a line-based chat connection for the signed-in user: onCreate reads the user id and name,
 * opens the two local stores and starts a thread that connects a MINA socket with a UTF-8
 * text-line codec. When the session opens it sends a registration line; incoming lines are sorted
 * by ChatIoHandler into heartbeat replies, result batches and single chat messages, which go as
 * messages to a static handler. Connector, future, session, handler and user id are static, shared
 * by the service and the static I/O classes. ChatActivity reports its visibility through the
 * listener methods, and sendChatMessage writes JSON lines and saves what it sent.
 */
package com.melrenia.fitlive.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melrenia.fitlive.bean.ChatInfo;
import com.melrenia.fitlive.database.ChatDao;
import com.melrenia.fitlive.database.FriendMessageDao;
import com.melrenia.fitlive.friend.ChatActivity;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ChatActivity.MessageListener so the chat screen can report when it is shown and
 * hidden.
 */
public class ChatService extends Service implements ChatActivity.MessageListener {
    /** Chat server address; the system properties fitlive.chat.host and fitlive.chat.port override it. */
    static final String CHAT_HOST = System.getProperty("fitlive.chat.host", "203.0.113.29");
    static final int CHAT_PORT = Integer.getInteger("fitlive.chat.port", 8082);


    private static final String LOG_TAG = "ChatService";

    private NotificationManager notificationManager;

    /**
     * Set in onCreate after the connect thread is started; ChatIoHandler posts every parsed line
     * to it.
     */
    private static Handler handler;
    /**
     * True while ChatActivity is resumed; onResumed sets it and onPaused clears it.
     */
    boolean chatVisible = false;
    /**
     * The friend whose chat screen was last resumed; onPaused does not clear it.
     */
    private String chatFriendId;
    FriendMessageDao chatRecordStore;
    public ChatDao chatHistoryStore;
    /**
     * Runs ChatConnectTask; onDestroy interrupts and joins it.
     */
    private Thread workerThread;
    public static final String ACTION_MSG_RECEIVE = "com.android.action_msg_receive";
    public static final String ACTION_MSG_SEND_SUCCESS = "com.android.action_msg_send_success";
    public static final String ACTION_MSG_SEND_FAILED = "com.android.action_msg_send_faild";
    /**
     * Handler message codes: MSG_RECEIVE carries one chat JSON string in obj, MSG_EMPTY marks a
     * success reply without data, MSG_ERROR a reply whose result is not "1".
     */
    protected static final int MSG_EMPTY = 0;
    protected static final int MSG_RECEIVE = 1;
    protected static final int MSG_ERROR = 2;
    private static final int MSG_RESERVED = 3;
    /**
     * Set by the connect thread; while it is still null, sendChatMessage returns without sending
     * or saving.
     */
    private static ConnectFuture connectFuture;
    /**
     * Session from the finished connect; if it is null or no longer connected, sendChatMessage
     * drops the message.
     */
    private static IoSession session;
    /**
     * Built on the connect thread; onDestroy disposes it only when a connected session exists.
     */
    private static IoConnector connector;

    /**
     * Static because sessionOpened, in a static class, needs it for the registration line.
     */
    private static String userId;

    private String userName;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log(LOG_TAG, "服务被绑定");
        // A new binder on every bind, but each one hands back this same service instance.
        return new ChatBinder();
    }

    public class ChatBinder extends Binder {

        public ChatService getService() {
            return ChatService.this;
        }
    }

    @Override
    public void onCreate() {
        userId = PrefsUtil.getString(this, "uid", "");
        userName = PrefsUtil.getString(this, "username", "");
        chatRecordStore = new FriendMessageDao(this);
        chatHistoryStore = new ChatDao(this);
        // Connecting blocks on await, so it runs on its own thread instead of the thread that
        // calls onCreate.
        ChatConnectTask task = new ChatConnectTask();
        workerThread = new Thread(task);
        workerThread.start();
        handler = new ChatMessageHandler(this);
        // Registers this service so ChatActivity can report resume and pause.
        ChatActivity.setMessageListener(this);
        super.onCreate();
    }

    /**
     * Current time as four-digit year, month, day, hour, minute and second, the same pattern
     * sendChatMessage puts into c_crt_tm.
     */
    final String getNowTime() {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(nowDate);
    }

    /**
     * Parses a received JSON line and posts a notification with vibration and sound that opens the
     * chat with the sender and clears itself when tapped. Using id 0 means each notice replaces the
     * last one.
     */
    protected void showNotification(String info) {
        // The line must parse as ChatInfo; its sender fields fill the title and the intent extras.
        ChatInfo chatInfo = JsonUtils.fromJson(info, ChatInfo.class);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = getApplicationInfo().icon;
        CharSequence titleMessage = chatInfo.c_from_nme;
        @SuppressWarnings("deprecation") Notification notification = new Notification(icon, titleMessage,
                System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, ChatActivity.class);
        notificationIntent.putExtra("friend_id", chatInfo.c_from);
        notificationIntent.putExtra("friend_name", chatInfo.c_from_nme);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // overwritten with the latest sender's id and name.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        CharSequence contentTitle = chatInfo.c_from_nme;
        CharSequence contentText = chatInfo.c_message;
        // The tap opens the chat with the sender; title and text are the sender and the message.
        notification.contentIntent = contentIntent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
        // 2 is the value of Notification.DEFAULT_VIBRATE.
        notification.defaults |= 2;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        this.notificationManager.notify(0, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Builds a JSON line with method sM and writes it only over an open session; the text is saved
     * locally under formId only after the write call.
     */
    public void sendChatMessage(String message, String to, String formId) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = timeFormat.format(new Date(
                System.currentTimeMillis()));

        // Line breaks in the text become two spaces before quoting, and quote escapes the message;
        // the other fields are inserted as they are.
        String info = "{\"c\":\"ctl000012\",\"m\":\"sM\",\"u\":\"" + userId
                + "\",\"data\":{\"c_from\":\"" + userId
                + "\",\"c_to\":\"" + to
                + "\",\"c_message\":" + JSONObject.quote(message.replaceAll("\n", "  "))
                + ",\"c_crt_tm\":\"" + time
                + "\",\"c_from_nme\":\"" + userName + "\"}}";

        // No future means the connect thread has not reached connect yet.
        if (connectFuture == null) {
            LogUtils.e(LOG_TAG, "future == null)");
            return;
        }
        // With no open session the message is neither written nor saved.
        if (session != null && session.isConnected()) {
            session.write(info);

            LogUtils.log("ChatServer", "消息开始发送");
            // 保存入库
            chatRecordStore.save(formId, getNowTime(), message, to);

        }
    }

    @Override
    public void onDestroy() {
        if (session != null && session.isConnected()) {
            // close(true) closes at once without waiting for queued writes.
            session.close(true);
            session.getService().dispose();
            connector.dispose();
        }

        // Waits for the connect thread. The interrupt ends its wait on the pending connect, so
        // this does not block until the connect attempt finishes.
        workerThread.interrupt();
        // If join itself is interrupted, the trace is printed and super.onDestroy still runs.
        try {
            workerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResumed(String friendId) {
        LogUtils.log("ChatServer", "ChatActivity Resume!!!");
        this.chatVisible = true;
        // Recorded together with chatVisible so both describe the chat currently on screen.
        this.chatFriendId = friendId;
    }

    @Override
    public void onPaused() {
        LogUtils.log("ChatServer", "ChatActivity Pause!!!");
        this.chatVisible = false;
    }

    /**
     * Handles server lines on MINA's I/O threads; everything it hands on goes through the static
     * handler.
     */
    public static class ChatIoHandler extends IoHandlerAdapter {

        @Override
        public void exceptionCaught(IoSession session, Throwable cause)
                throws Exception {
            System.out.println("exceptionCaught：" + cause);

        }

        @Override
        public void messageReceived(IoSession session, Object message)
                throws Exception {

            String strMessage = (String) message;

            // Heartbeat: a line of exactly 0x11 is answered with 0x12.
            if (strMessage.equals("0x11")) {
                session.write("0x12");
            } else if (strMessage.contains("result") && new JSONObject(strMessage).has("result")) {
                JSONObject jsonResult = new JSONObject(strMessage);
                String result = (String) jsonResult.opt("result");
                // Only lines that carry a result field reach here.
                if (result.equals("1")) {
                    if (strMessage.contains("data")) {
                        JSONArray jsonArray = new JSONObject(strMessage).optJSONArray("data");
                        // Each array element becomes its own MSG_RECEIVE posted one second later;
                        // a reply with three items posts three messages, each holding one item's
                        // JSON text.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jArray = jsonArray.optJSONObject(i);
                            Message msg = Message.obtain();
                            msg.what = MSG_RECEIVE;
                            msg.obj = jArray.toString();
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    } else {
                        // A success reply with no data posts MSG_EMPTY.
                        handler.sendEmptyMessage(MSG_EMPTY);
                    }
                } else {
                    // Any result other than "1" posts MSG_ERROR.
                    handler.sendEmptyMessage(MSG_ERROR);
                }
            } else if (strMessage.contains("c_message")) {
                // Chat lines that are not result replies are dispatched here.
                Message msg = Message.obtain();
                msg.what = MSG_RECEIVE;
                msg.obj = strMessage;
                // Posted at once, unlike the one-second delay for batch items.
                handler.sendMessage(msg);
            }

            LogUtils.log("ChatServer", "messageReceived: " + message);
        }

        @Override
        public void messageSent(IoSession session, Object message)
                throws Exception {
            System.out.println("messageSent:" + message);
            message.equals("0x12");
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionClosed");
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionCreated");
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status)
                throws Exception {
            LogUtils.log("ChatServer", "sessionIdle");
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            LogUtils.log("ChatServer", "sessionOpened");
            // Registration line with method rM, sent as the session opens; u is written without
            // quotes here, while c_uid inside data is quoted.
            String info = "{\"c\":\"ctl000012\",\"m\":\"rM\",\"u\":" +
                    userId + ",\"data\":{\"c_uid\":\"" + userId + "\"}}";
            session.write(info);
        }
    }

    /**
     * Connector lifecycle listener whose every callback is empty.
     */
    public static class ChatServiceListener implements IoServiceListener {

        @Override
        public void serviceActivated(IoService service) throws Exception {
        }

        @Override
        public void serviceDeactivated(IoService service) throws Exception {
        }

        @Override
        public void serviceIdle(IoService service, IdleStatus status)
                throws Exception {
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {
        }

        @Override
        public void sessionDestroyed(IoSession session) throws Exception {
        }

    }

    /**
     * Runs on workerThread: builds the connector, connects, blocks until the connect finishes and
     * publishes future and session in the static fields.
     */
    private static class ChatConnectTask implements Runnable {

        @Override
        public void run() {
            connector = new NioSocketConnector();
            connector.setHandler(new ChatIoHandler());
            connector.addListener(new ChatServiceListener());
            TextLineCodecFactory textLineFactory = new TextLineCodecFactory(Charset.forName("UTF-8"));
            // Both limits are 10 * 1024 * 1024 = 10,485,760 per line.
            textLineFactory.setDecoderMaxLineLength(10 * 1024 * 1024);// 10M
            textLineFactory.setEncoderMaxLineLength(10 * 1024 * 1024);// 10M  
            connector.getFilterChain().addLast("Codec", new ProtocolCodecFilter(textLineFactory));

            // 30 * 60 * 100 = 180,000 ms, so a connect attempt times out after three minutes.
            connector.setConnectTimeoutMillis(30 * 60 * 100L);
            try {
                connectFuture = connector.connect(new InetSocketAddress(
                        CHAT_HOST, CHAT_PORT));
                connector.setDefaultRemoteAddress(new InetSocketAddress(
                        CHAT_HOST, CHAT_PORT));
                // Blocks until the connect succeeds, fails or times out; an interrupt from
                // onDestroy throws here and lands in the catch below.
                connectFuture.await();
                session = connectFuture.getSession();

            } catch (Exception e) {
                // On any failure the trace is printed and session keeps its previous value.
                e.printStackTrace();

            }
        }

    }

}
