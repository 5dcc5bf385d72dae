/*
 * Text helpers for danmaku labels: zero-padding small numbers, cutting names to a display width in
 * which CJK ideographs count double, and placing a name and a number in a DividedTextSpan on a
 * TextView.
 */
package app.live.ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.text.DecimalFormat;

public class TextFormatUtil {
	/**
	 * Numbers below ten get a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	public static String formatTwoDigits(int time) {
		if (time < 10) {
			return new DecimalFormat("00").format(time);
		} else {
			return String.valueOf(time);
		}
	}

	/**
	 * 根据要显示的宽度截取的字符串
	 */
	public static String truncateText(String str, int width) {
		if(str == null){
			return "";
		}
		// With width 7, "ab中文字" costs 1, 2, 4, 6 and then 8, so the scan stops before 字 and
		// returns "ab中文"; the first character that overflows ends the scan, even if later narrow
		// characters would still fit.
		char[] arr = str.toCharArray();
		int totalWidth = 0;
		StringBuffer result = new StringBuffer();
		for (char c : arr) {
			int isChinese = isCjkChar(c) ? 2 : 1; // 中日韩汉字按两个字符位计算
			totalWidth += isChinese;
			if (totalWidth > width) {
				return result.toString();
			} else {
				result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * 用带分割线的边框显示用户名和数字
	 */
	public static void setDanmakuText(TextView text, int uid, String username, int number, int padding, int cornor){
		if(text == null){
			return;
		}

		final SpannableStringBuilder builder = new SpannableStringBuilder();

		// 边框颜色
		int theme = ColorUtils2.withFallbackColor(uid, 0xFFB85671);

		String userPadding = truncateText(username, 7) + " ";
		String lalast = " " + TextFormatUtil.formatTwoDigits(number) + "";

		builder.append(userPadding).append(lalast);
		// The split offset is the length of the name part including its trailing space, so the
		// divider falls between "name " and " 07".
		final int tw = userPadding.length();

		final DividedTextSpan.DividedConfig config = new DividedTextSpan.DividedConfig(theme, 0xFFFFFFFF, DividedTextSpan.DividedConfig.defaultCornerRadius, DividedTextSpan.DividedConfig.defaultDividerWidth, tw);
		// The cornor argument sets the vertical padding and padding sets the horizontal padding.
		config.setPadding(padding, cornor, padding, cornor);
		// Text inside the span is sized to the theme's icon height and replaces the TextView's own
		// size whenever that height is positive.
		config.textSize = DanmuTheme.getInstance().getIconHeight();
		final DividedTextSpan span = new DividedTextSpan(config);
		// One span covers the whole built string and draws both parts itself.
		builder.setSpan(span, 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


		text.setText(builder, TextView.BufferType.SPANNABLE);
	}

	/**
	 * True only for characters in the listed CJK ideograph Unicode blocks; other CJK scripts such
	 * as kana count as width 1 in truncateText.
	 */
	public static boolean isCjkChar(char input) {
		final Character.UnicodeBlock block = Character.UnicodeBlock.of(input);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
	}

}
