/*
 * Tests the friend features against the backend from Hosts.start(). Users and their day records
 * are created on the backend directly, and friendships are made by posting the same methods
 * another phone would. The app is switched between users by rewriting the uid in PrefsUtil. Each
 * test builds the screens with Robolectric and waits with Loop.until for the backend's replies to
 * reach the lists. friendsTab() opens the home screen's Friends tab and waits for a given ranking
 * size, and three of the tests use it to check what their actions changed. Contacts supplies two
 * fixed contacts to the contacts screen.
 */
package com.melrenia.fitlive.friend;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Friends tab and the friend screens, for users of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Static so the static helpers can reach it. Setup assigns it again before each test.
     */
    static Backend backend;
    Application app;

    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Creates a user with a name, mobile and height 170, sets today's step count on the backend,
     * and returns the new uid.
     */
    static String user(String name, String mobile, int steps) throws Exception {
        String uid = backend.newUser(new JSONObject().put("c_name", name).put("c_mobile", mobile).put("c_height", "170")).getString("c_uid");
        backend.day(uid, DateUtils.getToday()).put("c_step", String.valueOf(steps));
        return uid;
    }

    /** Posts a method to the backend stand-in directly, as another user's phone would. */
    static JSONObject call(String method, JSONObject data) throws Exception {
        // Every method is posted to the one /zh endpoint as a body of the form {"m": method,
        // "data": ...}.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/zh").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(new JSONObject().put("m", method).put("data", data).toString().getBytes("UTF-8"));
        // With the \A delimiter, Scanner returns the whole response body as a single token.
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Makes the two users friends. src sends a request with message "hi", and the last pending
     * request for des is taken as the new one. That request is then accepted with c_agree "1". The
     * pending list must not be empty, or the index -1 throws.
     */
    static void befriend(String src, String des) throws Exception {
        call("aF", new JSONObject().put("c_src_uid", src).put("c_des_uid", des).put("c_message", "hi"));
        JSONArray pending = call("gFRL", new JSONObject().put("c_des_uid", des)).getJSONArray("data");
        call("uFR", new JSONObject().put("c_fid", pending.getJSONObject(pending.length() - 1).getString("c_fid")).put("c_agree", "1"));
    }

    /**
     * Screens built after this call act as the user with this uid.
     */
    void as(String uid) {
        PrefsUtil.putString(app, "uid", uid);
    }

    /**
     * Rows are built through the adapter, so they are available without any layout pass.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the main screen's Friends tab and waits for the ranking to list n friends. */
    static ListView friendsTab(int n) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.friends).performClick();
        // The ranking list is looked up only once it exists among the home screen's views after
        // the tab click.
        Loop.until(() -> home.findViewById(R.id.lv_friend_rank) != null);
        ListView rank = home.findViewById(R.id.lv_friend_rank);
        Loop.until(() -> rank.getAdapter().getCount() == n);
        return rank;
    }

    @Test
    public void findAFriendSendARequestAndAcceptIt() throws Exception {
        String ann = user("Ann", "13700000001", 3000), ben = user("Ben Search", "13700000002", 4321);
        as(ann);
        AddAndSearchActivity search = Robolectric.buildActivity(AddAndSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.edit_friend_search);
        key.setText("Ben Search");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lv_search_listview);
        // The search waits for the adapter to exist and then for exactly one match.
        Loop.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        View found = row(results, 0);
        assertEquals("Ben Search", text(found, R.id.tv_search_friend_name));
        assertEquals(app.getString(R.string.add), text(found, R.id.tv_search_friend_status));
        found.findViewById(R.id.rl_search_friend_status).performClick();
        // The row's own status label changes to "already issued" once the request has been
        // accepted by the backend.
        Loop.until(() -> text(found, R.id.tv_search_friend_status).equals(app.getString(R.string.already_issued)));

        key.setText("nobody-by-that-name");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hits shows the empty-result view.
        Loop.until(() -> search.findViewById(R.id.ll_null_data_seek_friend).getVisibility() == View.VISIBLE);

        as(ben);
        AddAndSearchActivity other = Robolectric.buildActivity(AddAndSearchActivity.class).setup().get();
        TextView badge = other.findViewById(R.id.add_friend_size);
        // Signed in as the other user, the badge shows the one pending request.
        Loop.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        other.findViewById(R.id.public_accept_friends_relat).performClick();
        assertEquals(NewFriendActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = requests.findViewById(R.id.new_friend_list);
        Loop.until(() -> list.getAdapter().getCount() == 1);
        View request = row(list, 0);
        assertEquals("Ann", text(request, R.id.tv_new_friend_name));
        // The row shows the app's fixed tip string as its message.
        assertEquals(app.getString(R.string.new_friend_tip), text(request, R.id.tv_new_friend_message));
        request.findViewById(R.id.bt_new_friend_add).performClick();
        Loop.until(requests::isFinishing);
        // Accepting finishes the screen with an "already added" toast.
        assertEquals(app.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());

        // The friendship now shows on both sides, as one row on each user's ranking.
        assertEquals("Ann", text(row(friendsTab(1), 0), R.id.tv_friend_rank_name));
        as(ann);
        View first = row(friendsTab(1), 0);
        assertEquals("Ben Search", text(first, R.id.tv_friend_rank_name));
        assertTrue(text(first, R.id.tv_friend_rank_steps).contains("4321"));
    }

    @Test
    public void theFriendsTabRanksBySteps() throws Exception {
        // Steps are 100, 2000 and 9000. The two friendships are made in opposite directions, and
        // the ranking below lists both.
        String me = user("Me", "13700000011", 100), ida = user("Ida", "13700000012", 2000), jon = user("Jon", "13700000013", 9000);
        befriend(me, ida);
        befriend(jon, me);
        as(me);
        ListView rank = friendsTab(2);
        // The user's own 100 steps are not a row. Jon's 9000 beats Ida's 2000, so rows go by steps
        // from highest, with the index starting at "1".
        assertEquals("Jon", text(row(rank, 0), R.id.tv_friend_rank_name));
        assertEquals("1", text(row(rank, 0), R.id.tv_friend_rank_index));
        assertEquals("Ida", text(row(rank, 1), R.id.tv_friend_rank_name));
        HomeActivity home = (HomeActivity) rank.getContext();

        home.findViewById(R.id.tv_friend_rank_search).performClick();
        // The search control opens a popup window, whose view is taken from the application's
        // latest popup.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText key = popup.findViewById(R.id.et_friend_rank_search);
        key.setText("Id");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView matches = popup.findViewById(R.id.lv_friend_rank_search);
        // The partial name "Id" matches Ida only. The check runs with no wait, so the filter needs
        // no backend call.
        assertEquals(1, matches.getAdapter().getCount());
        matches.performItemClick(row(matches, 0), 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendRankInfoActivity.class.getName(), page.getComponent().getClassName());
        // The friend's page gets the uid and the steps as string extras.
        assertEquals(ida, page.getStringExtra("friend_uid"));
        assertEquals("2000", page.getStringExtra("friend_steps"));

        home.findViewById(R.id.iv_friend_rank_add).performClick();
        assertEquals(AddAndSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_friend_rank_new).performClick();
        assertEquals(NewFriendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFriendsPageOpensChatAndRecordsAndDeletes() throws Exception {
        // Friendships are Kim with Lea, Kim with Max, and Lea with Max, so Kim and Lea have one
        // friend in common.
        String me = user("Kim", "13700000021", 100), lea = user("Lea", "13700000022", 700), max = user("Max", "13700000023", 50);
        befriend(me, lea);
        befriend(me, max);
        befriend(lea, max);
        as(me);
        ListView rank = friendsTab(2);
        HomeActivity home = (HomeActivity) rank.getContext();
        // Row 0 is Lea, since 700 steps beats 50, and her rank reaches the page as "1".
        rank.performItemClick(row(rank, 0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("friend_steps_rank"));

        FriendRankInfoActivity page = Robolectric.buildActivity(FriendRankInfoActivity.class, intent).setup().get();
        // The page fetches the friend's details from the backend, and the mobile shows once they
        // arrive.
        Loop.until(() -> text(page.getWindow().getDecorView(), R.id.tv_friend_info_mobile).equals("13700000022"));
        assertEquals("Lea", text(page.getWindow().getDecorView(), R.id.tv_friend_info_name));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.tv_friend_info_common));

        page.findViewById(R.id.btn_friend_info_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lea, chat.getStringExtra("friend_id"));
        page.findViewById(R.id.btn_friend_info_record).performClick();
        assertEquals(lea, shadowOf(page).getNextStartedActivity().getStringExtra("friend_uid"));

        // Deleting finishes the page, and the ranking then lists only Max.
        page.findViewById(R.id.btn_friend_info_delete).performClick();
        Loop.until(page::isFinishing);
        assertEquals("Max", text(row(friendsTab(1), 0), R.id.tv_friend_rank_name));
    }

    @Test
    public void aFriendsRecordsWithTapToRetry() throws Exception {
        String pia = backend.newUser(new JSONObject().put("c_name", "Pia")).getString("c_uid");
        Intent open = new Intent(app, FriendRecordActivity.class).putExtra("friend_uid", pia).putExtra("friend_name", "Pia");
        FriendRecordActivity records = Robolectric.buildActivity(FriendRecordActivity.class, open).setup().get();
        TextView retry = records.findViewById(R.id.tv_friend_record_no_data);
        // With no day records yet, the screen shows the tap-to-refresh text.
        Loop.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.click_image_refresh), retry.getText().toString());

        // Yesterday's and today's records are added on the backend only now, so the tap on the
        // retry text has to fetch them again.
        backend.day(pia, DateUtils.getDateByOffset(-1)).put("c_step", "5000").put("c_calorie", "210").put("c_distance", "3.5");
        backend.day(pia, DateUtils.getToday()).put("c_step", "1200").put("c_calorie", "50").put("c_distance", "0.8");
        retry.performClick();
        ListView list = records.findViewById(R.id.lv_friend_record);
        Loop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Once data loads, the retry text is hidden.
        assertEquals(View.GONE, retry.getVisibility());
        View yesterday = row(list, 0);
        // Row 0 holds yesterday's date and the two rows are the only ones, so the list runs from
        // older to newer.
        assertEquals(DateUtils.getDateByOffset(-1), text(yesterday, R.id.tv_friend_record_date));
        assertTrue(text(yesterday, R.id.tv_friend_record_steps).contains("5000"));
    }

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for and fills them by position,
            // name first and then number. With a projection of any length other than two, addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first contact's number matches a registered mobile once its space and dash
            // are left out. The other has no account, so the screen lists one row.
            cursor.addRow(new Object[]{"Nia", "137 0000-0031"});
            cursor.addRow(new Object[]{"Plumber", "01234567"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addFriendsFromTheContacts() throws Exception {
        String me = user("Ola", "13700000030", 0), nia = user("Nia", "13700000031", 0);
        as(me);
        AddAndSearchActivity search = Robolectric.buildActivity(AddAndSearchActivity.class).setup().get();
        search.findViewById(R.id.lin_add_from_contact).performClick();
        // The app asks before reading the contacts. Confirming starts ContactFriendActivity once
        // the looper has run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactFriendActivity.class.getName(), intent.getComponent().getClassName());

        // Registers Contacts under the contacts authority and grants the read permission, both
        // before the screen is built and queries.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactFriendActivity contacts = Robolectric.buildActivity(ContactFriendActivity.class, intent).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contact_friend);
        Loop.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Nia", text(row, R.id.tv_search_friend_name));
        row.findViewById(R.id.rl_search_friend_status).performClick();
        Loop.until(() -> text(row, R.id.tv_search_friend_status).equals(app.getString(R.string.already_issued)));
        // The first pending request for the contact carries the signed-in user's name as the
        // sender.
        assertEquals("Ola", call("gFRL", new JSONObject().put("c_des_uid", nia)).getJSONArray("data").getJSONObject(0).getString("c_src_name"));
    }
}
