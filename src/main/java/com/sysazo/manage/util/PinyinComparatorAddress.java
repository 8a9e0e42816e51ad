/*
 * Orders addresses by sort letter with the same rule as clients, "#" and null last.
 */
package com.sysazo.manage.util;

import com.sysazo.manage.sqlite.TableAddress;

import java.util.Comparator;

/**
 * 收货地址按排序字母排列，"#"排在最后
 */
public class PinyinComparatorAddress implements Comparator<TableAddress> {

	@Override
	public int compare(TableAddress o1, TableAddress o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
