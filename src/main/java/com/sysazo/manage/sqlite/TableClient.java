/*
 * Client record: name, phone, Alipay and WeChat account text, a sort letter for alphabetic
 * grouping, and delete and backup flags stored as ints. Other tables point to a client through its
 * onlyId, as TableAddress.customId and TableOrder.custom_id do.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 客户
 */
@Table(name = "table_client")
public class TableClient extends BaseTable {

	/**
	 * 姓名
	 */
	@Column(name = "name")
	private String name;

	/**
	 * 电话
	 */
	@Column(name = "tel")
	private String tel;

	/**
	 * 支付宝
	 */
	@Column(name = "alipay")
	private String alipay;

	/**
	 * 微信
	 */
	@Column(name = "weChat")
	private String weChat;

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

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * The field comment expects a to z or #, but the setter stores any string as given.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * isBackup is set but never read through this class, which has no getter for it.
	 */
	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}
}
