/*
 * Holds the one DbManager the whole app shares. init builds an xUtils DaoConfig for manage.db in
 * the app's standard database folder at version 1, opens it, and creates each table in TABLES if
 * it is missing. A DbException stops that loop and is only printed.
 */
package com.sysazo.manage.sqlite;

import android.content.Context;

import com.sysazo.manage.BaseApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;

/**
 * 本地数据库：由BaseApplication.onCreate调用init()打开，各页面通过manager读写
 */
public class DbManage {

	/**
	 * 数据库名称
	 */
	private static final String DB_NAME = "manage.db";

	private static final int DB_VERSION = 1;

	/**
	 * 所有的表
	 */
	private static final Class<?>[] TABLES = {TableGoods.class, TableBatch.class,
			TableSupplier.class, TableClient.class, TableAddress.class,
			TableOrder.class, TableOrderGoods.class};

	public static DbManager manager;

	/**
	 * 打开数据库并建好所有的表，空表查询时返回空列表而不是null
	 */
	public static void init() {
		// 数据库目录取自当前的Application（xUtils按目录和名称缓存DbManager，
		// 而x.app()只记住第一次初始化时的Application）
		Context context = BaseApplication.getInstance() != null ? BaseApplication.getInstance() : x.app();
		// getDatabasePath gives the file's path; its parent is the folder handed to xUtils.
		File dbDir = context.getDatabasePath(DB_NAME).getParentFile();
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
				.setDbDir(dbDir)
				.setDbName(DB_NAME)
				.setDbVersion(DB_VERSION)
				.setAllowTransaction(true);
		try {
			manager = x.getDb(daoConfig);
			for (Class<?> table : TABLES) {
				manager.getTable(table).createTableIfNotExists();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
