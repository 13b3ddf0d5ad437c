/*
 * Collects a card number, an MM/YY expiry and a CVC, checks them when the pay button is tapped,
 * and asks the Stripe SDK to turn them into a token. On success the token id is put on the
 * launching intent as "token" and the screen finishes with RESULT_OK. On failure an alert shows
 * the error message. A TextWatcher on the expiry field rewrites each edit so the text stays in
 * MM/YY shape, sharing the deleted character with itself through deleS.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.view.listener.SpaceText;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import io.agora.utils.ToastUtil;

public class StripeActivity extends AppCompatActivity {

    private final static String PUBLISHABLE_KEY = "YOUR_STRIPE_PUBLISHABLE_KEY";
    private EditText editTextMY;
    private EditText mCardNumberEditText;
    private EditText mCvcEditText;
    private ProgressDialog progressDialog=null;
    private String deleS;
    /**
     * The single character about to be removed, captured in beforeTextChanged and put back in
     * onTextChanged when the deletion was not at the end of the field.
     */
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_stripe);

        editTextMY=(EditText)findViewById(R.id.venc);

        mCardNumberEditText = (EditText) findViewById(R.id.number);
        mCvcEditText = (EditText) findViewById(R.id.cvc);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.stripe_progress));

        findViewById(R.id.stripe_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the empty check and before the number reaches Card, so
                // a field holding only spaces counts as empty.
                String cardNumber = mCardNumberEditText.getText().toString().replace(" ","");
                if (TextUtils.isEmpty(cardNumber)){
                    ToastUtil.showMessage(StripeActivity.this,R.string.stripe_prompt_card);
                }else {
                    String MY = editTextMY.getText().toString();
                    if (TextUtils.isEmpty(MY)){
                        ToastUtil.showMessage(StripeActivity.this,R.string.stripe_prompt_venc);
                    }else {
                        // The expiry watcher below builds the field as MM/YY, so a complete value
                        // is exactly five characters with the slash third; a pasted value may lack it.
                        if (MY.length()!=5 || MY.charAt(2)!='/'){
                            ToastUtil.showMessage(StripeActivity.this,R.string.stripe_prompt_venc_error);
                        }else{
                            String cvc = mCvcEditText.getText().toString();
                            if (TextUtils.isEmpty(cvc)){
                                ToastUtil.showMessage(StripeActivity.this,R.string.stripe_prompt_cvc);
                            }else {
                                String[] MYD = MY.split("/");
                                // The two-digit year gets 2000 added before it goes to Card, while
                                // the month is passed as typed.
                                saveCard(cardNumber, Integer.parseInt(MYD[0]), Integer.parseInt(MYD[1])+2000, cvc);
                            }
                        }
                    }
                }
            }
        });

        mCardNumberEditText.addTextChangedListener(new SpaceText(mCardNumberEditText));

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A zero after-count means pure deletion. Only the first removed character is
                // kept, so a multi-character delete stores just one.
                if (after == 0) {
                    deleS = s.toString().substring(start, start + 1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //移除之前的监听器
                editTextMY.removeTextChangedListener(textWatcher);
                // The watcher is detached just above because the edits below would otherwise fire
                // it again, and it is reattached at the end. A zero before-count means characters
                // were inserted.
                if (before == 0) {
                    // If the cursor is not at the end after typing, the typed character is cut
                    // from where it landed and appended. The field therefore only grows at its
                    // end.
                    if (s.length() != editTextMY.getSelectionStart()) {
                        editTextMY.setSelection(s.length());
                        String ss = s.toString().substring(start, start + 1);
                        editTextMY.getText().replace(start, start + 1, "");
                        editTextMY.append(ss);
                    }
                    // 直接输入
                    String text = editTextMY.getText().toString();
                    // The first character must be a month's first digit, 0 or 1. Anything else
                    // empties the field.
                    if (text.startsWith("0") || text.startsWith("1")) {
                        // 月份不在1-12之内则删除最后一位
                        if (text.length() == 2) {
                            int f = Integer.parseInt(text);
                            // A two-digit month outside 1..12 loses its last digit, so "13"
                            // becomes "1" and "00" becomes "0".
                            if (f > 12 || f <=0) {
                                editTextMY.getText().delete(editTextMY.getText().length() - 1, editTextMY.getText().length());
                            }
                        } else if (text.length() == 3) {
                            // Typing a third character puts the slash before it, so "123" becomes
                            // "12/3".
                            editTextMY.getText().insert(2, "/");
                        }
                    } else {
                        editTextMY.setText("");
                    }
                } else {
                    // 删除
                    if (s.length() != editTextMY.getSelectionStart()) {
                        editTextMY.setSelection(s.length());
                        if (s.length() > 0) {
                            editTextMY.getText().delete(s.length() - 1, s.length());
                        }
                        editTextMY.getText().insert(start, deleS);

                    }
                    // Three characters left after a delete means a bare "12/". The slash is
                    // removed too, so backspacing from "12/3" ends at "12".
                    if (editTextMY.getText().length() == 3) {
                        editTextMY.getText().delete(editTextMY.getText().length() - 1, editTextMY.getText().length());
                    }
                }
                //重新添加监听器
                editTextMY.addTextChangedListener(textWatcher);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        //给需要格式化的字符串添加监听器
        editTextMY.addTextChangedListener(textWatcher);

        ((TextView)findViewById(R.id.stripe_pay_subtitle)).setText(getIntent().getStringExtra("subtitle"));
    }

    /**
     * Shows the progress dialog, then createToken reports back through the callback. Each callback
     * path dismisses the dialog.
     */
    private void saveCard(String cardNumber, int cardExpMonth, int cardExpYear, String cardCVC) {
        Card cardToSave = new Card(cardNumber, cardExpMonth, cardExpYear, cardCVC);
        progressDialog.show();
        new Stripe().createToken(
                cardToSave,
                PUBLISHABLE_KEY,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        progressDialog.dismiss();
                        setResult(RESULT_OK, getIntent().putExtra("token", token.getId()));
                        finish();
                    }
                    public void onError(Exception error) {
                        String s = error.getLocalizedMessage();
                        // Only this one English error text is swapped for a localized string.
                        // Every other message is shown as the SDK returned it.
                        if ("Your card number is incorrect.".equals(s)){
                            s= getString(R.string.stripe_error_card);
                        }
                        new AlertDialog.Builder(StripeActivity.this)
                                .setTitle(R.string.stripe_error_title)
                                .setMessage(s)
                                .setNegativeButton(R.string.prompt_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        progressDialog.dismiss();
                    }
                }
        );
    }

}
