/*
 * Shows a bottom popup with two wheel pickers for choosing a source and a target language. The
 * first picker lists the codes in pickerDataSource. The second lists pickerData without the first
 * picker's choice, so the two can never be the same. The current picks live in language1 and
 * language2 and go to the abstract confimClick when the user confirms. The context must be an
 * Activity, because setWindowAlpha casts it to dim the screen to 0.7 while shown.
 */
package com.ixdenex.tourtalkc.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.ixdenex.tourtalkc.R;
import com.ixdenex.tourtalkc.utils.KeyValue;
import com.ixdenex.tourtalkc.utils.SpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PopTranslation extends PopupWindow {
    private Context context;
    /**
     * Picker positions index straight into these arrays; the pickers show only display names built
     * from them by getLanguages.
     */
    private String[] pickerData = null;
    private String[] pickerDataSource = null;

/**
 * pickerData minus language1, rebuilt on every change of the first picker; its indices match the
 * second picker's rows.
 */
private String[] picker2Data=null;
    private String language1;
    private String language2;
    NumberPickerView numberPicker1;
    NumberPickerView numberPicker2;

    public PopTranslation(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.pop_translation, null);
        numberPicker1 = rootView.findViewById(R.id.picker_language1);
        numberPicker2 = rootView.findViewById(R.id.picker_language2);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimationTranslationPop);

        numberPicker1.setOnValueChangedListenerRelativeToRaw(new NumberPickerView.OnValueChangeListenerRelativeToRaw() {
            @Override
            public void onValueChangeRelativeToRaw(NumberPickerView picker, int oldPickedIndex, int newPickedIndex, String[] displayedValues) {
                // The new index is mapped back to a code through pickerDataSource, because the
                // picker itself holds display names.
                picker1Change(pickerDataSource[newPickedIndex]);
            }
        });
        numberPicker2.setOnValueChangedListenerRelativeToRaw(new NumberPickerView.OnValueChangeListenerRelativeToRaw() {
            @Override
            public void onValueChangeRelativeToRaw(NumberPickerView picker, int oldPickedIndex, int newPickedIndex, String[] displayedValues) {
                language2=picker2Data[newPickedIndex];
            }
        });

        rootView.findViewById(R.id.pop_translation_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView.findViewById(R.id.pop_translation_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confimClick(language1,language2);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Stores the arrays and rebuilds both pickers, but only when neither array is null or empty.
     */
    private void setPickerData(String[] pd, String[] pdSource) {
        this.pickerData = pd;
        this.pickerDataSource = pdSource;
        if (!isNeedData()) {
            setDefalt();
        }
    }
    public boolean isNeedData(){
        return pickerData == null || pickerDataSource == null || pickerData.length == 0 || pickerDataSource.length == 0;
    }
    /**
     * Starts the first picker at the saved "default_language", or at index 0 if no entry matches.
     * The second picker then starts at its first entry, or language2 stays null when no other
     * language remains.
     */
    private void setDefalt() {
        numberPicker1.refreshByNewDisplayedValues(getLanguages(pickerDataSource),null);
        int index=getIndexByLanguage(SpManager.getUserDataByStr("default_language",context),pickerDataSource);
        numberPicker1.setValue(index);
        picker1Change(pickerDataSource[index]);
        index=0;
        numberPicker2.setValue(index);
        language2 = picker2Data.length > 0 ? picker2Data[index] : null;
    }

    /**
     * 根据语言找到In第一列是否存在，存在第返回索引
     * @param language
     * @param languages
     * @return
     */
    private int getIndexByLanguage(String language,String[] languages){
        // Only the part before the first underscore is compared on both sides. A saved "zh_CN"
        // becomes "zh" and matches an entry "zh_TW". The first match wins, and empty input or no
        // match returns 0.
        if (!TextUtils.isEmpty(language)) {
            if(language.contains("_")){
                try {
                    language=language.split("_")[0];
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            int i=0;
            for (String s : languages) {
                String[] sufflanguage = s.split("_");
                if (language.equals(sufflanguage[0])) return i;
                i++;
            }
        }
        return 0;
    }

    /**
     * Keeps the order of the codes, so picker index i always names languageCodes[i].
     */
    private String[] getLanguages(String[] languageCodes) {
        String[] languages = new String[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            languages[i] = KeyValue.getLanguageText(context, languageCodes[i]);
        }
        return languages;
    }

    /**
     * Changes only the activity window's alpha; the dim-behind flag is not touched here.
     */
    private void setWindowAlpha(float alpha) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    private Bitmap[] getBitmaps(String[] pds) {
        Bitmap[] bitmaps = new Bitmap[pds.length];
        for (int i = 0; i < pds.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), KeyValue.getLanguageDrawable(pds[i]));
        }
        return bitmaps;
    }

    /**
     * List.remove(Object) drops only the first entry equal to the new pick. For example,
     * pickerData {en, zh, ja} with a pick of zh leaves {en, ja}, and language2 resets to en.
     */
    private void picker1Change(String language1) {
        this.language1 = language1;
        List<String> datalist = new ArrayList<>(Arrays.asList(pickerData));
        datalist.remove(language1);
        picker2Data = datalist.toArray(new String[0]);
        if (picker2Data.length>0){
            language2=picker2Data[0];
        }
        else {
            language2=null;
        }
        numberPicker2.refreshByNewDisplayedValues(getLanguages(picker2Data), null);
    }

    /**
     * Always shows the popup; with empty or null arrays the pickers are not rebuilt and keep their
     * earlier contents.
     */
    public void showPopFormBottom(String[] pd, String[] pdSource) {
        setPickerData(pd, pdSource);
        setWindowAlpha(0.7f);
        showAtLocation(getContentView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing until data has been supplied through the other overload.
     */
    public void showPopFormBottom() {
        if (!isNeedData()){
            setWindowAlpha(0.7f);
            showAtLocation(getContentView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    /**
     * language2 may be null when pickerData holds nothing besides language1.
     */
    public abstract void confimClick(String language1,String language2);
}
