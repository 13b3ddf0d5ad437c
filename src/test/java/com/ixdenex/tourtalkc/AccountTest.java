/*
 * Drives the account screens through the UI against the stub server. Each test checks both what
 * the user sees (toasts, the next screen, visible text) and what the app stores (phone, password,
 * data, the User singleton, the token). Accounts are made either straight on the server with
 * registered or through the register screens. logIn fills and submits the login form but leaves
 * waiting for the reply to the caller, so server answers are awaited with waitFor while local
 * validation is read at once.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdenex.tourtalkc.activity.ChangeNickActivity;
import com.ixdenex.tourtalkc.activity.ChangePass;
import com.ixdenex.tourtalkc.activity.GuideActivity;
import com.ixdenex.tourtalkc.activity.LoginAndRegisterActivity;
import com.ixdenex.tourtalkc.activity.PersonActvity;
import com.ixdenex.tourtalkc.activity.RegisterActivity;
import com.ixdenex.tourtalkc.activity.ResetPwdActivity;
import com.ixdenex.tourtalkc.activity.WelcomeActivity;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.IntentCode;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.netease.nim.demo.config.preference.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Seeded from the clock, then incremented per account, so numbers differ from one another and
     * from runs started at another time. A seed of 1234567 gives 13901234568 first.
     */
    private static long accounts = System.currentTimeMillis() % 10000000;

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        String account = registered("secret1");
        LoginAndRegisterActivity login = logIn(account, "secret1");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen stored the phone, and the nickname came back from the registration made
        // by registered.
        assertEquals(account, SpManager.getUserDataByStr("phone", app()));
        assertEquals("Traveller", User.getInstance().getNickname());
        assertFalse(User.getInstance().checekUserError());
    }

    @Test
    public void loginRefusesAnEmptyAccountAndAShortPasswordAndShowsAWrongOne() throws Exception {
        String account = registered("secret1");
        // Each toast is read right after logIn's one idle pass, without waiting on the server.
        logIn("", "secret1");
        assertEquals(app().getString(R.string.login_no_number), toast());
        // Three characters are refused as too short, while "secret1" got through above.
        logIn(account, "abc");
        assertEquals(app().getString(R.string.register_putpass_length), toast());
        LoginAndRegisterActivity login = logIn(account, "secret2");
        // A wrong password reaches the server, so its code_2001 reply is awaited, and the login
        // screen stays open.
        waitFor(() -> app().getString(R.string.code_2001).equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerTabWithAnAreaCodeFillsTheLoginTabWhichThenLogsIn() throws Exception {
        String account = account();
        LoginAndRegisterActivity screen = start(LoginAndRegisterActivity.class, null);
        switchTab(screen, R.id.tv_register);
        screen.findViewById(R.id.tv_email).performClick();
        // Email mode hides the area code picker, which comes back once phone mode is chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_choose_area_code).getVisibility());
        screen.findViewById(R.id.tv_phone).performClick();
        screen.findViewById(R.id.tv_choose_area_code).performClick();
        ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_language);
        shadowOf(areas).performItemClick(1);
        // Item 1 of the picker's list; text() appends a newline after each visible text.
        assertEquals("+852\n", text(screen.findViewById(R.id.tv_choose_area_code)));
        type(screen, R.id.register_edit_phone, account);
        type(screen, R.id.register_edit_pwd, "secret1");
        type(screen, R.id.register_edit_nick, "Ann");
        screen.findViewById(R.id.register_register).performClick();
        waitFor(() -> app().getString(R.string.register_prompt_success).equals(toast()));
        // Passes 0 because after success the screen moves back to the login tab by itself.
        switchTab(screen, 0);
        // The login fields' parent must start with the new account and then the password, read in
        // layout order.
        assertTrue(text((View) screen.findViewById(R.id.login_edit_account).getParent()).startsWith(account + "\nsecret1\n"));
        screen.findViewById(R.id.login_btn_login).performClick();
        waitFor(screen::isFinishing);

        LoginAndRegisterActivity again = start(LoginAndRegisterActivity.class, null);
        switchTab(again, R.id.tv_register);
        type(again, R.id.register_edit_phone, account);
        type(again, R.id.register_edit_pwd, "secret1");
        type(again, R.id.register_edit_nick, "Bob");
        again.findViewById(R.id.register_register).performClick();
        // Registering the same account a second time gets the server's code_2002 reply.
        waitFor(() -> app().getString(R.string.code_2002).equals(toast()));
    }

    @Test
    public void olderRegisterActivityReturnsTheAccountAndPassword() throws Exception {
        String account = account();
        RegisterActivity screen = start(RegisterActivity.class, null);
        type(screen, R.id.register_edit_phone, account);
        type(screen, R.id.register_edit_pwd, "secret1");
        type(screen, R.id.register_edit_pwd2, "secret1");
        type(screen, R.id.register_edit_nick, "Ann");
        ((CheckBox) screen.findViewById(R.id.register_agree)).setChecked(true);
        // This older form also needs the repeated password and the agreement box ticked before
        // submitting.
        screen.findViewById(R.id.register_register).performClick();
        waitFor(screen::isFinishing);
        // The screen hands the account and password back to its caller in its result.
        assertEquals(IntentCode.LOGIN_REGISTER, shadowOf(screen).getResultCode());
        assertEquals(account, shadowOf(screen).getResultIntent().getStringExtra("account"));
        assertEquals("secret1", shadowOf(screen).getResultIntent().getStringExtra("password"));
        // Logging in with them shows the account now exists on the server.
        waitFor(logIn(account, "secret1")::isFinishing);
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCodeAndRefusesAWrongCode() throws Exception {
        String account = registered("secret1");
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class, null);
        login.findViewById(R.id.login_btn_forget).performClick();
        ResetPwdActivity reset = (ResetPwdActivity) next(login);
        type(reset, R.id.forget_pwd_edit_number, account);
        View getCode = reset.findViewById(R.id.forget_pwd_btn_getcode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The button turns off once the code request is sent, and retyping the number leaves it
        // off.
        waitFor(() -> !getCode.isEnabled());
        type(reset, R.id.forget_pwd_edit_number, account);
        assertFalse(getCode.isEnabled());
        type(reset, R.id.forget_pwd_edit_newpwd, "newpass1");
        type(reset, R.id.forget_pwd_edit_verifynewpwd, "newpass2");
        type(reset, R.id.forget_pwd_edit_code, server.smsCode(account));
        reset.findViewById(R.id.forget_pwd_commit).performClick();
        // Mismatched new passwords are refused locally, with no wait.
        assertEquals(app().getString(R.string.register_pass_not_same), toast());
        type(reset, R.id.forget_pwd_edit_verifynewpwd, "newpass1");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(reset, R.id.forget_pwd_edit_code, "000000".equals(server.smsCode(account)) ? "111111" : "000000");
        reset.findViewById(R.id.forget_pwd_commit).performClick();
        // The server's code_2004 reply for the wrong code leaves the screen open.
        waitFor(() -> app().getString(R.string.code_2004).equals(toast()));
        assertFalse(reset.isFinishing());
        type(reset, R.id.forget_pwd_edit_code, server.smsCode(account));
        reset.findViewById(R.id.forget_pwd_commit).performClick();
        waitFor(reset::isFinishing);
        // Only the new password is tried, so a successful login shows the reset took.
        waitFor(logIn(account, "newpass1")::isFinishing);
    }

    @Test
    public void profileChangesTheNicknameAndThePasswordAndLogsOut() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // main_labe3 shows the tab holding the edit button that opens the profile screen.
        main.get().findViewById(R.id.main_labe3).performClick();
        idle();
        main.get().findViewById(R.id.tv_edit).performClick();
        PersonActvity person = (PersonActvity) next(main.get());

        person.findViewById(R.id.person_change_nick).performClick();
        ChangeNickActivity nick = (ChangeNickActivity) next(person);
        type(nick, R.id.change_nick_edit, "Nomad");
        nick.findViewById(R.id.text_other).performClick();
        waitFor(nick::isFinishing);
        assertTrue(SpManager.getUserDataByStr("data", app()).contains("Nomad"));
        // Pausing and resuming the main screen before reading its name label.
        main.pause().resume();
        assertTrue(text(main.get().findViewById(R.id.menu_personal_name)).contains("Nomad"));

        person.findViewById(R.id.person_change_pass).performClick();
        ChangePass pass = (ChangePass) next(person);
        type(pass, R.id.change_pass_edit_oldpass, "wrong12");
        type(pass, R.id.change_pass_edit_newpass, "better1");
        pass.findViewById(R.id.change_pass_commit).performClick();
        // The confirmation field change_pass_edit_newpass_ is still empty, so the two new
        // passwords differ.
        assertEquals(app().getString(R.string.register_pass_not_same), toast());
        type(pass, R.id.change_pass_edit_newpass_, "better1");
        pass.findViewById(R.id.change_pass_commit).performClick();
        // Matching new passwords but a wrong old one reach the server and get code_2001.
        waitFor(() -> app().getString(R.string.code_2001).equals(toast()));
        assertFalse(pass.isFinishing());
        type(pass, R.id.change_pass_edit_oldpass, "secret1");
        pass.findViewById(R.id.change_pass_commit).performClick();
        waitFor(pass::isFinishing);
        String account = SpManager.getUserDataByStr("phone", app());
        // The stored password follows the change; the account is read here for the login at the
        // end.
        assertEquals("better1", SpManager.getUserDataByStr("password", app()));

        // Checked before logout, so the empty token afterwards shows that logout cleared it.
        assertFalse(Preferences.getUserToken().isEmpty());
        person.findViewById(R.id.person_logout).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());
        assertNull(SpManager.getUserDataByStr("data", app()));
        assertTrue(User.getInstance().checekUserError());
        assertTrue(Preferences.getUserToken().isEmpty());
        waitFor(logIn(account, "better1")::isFinishing);
    }

    @Test
    public void splashWithAStaleSessionOpensMainAndA101LogsInAgain() throws Exception {
        String openId = signIn().openId;
        // Replaces the stored data with an openId the app did not sign in with, keeping the phone
        // and password stored by signIn.
        SpManager.getUser(app()).edit().putString("data", "{\"openId\":\"gone\",\"nickname\":\"Traveller\"}").commit();
        Activity splash = start(WelcomeActivity.class, null);
        // Three seconds of looper time let the splash move on to the next screen.
        idleFor(3000);
        MainActivity main = (MainActivity) next(splash);
        // The main screen opens with the stale session just as it was stored.
        assertEquals("gone", User.getInstance().openId);
        main.findViewById(R.id.main_labe4).performClick();
        // After the messages tab's request, the app ends up holding the real openId again, both in
        // memory and in the stored data.
        waitFor(() -> openId.equals(User.getInstance().openId));
        assertTrue(SpManager.getUserDataByStr("data", app()).contains(openId));
    }

    @Test
    public void guidePagesThroughItsTextsAndOpensLoginOrMain() throws Exception {
        // The controller also reports window focus gained before the pages are read.
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup().windowFocusChanged(true);
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.welcome_viewpager);
        String[] titles = app().getResources().getStringArray(R.array.gruide_titles);
        String[] texts = app().getResources().getStringArray(R.array.gruide_texts);
        for (int i = 0; i < titles.length; i++) {
            // Jumps straight to page i without animation; each page shows its title and its text
            // as consecutive visible texts.
            pager.setCurrentItem(i, false);
            idle();
            assertTrue(text(pager).contains(titles[i] + "\n" + texts[i]));
        }
        // After the last page the login button is visible.
        assertEquals(View.VISIBLE, guide.get().findViewById(R.id.guide_login).getVisibility());
        guide.get().findViewById(R.id.guide_login).performClick();
        assertEquals(LoginAndRegisterActivity.class, next(guide.get()).getClass());

        // With a signed-in user, skip leads to the main screen instead.
        signIn();
        GuideActivity again = start(GuideActivity.class, null);
        again.findViewById(R.id.guide_skip).performClick();
        assertEquals(MainActivity.class, next(again).getClass());
    }

    private static String account() {
        // Pre-increment, so the seed itself is never used as an account.
        return String.valueOf(13900000000L + ++accounts);
    }

    private static String registered(String password) throws Exception {
        String account = account();
        // Registers straight on the server, skipping the screens, with code and card left empty.
        post("/customer/register_v2.", "nickname", "Traveller", "account", account, "password", password,
                "code", "", "card", "", "area", "+86", "os", "Android", "store", "yyb");
        return account;
    }

    private static LoginAndRegisterActivity logIn(String account, String password) {
        LoginAndRegisterActivity login = start(LoginAndRegisterActivity.class, null);
        type(login, R.id.login_edit_account, account);
        type(login, R.id.login_edit_pass, password);
        login.findViewById(R.id.login_btn_login).performClick();
        // One idle pass only: local refusals show, and server replies are left for the caller to
        // await.
        idle();
        return login;
    }

    /** Taps the tab (0: the app switched itself), then lets the delayed switch run and a frame end its scroll. */
    private static void switchTab(Activity screen, int tab) {
        if (tab != 0) {
            screen.findViewById(tab).performClick();
        }
        idleFor(600);
        screen.findViewById(R.id.hsv_choose).computeScroll();
    }

    /**
     * Sets the whole field content at once, replacing what it held.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
