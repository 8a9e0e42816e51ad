/*
 * Holds one drawer menu entry, a label and an icon resource id, which DrawerAdapter binds to each
 * row.
 */
package com.sysazo.manage.bean;

/**
 * 左边侧滑栏的一行：名称和图标
 */
public class LeftDrawerModel {

	private String name;

	/**
	 * 图标的资源id
	 */
	private int imgPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgPath() {
		return imgPath;
	}

	public void setImgPath(int imgPath) {
		this.imgPath = imgPath;
	}
}
