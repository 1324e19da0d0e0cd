/*
 * Loads a table of bracketed names and drawable names from assets into one shared instance. It
 * then replaces each bracketed name in a text with an image span of the requested size.
 * getFileText must run before getExpressionString, or no name is found and the text comes back
 * without images.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换。表情表在 assets/emoji：每行“[表情名],drawable名”，如“[微笑],emoji_1”
 */
public class EmojiConversionUtil {

	private static EmojiConversionUtil instance;
	/**
	 * Matches a bracket pair with no bracket inside, e.g. "[微笑]" in "hi[微笑]"; in "[[a]" only "[a]"
	 * matches.
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** [表情名] -> drawable名 */
	private Map<String, String> emojiMap = new HashMap<String, String>();

	public static synchronized EmojiConversionUtil getInstace() {
		if (instance == null) {
			instance = new EmojiConversionUtil();
		}
		return instance;
	}

	/**
	 * 读取表情表
	 */
	public void getFileText(Context context) {
		try {
			// Splitting on \n leaves a trailing \r on CRLF lines, and trim removes it. Lines with
			// no comma, or with a comma first, are skipped, and a repeated name keeps the last
			// drawable.
			for (String line : IOUtil.getFromAssets("emoji", context).split("\n")) {
				int comma = line.indexOf(',');
				if (comma > 0) {
					emojiMap.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把文字中的 [表情名] 换成 size 大小的表情图片
	 */
	public SpannableString getExpressionString(Context context, String text, int size) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = EMOJI.matcher(spannable);
		while (matcher.find()) {
			String name = emojiMap.get(matcher.group());
			// Names missing from the table, or drawables not found in the package, give 0 and
			// leave that text unchanged.
			int resId = name == null ? 0
					: context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Square bounds make each emoji size by size pixels, whatever the drawable's own
				// size.
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
