/*
 * Lets the user choose one destination from a radio list and reports its raw code to a listener
 * when confirm is pressed. setData rebuilds the radio buttons. Each button is tagged with its code
 * and labelled with the text from KeyValue.getCoutry, or with the code itself if that text is
 * empty. The group's change listener copies the checked button's tag into mDestination. Confirm
 * dismisses the dialog and forwards mDestination only when it is non-empty, so setData must be
 * called before confirm can do anything.
 */
package com.ixdenex.tourtalkc.Dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.KeyValue;

public class DestinationDialog extends BaseDialog {


    private ImageView mImgClose;
    private ImageView mImgDescription;
    private TextView mTvDescription;
    private RadioGroup mRgDestination;
    private Button mBtConfirm;

    private OnDestinationCheckedListener mCheckedListener;
    /**
     * Holds the tag of the checked button. It is null until a button is checked, and reset to null
     * by each setData call.
     */
    private String mDestination = null;

    public DestinationDialog(Context context) {
        super(context, R.layout.dialog_destination);
    }

    /**
     * 设置数据
     *
     * @param strings 目的地数据
     */
    public void setData(String... strings) {
        // 清除选中数据
        mRgDestination.removeAllViews();
        // 设置当前选中数据为空
        mDestination = null;
        // Inflating with the dialog's context keeps the dialog theme on the radio buttons.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int i = 0;
        for (String string : strings) {
            // Each inflated copy carries the same id from the item layout, so the next line adds
            // the loop index. For example, base id X gives X, X+1, X+2. RadioGroup tracks the
            // checked child by id, and duplicate ids would stop checked buttons from being
            // unchecked.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_country, mRgDestination, false);
            // 解决RadioButton 不能取消Uncheck 问题
            radioButton.setId(radioButton.getId() + i);
            radioButton.setTag(string);
            // The raw code stays in the tag whatever label is shown, so the listener always
            // receives the code.
            String txt = KeyValue.getCoutry(getContext(), string);
            radioButton.setText(TextUtils.isEmpty(txt) ? string : txt);
            mRgDestination.addView(radioButton);
            i++;
        }
        // Checking the first child fires the group listener, which sets mDestination to the first
        // code. With no input strings nothing is checked, and confirm stays inert.
        if (mRgDestination.getChildCount() > 0) {
            // 默认选中
            ((RadioButton)mRgDestination.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void initView() {
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mImgDescription = (ImageView) findViewById(R.id.img_description);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mRgDestination = (RadioGroup) findViewById(R.id.rg_destination);
        mBtConfirm = (Button) findViewById(R.id.bt_destination_confirm);
    }

    @Override
    public void initData() {
        mImgDescription.setImageResource(R.drawable.serice_head);
        mTvDescription.setText(R.string.home_dialog_tip);

    }

    @Override
    public void initListener() {

        mRgDestination.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Finds the checked button by scanning the children instead of using the id
                // argument. The first checked child wins.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                    if (button.isChecked()) {
                        mDestination = button.getTag().toString();
                        break;
                    }
                }
            }
        });

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With nothing selected, the dialog stays open and no callback is made. Otherwise
                // the dialog is dismissed before the listener runs.
                if (!TextUtils.isEmpty(mDestination)) {
                    dismiss();
                    if (mCheckedListener != null) {
                        mCheckedListener.onDestinationChecked(mDestination);
                    }
                }

            }
        });
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setCheckedListener(OnDestinationCheckedListener checkedListener) {
        mCheckedListener = checkedListener;
    }

    /**
     * Receives the raw destination code from the button tag, not the shown label.
     */
    public interface OnDestinationCheckedListener {
        void onDestinationChecked(String destination);
    }
}
