package com.melbeno.sociax.unit;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SociaxUIUtils {
	private static final Pattern HIGHLIGHT = Pattern.compile("@[^\\s:：@#]+|#[^#]+#");

	/** The text of an HTML fragment, without its tags and entities. */
	public static String filterHtml(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/** Colours the @names and #topics# of the text. */
	public static void highlightContent(Context context, SpannableString text) {
		Matcher m = HIGHLIGHT.matcher(text);
		while (m.find()) {
			text.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x6e, 0xc8)), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void hideSoftKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** True when the text holds something to show. */
	public static boolean hasText(String text) {
		return text != null && text.trim().length() > 0 && !"null".equals(text);
	}

	/** Where a post was sent from. */
	public static String getFromString(int from) {
		switch (from) {
		case 1:
			return "来自手机";
		case 2:
			return "来自Android";
		case 3:
			return "来自iPhone";
		default:
			return "来自网站";
		}
	}
}
