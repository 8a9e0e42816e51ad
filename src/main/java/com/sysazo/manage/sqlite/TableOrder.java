/*
 * Sales order header. It points at the client and the chosen address through their onlyId strings.
 * It holds money totals and freight, three progress flags for payment, receipt and shipping, the
 * courier's name and tracking number, and its own submit date. Nothing here derives one amount
 * from another, so sales_price, cost_price and profit are stored exactly as the caller sets them.
 */
package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 销售订单
 */
@Table(name = "table_order")
public class TableOrder extends BaseTable {

	/**
	 * 客户的onlyId
	 */
	@Column(name = "custom_id")
	private String custom_id;

	/**
	 * 收货地址的onlyId
	 */
	@Column(name = "custom_address_id")
	private String custom_address_id;

	/**
	 * 销售总额
	 */
	@Column(name = "sales_price")
	private Double sales_price;

	/**
	 * 成本
	 */
	@Column(name = "cost_price")
	private Double cost_price;

	/**
	 * 利润
	 */
	@Column(name = "profit")
	private Double profit;

	/**
	 * 运费
	 */
	@Column(name = "freight")
	private double freight;

	/**
	 * 是否已付款，0否1是
	 */
	@Column(name = "is_payment")
	private int is_payment;

	/**
	 * 是否已收款，0否1是
	 */
	@Column(name = "is_receivables")
	private int is_receivables;

	/**
	 * 是否已发货，0否1是
	 */
	@Column(name = "is_send")
	private int is_send;

	/**
	 * 快递公司
	 */
	@Column(name = "courier_company")
	private String courier_company;

	/**
	 * 快递单号
	 */
	@Column(name = "courier_number")
	private String courier_number;

	/**
	 * 下单时间
	 */
	@Column(name = "submit_date")
	private Date submit_date;

	/**
	 * custom_id holds the client's onlyId string, not the integer id column.
	 */
	public String getCustom_id() {
		return custom_id;
	}

	public void setCustom_id(String custom_id) {
		this.custom_id = custom_id;
	}

	public String getCustom_address_id() {
		return custom_address_id;
	}

	public void setCustom_address_id(String custom_address_id) {
		this.custom_address_id = custom_address_id;
	}

	public Double getSales_price() {
		return sales_price;
	}

	public void setSales_price(Double sales_price) {
		this.sales_price = sales_price;
	}

	public Double getCost_price() {
		return cost_price;
	}

	public void setCost_price(Double cost_price) {
		this.cost_price = cost_price;
	}

	/**
	 * Boxed like sales_price and cost_price, so it stays null until set.
	 */
	public Double getProfit() {
		return profit;
	}

	public void setProfit(Double profit) {
		this.profit = profit;
	}

	/**
	 * freight is a primitive double that defaults to 0.0, unlike the boxed totals, which can be
	 * null.
	 */
	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	/**
	 * The flags are plain ints; nothing here limits them to 0 and 1.
	 */
	public int getIs_payment() {
		return is_payment;
	}

	public void setIs_payment(int is_payment) {
		this.is_payment = is_payment;
	}

	public int getIs_receivables() {
		return is_receivables;
	}

	public void setIs_receivables(int is_receivables) {
		this.is_receivables = is_receivables;
	}

	public int getIs_send() {
		return is_send;
	}

	public void setIs_send(int is_send) {
		this.is_send = is_send;
	}

	public String getCourier_company() {
		return courier_company;
	}

	public void setCourier_company(String courier_company) {
		this.courier_company = courier_company;
	}

	/**
	 * Both courier fields are null until set.
	 */
	public String getCourier_number() {
		return courier_number;
	}

	public void setCourier_number(String courier_number) {
		this.courier_number = courier_number;
	}

	/**
	 * submit_date is separate from BaseTable's create_time and modify_time.
	 */
	public Date getSubmit_date() {
		return submit_date;
	}

	public void setSubmit_date(Date submit_date) {
		this.submit_date = submit_date;
	}
}
