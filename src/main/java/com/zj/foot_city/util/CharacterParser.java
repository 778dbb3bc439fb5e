/*
 * Converts Chinese text to pinyin through pinyin4j, reusing one lazily created output format:
 * lowercase, no tone marks, and ü written as v. getSelling is the single conversion entry point.
 * When pinyin4j rejects the format, getSelling returns its input unchanged.
 */
package com.zj.foot_city.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音
 */
public class CharacterParser {
	private static CharacterParser characterParser;

	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 把一个词的汉字转换成小写的全拼（不带声调，连在一起），其他字符照原样保留，例如 "上海" → "shanghai"
	 */
	public String getSelling(String chs) {
		try {
			String pinyin = PinyinHelper.toHanYuPinyinString(chs, format, "", true);
			// 地名开头的"长"读chang（长沙、长春），pinyin4j默认读zhang
			if (chs.startsWith("长") && pinyin.startsWith("zhang")) {
				// substring(5) removes the five letters of "zhang" and keeps the rest, so 长沙 read
				// as "zhangsha" becomes "chang" + "sha" = "changsha".
				pinyin = "chang" + pinyin.substring(5);
			}
			return pinyin;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return chs;
		}
	}
}
