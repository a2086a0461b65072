/*
 * Converts a string to toneless pinyin for matching or sorting. ASCII digits and lowercase letters
 * pass through, and uppercase letters are lowercased. Every other character is looked up with
 * pinyin4j, and only its first reading is kept. Characters with no reading, such as spaces and
 * punctuation, are dropped. The output format is built lazily once and then shared through a
 * static field.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtil {
	/**
	 * Created on the first call to toPinyin and reused afterwards.
	 */
	private static HanyuPinyinOutputFormat format = null;

	public static String toPinyin(String str) {
		if (str == null) return null;

		if (format == null) {
			format = new HanyuPinyinOutputFormat();
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		}

		StringBuilder sb = new StringBuilder();
		int length = str.length();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				try {
					char ch = str.charAt(i);
					if ('0' <= ch && ch <= '9') {
						sb.append(ch);
						continue;
					}

					if ('a' <= ch && ch <= 'z') {
						sb.append(ch);
						continue;
					}

					if ('A' <= ch && ch <= 'Z') {
						sb.append(Character.toLowerCase(ch));
						continue;
					}

					String[] arr = PinyinHelper.toHanyuPinyinStringArray(ch, format);
					// Only the first reading is used, so a character with two readings contributes
					// just one; a null array means the character has no pinyin and is skipped.
					if (arr != null && arr.length > 0 && arr[0] != null) {
						sb.append(arr[0]);
					}
				}

				catch (BadHanyuPinyinOutputFormatCombination e) {
					Logger.logException("PinYinUtil", e);
					break;
				}

				catch (OutOfMemoryError e) {
					System.gc();
					break;
				}

				catch (Exception e) {
					break;
				}

				catch (NoSuchMethodError e) {
					break;
				}
			}
		}
		return sb.toString();
	}
}
