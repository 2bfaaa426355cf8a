/*
 * Formats a price as "¥" plus the given text, then appends " 元/㎡起". The color, bold and 17dip
 * spans cover only the part present before the append; for "120" that is the four characters
 * "¥120", and the appended suffix stays unstyled.
 */
package top.backing.starter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class Util {
    public static SpannableStringBuilder getPrice(String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format("¥%s", price));
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF6611")), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(17, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 元/㎡起");
        return builder;
    }
}
