/*
 * Plain holder for one customer ranking row: name, quantity bought and amount spent, read and
 * written only through its getters and setters.
 */
package com.sysazo.manage.bean;

/**
 * 客户排行的一行：客户名称、购买数量和金额
 */
public class CustomChartModel {

	private String name;

	/**
	 * 购买数量
	 */
	private int number;

	/**
	 * 购买金额
	 */
	private double price;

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
}
