package com.sysazo.manage.sqlite;

import org.xutils.db.annotation.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 各表共有的列（xUtils连同父类的列一起建表）；实体以Serializable随Intent传递
 */
public class BaseTable implements Serializable {

	/**
	 * Assigned by the database on save; this class has no setter for it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	/**
	 * 唯一标识：毫秒时间+随机数+设备号
	 */
	@Column(name = "onlyId")
	private String onlyId;

	/**
	 * 用户id
	 */
	@Column(name = "uid")
	private int uid;

	/**
	 * 创建时间
	 */
	@Column(name = "create_time")
	private Date create_time;

	/**
	 * 修改时间
	 */
	@Column(name = "modify_time")
	private Date modify_time;

	public int getId() {
		return id;
	}

	public String getOnlyId() {
		return onlyId;
	}

	public void setOnlyId(String onlyId) {
		this.onlyId = onlyId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
	}
}
