/*
 * Maps one supplier to a row of table_supplier: name, phone, address and three payment accounts
 * (Alipay, WeChat, bank card) as plain strings, plus 0/1 delete and backup flags. The accessors
 * only read and write fields and check no format, so a phone number check has to happen before
 * setTel. A new object counts as not deleted and not backed up, because both int flags start at 0.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商
 */
@Table(name = "table_supplier")
public class TableSupplier extends BaseTable {

	/**
	 * 名称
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
	 * 银行卡
	 */
	@Column(name = "bank_card")
	private String bank_card;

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

	/**
	 * Stored as given; checks such as Util.isTelNO are not applied here.
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getBank_card() {
		return bank_card;
	}

	public void setBank_card(String bank_card) {
		this.bank_card = bank_card;
	}

	public int getIsDelete() {
		return isDelete;
	}

	/**
	 * Any int is kept; only 0 and 1 carry the meaning described on the field.
	 */
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}
}
