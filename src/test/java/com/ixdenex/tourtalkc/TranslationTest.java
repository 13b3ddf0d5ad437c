/*
 * Robolectric tests that drive the app's screens while setting up and reading server state through
 * post requests to /customer and /translateOrder endpoints. Before each test a user is signed in
 * through signIn, and camera, microphone and storage permissions are granted. Each test prepares
 * data on the server (buying gold or a package, requesting, ending and rating orders), then starts
 * or clicks through activities and checks toasts, view text, values saved through SpManager and
 * order details read back with detail. The user field and the static SessionHelper.lastSession are
 * shared state across the steps of a test. The private helpers at the end find views, fake touch
 * gestures and wrap the repeated server requests.
 */
package com.ixdenex.tourtalkc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenex.tourtalkc.activity.ActivityHistory;
import com.ixdenex.tourtalkc.activity.EvaluationActivity;
import com.ixdenex.tourtalkc.activity.FootDetailActivity;
import com.ixdenex.tourtalkc.activity.ReserveDetailsActivity;
import com.ixdenex.tourtalkc.activity.VideoChatActivity;
import com.ixdenex.tourtalkc.activity.WebActivity;
import com.ixdenex.tourtalkc.fragment.HousekeeperFragment;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.fragment.RecordsReserveFragment;
import com.ixdenex.tourtalkc.list.PullToRefreshListView;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.view.Star;
import com.ixdenex.tourtalkc.window.PopTranslation;
import com.ixdenex.tourtalkc.window.PromptFindHouseManager;
import com.netease.nim.demo.session.SessionHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Languages, calls, rating, records, older detail screens, housekeeper and home. */
public class TranslationTest extends AppTest {
    /**
     * Signed-in user from signIn; its openId goes into every post request in this class, and
     * buyGold also adds gold to it locally.
     */
    private User user;

    @Before
    public void signInWithPermissions() throws Exception {
        user = signIn();
        // Grants the three permissions in the shadow application before any test runs, so code
        // that checks them finds them granted.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // lastSession is a static field, so a value left by an earlier test would satisfy the
        // later waitFor(lastSession != null) checks; clearing it ties those checks to the current
        // test.
        SessionHelper.lastSession = null;
    }

    // ---- choose languages ----

    @Test
    public void languagesAreChosenInThePopupAndSwapped() {
        MainActivity main = tab(R.id.main_labe2);
        // Pressing start before any language pair is chosen must give the home_choose1_null toast.
        click(main.findViewById(R.id.start_translation));
        assertEquals(app().getString(R.string.home_choose1_null), toast());
        click(main.findViewById(R.id.show_pop_translation));
        waitFor(() -> popup() != null && popup().isShowing());
        // Confirming the popup without touching its pickers must store en_US as the default and
        // zh_CN as the selected language.
        click(popup().getContentView().findViewById(R.id.pop_translation_confim));
        assertEquals("en_US", SpManager.getUserDataByStr("default_language", app()));
        assertEquals("zh_CN", SpManager.getUserDataByStr("selected_language", app()));
        String english = ((TextView) main.findViewById(R.id.show_pop_translation)).getText().toString();
        // change_language swaps the pair: the default becomes zh_CN, and the text that was on the
        // first language button must now be on the second.
        click(main.findViewById(R.id.change_language));
        assertEquals("zh_CN", SpManager.getUserDataByStr("default_language", app()));
        assertEquals(english, ((TextView) main.findViewById(R.id.show_pop_translation2)).getText().toString());
        // A separate popup with an empty confirm callback, opened with one-entry arrays, must
        // still show when each list holds a single language.
        PopTranslation alone = new PopTranslation(main) {
            @Override
            public void confimClick(String language1, String language2) {
            }
        };
        alone.showPopFormBottom(new String[]{"zh_CN"}, new String[]{"zh_CN"});
        assertTrue(alone.isShowing());
    }

    // ---- request a translator, cancel, time-out ----

    @Test
    public void aTranslatorRequestOpensTheCallWhichTimesOutAndCancels() throws Exception {
        // Five gold on the server and in the local user, so the request below gets past the
        // no-gold dialog that the next test expects.
        buyGold(5);
        // Saving a language pair first lets start_translation go straight to a request, unlike the
        // first press in the test above.
        SpManager.saveSelectedLanguage("en_US", "ja_JP", app());
        MainActivity main = tab(R.id.main_labe2);
        click(main.findViewById(R.id.start_translation));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity call = next(main);
        assertEquals(VideoChatActivity.class, call.getClass());
        String order = call.getIntent().getStringExtra("order");
        // detail re-reads the order from the server on each call, so these checks see the server's
        // state for the order and not a copy held by the app.
        assertEquals("1", detail(order).getString("state"));
        // The call screen stays open through 61000 ms of idle time, after which the code_2011
        // toast must appear.
        idleFor(61000);
        assertEquals(app().getString(R.string.code_2011), toast());
        // button finds Cancel by its label, so changing that label breaks this lookup.
        click(button(call, "Cancel"));
        waitFor(call::isFinishing);
        assertEquals("4", detail(order).getString("state"));
    }

    @Test
    public void withoutGoldOrPackageTheRequestShowsNoGold() {
        // No buyGold here, so the user has neither gold nor a package; the test waits for a dialog
        // holding prompt_coupon_info, checks it shows prompt_no_gold, and asserts no activity was
        // started.
        SpManager.saveSelectedLanguage("en_US", "ja_JP", app());
        MainActivity main = tab(R.id.main_labe2);
        click(main.findViewById(R.id.start_translation));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_coupon_info) != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app().getString(R.string.prompt_no_gold)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- hang up, settle, rate ----

    @Test
    public void hangingUpChargesGoldAndTheRatingNeedsAStar() throws Exception {
        buyGold(5);
        String order = requestOrder();
        Activity call = start(new Intent(app(), VideoChatActivity.class).putExtra("order", order));
        // Five gold bought; after 90000 ms of call time, hanging up must leave 3 gold, with the 2
        // charged shown in evaluation_package and the 3 kept both in User.getInstance() and in the
        // saved user JSON under data.
        idleFor(90000);
        click(button(call, "Hang up"));
        Activity rate = next(call);
        assertTrue(call.isFinishing());
        waitFor(() -> str(rate.findViewById(R.id.evaluation_package)).contains("2" + app().getString(R.string.evaluation_gold)));
        assertEquals(3, User.getInstance().gold);
        assertEquals(3, new JSONObject(SpManager.getUser(app()).getString("data", "")).getInt("gold"));
        idleFor(300);
        // Committing with no star chosen must give the evaluation_error toast and leave the rating
        // screen open.
        click(rate.findViewById(R.id.evaluation_btn_commit));
        waitFor(() -> app().getString(R.string.evaluation_error).equals(toast()));
        assertFalse(rate.isFinishing());
        // pickStars touches the fourth star, so the server must then hold star 4 for this order.
        pickStars(rate, R.id.evaluation_star);
        click(rate.findViewById(R.id.evaluation_btn_commit));
        waitFor(rate::isFinishing);
        assertEquals(4, detail(order).getInt("star"));
    }

    @Test
    public void aDatedPackageCoversTheCall() throws Exception {
        // Buys package P11 with useDate set to today in yyyy-M-d form, so month and day carry no
        // leading zero; no gold is bought, so gold stays 0 and the rating must report
        // evaluation_package_end.
        post("/customer/buy.", "openId", user.openId, "type", "2", "object", "P11", "amount", "98", "currency", "cny",
                "channel", "stripe", "couponId", "", "token", "tok_test",
                "useDate", new SimpleDateFormat("yyyy-M-d").format(new Date()));
        String order = requestOrder();
        // EvaluationActivity is opened directly with orderNo and a second count of 300 rather than
        // through a call.
        Activity rate = start(new Intent(app(), EvaluationActivity.class).putExtra("orderNo", order).putExtra("second", "300"));
        waitFor(() -> str(rate.findViewById(R.id.evaluation_package)).contains(app().getString(R.string.evaluation_package_end)));
        assertEquals(0, User.getInstance().gold);
    }

    // ---- records ----

    @Test
    public void translationRecordsPageAndAnEarlierOrderIsRated() throws Exception {
        buyGold(20);
        // Eleven orders in all: the first is ended with a time of 30 through overTranslation and
        // the other ten are left as they are; the first page shows 10 rows, so the eleventh needs
        // a second page.
        String first = requestOrder();
        post("/translateOrder/overTranslation.", "openId", user.openId, "orderNo", first, "time", "30");
        for (int i = 0; i < 10; i++) {
            requestOrder();
        }
        MainActivity main = tab(R.id.main_labe3);
        click(main.findViewById(R.id.mine_footprint));
        Activity history = next(main);
        assertEquals(ActivityHistory.class, history.getClass());
        ListView list = records(history, 0);
        waitFor(() -> list.getCount() == 10);
        // Selecting row 9 and then reporting SCROLL_STATE_IDLE to the list's scroll listener
        // imitates scrolling to the end, which must load the next page and bring the count to 11
        // with ptr_no_more_data in the footer.
        list.setSelection(9);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 11);
        assertTrue(text((View) list.getParent()).contains(app().getString(R.string.ptr_no_more_data)));
        // Position 10, the last row, must be the first order, since the star checked at the end is
        // read for first.
        list.performItemClick(null, 10, 0);
        Activity detail = next(history);
        waitFor(() -> str(detail.findViewById(R.id.tv_order_state)).equals(app().getString(R.string.footprint_details_comment_no)));
        click(detail.findViewById(R.id.rl_user_data));
        // The rating intent is peeked before next(detail) so that the same intent can be handed to
        // receiveResult below.
        Intent rateIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity rate = next(detail);
        pickStars(rate, R.id.evaluation_star);
        click(rate.findViewById(R.id.evaluation_btn_commit));
        waitFor(rate::isFinishing);
        // Robolectric does not pass results between activities by itself, so the rating screen's
        // result intent is delivered to the detail screen by hand; its state must then read
        // footprint_details_comment_yes.
        shadowOf(detail).receiveResult(rateIntent, Activity.RESULT_OK, shadowOf(rate).getResultIntent());
        assertEquals(app().getString(R.string.footprint_details_comment_yes), str(detail.findViewById(R.id.tv_order_state)));
        assertEquals(4, detail(first).getInt("star"));
    }

    @Test
    public void aFailedRefreshOfHousekeeperRecordsLoadsTheNextPage() throws Exception {
        // Eleven housekeeper orders, so the housekeeper page fills its first 10 rows and keeps one
        // for the next page.
        for (int i = 0; i < 11; i++) {
            post("/customer/requestHousekeeper.", "openId", user.openId, "area", "th_TH", "text", "", "entrance", "");
        }
        Activity history = start(ActivityHistory.class, null);
        ListView list = records(history, 1);
        waitFor(() -> list.getCount() == 10);
        String openId = user.openId;
        // With openId set to "gone", updateRecords asks for records under an id that was never
        // signed in; the test waits for the real openId to be back in User, then checks that
        // paging still reaches 11 rows.
        User.getInstance().openId = "gone";
        ((RecordsReserveFragment) ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(1)).updateRecords();
        waitFor(() -> openId.equals(User.getInstance().openId));
        list.setSelection(9);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() > 10);
        assertEquals(11, list.getCount());
    }

    // ---- older detail screens ----

    @Test
    public void olderDetailScreensShowTheOrderAndRetryOnFailure() throws Exception {
        buyGold(5);
        String order = requestOrder();
        // Ended with a time of 65 and rated 3 with the text fine, so FootDetailActivity must show
        // three selected stars and that text.
        post("/translateOrder/overTranslation.", "openId", user.openId, "orderNo", order, "time", "65");
        post("/translateOrder/translationStar.", "openId", user.openId, "orderNo", order, "star", "3", "estimate", "fine");
        Activity foot = start(new Intent(app(), FootDetailActivity.class).putExtra("orderId", order));
        Star star = (Star) foot.findViewById(R.id.foot_details_star);
        waitFor(() -> star.getSelectedStarCount() == 3);
        assertTrue(text(foot.getWindow().getDecorView()).contains("fine"));
        // A th_TH housekeeper order; the orderId inside the response's data opens
        // ReserveDetailsActivity below.
        String keeper = post("/customer/requestHousekeeper.", "openId", user.openId, "area", "th_TH", "text", "", "entrance", "")
                .getJSONObject("data").getString("orderId");
        Activity reserve = start(new Intent(app(), ReserveDetailsActivity.class).putExtra("orderId", keeper));
        waitFor(() -> str(reserve.findViewById(R.id.housework_details_trans_id)).endsWith("9002"));
        // An unknown id must end with the retry button shown and the code_2006 toast.
        Activity missing = start(new Intent(app(), ReserveDetailsActivity.class).putExtra("orderId", "nope"));
        View retry = missing.findViewById(R.id.load_info_layout_btn_confim);
        waitFor(retry::isShown);
        assertEquals(app().getString(R.string.code_2006), toast());
    }

    // ---- housekeeper ----

    @Test
    public void aServiceOnHomeAsksForTheAreaThenOpensTheTeamChatAndTheOrderIsRecorded() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_home_content);
        // Item 0 of the home grid opens the destination dialog; confirming it without picking an
        // area must store ja_JP, show PromptFindHouseManager, and close that dialog once a team id
        // reaches lastSession.
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_destination_confirm));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptFindHouseManager);
        waitFor(() -> SessionHelper.lastSession != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ja_JP", SpManager.getUserDataByStr("area", app()));
        Activity history = start(ActivityHistory.class, null);
        ListView list = records(history, 1);
        waitFor(() -> list.getCount() == 1);
        assertTrue(text(list).contains(app().getString(R.string.order_state_serving)));
        // The team id is kept and lastSession cleared, so the final assert proves that clicking
        // rl_user_data on the order detail opened that same team chat again.
        String team = SessionHelper.lastSession;
        SessionHelper.lastSession = null;
        list.performItemClick(null, 0, 0);
        Activity detail = next(history);
        waitFor(() -> str(detail.findViewById(R.id.tv_order_state)).length() > 0);
        click(detail.findViewById(R.id.rl_user_data));
        assertEquals(team, SessionHelper.lastSession);
    }

    @Test
    public void theHousekeeperTabKeepsTheChosenAreaAndLinksItsText() throws Exception {
        MainActivity main = tab(R.id.main_labe5);
        HousekeeperFragment tab = (HousekeeperFragment) shown(main);
        // The description list must have six rows; getSpans(0, 1000) returns every URLSpan
        // overlapping the first 1000 characters of tv_detail.
        assertEquals(6, ((RecyclerView) tab.findViewById(R.id.rv_description)).getAdapter().getItemCount());
        URLSpan[] links = ((Spanned) ((TextView) tab.findViewById(R.id.tv_detail)).getText()).getSpans(0, 1000, URLSpan.class);
        assertEquals("https://www.example.com/housekeeper", links[0].getURL());
        click(tab.findViewById(R.id.tv_change_zone));
        Dialog areas = ShadowDialog.getLatestDialog();
        // Child 1 of rg_destination picks the second area; after confirming, the area must be
        // ko_KR, and the request must send it as the language of row 0 in the orderType 4 history.
        click(((ViewGroup) areas.findViewById(R.id.rg_destination)).getChildAt(1));
        click(areas.findViewById(R.id.bt_destination_confirm));
        assertEquals("ko_KR", SpManager.getUserDataByStr("area", app()));
        click(tab.findViewById(R.id.housekeeping_request));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptFindHouseManager);
        waitFor(() -> SessionHelper.lastSession != null);
        JSONObject row = post("/translateOrder/history.", "openId", user.openId, "page", "1", "rows", "10", "orderType", "4")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("ko_KR", row.getString("language"));
    }

    // ---- home ----

    @Test
    public void homeShowsTheTipAndATurningBannerAndEntersTheHousekeeperTab() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        String tip = "No package yet: calls are paid with gold. Buy a package for free calls and a housekeeper.";
        // Waits until the tip text equals the literal above exactly and the viewflow banner is
        // visible.
        waitFor(() -> str(main.findViewById(R.id.tv_service_tip)).equals(tip)
                && main.findViewById(R.id.viewflow).getVisibility() == View.VISIBLE);
        assertTrue(main.findViewById(R.id.fragment_home_info).isShown());
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.viewflow);
        click(banner.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl() + "/page/offer", web.getStringExtra("url"));
        // After 4600 ms of idle time the banner has turned, and a click on child 0 must then start
        // nothing.
        idleFor(4600);
        click(banner.getChildAt(0));
        assertNull("the second banner has no link", shadowOf(main).getNextStartedActivity());
        // Two right swipes from the second banner go back past the first to the last, which also
        // starts nothing.
        swipeRight(banner);
        swipeRight(banner);
        click(banner.getChildAt(0));
        assertNull("back from the first banner shows the last", shadowOf(main).getNextStartedActivity());
        JSONObject cached = new JSONObject(SpManager.getHousekeeperInfo(app()));
        // Replacing the cached tip with "old tip" and a time of 0, then leaving and returning to
        // the home tab, must bring back the server's tip and save a time above 0.
        SpManager.saveHousekeeperInfo(cached.put("data", "old tip").put("time", 0).toString(), app());
        click(main.findViewById(R.id.main_labe2));
        click(main.findViewById(R.id.main_labe1));
        waitFor(() -> str(main.findViewById(R.id.tv_service_tip)).equals(tip));
        assertTrue(new JSONObject(SpManager.getHousekeeperInfo(app())).getLong("time") > 0);
        click(main.findViewById(R.id.tv_enter_service));
        assertEquals(HousekeeperFragment.class, shown(main).getClass());
    }

    // ---- helpers ----

    private static String str(View view) {
        // Casts to TextView, so any other kind of view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static PopupWindow popup() {
        // The latest PopupWindow the shadow application saw, or null if none has been shown.
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    private static View button(Activity activity, String label) {
        // Searches only the direct children of the content root's first child, so a Button nested
        // deeper is not found and null is returned.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && label.equals(((Button) root.getChildAt(i)).getText().toString())) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** The records list of ActivityHistory's page (0 translations, 1 housekeeper). */
    private static ListView records(Activity history, int page) {
        ((ViewPager) history.findViewById(R.id.vp_content)).setCurrentItem(page);
        // idle lets the ViewPager switch and the page's fragment build its view before
        // getFragments().get(page) is read; the index is taken to match the page number.
        idle();
        Fragment f = ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.footprint_list)).getRefreshableView();
    }

    private static void swipeRight(View view) {
        // A DOWN at x 10 and an UP at x 200 with the same timestamp and no MOVE in between, a
        // 190-pixel drag to the right in zero time.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
    }

    /** Touches the fourth of five stars. */
    private static void pickStars(Activity activity, int id) {
        Star star = (Star) activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Only a DOWN is sent, at 0.7 of the widget's width; with five stars of equal width, each
        // takes 0.2 of it, so 0.7 falls in the fourth (0.6 to 0.8).
        star.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, star.getWidth() * 0.7f, 1, 0));
        idle();
    }

    private void buyGold(int gold) throws Exception {
        post("/customer/buy.", "openId", user.openId, "type", "1", "object", "" + gold, "amount", "" + gold,
                "currency", "cny", "channel", "stripe", "couponId", "", "token", "tok_test", "useDate", "");
        // Adds the same amount to the local user and saves it, so the app sees the gold without
        // reading it back from the server; object and amount both carry the gold count.
        user.addGoldAndSave(gold, app());
    }

    private String requestOrder() throws Exception {
        // Requests an en_US to ja_JP order on the server with talkType 2 and returns the order id
        // found under data; no screen is opened.
        return post("/translateOrder/requestTranslation.", "openId", user.openId, "language", "ja_JP",
                "sourceLanguage", "en_US", "talkType", "2").getString("data");
    }

    private JSONObject detail(String order) throws Exception {
        // Reads one order through historyInfo using the id that requestOrder returned, and gives
        // back its data object.
        return post("/translateOrder/historyInfo.", "openId", user.openId, "orderId", order).getJSONObject("data");
    }
}
