/*
 * Tests the message lists, feedback threads, customer-service screens, about and help, the splash
 * ad, exit and the back-twice quit. They drive these through clicks, looper time and hand-built
 * touch gestures. Server-backed lists are awaited with waitFor until their row counts match what
 * the server returns, such as ten system messages on the first page and twelve in all. Some checks
 * read the server directly with post to confirm a change reached it, and locale-dependent service
 * options run under Config qualifiers.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.activity.AboutActivity;
import com.ixdenex.tourtalkc.activity.AdActivity;
import com.ixdenex.tourtalkc.activity.AdviceActivity;
import com.ixdenex.tourtalkc.activity.AdviceChatActivity;
import com.ixdenex.tourtalkc.activity.AdviceListActivity;
import com.ixdenex.tourtalkc.activity.ConventionActivity;
import com.ixdenex.tourtalkc.activity.ExitActivity;
import com.ixdenex.tourtalkc.activity.HelpActivity;
import com.ixdenex.tourtalkc.activity.LoginAndRegisterActivity;
import com.ixdenex.tourtalkc.activity.MessageActivity;
import com.ixdenex.tourtalkc.activity.MessageDetailActivity;
import com.ixdenex.tourtalkc.activity.ServeActvity;
import com.ixdenex.tourtalkc.activity.WeChatServe;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.list.PullToRefreshListView;
import com.ixdenex.tourtalkc.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, feedback, customer service, about/help, the splash ad, exit and back-twice. */
public class MessagesTest extends AppTest {

    // ---- messages tab ----

    @Test
    public void messagesTabPagesSystemMessagesReloadsOnPullAndOpensADetail() throws Exception {
        User user = signIn();
        MainActivity main = tab(R.id.main_labe4);
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.message_list);
        final ListView list = ptr.getRefreshableView();
        // The first page holds ten rows; scrolling to the end loads the rest, twelve in all.
        waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 12);
        // With nothing left, the footer says there is no more data.
        assertTrue(text(ptr).contains(app().getString(R.string.ptr_no_more_data)));
        list.setSelection(0);
        idle();
        scrollToEnd(list);
        // Scrolling to the end again after the last page starts no new load.
        assertFalse(text(ptr).contains(app().getString(R.string.ptr_refreshing)));

        // The first system message is deleted on the server directly, without going through the
        // screen.
        String firstId = post("/getMsg.", "openId", user.openId, "type", "2", "rows", "10", "page", "1")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("messageId");
        post("/delMsg.", "openId", user.openId, "messageId", firstId, "type", "1");
        list.setSelection(0);
        idle();
        pullDown(ptr);
        // After the pull there are ten rows and no trace of the deleted message's text, so the
        // reload replaced the list from page 1 instead of adding to it.
        waitFor(() -> list.getCount() == 10 && !text(list).contains("8:00 to 24:00"));

        // Tapping the first row opens its detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = next(main);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        final TextView title = (TextView) detail.findViewById(R.id.message_detail_title);
        // The title comes from a request, so it is awaited before comparing.
        waitFor(() -> title.length() > 0);
        assertEquals("New languages", title.getText().toString());
        assertTrue(text(detail.getWindow().getDecorView()).contains("Thai and Korean"));
    }

    @Test
    public void noticeDetailShowsTheIntentsTextWithoutARequest() {
        // A notice takes its title and content from the extras, hides the date and shows no
        // dialog.
        Activity detail = start(MessageDetailActivity.class, new Intent(app(), MessageDetailActivity.class)
                .putExtra("type", "notice").putExtra("title", "Notice").putExtra("content", "Maintenance tonight"));
        assertEquals("Notice", ((TextView) detail.findViewById(R.id.message_detail_title)).getText().toString());
        assertEquals("Maintenance tonight", ((TextView) detail.findViewById(R.id.message_detail_text)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.message_detail_date).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    // ---- message screen, two tabs, swipe delete ----

    @Test
    public void messageScreenSwitchesTabsAndDeletesOwnMessageForGood() throws Exception {
        User user = signIn();
        // A purchase posted to the server before the screen opens; the mine tab then lists two
        // rows.
        post("/customer/buy.", "openId", user.openId, "type", "1", "object", "10", "amount", "10",
                "currency", "cny", "channel", "stripe", "couponId", "", "token", "tok_test", "useDate", "");
        MainActivity main = tab(R.id.main_labe3);
        main.findViewById(R.id.mine_msg).performClick();
        Activity messages = next(main);
        assertEquals(MessageActivity.class, messages.getClass());
        final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(text(list).contains("Welcome aboard"));

        messages.findViewById(R.id.message_btn_system).performClick();
        // idleFor lets the delayed tab switch run before the new list is awaited.
        idleFor(300);
        waitFor(() -> list.getCount() == 10);
        messages.findViewById(R.id.message_btn_mine).performClick();
        idleFor(300);
        // Back on the mine tab, its two rows show again.
        assertEquals(2, list.getCount());

        // A leftward drag moves the row's content, its second child, to a negative left edge,
        // uncovering the delete button.
        swipeOpen(list.getChildAt(0));
        assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(1).getLeft() < 0);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, list.getCount());
        // After the delete, the row left in that slot must show closed, not keep the swiped
        // offset.
        assertEquals("the row left shows closed", 0, ((ViewGroup) list.getChildAt(0)).getChildAt(1).getLeft());
        // The server's own list shrinks to one, so the delete reached it.
        waitFor(() -> post("/getMsg.", "openId", user.openId, "type", "1", "rows", "10", "page", "1")
                .getJSONObject("data").getJSONArray("list").length() == 1);

        messages.findViewById(R.id.message_btn_system).performClick();
        idleFor(300);
        messages.findViewById(R.id.message_btn_mine).performClick();
        idleFor(300);
        // Switching away and back still shows one row.
        assertEquals(1, list.getCount());
        View ptr = messages.findViewById(R.id.message_list);
        pullDown(ptr);
        // The refreshing label shows right after the pull and is gone once the reload ends, still
        // with one row.
        assertTrue(text(ptr).contains(app().getString(R.string.ptr_refreshing)));
        waitFor(() -> !text(ptr).contains(app().getString(R.string.ptr_refreshing)));
        assertEquals(1, list.getCount());
    }

    @Test
    public void aReplyThatComesAfterATabSwitchFillsItsOwnTab() throws Exception {
        signIn();
        Activity messages;
        // Holds the server object's lock while the screen starts and moves to the system tab, so
        // any server code that locks the same object waits until the switch is done.
        synchronized (server) {
            messages = start(MessageActivity.class, null);
            messages.findViewById(R.id.message_btn_system).performClick();
            idleFor(300);
        }
        final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list)).getRefreshableView();
        waitFor(() -> list.getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 12);
        messages.findViewById(R.id.message_btn_mine).performClick();
        idleFor(300);
        // The mine tab then shows its single message, not rows from the system reply.
        assertEquals(1, list.getCount());
    }

    // ---- feedback ----

    @Test
    public void feedbackStartsAThreadAndChatsInIt() throws Exception {
        User user = signIn();
        MainActivity main = tab(R.id.main_labe3);
        main.findViewById(R.id.mine_server).performClick();
        Activity serve = next(main);
        assertEquals(ServeActvity.class, serve.getClass());
        // In the default locale the service screen hides the wechat button and phone row, and its
        // feedback text carries one web link.
        assertEquals(View.GONE, serve.findViewById(R.id.serve_btn_wechat).getVisibility());
        assertEquals(View.GONE, serve.findViewById(R.id.serve_tel_layout).getVisibility());
        TextView fb = (TextView) serve.findViewById(R.id.serve_fb_content);
        assertEquals(1, ((Spanned) fb.getText()).getSpans(0, fb.length(), URLSpan.class).length);

        serve.findViewById(R.id.serve_btn_advice).performClick();
        Intent listIntent = shadowOf(serve).getNextStartedActivity();
        // Built by hand to keep the controller, so the list can be paused and resumed around the
        // new thread.
        ActivityController<AdviceListActivity> listController =
                Robolectric.buildActivity(AdviceListActivity.class, listIntent).setup();
        AdviceListActivity adviceList = listController.get();
        final ListView threads = (ListView) adviceList.findViewById(R.id.advice_list_list);
        waitFor(() -> threads.getChildCount() == 1);
        // One earlier thread exists, marked Closed.
        assertTrue(text(threads).contains("Closed"));

        adviceList.findViewById(R.id.advice_list_add).performClick();
        // Pausing the list before the new screen and resuming it afterwards is how the list comes
        // to show two threads.
        listController.pause();
        Activity advice = next(adviceList);
        assertEquals(AdviceActivity.class, advice.getClass());
        ((EditText) advice.findViewById(R.id.advice_chat_edit)).setText("The map is slow");
        advice.findViewById(R.id.advice_chat_add).performClick();
        waitFor(advice::isFinishing);
        listController.resume();
        waitFor(() -> threads.getChildCount() == 2);
        // The new thread sits first, showing its text and a waiting status.
        assertEquals("The map is slow\nWaiting for reply\n", text(threads.getChildAt(0)));

        threads.performItemClick(threads.getChildAt(0), 0, 0);
        Activity chat = next(adviceList);
        final ListView items = (ListView) chat.findViewById(R.id.advice_chat_list);
        waitFor(() -> items.getChildCount() == 1);
        chat.findViewById(R.id.advice_chat_add).performClick();
        idle();
        // Sending with an empty field adds nothing.
        assertEquals(1, items.getCount());
        ((EditText) chat.findViewById(R.id.advice_chat_edit)).setText("Still slow today");
        chat.findViewById(R.id.advice_chat_add).performClick();
        waitFor(() -> items.getCount() == 2);
        // The server holds both chat items of this thread.
        assertEquals(2, post("/getAdviseImList.", "openId", user.openId, "adviseId", chat.getIntent()
                .getStringExtra("adviseId")).getJSONArray("data").length());

        // Position 1 is the older, closed thread.
        threads.performItemClick(threads.getChildAt(1), 1, 0);
        Activity closed = next(adviceList);
        final ListView closedItems = (ListView) closed.findViewById(R.id.advice_chat_list);
        waitFor(() -> closedItems.getChildCount() == 2);
        // A closed thread hides the input bar. Staff replies use the other-side layout and the
        // user's own items the mine side.
        assertEquals(View.GONE, closed.findViewById(R.id.advice_chat_bottom).getVisibility());
        View staff = closedItems.getChildAt(1);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.advice_chat_item_other).getVisibility());
        assertEquals(View.GONE, staff.findViewById(R.id.advice_chat_item_mine).getVisibility());
        assertEquals(View.VISIBLE, closedItems.getChildAt(0).findViewById(R.id.advice_chat_item_mine).getVisibility());
    }

    @Test
    public void emptyFeedbackIsRefusedAndAClosedThreadRefusesAReply() throws Exception {
        User user = signIn();
        Activity advice = start(AdviceActivity.class, null);
        advice.findViewById(R.id.advice_chat_add).performClick();
        idle();
        assertEquals(app().getString(R.string.advice_empty), toast());
        assertFalse(advice.isFinishing());

        // With no new thread made, the first thread in the server's list is the closed one.
        String closedId = post("/getAdviseList.", "openId", user.openId).getJSONArray("data").getJSONObject(0).getString("id");
        Activity chat = start(AdviceChatActivity.class, new Intent(app(), AdviceChatActivity.class).putExtra("adviseId", closedId));
        final ListView items = (ListView) chat.findViewById(R.id.advice_chat_list);
        waitFor(() -> items.getCount() == 2);
        ((EditText) chat.findViewById(R.id.advice_chat_edit)).setText("Hello?");
        chat.findViewById(R.id.advice_chat_add).performClick();
        // The server refuses the reply with code_2007, and the list keeps its two items.
        waitFor(() -> app().getString(R.string.code_2007).equals(toast()));
        assertEquals(2, items.getCount());
    }

    // ---- customer service ----

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseServiceOffersWeChatAfterAConfirmation() {
        Activity serve = start(ServeActvity.class, null);
        // Under simplified Chinese the feedback and phone rows are hidden.
        assertEquals(View.GONE, serve.findViewById(R.id.serve_fb_layout).getVisibility());
        assertEquals(View.GONE, serve.findViewById(R.id.serve_tel_layout).getVisibility());
        serve.findViewById(R.id.serve_btn_wechat).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains(serve.getString(R.string.wechat_tip)));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("weixin://", shadowOf(serve).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanServiceCallsThePhoneRow() {
        Activity serve = start(ServeActvity.class, null);
        // Under zh-rTW the phone row fires ACTION_CALL at tel: plus serve_number straight away,
        // with no dialog.
        serve.findViewById(R.id.serve_tel_layout).performClick();
        Intent call = shadowOf(serve).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + serve.getString(R.string.serve_number), call.getDataString());
    }

    @Test
    public void weChatServeLinksTheNumberAndSavesTheCode() {
        Activity weChat = start(WeChatServe.class, null);
        TextView phone = (TextView) weChat.findViewById(R.id.wechat_serve_phone_number);
        String number = weChat.getString(R.string.serve_number);
        Spanned text = (Spanned) phone.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the service number inside the longer text.
        assertEquals(number, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(phone);
        assertEquals("tel:" + number, shadowOf(weChat).getNextStartedActivity().getDataString());

        // A long press saves the code image through MediaStore's external images table and
        // confirms with a toast.
        weChat.findViewById(R.id.wechat_serve_btn_save).performLongClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(weChat.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(weChat.getString(R.string.wechat_save_successful), toast());
    }

    // ---- about, terms, help ----

    @Test
    public void aboutShowsTheVersionAndOpensTermsAndHelp() throws Exception {
        signIn();
        MainActivity main = tab(R.id.main_labe3);
        main.findViewById(R.id.mine_about).performClick();
        Activity about = next(main);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(text(about.findViewById(R.id.about_version)).contains("5.1.4"));
        about.findViewById(R.id.about_btn_convention).performClick();
        // Each link is checked through the intent the about screen fired last.
        assertEquals(ConventionActivity.class, next(about).getClass());
        about.findViewById(R.id.tv_about_help).performClick();
        Activity help = next(about);
        assertEquals(HelpActivity.class, help.getClass());

        ExpandableListView groups = (ExpandableListView) help.findViewById(R.id.elv_help);
        String question = app().getResources().getStringArray(R.array.help_q_1)[0];
        // Clicking group 0 expands it and shows its first question and an answer. Clicking again
        // collapses it, and the question text disappears.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        idle();
        assertTrue(groups.isGroupExpanded(0));
        assertTrue(text(groups).contains(question));
        assertTrue(text(groups).contains("Tap \"Forgot password\""));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        idle();
        assertFalse(groups.isGroupExpanded(0));
        assertFalse(text(groups).contains(question));
    }

    // ---- splash ad and exit ----

    @Test
    public void adShowsItsBitmapThenOpensLoginAndExitClosesAtOnce() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The static bitmap is set before start, and the image view shows it right after start.
        AdActivity.bitmap = bitmap;
        Activity ad = start(AdActivity.class, null);
        assertEquals(bitmap, ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.ad_img)).getDrawable()).getBitmap());
        // After two seconds the ad finishes and, with no user stored, opens login.
        idleFor(2000);
        assertTrue(ad.isFinishing());
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        // The exit screen is already finishing once its own start completes.
        assertTrue(start(ExitActivity.class, null).isFinishing());
    }

    // ---- back twice quits ----

    @Test
    public void backTwiceOnTheMainScreenClosesEveryOpenScreen() throws Exception {
        signIn();
        MainActivity main = tab(R.id.main_labe3);
        main.findViewById(R.id.mine_about).performClick();
        Activity about = next(main);
        // The first back only warns with a toast. The second finishes the main screen and the
        // about screen started from it.
        main.onBackPressed();
        assertEquals(app().getString(R.string.home_exist), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    // ---- helpers ----

    private static void scrollToEnd(ListView list) {
        // smoothScrollToPosition animates, so a second of looper time lets it reach the last row
        // and set off any page load.
        list.smoothScrollToPosition(list.getCount() - 1);
        idleFor(1000);
    }

    private static void pullDown(View ptr) {
        // Presses near the top, drags 190 px down in two moves and releases; the idle pass lets
        // the refresh start.
        touch(ptr, MotionEvent.ACTION_DOWN, 100, 10);
        touch(ptr, MotionEvent.ACTION_MOVE, 100, 100);
        touch(ptr, MotionEvent.ACTION_MOVE, 100, 200);
        touch(ptr, MotionEvent.ACTION_UP, 100, 200);
        idle();
    }

    private static void swipeOpen(View row) {
        // Drags 150 px to the left in two steps; the half-second idle lets the row settle open.
        touch(row, MotionEvent.ACTION_DOWN, 250, 20);
        touch(row, MotionEvent.ACTION_MOVE, 180, 20);
        touch(row, MotionEvent.ACTION_MOVE, 100, 20);
        touch(row, MotionEvent.ACTION_UP, 100, 20);
        idleFor(500);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal. The event goes through dispatchTouchEvent like a
        // real one and is recycled after, so it is not used again.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
