/*
 * Orders clients by their sort letter, placing "#" or a missing letter after every letter.
 */
package com.sysazo.manage.util;

import com.sysazo.manage.sqlite.TableClient;

import java.util.Comparator;

/**
 * 客户按排序字母排列，"#"排在最后
 */
public class PinyinComparator implements Comparator<TableClient> {

	@Override
	public int compare(TableClient o1, TableClient o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * 按字母比较，"#"大于所有字母
	 */
	static int compareLetters(String l1, String l2) {
		// null counts as "#", so two such clients compare equal and keep their order in a stable
		// sort.
		boolean other1 = l1 == null || l1.equals("#");
		boolean other2 = l2 == null || l2.equals("#");
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		}
		// Letters use String order, so uppercase sorts before lowercase.
		return l1.compareTo(l2);
	}
}
