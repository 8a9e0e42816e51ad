/*
 * Consignee address row, linked to its client by storing the client's onlyId in customId rather
 * than the numeric id. isDelete flags a deleted row instead of removing it. sortLetters groups
 * rows in ChooseAddressAdapter by their first character. isBackup has a setter but no getter.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 客户的收货地址
 */
@Table(name = "table_address")
public class TableAddress extends BaseTable {

	/**
	 * 所属客户的onlyId
	 */
	@Column(name = "customId")
	private String customId;

	/**
	 * 收货人
	 */
	@Column(name = "name")
	private String name;

	/**
	 * 电话
	 */
	@Column(name = "tel")
	private String tel;

	/**
	 * 地址
	 */
	@Column(name = "address")
	private String address;

	/**
	 * 排序字母，a到z，其余为#
	 */
	@Column(name = "sortLetters")
	private String sortLetters;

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

	public String getCustomId() {
		return customId;
	}

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * ChooseAddressAdapter reads charAt(0) of this value, so its header logic needs at least one
	 * character.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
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
