/*
 * Contract for a ChannelItem cache: it adds rows, updates or deletes them by where clause and
 * arguments, reads rows back as string maps, and clears the table.
 */
package com.TelriLia.TopGridView;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	boolean deleteCache(String whereClause, String[] whereArgs);

	boolean updateCache(ContentValues cv, String whereClause,
			String[] whereArgs);

	boolean addCache(ChannelItem objCache);

	Map<String, String> viewCache(String whereClause, String[] whereArgs);

	List<Map<String, String>> listCache(String whereClause, String[] whereArgs);
	//清空表
	void clearFeedTable();
}
