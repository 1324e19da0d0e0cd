/*
 * Wraps text in SpannableStrings for display. One overload finds "@ name:" mentions and makes each
 * one a clickable green span that reports the matched text to a callback. The other overloads
 * color a trailing tag, a leading prefix or the whole string.
 */
package com.solrilix.health.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * Overwritten by each call to the mention overload; the click handlers use the listener passed
     * to that call.
     */
    public static OnSpanClicked onSpanClicked;

    public static SpannableString formatContent(CharSequence content,final OnSpanClicked onSpanClickedxxx) {
        onSpanClicked =onSpanClickedxxx;
        SpannableString sb = new SpannableString(content);
        // 可以根据自己需要增加规则

        Pattern pattern = Pattern.compile("@\\s[^\\s:：]+[:：\\s]"); // 正则表达式匹配输入框中的@，然后获取到相应的用户名，其中:是为了匹配中英文

        // Matches "@", one whitespace char, a run of characters that are not whitespace, ':' or
        // '：', then one ':', '：' or whitespace. In "@ Tom: hi" the match is "@ Tom:", delimiter
        // included, and that whole text is what spanClick receives.
        Matcher matcher = pattern.matcher(sb);
        while (matcher.find()) {
            final String match = matcher.group();
            if (match.startsWith("@")) {
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onSpanClickedxxx.spanClick(match);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); //去掉下划线
                        // The same green as the "#00dba1" used by the other overloads.
                        ds.setARGB(255,0,219,161);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }


    public interface OnSpanClicked{
        public void spanClick(String name);
    }

    public static SpannableString formatContent(String content,String tag) {
        // Joins content and tag with a backspace char and colors only the tag: "ab" and "x" give
        // "ab\bx" with the span over indexes 3 to 4.
        String str = content+"\b"+tag;
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(Color.parseColor("#00dba1"));
        spannableString.setSpan(orangeColorSpan,str.length()-tag.length(),str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    public static SpannableString beginContent(String begin,String content) {
        String str = begin + content;
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // Grays only the first begin.length() characters.
        spannableString.setSpan(orangeColorSpan,0,begin.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString formatContent(String content) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(Color.parseColor("#00dba1"));
        spannableString.setSpan(orangeColorSpan,0,content.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
