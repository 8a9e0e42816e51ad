/*
 * Reads the express company names from an asset file, one per line, into a new list that is
 * returned even when reading fails.
 */
package com.sysazo.manage.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 快递公司名称，读自assets/express_company.txt（每行一个）
 */
public class ExpressCompanyUtil {

	private static final String FILE_NAME = "express_company.txt";

	/**
	 * 每次返回新的列表，调用者可以随意清空或修改
	 */
	public static ArrayList<String> getExpressCompany(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
			String line;
			// Each line is trimmed and blank lines are dropped, so spacing in the asset does not
			// matter.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					names.add(line);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable asset is only printed; the names read so far, possibly none,
			// are still returned and never null.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return names;
	}
}
