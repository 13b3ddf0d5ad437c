/*
 * Lets the user pick a source and a target language, swap them, and choose audio or video and a
 * quality, then opens a translation call. Both languages are stored through SpManager under
 * "default_language" (left) and "selected_language" (right), and the two labels are redrawn from
 * them. The language choices come from a popup that fetches its entries from "/getBusiness." only
 * when it still needs data. Starting a call first needs a permission grant and both languages set.
 * Then an order request goes out, its reply's order id is kept on User, and VideoChatActivity
 * opens with that id as the channel; error code "2022" shows a prompt.
 */
package com.ixdenex.tourtalkc.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.activity.VideoChatActivity;
import com.ixdenex.tourtalkc.listener.OnHttpListener;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.KeyValue;
import com.ixdenex.tourtalkc.utils.Netutil;
import com.ixdenex.tourtalkc.utils.SpManager;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.utils.VersionManager;
import com.ixdenex.tourtalkc.window.PopTranslation;
import com.ixdenex.tourtalkc.window.PromptNoGold;
import com.netease.nim.uikit.permission.MPermission;
import com.umeng.analytics.MobclickAgent;

import io.agora.openvcall.AGApplication;
import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 译家
 */
public class TranslationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * When the user confirms, the popup saves both languages and redraws the two labels.
     */
    private PopTranslation popTranslation;

    @Override
    public int getContentId() {
        return R.layout.activity_translation;
    }

    @Override
    public void onCreate() {
        initView();
        initListener();
    }

    private void initView() {
        popTranslation = new PopTranslation(getActivity()) {
            @Override
            public void confimClick(String leftLanguage, String rightLanguage) {
                SpManager.saveSelectedLanguage(leftLanguage, rightLanguage, getActivity());
                chooseLanguageUi(leftLanguage, rightLanguage);
            }
        };
        // The left label shows default_language and the right label shows selected_language.
        chooseLanguageUi(SpManager.getUserDataByStr("default_language", getActivity()),
                SpManager.getUserDataByStr("selected_language", getActivity()));
    }

    private void initListener() {
        findViewById(R.id.show_pop_translation).setOnClickListener(this);
        findViewById(R.id.show_pop_translation2).setOnClickListener(this);
        findViewById(R.id.change_language).setOnClickListener(this);
        findViewById(R.id.start_translation).setOnClickListener(this);
    }

    /**
     * An empty or null code shows a placeholder string; any other code shows its display name from
     * KeyValue.
     */
    private void chooseLanguageUi(String leftLanguage, String rightLanguage) {
        ((TextView) findViewById(R.id.show_pop_translation)).setText(
                TextUtils.isEmpty(leftLanguage) ? getString(R.string.translation_local_language) :
                        KeyValue.getLanguageText(getActivity(), leftLanguage));
        ((TextView) findViewById(R.id.show_pop_translation2)).setText(
                TextUtils.isEmpty(rightLanguage) ? getString(R.string.translation_end_language) :
                        KeyValue.getLanguageText(getActivity(), rightLanguage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both language labels fall through to the same chooser.
            case R.id.show_pop_translation://双方语言
            case R.id.show_pop_translation2:
                requestLaunguage();
                break;
            case R.id.change_language:
                // selected holds the default_language value and self holds the selected_language
                // value, so saving them as (self, selected) swaps the left and right sides.
                String selected = SpManager.getUserDataByStr("default_language", getActivity());
                String self = SpManager.getUserDataByStr("selected_language", getActivity());
                SpManager.saveSelectedLanguage(self, selected, getActivity());
                chooseLanguageUi(self, selected);
                break;
            case R.id.start_translation:
                ((MainActivity) getActivity()).requestBasicPermission(new MPermission.OnPermissionResult() {
                    @Override
                    public void ok(boolean hasPermission) {
                        // A refused permission does nothing further.
                        if (hasPermission) {
                            String defaultLanguage = SpManager.getUserDataByStr("default_language", getActivity());
                            String selectedLanguage = SpManager.getUserDataByStr("selected_language", getActivity());
                            // The left language is checked first, so when both are empty only the
                            // first toast shows.
                            if (TextUtils.isEmpty(defaultLanguage)) {
                                UtilsCommon.Toast(getActivity(), R.string.home_choose1_null);
                            } else if (TextUtils.isEmpty(selectedLanguage)) {
                                UtilsCommon.Toast(getActivity(), R.string.home_choose2_null);
                            } else {
                                // talkType is sent as 1 for audio and 2 for video.
                                final int TRANSLATION_VIDEO = 2;
                                final int TRANSLATION_AUDIO = 1;
                                MobclickAgent.onEvent(getActivity(), isAudioTranslation() ? "translation_audio" : "translation_video");
                                requestOrder(isAudioTranslation() ? TRANSLATION_AUDIO : TRANSLATION_VIDEO, defaultLanguage, selectedLanguage);
                            }
                        }
                    }
                });
                break;
        }
    }

    // get quality setting from radio-group
    private String getSeletedQuality() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_quality);
        View radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
        // The checked button's tag is sent as "pixel" and parsed with Integer.parseInt in
        // forwardToRoom, so each quality tag must be an integer string.
        return radioButton.getTag().toString();
    }

    // if audio or video translation
    private boolean isAudioTranslation() {
        // Video is chosen whenever rb_audio is not checked.
        return ((RadioButton) findViewById(R.id.rb_audio)).isChecked();
    }

    private void requestOrder(int talkType, String strMyLanguage, String strLanguage) {
        showDialog();
        // Uses this fragment as the listener, so the reply reaches httpDone, httpError or
        // dataError below. sourceLanguage is the left language, language is the right one, and os
        // is "Android" followed by the release string.
        http.onHttp(0, "/translateOrder/requestTranslation.", this,
                "openId", User.getInstance().openId,
                "language", strLanguage,
                "sourceLanguage", strMyLanguage,
                "os", ("Android" + android.os.Build.VERSION.RELEASE),
                "version", VersionManager.getVersionName(getActivity()),
                "talkType", "" + talkType,
                "pixel", getSeletedQuality(),
                "network", Netutil.GetNetworkType(getActivity())
        );
    }

    /**
     * 获得指定类型的语言条目
     */
    private void requestLaunguage() {
        // The popup is shown at once when it already holds its entries; only otherwise is the
        // server asked.
        if (!popTranslation.isNeedData()) {
            popTranslation.showPopFormBottom();
        } else {
            showDialog();
            // A separate listener keeps this reply away from the fragment's httpDone, which would
            // read it as an order id.
            http.onHttp(0, "/getBusiness.", new OnHttpListener() {
                        @Override
                        public void httpDone(int httpId, String result) {
                            dismissDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only the first element is used. Its code_value is split on
                                // commas, so "a,b,c" gives three keys, and its code_key becomes
                                // the single name. An empty array or empty value just closes the
                                // dialog.
                                if (jsonArray.length() > 0) {
                                    JSONObject js = (JSONObject) jsonArray.get(0);
                                    String value = js.getString("code_value");
                                    if (!TextUtils.isEmpty(value)) {
                                        final String[] countryKeys = value.split(",");
                                        final String[] strNames = new String[]{js.getString("code_key")};
                                        popTranslation.showPopFormBottom(countryKeys,
                                                strNames);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed reply is reported the same way as a network failure.
                                httpError(httpId);
                            }
                        }

                        @Override
                        public void httpError(int httpId) {
                            dismissDialog();
                            UtilsCommon.Toast(getActivity(), R.string.network_error);
                        }

                        @Override
                        public void dataError(int httpId, String errorStr, String msg) {
                            dismissDialog();
                        }
                    },
                    "language", UtilsCommon.getLocalLanguge(getActivity()),
                    "type", "translation_language");
        }
    }

    // jump to another activity
    public void forwardToRoom(String channelName) {
        // The order id is used as the channel name on the shared AGApplication video settings.
        vSettings().mChannelName = channelName;
        String encryptionKey = "";
        vSettings().mEncryptionKey = encryptionKey; // no encryption key is set

        // prepare and jump to room
        Intent intent = new Intent(getActivity(), VideoChatActivity.class);
        // The channel name goes in both "order" and "ecHANEL". The quality tag is parsed into the
        // profile index, and the encryption mode is looked up in a string array by the settings'
        // stored index.
        intent.putExtra("isAudio", isAudioTranslation());
        intent.putExtra("order", channelName);
        intent.putExtra(ChatActivity.Intent_PROFILE_IDX, Integer.parseInt(getSeletedQuality()));
        intent.putExtra("ecHANEL", channelName);
        intent.putExtra("xdL_encr_key_", encryptionKey);
        intent.putExtra("tOK_edsx_Mode", getResources().getStringArray(R.array.encryption_mode_values)[vSettings().mEncryptionModeIndex]);
        startActivity(intent);
    }

    /**
     * Returns the static settings object held by AGApplication.
     */
    protected CurrentUserSettings vSettings() {
        return AGApplication.mVideoSettings;
    }

    @Override
    public void httpDone(int httpId, String result) {
        // The base handling runs first; "data" is then read as the order id string and kept on
        // User before the room opens.
        super.httpDone(httpId, result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            String orderId = jsonObject.getString("data");
            User.getInstance().orderId = orderId;
            forwardToRoom(User.getInstance().orderId);
        } catch (JSONException e) {
            // A parse failure is only logged, and no room is opened.
            e.printStackTrace();
        }
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
    }

    @Override
    public void dataError(int httpId, String errorStr, String msg) {
        // The base handling runs for every data error; this code adds a prompt only for "2022".
        super.dataError(httpId, errorStr, msg);
        //余额不足：2022
        if ("2022".equals(errorStr))
            showNoGold();
    }

    //余额不足对话框
    private void showNoGold() {
        // The prompt's button only closes it.
        final PromptNoGold promptNoGold = new PromptNoGold(getActivity());
        promptNoGold.setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptNoGold.dismiss();
            }
        });
        promptNoGold.show();
    }
}
