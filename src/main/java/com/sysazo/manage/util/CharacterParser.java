/*
 * Singleton that turns a string into full pinyin by passing each character to Util.toPinyin and
 * keeping characters without pinyin unchanged.
 */
package com.sysazo.manage.util;

/**
 * 汉字转拼音
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 全拼：汉字转为小写拼音，其它字符原样保留，例如"张三"得到"zhangsan"
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			// A null input gives an empty result instead of throwing.
			return "";
		}
		for (char c : chs.toCharArray()) {
			String pinyin = Util.toPinyin(c);
			if (pinyin != null) {
				sb.append(pinyin);
			} else {
				// Unlike Util.getFullPinYin, other characters keep their case, so "A张" gives
				// "Azhang".
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
