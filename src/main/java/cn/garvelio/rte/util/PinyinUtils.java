/*
 * Turns text into lower-case toneless pinyin, either as a full string with no separators or as
 * initials.
 */
package cn.garvelio.rte.util;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.Locale;

public class PinyinUtils {
	public static String getPinyin(String chinese) {
		if (chinese == null) return "";
		try {
			return PinyinHelper.convertToPinyinString(chinese, "", PinyinFormat.WITHOUT_TONE).toLowerCase(Locale.ROOT);
		} catch (LinkageError | Exception ignored) {
			return chinese.toLowerCase(Locale.ROOT);
		}
	}

	public static String getPinyinInitials(String chinese) {
		if (chinese == null) return "";
		try {
			return PinyinHelper.getShortPinyin(chinese).toLowerCase(Locale.ROOT);
		} catch (LinkageError | Exception ignored) {
			return chinese.toLowerCase(Locale.ROOT);
		}
	}
}
