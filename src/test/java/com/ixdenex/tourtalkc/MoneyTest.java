/*
 * Robolectric tests that drive the app's money screens through their views: buying packages and
 * gold, paying by card or through the payment activity, coupons, redeem codes, bills and the
 * invite share. Each test signs in through the AppTest helpers, builds screens with open(Intent),
 * and reaches each next screen by taking the intent the current one started, as the system would.
 * Results come back to the parent through backFrom, which then pauses and resumes it through the
 * controllers kept in shown. Whether a payment succeeds is set by the static PaymentActivity.paid
 * and Stripe.paid flags and confirmed with server.completePayment. The tall 360x1200dp screen
 * matters because ListView only creates child views for rows that fit, and the tests count and
 * click those rows.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.activity.BillActivity;
import com.ixdenex.tourtalkc.activity.PayActivity;
import com.ixdenex.tourtalkc.activity.PackageBuyActivity;
import com.ixdenex.tourtalkc.activity.ShareActivity;
import com.ixdenex.tourtalkc.activity.StripeActivity;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.pingplusplus.android.PaymentActivity;
import com.stripe.android.Stripe;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packages, payment, coupons, redeem codes, bills and share. */
@Config(qualifiers = "w360dp-h1200dp")
public class MoneyTest extends AppTest {
    /**
     * Intent extra key under which the pay screen passes the charge JSON to the payment activity;
     * the tests parse it to read the charge "id" and its "amount".
     */
    private static final String CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    /**
     * Controller of each activity built by open(), keyed by that activity; resume() and backFrom()
     * look it up here, so they only work on activities opened through open().
     */
    private final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

    /**
     * Clears both success flags after each test, so a test that lets a payment through leaves no
     * succeeding payments for the next one.
     */
    @After
    public void unpaid() {
        PaymentActivity.paid = false;
        Stripe.paid = false;
    }

    // ---- buy a package with a coupon, pay it, see it in my packages and bills ----

    @Test
    public void aPackageBoughtWithACouponIsListedAndBilled() throws Exception {
        // CNY prices are picked first, so the list must hold three rows with no NT$ price, and the
        // gold count must start at zero.
        Activity main = mine();
        click(main.findViewById(R.id.mine_buy_package));
        Activity shop = open(main);
        click(shop.findViewById(R.id.curreny_cn));
        ListView list = (ListView) shop.findViewById(R.id.lv_package_buy);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(text(shop.findViewById(R.id.package_gold_count)).startsWith("0"));
        assertFalse(text(list).contains("NT$"));
        click(list.getChildAt(0).findViewById(R.id.bt_package_buy));
        Activity pay = open(shop);
        // The coupon line is filled asynchronously, hence the wait for "1 coupons" before opening
        // the picker.
        waitFor(() -> text(pay.findViewById(R.id.tv_coupon)).startsWith("1 coupons"));
        click(pay.findViewById(R.id.rl_pay_coupon));
        ListView coupons = (ListView) pay.findViewById(R.id.lv_coupon);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        click(pay.findViewById(R.id.rl_pay_type));
        click(pay.findViewById(R.id.tv_ali_pay));
        // Worked price: the first CNY package costs ¥98 (as the next test shows), and the chosen
        // coupon takes ¥20 off, so the pay type, discount and price lines join to Alipay, "-
        // ¥20.00", "¥78.00".
        assertEquals("Alipay\n- ¥20.00\n¥78.00\n", text(pay.findViewById(R.id.tv_pay_type)) + text(pay.findViewById(R.id.tv_coupon))
                + text(pay.findViewById(R.id.tv_price)));
        click(pay.findViewById(R.id.bt_package_buy));
        // Peeking leaves the started intent queued, so the later open(pay) still finds it.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Set before open(pay) builds the payment activity, so that screen reports success when it
        // runs.
        PaymentActivity.paid = true;
        String chargeId = new JSONObject(shadowOf(pay).peekNextStartedActivity().getStringExtra(CHARGE)).getString("id");
        // Marks the charge named in the extra as completed on the test server; the call must
        // return true.
        assertTrue(server.completePayment(chargeId));
        backFrom(open(pay), pay);
        assertEquals("Translation package bought\nOK\n", text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        click(main.findViewById(R.id.mine_package));
        Activity mine = open(main);
        waitFor(() -> text(mine.findViewById(R.id.lv_package)).contains("Translation 7 days"));
        // The shop's title action opens the bill list, which must show a package bill at the
        // discounted ¥78.00.
        click(shop.findViewById(R.id.text_other));
        Activity bills = open(shop);
        waitFor(() -> text(bills.findViewById(R.id.footprint_list)).contains("Package\n"));
        assertTrue(text(bills.findViewById(R.id.footprint_list)).contains("¥78.00元"));
    }

    /**
     * No currency is picked at first and the list shows NT$420.0; neither payment flag is set, so
     * the card attempt and the CNY attempt must both fail and leave the bill list empty.
     */
    @Test
    public void unpaidChannelsBuyNothing() throws Exception {
        signIn();
        Activity shop = open(new Intent(app(), PackageBuyActivity.class));
        ListView list = (ListView) shop.findViewById(R.id.lv_package_buy);
        waitFor(() -> list.getChildCount() == 3 && text(list).contains("NT$420.0"));
        click(list.getChildAt(0).findViewById(R.id.bt_package_buy));
        Activity pay = open(shop);
        click(pay.findViewById(R.id.rl_pay_type));
        // In TWD the Alipay option is hidden, so the bank option is chosen instead.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_ali_pay).getVisibility());
        pay.findViewById(R.id.gtsh_bank).performClick();
        click(pay.findViewById(R.id.rl_pay_type));
        click(pay.findViewById(R.id.bt_package_buy));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // With Stripe.paid false, the screen that payment started must show the card refusal text.
        assertEquals("The card payment could not be completed. Nothing was charged.\n",
                text(open(pay).getWindow().getDecorView()));

        click(shop.findViewById(R.id.curreny_cn));
        waitFor(() -> text(list).contains("¥98.0"));
        click(list.getChildAt(0).findViewById(R.id.bt_package_buy));
        Activity alipay = open(shop);
        click(alipay.findViewById(R.id.rl_pay_type));
        click(alipay.findViewById(R.id.tv_ali_pay));
        click(alipay.findViewById(R.id.bt_package_buy));
        waitFor(() -> shadowOf(alipay).peekNextStartedActivity() != null);
        // PaymentActivity.paid is false, so the return yields the not-completed toast and the pay
        // screen stays open for another try.
        backFrom(open(alipay), alipay);
        assertEquals("The payment was not completed. Nothing was charged.", toast());
        assertFalse(alipay.isFinishing());

        click(shop.findViewById(R.id.text_other));
        open(shop);
        // An empty bill list is reported by a toast rather than by rows, so the test waits for
        // that toast.
        waitFor(() -> "No more bills".equals(toast()));
    }

    // ---- the card form ----

    @Test
    public void theCardFormRefusesIncompleteCardsAndShowsTheCardRefusal() {
        // The assertions fix the order of checks: the number first, then the expiry, then the CVC,
        // each missing field reported by toast.
        Activity card = open(new Intent(app(), StripeActivity.class).putExtra("subtitle", "Translation 7 days"));
        EditText number = (EditText) card.findViewById(R.id.number);
        EditText expiry = (EditText) card.findViewById(R.id.venc);
        View pay = card.findViewById(R.id.stripe_pay);
        click(pay);
        assertEquals("Please enter the card number", toast());
        type(number, "4242424242424242");
        // Digits are grouped in fours as they are typed.
        assertEquals("4242 4242 4242 4242", number.getText().toString());
        click(pay);
        assertEquals("Please enter the expiry date", toast());
        // Per the assertions, the expiry field drops a leading 2 and accepts 1 but refuses 3 as
        // the second month digit; after "12" it puts a slash before the next digit, giving "12/2".
        type(expiry, "2");
        assertEquals("", expiry.getText().toString());
        type(expiry, "13");
        assertEquals("1", expiry.getText().toString());
        type(expiry, "22");
        assertEquals("12/2", expiry.getText().toString());
        click(pay);
        assertEquals("The expiry date is not valid", toast());
        // Deleting the lone year digit also removes the slash, leaving "12".
        type(expiry, "\b");
        assertEquals("12", expiry.getText().toString());
        // Typing 27 gives the complete date 12/27, so the next refusal is for the missing CVC.
        type(expiry, "27");
        click(pay);
        assertEquals("Please enter the CVC", toast());
        type((EditText) card.findViewById(R.id.cvc), "123");
        // append writes all five digits as one edit rather than key by key, and the form must
        // still reject the date.
        expiry.getText().clear();
        expiry.getText().append("12270");
        click(pay);
        assertEquals("The expiry date is not valid", toast());
        expiry.getText().clear();
        // "1227" typed key by key is a valid 12/27; with Stripe.paid false the card is refused in
        // a dialog and the form stays open.
        type(expiry, "1227");
        click(pay);
        assertEquals("Card error\nCard payments are not available.\nOK\n",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(card.isFinishing());
    }

    // ---- the older PayActivity ----

    @Test
    public void goldBoughtByCardInTaiwanDollarsIsAddedToTheStoredUser() throws Exception {
        // The payPrice extra 99.5 in TWD must be shown with two decimals as NT$99.50, and three
        // coupons are listed for the order.
        int gold = signIn().gold;
        Activity pay = open(new Intent(app(), PayActivity.class).putExtra("type", "gold").putExtra("goldCount", 100)
                .putExtra("currency", "TWD").putExtra("payPrice", 99.5));
        assertEquals("Pay NT$99.50", text(pay.findViewById(R.id.topup_btn_pay)).trim());
        waitFor(() -> ((TextView) pay.findViewById(R.id.topup_coupon_count)).getText().toString().equals("3 coupons available"));
        click(pay.findViewById(R.id.topup_btn_pay));
        assertEquals("Please choose a payment method", toast());
        ViewGroup types = (ViewGroup) pay.findViewById(R.id.pay_paytype);
        // The third pay-type child does not count as a choice for this TWD order, so the same
        // toast repeats; the first child leads to the card form.
        click(types.getChildAt(2));
        assertEquals("Please choose a payment method", toast());
        click(types.getChildAt(0));
        click(pay.findViewById(R.id.topup_btn_pay));
        Activity card = open(pay);
        type((EditText) card.findViewById(R.id.number), "4242424242424242");
        type((EditText) card.findViewById(R.id.venc), "1227");
        type((EditText) card.findViewById(R.id.cvc), "123");
        Stripe.paid = true;
        click(card.findViewById(R.id.stripe_pay));
        backFrom(card, pay);
        // The gold must rise by 100 both in the in-memory user and in the user JSON that SpManager
        // stores under "data".
        waitFor(() -> User.getInstance().gold == gold + 100);
        assertEquals(gold + 100, new JSONObject(SpManager.getUser(app()).getString("data", null)).getInt("gold"));
        assertEquals("Gold bought\nOK\n", text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        Activity bills = open(new Intent(app(), BillActivity.class));
        waitFor(() -> text(bills.findViewById(R.id.footprint_list)).contains("100 gold\n"));
        // The bill is expected to read NT$99元 for the NT$99.50 charge.
        assertTrue(text(bills.findViewById(R.id.footprint_list)).contains("NT$99元"));
    }

    /**
     * The package arrives as a JSON extra priced at 98.0 cny, so the coupon and amount checks
     * below reuse the ¥98 case.
     */
    @Test
    public void aPackageWithAChosenDateAndCouponGoesToTheUnpaidAlipay() throws Exception {
        signIn();
        String p11 = "{\"packageId\":\"P11\",\"title\":\"Translation 7 days\",\"subtitle\":\"7 days\",\"currency\":\"cny\",\"money\":98.0}";
        Activity pay = open(new Intent(app(), PayActivity.class).putExtra("type", "package").putExtra("model", p11));
        click(pay.findViewById(R.id.pay_choose_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the label reads 2031-05-07.
        picker.updateDate(2031, 4, 7);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2031-05-07", text(pay.findViewById(R.id.pay_seleted_date)).trim());
        click(pay.findViewById(R.id.layout_coupon));
        Activity coupons = open(pay);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        waitFor(() -> list.getChildCount() == 4);
        click(list, "20 off");
        backFrom(coupons, pay);
        assertEquals("Save 20.0", text(pay.findViewById(R.id.topup_coupon_count)).trim());
        // ¥98.0 less the ¥20 coupon gives ¥78.00.
        assertEquals("Pay ¥78.00", text(pay.findViewById(R.id.topup_btn_pay)).trim());
        click(((ViewGroup) pay.findViewById(R.id.pay_paytype)).getChildAt(2));
        click(pay.findViewById(R.id.topup_btn_pay));
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        JSONObject charge = new JSONObject(shadowOf(pay).peekNextStartedActivity().getStringExtra(CHARGE));
        // The charge amount is in cents: ¥78.00 becomes 7800.
        assertEquals(7800, charge.getInt("amount"));
        backFrom(open(pay), pay);
        assertEquals("The payment was not completed. Nothing was charged.", toast());
    }

    // ---- my packages ----

    @Test
    public void myPackagesGetADateChangeItOnceAndActivate() throws Exception {
        // The order of setup matters: P13 is bought alone first, so item 0 of the state-1 list is
        // its order, and its use date is then set in the past before P11 and P12 are bought.
        Activity main = mine();
        owns("P13");
        String p13 = post("/package/getMyPackage.", "openId", User.getInstance().openId, "state", "1")
                .getJSONArray("data").getJSONObject(0).getString("orderId");
        post("/package/updateUseDate.", "openId", User.getInstance().openId, "orderId", p13, "useDate", "2020-1-1");
        owns("P11");
        owns("P12");
        click(main.findViewById(R.id.mine_package));
        Activity mine = open(main);
        ListView list = (ListView) mine.findViewById(R.id.lv_package);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Housekeeper 7 days", text(list.getChildAt(0).findViewById(R.id.package_item_title)).trim());
        click(list.getChildAt(0).findViewById(R.id.package_item_change_date));
        Activity date = open(mine);
        click(date.findViewById(R.id.change_package_choose_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inAYear = Calendar.getInstance();
        inAYear.add(Calendar.YEAR, 1);
        // The picker must allow today and reach exactly one year ahead, compared at day precision
        // through day().
        assertTrue(picker.getDatePicker().getMinDate() <= System.currentTimeMillis());
        assertEquals(day(inAYear.getTime()), day(new Date(picker.getDatePicker().getMaxDate())));
        picker.updateDate(inAYear.get(Calendar.YEAR), inAYear.get(Calendar.MONTH), inAYear.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(date.findViewById(R.id.change_package_btn));
        // Confirming saves the date and finishes the change screen; the row then shows the new
        // start date and still offers a change.
        waitFor(date::isFinishing);
        backFrom(date, mine);
        View row = list.getChildAt(0);
        assertEquals("Valid from " + day(inAYear.getTime()) + "\n", text(row.findViewById(R.id.package_item_date)));
        assertEquals("Change date\n", text(row.findViewById(R.id.package_item_change_date)));
        click(row.findViewById(R.id.package_item_change_date));
        // On the second visit the button confirms without picking a date; afterwards the change
        // button is hidden, so a row's date can be changed once.
        Activity change = open(mine);
        assertEquals("Change date\n", text(change.findViewById(R.id.change_package_btn)));
        click(change.findViewById(R.id.change_package_btn));
        waitFor(change::isFinishing);
        backFrom(change, mine);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.package_item_change_date).getVisibility());

        // Activation goes through a prompt dialog; afterwards the row's activate button is hidden,
        // and the row is valid from today.
        click(list.getChildAt(1).findViewById(R.id.package_item_active));
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(R.id.prompt_active_done));
        waitFor(() -> !prompt.isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Translation package activated"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.package_item_active).getVisibility());
        assertTrue(text(list.getChildAt(1)).contains("Valid from " + day(new Date())));

        // The footer switches the same list to history, with two rows and a new title; back
        // returns to the owned list instead of closing, as the adapter count of 3 shows.
        click(mine.findViewById(R.id.footer_look));
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Package history\n", text(mine.findViewById(R.id.text_title)));
        assertTrue(text(list).startsWith("Translation and housekeeper 7 days\n"));
        mine.onBackPressed();
        assertEquals(3, list.getAdapter().getCount());
    }

    // ---- coupons ----

    @Test
    public void couponsAreListedByStateAndTheNewCouponBadgeIsCleared() throws Exception {
        // The new-coupon badge starts visible; spending the first CNY coupon straight on the
        // server turns it into a used coupon for the list below.
        Activity main = mine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_coupon_tip).getVisibility());
        JSONObject cny = post("/coupon/getMyCoupon.", "openId", User.getInstance().openId, "currency", "cny")
                .getJSONArray("data").getJSONObject(0);
        post("/customer/buy.", "openId", User.getInstance().openId, "type", "2", "object", "P11", "amount", "78",
                "currency", "cny", "channel", "stripe", "couponId", cny.getString("ccId"), "token", "tok_fixture");
        click(main.findViewById(R.id.rl_mine_coupon));
        Activity coupons = open(main);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        waitFor(() -> list.getChildCount() == 4);
        // 19 characters cover "¥20.00\n" (7) and "20 off(1/1)\n" (12); the spent coupon's price is
        // drawn in the hint colour, an unspent one in the main colour.
        assertEquals("¥20.00\n20 off(1/1)\n", text(list.getChildAt(2)).substring(0, 19));
        assertEquals(app().getResources().getColor(R.color.hint), price(list.getChildAt(2)));
        assertTrue(text(list.getChildAt(1)).startsWith("10%\n10% off (no use limit)\n"));
        assertEquals(app().getResources().getColor(R.color.main), price(list.getChildAt(1)));
        // Finishing the list and resuming Mine must clear the badge.
        coupons.finish();
        resume(main);
        assertEquals(View.GONE, main.findViewById(R.id.v_coupon_tip).getVisibility());
    }

    // ---- redeem codes ----

    @Test
    public void codesRedeemIntoAPackageAndACouponOnceEach() throws Exception {
        Activity main = mine();
        click(main.findViewById(R.id.mine_exchange));
        Activity redeem = open(main);
        EditText code = (EditText) redeem.findViewById(R.id.exchange_edit_number);
        // An empty code is refused by toast before any request; an unknown code is refused after
        // the server answers, hence the wait.
        click(redeem.findViewById(R.id.exchange_btn_exchange));
        assertEquals("Please enter a redeem code", toast());
        code.setText("NOSUCHCODE");
        click(redeem.findViewById(R.id.exchange_btn_exchange));
        waitFor(() -> "This code is invalid or has already been used".equals(toast()));
        // Surrounding spaces and lower case are accepted: " trial7 " must redeem the translation
        // package.
        code.setText(" trial7 ");
        click(redeem.findViewById(R.id.exchange_btn_exchange));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Translation package redeemed"));
        // The dialog button leads on to my packages, which must list the redeemed package.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_button));
        Activity mine = open(redeem);
        waitFor(() -> text(mine.findViewById(R.id.lv_package)).contains("Translation 7 days"));

        click(main.findViewById(R.id.rl_mine_coupon));
        Activity coupons = open(main);
        ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        waitFor(() -> list.getChildCount() == 4);
        // The coupon list's title action opens the coupon redeem screen, where TRIAL7 is refused
        // and SAVE10 succeeds.
        click(coupons.findViewById(R.id.text_other));
        Activity couponCode = open(coupons);
        assertEquals("Redeem a coupon\n", text(couponCode.findViewById(R.id.text_title)));
        ((EditText) couponCode.findViewById(R.id.exchange_edit_number)).setText("TRIAL7");
        click(couponCode.findViewById(R.id.exchange_btn_exchange));
        waitFor(() -> "This code is invalid or has already been used".equals(toast()));
        ((EditText) couponCode.findViewById(R.id.exchange_edit_number)).setText("SAVE10");
        click(couponCode.findViewById(R.id.exchange_btn_exchange));
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Redeemed successfully"));
        // The success dialog's button finishes the screen; resuming the list reloads it with the
        // new ¥10 coupon first, at (0/1).
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_button));
        assertTrue(couponCode.isFinishing());
        resume(coupons);
        waitFor(() -> list.getChildCount() == 5);
        assertTrue(text(list).startsWith("¥10.00\n10 off(0/1)\n"));
    }

    // ---- share ----

    @Test
    public void shareRetriesAfterAFailureAndHandsTheInviteToEachPlatform() throws Exception {
        String customerId = signIn().customerId;
        // The openId is spoiled after sign-in, so the first load of the share page fails, shows
        // the retry button and a session toast, and the app then replaces the openId.
        User.getInstance().openId = "expired";
        Activity share = open(new Intent(app(), ShareActivity.class));
        waitFor(() -> share.findViewById(R.id.share_btn_resget).getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired, signing you in again", toast());
        waitFor(() -> !"expired".equals(User.getInstance().openId));
        // A retry with the new openId hides the failure line and shows the reward text.
        click(share.findViewById(R.id.share_btn_resget));
        waitFor(() -> share.findViewById(R.id.share_failed_line).getVisibility() == View.GONE);
        assertTrue(text(share.getWindow().getDecorView()).contains(
                "Your friend gets 3 gold and you get 5 gold\nYour friend gets 3 gold\n0 friends joined, you earned 0 gold\n"));
        click(share.findViewById(R.id.share_btn_wechat));
        // ShareAction.lastShared holds the latest share: WeChat gets a titled invite whose text
        // and link carry the customer id.
        ShareAction sent = ShareAction.lastShared;
        assertEquals(SHARE_MEDIA.WEIXIN, sent.platform);
        assertEquals("Travel with a live translator", sent.title);
        assertTrue(sent.text.contains(customerId) && sent.targetUrl.contains("id=" + customerId) && sent.media != null);
        click(share.findViewById(R.id.share_btn_wechat_f));
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShared.platform);
        click(share.findViewById(R.id.share_btn_weibo));
        assertEquals(SHARE_MEDIA.SINA, ShareAction.lastShared.platform);
        // The Weibo share carries an empty title.
        assertEquals("", ShareAction.lastShared.title);
    }

    // ---- helpers ----

    /** A signed-in user on the main screen's Mine tab. */
    private Activity mine() throws Exception {
        // Callers read User.getInstance().openId after this, which relies on signIn having filled
        // the user.
        signIn();
        Activity main = open(new Intent(app(), MainActivity.class));
        click(main.findViewById(R.id.main_labe3));
        return main;
    }

    /**
     * Buys a package for the current user straight through /customer/buy. with amount 1, channel
     * stripe and no coupon; it needs a signed-in user, since it reads User.getInstance().openId.
     */
    private static void owns(String packageId) throws Exception {
        post("/customer/buy.", "openId", User.getInstance().openId, "type", "2", "object", packageId, "amount", "1",
                "currency", "cny", "channel", "stripe", "couponId", "", "token", "tok_fixture");
    }

    /**
     * The intent must name its component, because the class to build is loaded by that name; a
     * missing class fails the test. setup() brings the activity up to resumed, and its controller
     * is kept for resume().
     */
    private <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            shown.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    private Activity open(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // opened once; an earlier peek does not use it up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        return open(intent);
    }

    /** The system's return to {@code to} after {@code child} finished with its result. */
    private void backFrom(Activity child, Activity to) {
        assertTrue(child.isFinishing());
        // receiveResult hands the child's intent, result code and result data to the parent's
        // onActivityResult, before the parent is paused and resumed as on a return.
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        resume(to);
    }

    private void resume(Activity activity) {
        // Throws NullPointerException for an activity that was not opened through open().
        shown.get(activity).pause().resume();
        idle();
    }

    /**
     * Only rows that have been laid out are searched; the first row whose text contains the string
     * is clicked, and if none does the test fails.
     */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** Keys as typed at the cursor; '\b' deletes the character before it. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // getSelectionEnd is -1 when the field has no cursor, so typing then starts at 0; each
            // key goes where the cursor sits after the previous key, including any reformatting
            // the field applied.
            int at = Math.max(0, field.getSelectionEnd());
            if (key == '\b') {
                field.getText().delete(at - 1, at);
            } else {
                field.getText().insert(at, String.valueOf(key));
            }
        }
    }

    /**
     * The price text colour is how the tests tell spent coupons from usable ones.
     */
    private static int price(View couponRow) {
        return ((TextView) couponRow.findViewById(R.id.tv_coupon_price)).getCurrentTextColor();
    }

    private static String day(Date date) {
        // Uses the default time zone, the same day format as the picker limits and the "Valid
        // from" labels it is compared with.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
