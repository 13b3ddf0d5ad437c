/*
 * Lets the user set or change the travel start date of an ordered package and sends the choice to
 * the server. A caller opens it through startIntentForResult, which puts the order fields and a
 * changeType into the intent. onCreate picks the labels from that type and limits the picker to
 * the range from today to one year ahead. The shared year, month and day fields hold the current
 * choice: the picker writes them, the label shows them and the confirm button posts them. httpDone
 * then returns the new date to the caller and closes the screen.
 */
package com.ixdenex.tourtalkc.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.window.PromptInstruction;

import io.agora.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChangePackageActivity extends BaseActivity implements View.OnClickListener {

    private TextView textSeletedDate, textConfim;
    private int year, month, day;
    private Date minDate, maxDate;
    /**
     * Request codes for the two launch modes; the caller receives one of them back with the
     * result.
     */
    public static int IntentSetTravleDayCode = 1001;
    public static int IntentChangeTravleDayCode = 1002;


    public static void startIntentForResult(Activity context,ModelPackage modelPackage,int position){

        Intent intent = new Intent(context, ChangePackageActivity.class);
        intent.putExtra("orderId",modelPackage.orderId);
        intent.putExtra("title",modelPackage.title);
        intent.putExtra("subtitle",modelPackage.subtitle);
        intent.putExtra("instruction",modelPackage.text);
        intent.putExtra("index", position);

        // Only two cases start the screen: type 2 with code 1001 to set a date, or type 3 with
        // code 1002 to change one. If neither check holds, nothing is started.
        if(modelPackage.isSetTravleDay()){
            //设置出发日期
            intent.putExtra("changeType",2);
            context.startActivityForResult(intent,IntentSetTravleDayCode);

        }else if(modelPackage.isChangeTravleDay()){
            //改变出发日期
            intent.putExtra("changeType",3);
            context.startActivityForResult(intent,IntentChangeTravleDayCode);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_package);
        findViewById(R.id.tv_package_change).setVisibility(View.GONE);

        textConfim = (TextView) findViewById(R.id.change_package_btn);

        TextView textView = (TextView)findViewById(R.id.change_package_limit);

        // The value is -1 when the extra is absent, and every value other than 2 takes the
        // change-date labels below.
        int changeType = getIntent().getIntExtra("changeType",-1);

        if(changeType == 2){
            //特殊处理 设置出发日期
            textView.setText(R.string.change_package_limit_set);
            textConfim.setText(R.string.change_package_set_date);

        }else{
            textView.setText(R.string.change_package_limit_change);
            textConfim.setText(R.string.change_package_change_date);
        }

        textSeletedDate = (TextView) findViewById(R.id.change_package_seleted_date);
        ((TextView) findViewById(R.id.tv_package_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_package_subtitle)).setText(getIntent().getStringExtra("subtitle"));
        ((TextView)findViewById(R.id.change_package_date_info)).setText(getString(changeType==1?R.string.pay_choose_arrived_date:R.string.change_package_date));

        textConfim.setOnClickListener(this);
        findViewById(R.id.change_package_choose_date).setOnClickListener(this);
        findViewById(R.id.change_package_instruction).setOnClickListener(this);


        // year is one ahead of now and month is moved off Calendar's 0-based count, so the first
        // parse gives the same day next year as the upper bound. After the decrement, the second
        // parse gives today, which is both the lower bound and the first selection.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR) + 1;
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        maxDate = getDateByStr(true);
        year = year - 1;
        minDate = getDateByStr(false);
        setDate();

    }

    /**
     * Parses whatever the year, month and day fields hold at the call, through getDateFormat. On a
     * parse failure it falls back to the current time, adding a fixed offset when the upper bound
     * is asked for.
     */
    private Date getDateByStr(boolean isMax) {
        Date date = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = dateFormat.parse(getDateFormat());

        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(isMax ? System.currentTimeMillis() + 1471228928L : System.currentTimeMillis());
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The progress dialog is shown before the request so that it covers the wait until
            // httpDone.
            case R.id.change_package_btn: //确定时间
                showDialog();
                changeDate();
                break;
            case R.id.change_package_choose_date://选择日期
                showDatePicker();
                break;

            case R.id.change_package_instruction:
                new PromptInstruction(this).show(getIntent().getStringExtra("instruction"));
                break;

        }
    }

    /**
     * Sends the date without padding, so month 3 and day 7 go as "-3-7", unlike the padded text
     * from getDateFormat.
     */
    private void changeDate() {
        http.onHttp(0, "/package/updateUseDate.", this, "orderId", getIntent().getStringExtra("orderId"), "openId", User.getInstance().openId, "useDate", year + "-" + month + "-" + day);
    }


    /**
     * Uses the Material dialog theme above KitKat and the device default dialog theme otherwise.
     */
    public void showDatePicker() {
        int style = android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            style = android.R.style.Theme_Material_Dialog_NoActionBar;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, style, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ChangePackageActivity.this.year = year;
                // DatePicker months run from 0 to 11, so one is added here and subtracted again
                // when the dialog opens on the current selection.
                ChangePackageActivity.this.month = monthOfYear + 1;
                ChangePackageActivity.this.day = dayOfMonth;
                setDate();

            }
        }, year, month - 1, day);
        // Limits the picker to the range computed in onCreate.
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        datePickerDialog.show();
    }

    private void setDate() {
        textSeletedDate.setText(getDateFormat());
    }

    /**
     * Pads month and day to two digits, so month 3 and day 7 become "03" and "07". This is the
     * yyyy-MM-dd form that getDateByStr parses.
     */
    private String getDateFormat() {
        return year + "-" +
                (month < 10 ? "0" + month : month) + "-" +
                (day < 10 ? "0" + day : day);
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        // Only request 0 sets the result and shows the toast, but finish runs for every response
        // delivered here.
        if (httpId == 0) {
            // The result is the launching intent with new_date added, so the caller also gets back
            // the orderId, index and other extras it sent.
            setResult(RESULT_OK, getIntent().putExtra("new_date", getDateFormat()));
            // The success text has its "*" placeholder replaced by the chosen date.
            ToastUtil.showMessage(this, getString(R.string.package_change_success).replace("*", getDateFormat()));
        }
        finish();
    }


}
