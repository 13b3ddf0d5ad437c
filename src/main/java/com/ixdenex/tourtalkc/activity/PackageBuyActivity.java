/*
 * Lists the packages the user can buy and lets them start a purchase. The first refresh runs
 * automatically, and a manual pull repeats it. Either way getPackages is called, and its reply
 * arrives in httpDone. The full list is kept in data. update copies into cachdata only the
 * packages whose currency matches the checked currency radio button, and the adapter shows
 * cachdata. Changing the radio button reruns update without sending a new request. A row's buy
 * button opens BottomPayActivity with this activity as the PayResult, so a finished purchase comes
 * back through done and ends in a result dialog.
 */
package com.ixdenex.tourtalkc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.model.ModelPackage;
import com.ixdenex.tourtalkc.model.PayType;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.UtilsCommon;
import com.ixdenex.tourtalkc.window.BottomPayActivity;
import com.ixdenex.tourtalkc.window.Prompt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBuyActivity extends BaseActivity implements BottomPayActivity.PayResult {

    /**
     * Holds every package from the last successful reply, unfiltered. It is cleared and refilled
     * only in httpDone.
     */
    private List<ModelPackage> data;
    /**
     * Holds the subset of data in the checked currency. The adapter reads only this list, so
     * update must rebuild it whenever data or the checked button changes.
     */
    private List<ModelPackage> cachdata;
    private BaseAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_buy);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srfl_whole);
        listView = (ListView) findViewById(R.id.lv_package_buy);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPackages();
            }
        });
        initAdapter();

        // Posting to the view's queue runs this once the layout is attached. It shows the spinner
        // for the first load, and httpDone, dataError or httpError turns it off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getPackages();
            }
        });
        findViewById(R.id.text_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackageBuyActivity.this,BillActivity.class));
            }
        });

        ((RadioGroup)findViewById(R.id.package_curreny_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                update();
            }
        });

        // The tags are bound before either button is checked because setChecked fires the listener
        // above, which runs update and reads the tag through getCheckedCurreny. At that moment
        // data is still empty, so cachdata stays empty until the reply arrives. One of CN or TW is
        // always checked here, so update later finds a checked button.
        RadioButton radioButtonCn = radioButtonBind(R.id.curreny_cn, CurrenyLanguage.RMB, "zh_CN");
        RadioButton radioButtonTw = radioButtonBind(R.id.curreny_tw, CurrenyLanguage.NTD, "zh_TW");

        if(UtilsCommon.isZhCn(this))
            radioButtonCn.setChecked(true);
        else
            radioButtonTw.setChecked(true);
        // USD only gets its tag here; it is never checked by default.
        radioButtonBind(R.id.curreny_usd,CurrenyLanguage.USD,"en_US");
    }

    /**
     * Reads the currency code from the checked button's CurrenyLanguage tag, or returns null when
     * no button in the group is checked.
     */
    private String getCheckedCurreny(){
        String curreny = null;
        int id = ((RadioGroup)findViewById(R.id.package_curreny_group)).getCheckedRadioButtonId();
        if(id !=-1)
        {
            CurrenyLanguage currenyLanguage = (CurrenyLanguage) findViewById(id).getTag();
            curreny = currenyLanguage.curreny;
        }
        return curreny;
    }
    /**
     * Attaches the currency and language pair as the button's tag, so getCheckedCurreny can
     * recover it from the checked id alone.
     */
    private RadioButton radioButtonBind(int resid,String curreny,String language)
    {
        RadioButton radioButton = (RadioButton) findViewById(resid);
        radioButton.setTag(new CurrenyLanguage(curreny,language));
        return radioButton;
    }

    private void initAdapter() {
        data = new ArrayList<>();
        cachdata = new ArrayList<>();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return cachdata.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // A null convertView means a freshly inflated row. Its child views are looked up
                // once and kept in a ViewHolder tag. The strike-through on the original price is
                // set here because it stays on the view when the view is recycled.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(PackageBuyActivity.this, R.layout.package_buy_item, null);

                    viewHolder.packageText = (TextView) convertView.
                            findViewById(R.id.package_buy_item_text);
                    viewHolder.packageTag = (TextView) convertView.
                            findViewById(R.id.package_buy_item_tag);
                    viewHolder.textPrice = (TextView) convertView.
                            findViewById(R.id.package_buy_item_original);
                    viewHolder.tvPrice = (TextView) convertView.
                            findViewById(R.id.package_buy_item_price);
                    viewHolder.bgView = convertView.findViewById(R.id.package_buy_item_bg);
                    viewHolder.mBtBuy = convertView.findViewById(R.id.bt_package_buy);
                    viewHolder.textPrice.getPaint().setAntiAlias(true);
                    viewHolder.textPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    convertView.setTag(viewHolder);
                } else
                    viewHolder = (ViewHolder) convertView.getTag();
                final ModelPackage modelPackage = cachdata.get(position);
                viewHolder.packageText.setText(modelPackage.title);
                viewHolder.packageTag.setText(modelPackage.tag);
                // A sign of 1, 2 or 3 picks a label drawable, and any other value clears the label
                // to transparent. Clearing is needed because a recycled row would otherwise keep
                // the previous package's label.
                if(modelPackage.sign == 1){
                    viewHolder.packageTag.setBackgroundResource(R.drawable.label_re);
                }else if(modelPackage.sign == 2){
                    viewHolder.packageTag.setBackgroundResource(R.drawable.label_time);
                }else if(modelPackage.sign == 3){
                    viewHolder.packageTag.setBackgroundResource(R.drawable.label_hot);
                }else {
                    viewHolder.packageTag.setBackgroundColor(Color.TRANSPARENT);
                }
                // The price shows the currency's sign from PayType followed by money, while
                // originalPrice is shown struck through.
                viewHolder.tvPrice.setText(PayType.getSign(modelPackage.currency) + modelPackage.money);
                viewHolder.textPrice.setText(modelPackage.originalPrice);
                viewHolder.bgView.setEnabled(modelPackage.isChecked);
                // The listener is set again on every bind so it captures this row's package rather
                // than the one the recycled view last showed.
                viewHolder.mBtBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BottomPayActivity.start(PackageBuyActivity.this,modelPackage,PackageBuyActivity.this);
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * BottomPayActivity calls this with the bought package, and the result is cast to
     * ModelPackage.
     */
    @Override
    public void done(Object result) {
        showResultDialog((ModelPackage) result);
    }
    protected void showResultDialog(ModelPackage seletedPackage) {
        final Prompt prompt = new Prompt(this);
        prompt.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.dismiss();
            }
        });
        prompt.btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.dismiss();
            }
        });
        prompt.btnCancel.setVisibility(View.GONE);
        // The success text is chosen by the package's attribute, turned into a string, for the Buy
        // scene.
        String msg = ModelPackage.getSuccessInfo(this, ModelPackage.Scenes.Buy, seletedPackage.attribute + "");
        prompt.show(msg);
    }

    private class ViewHolder {
        TextView packageText;
        TextView packageTag;
        TextView textPrice;
        TextView tvPrice;
        View bgView;
        View mBtBuy;
    }
    /**
     * Tag value for each currency radio button. RMB is lower case while the others are upper case;
     * update lowercases both sides, so the difference does not matter there.
     */
    private class CurrenyLanguage{
        public String curreny;
        public String language;
        public CurrenyLanguage(String curreny,String language){
            this.curreny = curreny;
            this.language = language;
        }
        public static final String NTD="NTD";
        public static final String RMB = "cny";
        public static final String USD="USD";
    }
    /**
     * Request id 10 is the only request this activity sends through its own callbacks, and its
     * reply comes to httpDone, dataError or httpError below. The local language value is sent as
     * both language and area.
     */
    public void getPackages() {
        http.onHttp(10, "/package/getPackage.", this,
                "openId", User.getInstance().openId,
                "language", UtilsCommon.getLocalLanguge(this),
                "area", UtilsCommon.getLocalLanguge(this));
    }

    private void update(){
        cachdata.clear();
        // The comparison ignores case on both sides, so a package in CNY matches the cny tag.
        // Packages with an empty currency are always skipped.
        String checkedCurrency = getCheckedCurreny().toLowerCase();
        for(ModelPackage modelPackage :data){
            if(!TextUtils.isEmpty(modelPackage.currency)&&checkedCurrency.equals(modelPackage.currency.toLowerCase())){
                cachdata.add(modelPackage);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void httpDone(int httpId, String result) {
        super.httpDone(httpId, result);
        // The spinner is stopped first so it ends even when the JSON below fails to parse.
        swipeRefreshLayout.setRefreshing(false);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // data is replaced wholesale rather than merged, so a refresh drops packages no longer
            // returned. update then refilters for the currently checked currency.
            data.clear();
            data.addAll(JSON.parseObject(jsonObject.getString("data"),new TypeReference<List<ModelPackage>>() {}));
            update();
            // The reply's message field is shown in the gold count view.
            String message = jsonObject.getString("message");
            ((TextView) findViewById(R.id.package_gold_count)).setText(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataError(int httpId, String errorStr, String result) {
        super.dataError(httpId, errorStr, result);
        // Both failure callbacks only stop the spinner, leaving the previous list on screen.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void httpError(int httpId) {
        super.httpError(httpId);
        swipeRefreshLayout.setRefreshing(false);
    }
}
