/*
 * One purchase batch of a goods item, which is also how stock is held: purchase_number records how
 * many came in, and stock_number how many remain. It links to its goods and supplier through their
 * onlyId strings and keeps its own copy of the goods name. Prices are boxed Double, so they stay
 * null when unset, while the counts are primitive ints that default to 0.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 进货批次（库存）
 */
@Table(name = "table_batch")
public class TableBatch extends BaseTable {

	/**
	 * 所属商品的onlyId
	 */
	@Column(name = "goods_id")
	private String goods_id;

	/**
	 * 供应商的onlyId
	 */
	@Column(name = "supplier_id")
	private String supplier_id;

	/**
	 * 商品名称
	 */
	@Column(name = "goodName")
	private String goodName;

	/**
	 * 进价
	 */
	@Column(name = "purchase_price")
	private Double purchase_price;

	/**
	 * 售价
	 */
	@Column(name = "sell_price")
	private Double sell_price;

	/**
	 * 进货数量
	 */
	@Column(name = "purchase_number")
	private int purchase_number;

	/**
	 * 库存数量
	 */
	@Column(name = "stock_number")
	private int stock_number;

	/**
	 * 进货总价
	 */
	@Column(name = "purchase_totle_price")
	private Double purchase_totle_price;

	/**
	 * 进货时间
	 */
	@Column(name = "submit_date")
	private Date submit_date;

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

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getSupplier_id() {
		return supplier_id;
	}

	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	/**
	 * Returns null for a batch saved without a purchase price; unboxing that into a double throws.
	 */
	public Double getPurchase_price() {
		return purchase_price;
	}

	public void setPurchase_price(Double purchase_price) {
		this.purchase_price = purchase_price;
	}

	public Double getSell_price() {
		return sell_price;
	}

	public void setSell_price(Double sell_price) {
		this.sell_price = sell_price;
	}

	public int getPurchase_number() {
		return purchase_number;
	}

	public void setPurchase_number(int purchase_number) {
		this.purchase_number = purchase_number;
	}

	public int getStock_number() {
		return stock_number;
	}

	public void setStock_number(int stock_number) {
		this.stock_number = stock_number;
	}

	/**
	 * Stored as its own column, not computed here from purchase_price times purchase_number (10
	 * units at 2.5 would give 25.0).
	 */
	public Double getPurchase_totle_price() {
		return purchase_totle_price;
	}

	public void setPurchase_totle_price(Double purchase_totle_price) {
		this.purchase_totle_price = purchase_totle_price;
	}

	/**
	 * submit_date is the batch's own date, distinct from BaseTable's create_time.
	 */
	public Date getSubmit_date() {
		return submit_date;
	}

	public void setSubmit_date(Date submit_date) {
		this.submit_date = submit_date;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * This class has no getter for isBackup.
	 */
	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}
}
