/*
 * Shows a dialog with a close icon, a description image, a description text and one action button.
 * Values can be set on a built instance, or gathered in the nested Builder, whose build() passes
 * itself to the Builder constructor. That constructor chains to the Context constructor so the
 * views exist, then applies the text, button label, image and click handler. The close icon
 * dismisses the dialog. The action button does only what its listener does; it does not dismiss
 * the dialog by itself.
 */
package com.ixdenex.tourtalkc.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;

public class CustomDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mImgClose;
    private ImageView mImgDescription;
    private TextView mTvDescription;
    private TextView mTvButton;


    public CustomDialog(Context context) {
        super(context, R.layout.dialog_custom);
    }

    @Override
    public void initView() {
        // Runs from the BaseDialog constructor. These fields have no initializers, so the
        // assignments survive once this class's own construction continues.
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mImgDescription = (ImageView) findViewById(R.id.img_description);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvButton = (TextView) findViewById(R.id.tv_button);

    }

    @Override
    public void initData() {

    }

    /**
     * 设置说明
     *
     * @param description
     */
    public void setDescription(String description) {
        // Relies on initView having run. It always has, because the constructor performs that
        // step.
        mTvDescription.setText(description);
    }

    /**
     * 设置说明图片
     *
     * @param resId
     */
    public void setImgDescriptionRes(int resId) {
        // When built from a Builder whose setImgResId was never called, this receives 0.
        mImgDescription.setImageResource(resId);
    }

    public void setButtonText(String text) {
        mTvButton.setText(text);
    }

    /**
     * 按钮的点击事件
     *
     * @param clickListener
     */
    public void setButtonClickListener(View.OnClickListener clickListener) {
        // Replaces any earlier listener on the button. Call dismiss() inside the listener if
        // pressing the button should close the dialog.
        mTvButton.setOnClickListener(clickListener);
    }

    @Override
    public void initListener() {
        mImgClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the close icon is registered with this listener, so img_close is the only case.
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    /**
     * 根据Builder构建dialog
     *
     * @param builder
     */
    public CustomDialog(final Builder builder) {
        // Chaining first runs the full BaseDialog setup, so the setters below find their views.
        // Strings not set on the builder arrive here as null.
        this(builder.context);
        setDescription(builder.descrption);
        setButtonText(builder.tvButtonText);
        setImgDescriptionRes(builder.imgResId);
        // The wrapper reads builder.onClickListener at click time. A null listener is therefore
        // ignored, and a listener set on the builder after build() is still picked up.
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(view);
                }
            }
        });
    }


    /**
     * Collects the dialog values in package-private fields, which the CustomDialog(Builder)
     * constructor reads directly.
     */
    public static class Builder {
        Context context;
        String descrption;
        String tvButtonText;
        int imgResId;
        View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置说明
         *
         * @param description
         * @return
         */
        public Builder setDescrption(String description) {
            this.descrption = description;
            return this;
        }

        /**
         * 设置按钮
         *
         * @param tvButton
         * @return
         */
        public Builder setTvButtonText(String tvButton) {
            this.tvButtonText = tvButton;
            return this;
        }

        /**
         * 设置说明图片
         *
         * @param resId
         * @return
         */
        public Builder setImgResId(int resId) {
            this.imgResId = resId;
            return this;
        }

        /**
         * 设置按钮的点击事件
         *
         * @param listener
         * @return
         */
        public Builder setTvButtonClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        /**
         * 构建dialog
         *
         * @return
         */
        public CustomDialog build() {
            // Each call creates a new dialog, so one builder can produce several dialogs with the
            // same settings.
            return new CustomDialog(this);
        }

    }

}
