/*
 * Opens a second database, sundata.db, through xUtils' DbManager, separate from DBHelper's tables.
 * Each call builds a fresh config for x.getDb. The upgrade listener walks every version step from
 * oldVersion up and applies the 1 to 2 step, which adds isChoosed columns.
 */
package com.symetix.xue.db;

import android.os.Environment;

import com.symetix.xue.bean.CommodityDetailInfo;
import com.symetix.xue.bean.CommodityInfo;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SunDataDB {


	public static DbManager getSunDataDBInstance() {
		return creatDB();
	}


	private static DbManager creatDB() {
		DbManager.DaoConfig daoconFig = new DbManager.DaoConfig()
				.setDbName("sundata.db")
				.setDbDir(new File(Environment.getDataDirectory() + "/sundataconfig")).setDbVersion(2).setAllowTransaction(true).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
						if (newVersion != oldVersion) {
							for (int i = oldVersion; i < newVersion; i++) {
								if (i == 1) {
									updataDBFor1To2(db);
								}
							}
						}
					}
				});
		return x.getDb(daoconFig);
	}

	private static void updataDBFor1To2(DbManager db) {
		try{
			// If the first addColumn throws, the second is skipped and the error is only printed.
			db.addColumn(CommodityInfo.class, "isChoosed");
			db.addColumn(CommodityDetailInfo.class, "isChoosed");
		}catch (DbException e){
			e.printStackTrace();
		}

	}
}
