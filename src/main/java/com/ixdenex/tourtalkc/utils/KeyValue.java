/*
 * Maps locale-style codes such as en_US to a flag drawable id, a language display name, or an area
 * name. The drawable and text maps are static and are built lazily on the first lookup, then
 * cached. The text map stores strings resolved through the Context of the first call that builds
 * it. reInitLanguageText discards that map, so the next getLanguageText call rebuilds it from the
 * Context it is given. The area names come from a switch, not a map, and it also covers zh_HK,
 * which the two maps lack.
 */
package com.ixdenex.tourtalkc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdenex.tourtalkc.R;

import java.util.HashMap;

public class KeyValue {
	private static HashMap<String, Integer> LanguageDrawable;
	private static HashMap<String, String> LanguageText;

	private static void initLanguageDrawable() {
		if (LanguageDrawable == null) {
			 LanguageDrawable = new HashMap<>();
			 LanguageDrawable.put("en_US", R.drawable.english);
			 LanguageDrawable.put("ko_KR", R.drawable.korea);
			 LanguageDrawable.put("th_TH", R.drawable.thailand);
			 LanguageDrawable.put("ja_JP", R.drawable.japan);
			 LanguageDrawable.put("zh_CN", R.drawable.china);
			 // zh_CN and zh_TW share one flag.
			 LanguageDrawable.put("zh_TW", R.drawable.china);
		}
	}

	private static void initLanguageText(Context mContext) {
		if (LanguageText == null) {
			LanguageText = new HashMap<>();
			LanguageText.put("en_US", mContext.getString(R.string.language_en));
			LanguageText.put("ko_KR", mContext.getString(R.string.language_kr));
			LanguageText.put("th_TH", mContext.getString(R.string.language_tha));
			LanguageText.put("ja_JP", mContext.getString(R.string.language_jp));
			LanguageText.put("zh_CN", mContext.getString(R.string.language_cn));
			LanguageText.put("zh_TW", mContext.getString(R.string.language_cn));
		}
	}

	public static void reInitLanguageText() {
		LanguageText = null;
	}

	public static int getLanguageDrawable(String lanStr) {
		int drawableId = 0;
		// An empty or null code returns 0 before the map is ever built.
		if (TextUtils.isEmpty(lanStr)) return drawableId;
		initLanguageDrawable();
		try {
			// For an unknown code, get returns null, and unboxing null to int throws a
			// NullPointerException. That exception is swallowed, so the result stays 0.
			drawableId = LanguageDrawable.get(lanStr);
		} catch (NullPointerException ignored) {
		}
		return drawableId;
	}

	public static String getLanguageText(Context context, String lanStr) {
		String text = null;
		if (TextUtils.isEmpty(lanStr)) return text;
		initLanguageText(context);
		try {
			// An unknown code makes get return null, so the method returns null.
			text = LanguageText.get(lanStr);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return text;
	}

	public static String getCoutry(Context context, String countryStr) {
		String country = "";
		// countryStr must not be null, because a switch on a null String throws. Codes with no
		// case, such as en_US, return an empty string.
		switch (countryStr) {
			case "ja_JP":
				country = context.getString(R.string.prompt_area_jp);
				break;

			case "ko_KR":
				country = context.getString(R.string.prompt_area_kr);
				break;

			case "th_TH":
				country = context.getString(R.string.prompt_area_thr);
				break;

			case "zh_TW":
				country = context.getString(R.string.prompt_area_tw);
				break;

			case "zh_CN":
				country = context.getString(R.string.prompt_area_cn);
				break;

			case "zh_HK":
				country = context.getString(R.string.prompt_area_hk);
				break;

		}


		return country;
	}
}
