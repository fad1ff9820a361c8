/*
 * Stores stock quotes and user-defined stock groups for the widget in a SQLite database with two
 * tables, stockwidget2 (one row per stock number) and group_table (one row per group id with a
 * stock list). getInstance keeps one shared helper in StockProvider.dbHelper, and openDatabase
 * keeps the open handle in StockProvider.database, so every read and write goes through the same
 * connection. Each write wraps its statement in a transaction and the writeLock semaphore, and
 * onUpgrade rebuilds or extends both tables when the stored schema is older than version 5.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class StockDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Counts openDatabase calls against close calls; close shuts the shared StockProvider.database
	 * only when this count drops back to zero.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	/**
	 * Single-permit semaphore held by every write method for the length of its transaction, so
	 * that writes made through this helper do not overlap; reads do not take it.
	 */
	private Semaphore writeLock = new Semaphore(1);

	/**
	 * Database file name and schema version 5: onCreate runs when the file is missing, and
	 * onUpgrade runs when the stored version is below 5.
	 */
	public StockDatabaseHelper(Context context) {
		super(context, "stockwidget.db", null, 5);
	}

	/**
	 * Double-checked locking on the class object, so concurrent first calls create only one
	 * helper; it is kept in StockProvider.dbHelper rather than in a field of this class.
	 */
	public static StockDatabaseHelper getInstance(Context context) {
		if (StockProvider.dbHelper == null) {
			synchronized (StockDatabaseHelper.class) {
				if (StockProvider.dbHelper == null) {
					StockProvider.dbHelper = new StockDatabaseHelper(context);
				}
			}
		}
		return StockProvider.dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		if (StockProvider.debugEnabled)
			Log.i("StockProvider", "### StockProvider onCreate !! ###");
		createGroupTable(db);
		createWidgetTable(db);
	}

	/**
	 * Closes the helper first, then decrements openCount; for example, after two openDatabase
	 * calls that each incremented the count, the first close brings it to 1 and leaves the shared
	 * handle open, and the second brings it to 0 and closes it and sets it to null.
	 */
	@Override
	public synchronized void close() {
		super.close();
		if (openCount.decrementAndGet() == 0) {
			// Closing database
			if (StockProvider.database != null && StockProvider.database.isOpen()) {
				StockProvider.database.close();
				StockProvider.database = null;
			}
		}
	}

	/**
	 * When the shared handle is null, the || short-circuits and openCount is not incremented on
	 * that call; otherwise the counter goes up and the handle is fetched again only when the count
	 * has just reached 1.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (StockProvider.database == null || openCount.incrementAndGet() == 1) {
			// Opening new database
			synchronized (StockProvider.lock) {
				try {
					StockProvider.database = getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
					// If a writable handle cannot be obtained, a readable one is stored instead,
					// so reads can still proceed while writes may fail.
					StockProvider.database = getReadableDatabase();
				}
				return StockProvider.database;
			}
		}
		return StockProvider.database;
	}

	/**
	 * Runs its own transaction under writeLock; on any error the exception is only printed, and
	 * because setTransactionSuccessful was skipped, endTransaction rolls the statement back.
	 */
	private void createGroupTable(SQLiteDatabase db) {
		if (StockProvider.debugEnabled)
			Log.i("StockProvider", "### Create StockGroup table!! ###");
		try {
			writeLock.acquire();
			db.beginTransaction();
			// IF NOT EXISTS leaves an existing table and its rows unchanged, which is why
			// onUpgrade can call this again after the tables already exist.
			db.execSQL("CREATE TABLE IF NOT EXISTS group_table ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "group_name TEXT,"
					+ "stock_list TEXT NOT NULL,"
					+ "modify_time TEXT NOT NULL,"
					+ "stock_list_number INTEGER NOT NULL DEFAULT 10"
					+ ");");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Same transaction and writeLock pattern as createGroupTable; the buy and investment columns
	 * here are the ones onUpgrade adds by ALTER TABLE for version 1 databases.
	 */
	private void createWidgetTable(SQLiteDatabase db) {
		if (StockProvider.debugEnabled)
			Log.i("StockProvider", "### Create widget table!! ###");
		try {
			writeLock.acquire();
			db.beginTransaction();
			db.execSQL("CREATE TABLE IF NOT EXISTS stockwidget2 ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "stock_number TEXT,"
					+ "stock_name TEXT,"
					+ "stock_price TEXT,"
					+ "stock_up_down TEXT,"
					+ "stock_percent TEXT,"
					+ "stock_state TEXT,"
					+ "stock_buy_state TEXT,"
					+ "stock_buy_percent REAL,"
					+ "stock_reserve INTEGER,"
					+ "stock_investment_cost REAL,"
					+ "stock_buy_date TEXT,"
					+ "stock_web_site TEXT" + ");");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (StockProvider.debugEnabled)
			Log.v("StockProvider", "onUpgrade : " + oldVersion + "  -> "
					+ newVersion);
		// Each step runs for every older version, so going from 1 to 5 runs all four in order.
		// onUpgrade already runs inside the helper's transaction, so the create*Table
		// transactions are nested in it.
		if (oldVersion <= 1) {
			if (StockProvider.debugEnabled)
				Log.v("StockProvider", " oldVersion == 1 : update ");
			// The default buy-state literal matches the text that ensureDefaultStock and
			// insertStock write into new rows.
			db.execSQL("alter table stockwidget2 add column stock_buy_state TEXT default 現買");
			db.execSQL("alter table stockwidget2 add column stock_buy_percent REAL default "
					+ 1.00);
			db.execSQL("alter table stockwidget2 add column stock_reserve INTEGER default 0");
			db.execSQL("alter table stockwidget2 add column stock_investment_cost REAL default "
					+ 0.00);
		}
		if (oldVersion <= 2) {
			if (StockProvider.debugEnabled)
				Log.v("StockProvider", " oldVersion >= 2 : update ");
			// Upgrades from version 3 or older delete every stored stock and group row before the
			// tables are re-created.
			disableWidget(db);
			disableThumbNailWidget2(db);
			createGroupTable(db);
			createWidgetTable(db);
			db.beginTransaction();
			try {
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		if (oldVersion <= 3) {
			if (StockProvider.debugEnabled)
				Log.v("StockProvider", " oldVersion >= 2 : update ");
			disableWidget(db);
			disableThumbNailWidget2(db);
			createGroupTable(db);
			createWidgetTable(db);
			db.beginTransaction();
			try {
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		if (oldVersion <= 4) {
			if (StockProvider.debugEnabled)
				Log.v("StockProvider", " oldVersion >= 4 : update ");
			// Adds the per-group list size column with default 10, matching the default that
			// getStockListNumber returns when no row exists.
			db.execSQL("alter table group_table add column stock_list_number INTEGER NOT NULL DEFAULT 10");

			createGroupTable(db);
			createWidgetTable(db);
			db.beginTransaction();
			try {
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Adds a placeholder row for stockNumber only if none exists yet, so calling it repeatedly for
	 * the same number leaves a single row; the check and the insert share one transaction under
	 * writeLock.
	 */
	public void ensureDefaultStock(String stockNumber) {
		if (StockProvider.debugEnabled)
			Log.d("StockProvider", "updateDefaultValue, start");
		SQLiteDatabase database = openDatabase();
		Cursor cursorPlayer = null;
		try {
			writeLock.acquire();
			database.beginTransaction();
			cursorPlayer = database.query("stockwidget2", null,
					"stock_number=?", new String[] { stockNumber }, null,
					null, null, null);
			// Insert a default row only when the stock is not stored yet
			if (cursorPlayer == null
					|| (cursorPlayer != null && cursorPlayer.getCount() == 0)) {
				// The placeholder columns receive the four-character text 'null', not SQL NULL;
				// the numbers come from Java string concatenation, so 1.00 becomes '1.0' and 0.00
				// becomes '0.0'. The web site column gets an empty string.
				database.execSQL("INSERT INTO stockwidget2 (stock_number"
						+ ",stock_name" + ",stock_price" + ",stock_up_down"
						+ ",stock_percent" + ",stock_state"
						+ ",stock_buy_state" + ",stock_buy_percent"
						+ ",stock_reserve" + ",stock_investment_cost"
						+ ",stock_buy_date" + ",stock_web_site" + ") VALUES ("
						+ "?" + ",'null'" + ",'null'" + ",'null'"
						+ ",'null'" + ",'null'" + ",'現買'" + ",'"
						+ 1.00 + "'" + ",'" + "0" + "'" + ",'" + 0.00 + "'"
						+ ",'null'" + ",''" + ")",
						new Object[] { String.valueOf(stockNumber) });
			}

			if (StockProvider.debugEnabled)
				Log.d("StockProvider", "updateDefaultValue, stockNumber = "
						+ stockNumber);
			database.setTransactionSuccessful();
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursorPlayer != null)
				cursorPlayer.close();
		}
	}

	/**
	 * Unlike ensureDefaultStock, this inserts without checking for an existing row, so calling it
	 * twice with the same stockNumber stores two rows; the lookup methods then read whichever
	 * matching row the cursor returns first.
	 */
	public void insertStock(String stockNumber, String webPrefix) {
		if (StockProvider.debugEnabled)
			Log.d("StockProvider", "updateDefaultValue, start, stockNumber = "
					+ stockNumber + ", webPrefix = " + webPrefix);
		SQLiteDatabase database = openDatabase();
		try {

			writeLock.acquire();
			database.beginTransaction();
			// The same placeholder values as ensureDefaultStock, except that stock_web_site is
			// bound to webPrefix; a null webPrefix becomes the text "null" through String.valueOf.
			database.execSQL("INSERT INTO stockwidget2 (stock_number"
					+ ",stock_name" + ",stock_price" + ",stock_up_down"
					+ ",stock_percent" + ",stock_state" + ",stock_buy_state"
					+ ",stock_buy_percent" + ",stock_reserve"
					+ ",stock_investment_cost" + ",stock_buy_date"
					+ ",stock_web_site" + ") VALUES (" + "?"
					+ ",'null'" + ",'null'" + ",'null'" + ",'null'" + ",'null'"
					+ ",'現買'" + ",'" + 1.00 + "'" + ",'" + "0" + "'" + ",'" + 0.00
					+ "'" + ",'null'" + ",?" + ")",
					new Object[] { String.valueOf(stockNumber), String.valueOf(webPrefix) });
			if (StockProvider.debugEnabled)
				Log.d("StockProvider", "updateDefaultValue, stockNumber = "
						+ stockNumber);
			database.setTransactionSuccessful();
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each id in g_id, inserts a group row only when that _id is absent, all in one
	 * transaction, so existing groups keep their names and lists; for g_id {1, 2}, where only
	 * group 1 exists, only group 2 is created.
	 */
	public void createDefaultGroups(int[] g_id) {
		SQLiteDatabase database = openDatabase();
		try {

			writeLock.acquire();
			database.beginTransaction();

			boolean mustInsert = false;
			for (int i = 0; i < g_id.length; i++) {
				Cursor cursorPlayer = database.query("group_table", null, "_id=?",
						new String[] { Integer.toString(g_id[i]) }, null, null,
						null, null);
				try {
					if (cursorPlayer == null
							|| (cursorPlayer != null && cursorPlayer.getCount() == 0)) {
						mustInsert = true;
					} else {
						mustInsert = false;
					}
					if (mustInsert) {
						// A new group gets a name made of a fixed prefix followed by its id, a
						// stock list of "TAIEX,", a modify_time of '0' and a list size of 10.
						database.execSQL("INSERT INTO group_table (_id,group_name,stock_list,modify_time,stock_list_number) VALUES ('"
								+ g_id[i]
								+ "','自選群組"
								+ String.valueOf(g_id[i])
								+ "','TAIEX,','0','10')");
					}
				} finally {
					if (cursorPlayer != null)
						cursorPlayer.close();
				}
			}

			database.setTransactionSuccessful();
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the web site of the first matching row, or "" when the stock has no row; the query
	 * runs on the shared handle without writeLock.
	 */
	public String getStockWebSite(String stockNumber) {
		String website = "";
		Cursor cursor = openDatabase().query(
				"stockwidget2",
				new String[] { "stock_web_site" },
				"stock_number=?",
				new String[] { stockNumber },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					website = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return website;
	}

	/**
	 * Same lookup as getStockWebSite for the stock_name column; a placeholder row returns the text
	 * "null", not "".
	 */
	public String getStockName(String stockNumber) {
		String stockname = "";
		Cursor cursor = openDatabase().query(
				"stockwidget2",
				new String[] { "stock_name" },
				"stock_number=?",
				new String[] { stockNumber },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					stockname = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return stockname;
	}	

	/**
	 * Updates only an existing row; if groupId has no row, nothing is inserted and no error is
	 * reported.
	 */
	public void renameGroup(String newName, int groupId) {
		SQLiteDatabase database = openDatabase();
		String whereArgs[] = new String[] { Integer.toString(groupId) };
		ContentValues values = new ContentValues();
		values.put("group_name", newName);
		try {
			writeLock.acquire();
			database.beginTransaction();
			database.update("group_table", values, "_id=?", whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when the group id has no row.
	 */
	public String getGroupName(int groupId) {
		String tempGroupName = "";
		Cursor cursor = openDatabase().query(
				"group_table",
				new String[] { "group_name" },
				"_id=?",
				new String[] { Integer.toString(groupId) },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					tempGroupName = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return tempGroupName;
	}

	/**
	 * Reads group ids 1 through size into indexes 0 through size-1, one query per id; ids with no
	 * row leave null entries. For example, size 3 with groups 1 and 3 present gives {name1, null,
	 * name3}.
	 */
	public String[] getGroupNames(int size) {

		SQLiteDatabase database = openDatabase();
		String columns[] = { "group_name" };
		String[] tempName = new String[size];
		for (int i = 1; i <= size; i++) {
			Cursor cursorPlayer = database.query("group_table", columns,
					"_id=?", new String[] { String.valueOf(i) }, null, null,
					null, null);
			if (cursorPlayer != null) {
				try {
					if (cursorPlayer.moveToFirst()) {
						tempName[i - 1] = cursorPlayer.getString(0);

						if (StockProvider.debugEnabled)
							Log.d("StockProvider", "group_id = " + String.valueOf(i)
									+ " GROUPNAME = " + cursorPlayer.getString(0));
					}
				} finally {
					cursorPlayer.close();
				}

			}

		}
		return tempName;
	}

	// ### DB : stock data provider
	public String[] getStockData(String stockNumber) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = database.query("stockwidget2", StockProvider.columnNames,
				"stock_number=?", new String[] { stockNumber }, null, null,
				null, null);

		// One extra slot past the columns: when a row is found it holds stockNumber, and column i
		// of the cursor fills slot i in StockProvider.columnNames order. When no row matches,
		// every slot, including the last, stays null.
		String[] resultData = new String[StockProvider.columnNames.length + 1];
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					for (int i = 0; i < StockProvider.columnNames.length; i++)
						resultData[i] = cursor.getString(i);
					resultData[StockProvider.columnNames.length] = stockNumber;
				}
			} finally {
				cursor.close();
			}
		}
		return resultData;
	}

	/**
	 * Writes one column per update but inside a single transaction, so either every column is
	 * stored or none is. data must have at least columnNames.length entries; a shorter array
	 * throws inside the try and rolls everything back. The array from getStockData can be passed
	 * back, since its extra last entry is ignored.
	 */
	public void updateStockData(String stockNumber, String[] data) {
		SQLiteDatabase database = openDatabase();
		String whereArgs[] = new String[] { stockNumber };
		try {
			writeLock.acquire();
			database.beginTransaction();
			for (int i = 0; i < StockProvider.columnNames.length; i++) {
				ContentValues values = new ContentValues();
				values.put(StockProvider.columnNames[i], data[i]);
				database.update("stockwidget2", values, "stock_number=?",
						whereArgs);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends stockItem to the group's stock_list with SQL || and no separator, so the caller
	 * supplies any delimiter; for example, "TAIEX," plus "2330," gives "TAIEX,2330,". A group id
	 * with no row changes nothing.
	 */
	public void addStockItem(int groupId, String stockItem) {
		if (StockProvider.debugEnabled)
			Log.d("StockProvider", "addStockItem, start");
		SQLiteDatabase database = openDatabase();
		try {
			writeLock.acquire();
			database.beginTransaction();

			database.execSQL("update group_table set stock_list= stock_list || ?"
					+ " where _id = " + groupId,
					new Object[] { String.valueOf(stockItem) });

			if (StockProvider.debugEnabled)
				Log.d("StockProvider", "addStockItem, groupid = " + groupId
						+ ", item = " + stockItem);
			database.setTransactionSuccessful();
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" when the group has no row, and null only when the query yields no cursor at all.
	 */
	public String getStockList(int groupId) {
		List<Integer> stockIds = new ArrayList<Integer>();

		Cursor cursor = openDatabase().query(
				"group_table",
				new String[] { "stock_list" },
				"_id=?",
				new String[] { Integer.toString(groupId) },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
				return "";
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Replaces the whole comma-joined list string; like renameGroup, this does nothing when the
	 * group row is missing.
	 */
	public void setStockList(int groupId, String stockList) {
		SQLiteDatabase database = openDatabase();
		String whereArgs[] = new String[] { Integer.toString(groupId) };
		ContentValues values = new ContentValues();
		values.put("stock_list", stockList);
		try {
			writeLock.acquire();
			database.beginTransaction();
			database.update("group_table", values, "_id=?", whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same return rules as getStockList: "" for a missing group and null only without a cursor.
	 */
	public String getModifyTime(int groupId) {
		Cursor cursor = openDatabase().query(
				"group_table",
				new String[] { "modify_time" },
				"_id=?",
				new String[] { Integer.toString(groupId) },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
				return "";
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Stores the given text as is; new groups from createDefaultGroups start with '0'.
	 */
	public void setModifyTime(int groupId, String modifyTime) {
		SQLiteDatabase database = openDatabase();
		String whereArgs[] = new String[] { Integer.toString(groupId) };
		ContentValues values = new ContentValues();
		values.put("modify_time", modifyTime);
		try {
			writeLock.acquire();
			database.beginTransaction();
			database.update("group_table", values, "_id=?", whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Falls back to 10, the column default, when the group has no row.
	 */
	public int getStockListNumber(int groupId) {
		int tempNumber = 10;
		Cursor cursor = openDatabase().query(
				"group_table",
				new String[] { "stock_list_number" },
				"_id=?",
				new String[] { Integer.toString(groupId) },
				null, null, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					tempNumber = cursor.getInt(0);
				}

			} finally {
				cursor.close();
			}
		}
		return tempNumber;
	}

	/**
	 * Updates only an existing group row, under writeLock and in its own transaction.
	 */
	public void setStockListNumber(int groupId, int number) {
		SQLiteDatabase database = openDatabase();
		String whereArgs[] = new String[] { Integer.toString(groupId) };
		ContentValues values = new ContentValues();

		values.put("stock_list_number", number);
		try {
			writeLock.acquire();
			database.beginTransaction();
			database.update("group_table", values, "_id=?", whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every row with this stock number, including duplicates left by insertStock.
	 */
	public void deleteStock(String stockNumber) {
		SQLiteDatabase database = openDatabase();
		try {
			writeLock.acquire();
			database.beginTransaction();
			database.execSQL("DELETE FROM stockwidget2 WHERE stock_number = ?",
					new Object[] { String.valueOf(stockNumber) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.release();
			try {
				database.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every row of stockwidget2 on the given handle without taking writeLock; onUpgrade
	 * calls it with the database it is upgrading.
	 */
	public void disableWidget(SQLiteDatabase database) {
		if (StockProvider.debugEnabled)
			Log.d("StockProvider", "disableWidget");
		try {
			database.delete("stockwidget2", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes every row of group_table, with the same handle and locking as disableWidget; errors
	 * are only printed.
	 */
	public void disableThumbNailWidget2(SQLiteDatabase database) {
		if (StockProvider.debugEnabled)
			Log.d("StockProvider", "disableThumbNailWidget()");
		try {
			database.delete("group_table", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
