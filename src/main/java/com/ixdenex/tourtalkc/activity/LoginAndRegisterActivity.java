/*
 * Hosts the login form and the registration form side by side in a horizontal scroll view and
 * shows one at a time. The view scrolls a full screen width to change page and toggles which form
 * is visible. onCreate inflates both layouts into the scroll view's inner LinearLayout, each
 * exactly one screen wide, so login sits at scroll offset 0 and register at offset screenWidth.
 * Tab clicks post delayed messages to mHandler, which scrolls and clears the form being left.
 * Login validates input, posts to the login endpoint, saves the returned user data and
 * credentials, then opens MainActivity. A successful registration copies its credentials into the
 * login form and switches back to it.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.adapter.AreaCodeAdapter;
import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.AreaCodeModel;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.ScreenUtils;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.utils.VersionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册都藏在这个界面里
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Receives both inflated pages, so its content is two screen widths wide; the login page is
     * added first and the register page second.
     */
    private LinearLayout mLlRegisterWhole;
    private TextView mTvLogin;
    private TextView mTvRegister;
    /**
     * Touch scrolling is blocked in initListener, so only the smoothScrollTo calls in mHandler and
     * onBackPressed move it.
     */
    private HorizontalScrollView mHsvChoose;

    //login
    private View mLoginView;
    private EditText mLoginEditAccount;
    private EditText mLoginEditPass;
    private TextView mLoginBtnForget;
    private TextView mLoginBtnLogin;

    /**
     * Hidden by onCreate until the register tab is chosen.
     */
    private View mRegisterView;
    private EditText mRegisterEditNick;
    private EditText mRegisterEditPhone;
    private EditText mRegisterEditPwd;
    private EditText mRegisterEditInviteCode;
    private EditText mRegisterEditCode;
    /**
     * mTvChooseAreaCode shows the selected dialing code. It is visible only in phone mode, and
     * onRegister sends its text as "area" only while it is visible.
     */
    private TextView mTvPhone, mTvEmail, mTvChooseAreaCode;
    private TextView mRegisterAgree;
    private TextView mAgreeText;
    private TextView mRegisterRegister;
    /**
     * Built lazily on the first tap of the area code view, then reused on later taps.
     */
    private Dialog mDialogAreaCode;
    private AreaCodeAdapter mAreaCodeAdapter;
    /**
     * Filled once by setAreaCodeData; the adapter is built over this same list.
     */
    private List<AreaCodeModel> mAreaCodeModels = new ArrayList<>();

    /**
     * Looked up from the activity layout rather than the register page; it switches the register
     * password field between masked and plain text.
     */
    private CheckBox mCbShowPass;
    private long mCurrentTime = 0;

    /**
     * Message 0 shows the login page and message 1 shows the register page. Each first checks the
     * current offset, so tapping the tab that is already active neither scrolls nor clears its
     * fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    if (mHsvChoose.getScrollX() != 0) {
                        resetRegister();
                        mHsvChoose.smoothScrollTo(0, 0);
                        mLoginView.setVisibility(View.VISIBLE);
                        mRegisterView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    // Moves focus onto the scroll view and away from the login fields, which are
                    // about to be cleared and hidden.
                    mHsvChoose.setFocusable(true);
                    mHsvChoose.setFocusableInTouchMode(true);
                    mHsvChoose.requestFocus();
                    // The register page starts at x equal to the screen width, for example 1080 on
                    // a 1080-pixel-wide screen.
                    if (mHsvChoose.getScrollX() != ScreenUtils.getScreenWidth(LoginAndRegisterActivity.this)) {
                        resetLogin();
                        mHsvChoose.smoothScrollTo(ScreenUtils.getScreenWidth(LoginAndRegisterActivity.this), 0);
                        mLoginView.setVisibility(View.INVISIBLE);
                        mRegisterView.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    };

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward and the
     * activities above it are finished, instead of a second login screen being stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        // Order matters: initView must run first because addRegisterLayout uses mTvRegister and
        // initListener uses both tabs. Login is added before register so it takes offset 0.
        initView();
        addLoginLayout();
        addRegisterLayout();
        mRegisterView.setVisibility(View.INVISIBLE);
        initListener();
    }

    private void initView() {
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mHsvChoose = (HorizontalScrollView) findViewById(R.id.hsv_choose);
        mLlRegisterWhole = (LinearLayout) findViewById(R.id.ll_register_whole);
    }


    private void initListener() {
        mTvLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        // Returning true consumes every touch, so the user cannot drag between pages and the tabs
        // are the only way to switch.
        mHsvChoose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    //登录
    public void onLogin() {
        // Checks run in order: the account must be non-empty and numeric or an email, and the
        // password must be non-empty and 6 to 30 characters after trimming. For example, "12345"
        // is rejected for length.
        final String strAccount = mLoginEditAccount.getText().toString().trim();
        if (TextUtils.isEmpty(strAccount)) {
            UtilsCommon.Toast(this, R.string.login_no_number);
            return;
        }
        if (!UtilsCommon.isNumeric(strAccount) && !UtilsCommon.isEmail(strAccount)) {
            UtilsCommon.Toast(this, R.string.login_acount_error);
            return;
        }

        final String strPass = mLoginEditPass.getText().toString().trim();
        if (TextUtils.isEmpty(strPass)) {
            UtilsCommon.Toast(this, R.string.login_no_password);
            return;
        }
        if (strPass.length() > 30 || strPass.length() < 6) {
            UtilsCommon.Toast(this,R.string.register_putpass_length);
            return;
        }
        // Login needs the push device id. While it is still empty, the request is not sent and a
        // network error toast is shown.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String deviceId = pushService.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            UtilsCommon.Toast(this, R.string.network_error);
            return;
        }

        String store = VersionManager.getVersionChanel(this);
        // Alternating key and value entries that http.onHttp sends as request parameters.
        String[] keysValues = {"account", strAccount, "password", strPass, "deviceId", deviceId,
                "os", "Android" + Build.VERSION.RELEASE, "version", VersionManager.getVersionName(this),
                "device", Build.MODEL, "store", store};
        showDialog();
        http.onHttp(0, "/customer/login.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                // In each callback the base class handler runs first, and the screen-specific work
                // follows.
                LoginAndRegisterActivity.super.httpDone(httpId, result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    //添加openId字段
                    jsonResult.getJSONObject("data").put("openId", jsonResult.getString("message"));
                    User.setUser(JSON.parseObject(jsonResult.getString("data"), User.class));
                    SharedPreferences.Editor editor = SpManager.getUser(LoginAndRegisterActivity.this).edit();
                    // Saves the login time, the account, the password and the raw data JSON.
                    // addLoginLayout later pre-fills the form from the phone and password keys of
                    // the "user" preferences.
                    editor.putLong("loginTime", System.currentTimeMillis());
                    editor.putString("phone", strAccount);
                    editor.putString("password", strPass);
                    editor.putString("data", jsonResult.getString("data"));
                    // commit writes synchronously, so the values are on disk before MainActivity
                    // starts.
                    editor.commit();
                    LoginAndRegisterActivity.this.finish();
                    startActivity(new Intent(LoginAndRegisterActivity.this, MainActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpError(int httpId) {
                LoginAndRegisterActivity.super.httpError(httpId);
            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {
                LoginAndRegisterActivity.super.dataError(httpId, errorStr, result);
            }
        }, keysValues);
    }

    //注册
    public void onRegister() {

        // Validation order is account, then password (6 to 30 characters), then nickname (at least
        // 2 characters). The invite code and card fields are optional and are sent as empty
        // strings when blank.
        final String phone_number = mRegisterEditPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            UtilsCommon.Toast(this, R.string.register_prompt_number_null);
            return;
        }

        if (!UtilsCommon.isNumeric(phone_number) && !UtilsCommon.isEmail(phone_number)) {
            UtilsCommon.Toast(this, R.string.register_acount_error);
            return;
        }

        final String password = mRegisterEditPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            UtilsCommon.Toast(this, R.string.register_putpass);
            return;
        }
        if (password.length() > 30 || password.length() < 6) {
            UtilsCommon.Toast(this, R.string.register_putpass_length);
            return;
        }

        String nick = mRegisterEditNick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            UtilsCommon.Toast(this, R.string.register_prompt_nickname_null);
            return;
        }
        if (nick.length() < 2) {
            UtilsCommon.Toast(this, R.string.register_nick_length);
            return;
        }


        String invite_code = mRegisterEditInviteCode.getText().toString().trim();

        String card = mRegisterEditCode.getText().toString().trim();

        showDialog();
        String store = VersionManager.getVersionChanel(this);
        // Stays empty in email mode because the code view is then GONE. In phone mode it carries
        // the displayed code, such as "+86".
        String area = "";
        if (mTvChooseAreaCode.getVisibility() == View.VISIBLE) {
            area = mTvChooseAreaCode.getText().toString();
        }
        http.onHttp(1, "/customer/register_v2.", new OnHttpListener() {
            @Override
            public void httpDone(int httpId, String result) {
                LoginAndRegisterActivity.super.httpDone(httpId, result);
                // The credentials are captured in final locals before the switch.
                // onClick(mTvLogin) then posts message 0, whose resetRegister clears the register
                // fields while the login fields keep the new values.
                UtilsCommon.Toast(LoginAndRegisterActivity.this, R.string.register_prompt_success);
                mLoginEditAccount.setText(phone_number);
                mLoginEditPass.setText(password);
                onClick(mTvLogin);
            }

            @Override
            public void httpError(int httpId) {
                LoginAndRegisterActivity.super.httpError(httpId);
            }

            @Override
            public void dataError(int httpId, String errorStr, String result) {
                LoginAndRegisterActivity.super.dataError(httpId, errorStr, result);
            }
        }, "nickname", nick,
                "account", phone_number,
                "password", password,
                "code", invite_code,
                "card", card,
                "area", area,
                "os", "Android",
                "store", store);
    }


    @Override
    public void onClick(View v) {
        mCurrentTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.tv_login:
                mTvRegister.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_triangle);
                // Waits 200 ms when the keyboard was open so it can close before the scroll,
                // otherwise 50 ms.
                if (isSHowKeyboard(this, v)) {
                    hideInputMethod(v);
                    mHandler.sendEmptyMessageDelayed(0, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 50);
                }
                break;
            case R.id.tv_register:
                mTvLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvRegister.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_triangle);

                if (isSHowKeyboard(this, v)) {
                    hideInputMethod(v);
                    mHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 50);
                }

                break;
            // The page buttons share this listener because addLoginLayout and addRegisterLayout
            // register the activity on them.
            case R.id.login_btn_forget:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.login_btn_login:
                onLogin();
                break;
            // Phone and email modes only change the colors and the area code visibility.
            // onRegister accepts a numeric or email account in either mode.
            case R.id.tv_phone:
                mTvPhone.setTextColor(getResources().getColor(R.color.main));
                mTvEmail.setTextColor(getResources().getColor(R.color.hint_text_color));
                mTvChooseAreaCode.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_email:
                mTvEmail.setTextColor(getResources().getColor(R.color.main));
                mTvPhone.setTextColor(getResources().getColor(R.color.hint_text_color));
                mTvChooseAreaCode.setVisibility(View.GONE);
                break;
            case R.id.tv_choose_area_code:
                // The list is filled only on this first creation, so reopening the dialog does not
                // duplicate entries.
                if (mDialogAreaCode == null) {
                    setAreaCodeData();
                    initAreaCodeDialog();
                    mDialogAreaCode.show();
                } else {
                    mDialogAreaCode.show();
                }

                break;
            case R.id.register_register:
                onRegister();
                break;
            case R.id.agree_text:
                startActivity(new Intent(this, ConventionActivity.class));
                break;
        }
    }

    //判断是否已经显示软键盘
    public boolean isSHowKeyboard(Context context, View v) {
        // Detects the keyboard by trying to hide it. hideSoftInputFromWindow returns true only if
        // it actually hid something, and showSoftInput then restores it. The result tells whether
        // the keyboard was up, and its state is left as it was.
        boolean isShowKeyboard = false;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            imm.showSoftInput(v, 0);
            isShowKeyboard = true;
        }
        return isShowKeyboard;
    }

    private void setAreaCodeData() {
        // The two resource arrays are paired by index, so area_code needs at least as many entries
        // as area or the loop throws.
        String[] areas = getResources().getStringArray(R.array.area);
        String[] areaCodes = getResources().getStringArray(R.array.area_code);

        for (int i = 0; i < areas.length; i++) {
            AreaCodeModel areaCodeModel = new AreaCodeModel();
            areaCodeModel.setAreaName(areas[i]);
            areaCodeModel.setAreaCode(areaCodes[i]);
            mAreaCodeModels.add(areaCodeModel);
        }

    }

    private void initAreaCodeDialog() {
        mAreaCodeAdapter = new AreaCodeAdapter(this, mAreaCodeModels);
        mDialogAreaCode = new Dialog(this, R.style.custom_dialog);
        mDialogAreaCode.setContentView(R.layout.dialog_language);
        ListView lvLanguage = (ListView) mDialogAreaCode.findViewById(R.id.lv_language);
        lvLanguage.setAdapter(mAreaCodeAdapter);
        WindowManager.LayoutParams layoutParams = mDialogAreaCode.getWindow().getAttributes();
        // Integer division runs before the multiply: a 1080-pixel screen gives 1080 / 4 * 3 = 810,
        // and 1081 also gives 270 * 3 = 810.
        layoutParams.width = ScreenUtils.getScreenWidth(this) / 4 * 3;
        mDialogAreaCode.getWindow().setAttributes(layoutParams);
        mDialogAreaCode.setCanceledOnTouchOutside(true);
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen code is written into the view that onRegister reads as "area".
                AreaCodeModel item = (AreaCodeModel) mAreaCodeAdapter.getItem(position);
                mTvChooseAreaCode.setText(item.getAreaCode());
                mDialogAreaCode.dismiss();
            }
        });
    }


    private void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }
    }

    private void addLoginLayout() {
        if (mLoginView == null) {
            // The view is inflated without a parent, so the layout params are supplied here, with
            // the width fixed to one screen so that pages align with the scroll offsets.
            mLoginView = LayoutInflater.from(this).inflate(R.layout.layout_login, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
        mLlRegisterWhole.addView(mLoginView, params);
        mLoginEditAccount = (EditText) mLoginView.findViewById(R.id.login_edit_account);
        mLoginEditPass = (EditText) mLoginView.findViewById(R.id.login_edit_pass);
        mLoginBtnForget = (TextView) mLoginView.findViewById(R.id.login_btn_forget);
        mLoginBtnLogin = (TextView) mLoginView.findViewById(R.id.login_btn_login);

        mLoginBtnForget.setOnClickListener(this);
        mLoginBtnLogin.setOnClickListener(this);

        // A missing key yields null, which the EditText shows as empty text.
        SharedPreferences userSp = getSharedPreferences("user", MODE_PRIVATE);
        mLoginEditAccount.setText(userSp.getString("phone", null));
        mLoginEditPass.setText(userSp.getString("password", null));
    }

    private void addRegisterLayout() {
        if (mRegisterView == null) {
            mRegisterView = LayoutInflater.from(this).inflate(R.layout.layout_register, null);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
        mLlRegisterWhole.addView(mRegisterView, params);
        mRegisterEditNick = (EditText) mRegisterView.findViewById(R.id.register_edit_nick);
        mRegisterEditPhone = (EditText) mRegisterView.findViewById(R.id.register_edit_phone);
        mRegisterEditPwd = (EditText) mRegisterView.findViewById(R.id.register_edit_pwd);
        mRegisterEditInviteCode = (EditText) mRegisterView.findViewById(R.id.register_edit_invite_code);
        mRegisterEditCode = (EditText) mRegisterView.findViewById(R.id.register_edit_code);
        mRegisterAgree = (TextView) mRegisterView.findViewById(R.id.register_agree);
        mAgreeText = (TextView) mRegisterView.findViewById(R.id.agree_text);
        mRegisterRegister = (TextView) mRegisterView.findViewById(R.id.register_register);
        mTvPhone = ((TextView) mRegisterView.findViewById(R.id.tv_phone));
        mTvEmail = ((TextView) mRegisterView.findViewById(R.id.tv_email));
        mTvChooseAreaCode = ((TextView) mRegisterView.findViewById(R.id.tv_choose_area_code));
        mCbShowPass = ((CheckBox) findViewById(R.id.cb_show_pass));
        // Stays hidden until the password field has text; see the watcher below.
        mCbShowPass.setVisibility(View.INVISIBLE);
        // Clears the register tab's indicator drawable so only the login tab starts marked.
        mTvRegister.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        mTvPhone.setOnClickListener(this);
        mTvEmail.setOnClickListener(this);
        mTvChooseAreaCode.setOnClickListener(this);
        mCbShowPass.setOnCheckedChangeListener(this);
        mAgreeText.setOnClickListener(this);
        mRegisterRegister.setOnClickListener(this);

        mRegisterEditPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the toggle only while a password is typed. Clearing the field also
                // unchecks the toggle, and if it was checked, onCheckedChanged masks the field
                // again.
                if (s.length() > 0) {
                    mCbShowPass.setVisibility(View.VISIBLE);
                } else {
                    mCbShowPass.setVisibility(View.INVISIBLE);
                    mCbShowPass.setChecked(false);
                }
            }
        });
    }

    private void resetLogin() {
        // Called when leaving the login page, so returning to it shows empty fields rather than
        // the saved credentials.
        mLoginEditAccount.setText("");
        mLoginEditPass.setText("");
    }

    private void resetRegister() {
        mRegisterEditNick.setText("");
        mRegisterEditPhone.setText("");
        mRegisterEditPwd.setText("");
        mRegisterEditInviteCode.setText("");
        mRegisterEditCode.setText("");
        // Restores the default dialing code and the phone-mode colors along with the empty fields.
        mTvChooseAreaCode.setText("+86");
        mTvPhone.setTextColor(getResources().getColor(R.color.main));
        mTvEmail.setTextColor(getResources().getColor(R.color.hint_text_color));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any nonzero offset, even partway through a scroll, snaps to the register page; only
        // offset 0 stays on login.
        if (mHsvChoose.getScrollX() > 0) {
            mHsvChoose.smoothScrollTo(ScreenUtils.getScreenWidth(this), 0);
        } else {
            mHsvChoose.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setInputType moves the cursor to the start, so both branches put the selection back at
        // the end of the text.
        if (isChecked) {
            mRegisterEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mRegisterEditPwd.setSelection(mRegisterEditPwd.getText().length());
        } else {
            mRegisterEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mRegisterEditPwd.setSelection(mRegisterEditPwd.getText().length());
        }
    }
}
