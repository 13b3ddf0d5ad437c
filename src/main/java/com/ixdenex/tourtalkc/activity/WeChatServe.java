/*
 * Service-contact screen. The back button finishes it. A long press on the save button decodes a
 * drawable, saves it to the gallery, shows a success toast and then tries to open the weixin:
 * scheme. initString swaps the "*" in the layout's phone text for the service number and turns
 * that number into a coloured link that starts a call.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.UtilsCommon;

public class WeChatServe extends Activity implements View.OnClickListener {

    private TextView phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_serve);

        phoneNumber = (TextView)findViewById(R.id.wechat_serve_phone_number);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.wechat_serve_btn_save).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.wc);
                UtilsCommon.saveImageToGallery(WeChatServe.this,bitmap);
                UtilsCommon.Toast(WeChatServe.this,R.string.wechat_save_successful);
                toWeChatScan();
                return true;
            }
        });

        initString();
    }


    private void initString(){
        String str = phoneNumber.getText().toString();
        final String num = getString(R.string.serve_number);
        // The position of the first "*" is taken before replacing, so it marks where the number
        // begins in the new string. replace swaps every "*", but only the first one gets the span.
        int index = str.indexOf("*");
        str = str.replace("*",num);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        phoneNumber.setMovementMethod(LinkMovementMethod.getInstance());
        final SpannableStringBuilder style = new SpannableStringBuilder(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_CALL dials straight away rather than opening the dialer, which needs the
                // CALL_PHONE permission.
                startActivity(new Intent().setAction(Intent.ACTION_CALL).setData(Uri.parse("tel:"+num)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the underline and link styling, then the colour is overridden with
                // the app's main colour.
                ds.setColor(getResources().getColor(R.color.main));
            }
        };
        // With exclusive edges, text inserted next to the number does not join the clickable
        // range.
        style.setSpan(clickableSpan,index,index+num.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumber.setClickable(true);
        phoneNumber.setText(style);

    }

    @Override
    public void onClick(View v) {
        finish();
    }


    private void toWeChatScan() {
        // startActivity throws when no installed app handles weixin:. The catch turns that into a
        // short toast instead of a crash.
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(WeChatServe.this, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
