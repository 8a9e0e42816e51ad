/*
 * Plain holder for one goods ranking row: name, units sold, sales amount and profit, each with a
 * getter and setter. It computes nothing itself, so callers fill in profit.
 */
package com.sysazo.manage.bean;

/**
 * 商品排行的一行：商品名称、销量、销售额和利润
 */
public class GoodsChartModel {

	private String name;

	/**
	 * 销售数量
	 */
	private int number;

	/**
	 * 销售额
	 */
	private double price;

	/**
	 * 利润
	 */
	private double profit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}
}
