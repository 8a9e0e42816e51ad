/*
 * Maps one goods line of an order to a row of table_order_goods, one field per column through the
 * xUtils @Column annotations. A row points to its order, goods, batch and supplier by their onlyId
 * strings, and carries quantity, cost, sales amount, profit and submit time. The accessors only
 * read and write fields, so nothing here derives profit from cost and sales; whatever was stored
 * is what is read back. Deletion and backup are 0/1 int flags rather than booleans, and both start
 * at 0 on a new object.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 订单中的商品
 */
@Table(name = "table_order_goods")
public class TableOrderGoods extends BaseTable {

	/**
	 * 订单的onlyId
	 */
	@Column(name = "order_id")
	private String order_id;

	/**
	 * 商品的onlyId
	 */
	@Column(name = "goods_id")
	private String goods_id;

	/**
	 * 批次的onlyId
	 */
	@Column(name = "goods_batch_id")
	private String goods_batch_id;

	/**
	 * 供应商的onlyId
	 */
	@Column(name = "supplier_id")
	private String supplier_id;

	/**
	 * 数量
	 */
	@Column(name = "number")
	private int number;

	/**
	 * 成本
	 */
	@Column(name = "good_cost")
	private Double good_cost;

	/**
	 * 销售额
	 */
	@Column(name = "sales_volume")
	private Double sales_volume;

	/**
	 * 利润
	 */
	@Column(name = "profit")
	private Double profit;

	/**
	 * 下单时间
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

	/**
	 * Stores the order's onlyId exactly as passed; a null leaves the row without an order link.
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_batch_id() {
		return goods_batch_id;
	}

	public void setGoods_batch_id(String goods_batch_id) {
		this.goods_batch_id = goods_batch_id;
	}

	public String getSupplier_id() {
		return supplier_id;
	}

	public void setSupplier_id(String supplier_id) {
		this.supplier_id = supplier_id;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * number is a primitive int, so a row that never had it set reads as 0, not null.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public Double getGood_cost() {
		return good_cost;
	}

	/**
	 * good_cost, sales_volume and profit are boxed Double, so each can be null until set, and
	 * unboxing a null one in arithmetic throws NullPointerException.
	 */
	public void setGood_cost(Double good_cost) {
		this.good_cost = good_cost;
	}

	public Double getSales_volume() {
		return sales_volume;
	}

	public void setSales_volume(Double sales_volume) {
		this.sales_volume = sales_volume;
	}

	public Double getProfit() {
		return profit;
	}

	public void setProfit(Double profit) {
		this.profit = profit;
	}

	public Date getSubmit_date() {
		return submit_date;
	}

	/**
	 * The caller's Date object itself is kept, so changing that object afterwards also changes
	 * this row's value.
	 */
	public void setSubmit_date(Date submit_date) {
		this.submit_date = submit_date;
	}

	public int getIsDelete() {
		return isDelete;
	}

	/**
	 * Any int is stored as given; only 0 and 1 carry the meaning described on the field.
	 */
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}
}
