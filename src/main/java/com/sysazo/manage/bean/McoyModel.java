/*
 * Holds a static flag that the chart lists set true when scrolled to their first row.
 */
package com.sysazo.manage.bean;

public class McoyModel {
	public static boolean isTob = true;
}
