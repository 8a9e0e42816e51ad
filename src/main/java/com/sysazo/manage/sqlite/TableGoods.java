/*
 * Goods item holding just a name plus delete and backup flags. Batches refer to it through
 * goods_id holding its onlyId, and the supplier picker and inventory pages read only rows whose
 * isDelete is 0.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 商品
 */
@Table(name = "table_goods")
public class TableGoods extends BaseTable {

	/**
	 * 商品名称
	 */
	@Column(name = "name")
	private String name;

	/**
	 * 是否删除，0否1是
	 */
	@Column(name = "isDelete")
	private int isDelete;

	/**
	 * 是否已备份，0否1是
	 */
	@Column(name = "isBackup")
	private int isBackup;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}
}
