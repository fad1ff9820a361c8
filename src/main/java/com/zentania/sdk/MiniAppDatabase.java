/*
 * Stores MiniAppHolder objects as rows of one SQLite table and reads them back. Every public
 * operation takes the static LOCK, opens the database, does one statement and closes it again.
 * toContentValues and fromCursor are the two halves of the row mapping and must stay symmetric,
 * including the +1/-1 opacity shift and the comma-joined strings used for arrays and lists. Column
 * positions come from MiniAppColumn.index, so the table's physical column order has to match the
 * enum.
 */
package com.zentania.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

class MiniAppDatabase extends SQLiteOpenHelper {

	/**
	 * Raising this makes the platform call onUpgrade with the old number, which decides whether
	 * existing rows survive.
	 */
	private static final int DATABASE_VERSION = 10;
	// Database Name
	private static final String DATABASE_NAME = "ZentaniaDatabase";
	// Table name
	private static final String TABLE_NAME = "MiniApps";
	/**
	 * Static, so every instance of this helper in the process shares one monitor for all database
	 * access.
	 */
	private static final Object LOCK = new Object();

	private Context context;

	public MiniAppDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the column list in enum order, e.g. "APP_ID NUMERIC PRIMARY KEY,CLASS_NAME
		// TEXT,...". A comma follows every column but the last, which the ix counter detects by
		// comparing it with the column count.
		String columns = "";
		int ix = 1;
		for (MiniAppColumn column : MiniAppColumn.values()) {
			columns += column + " " + column.sqlType;
			if (MiniAppColumn.values().length != ix++) {
				columns += ",";
			}
		}
		String table = "CREATE TABLE " + TABLE_NAME + "(" + columns + ")";

		synchronized (LOCK) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		synchronized (LOCK) {
			logInfo("<412>");
			// The checks are cumulative. From version 7, all four later columns are appended; from
			// 8, the last two; from 9, only NOTIFICATION_SNOOZE_DURATION. The columns are added at
			// the end in enum order, so SELECT * positions still equal index. The
			// drop-and-recreate branch loses every row and runs only when oldVersion is 10 or
			// more.
			if (oldVersion <= 9) {
				if (oldVersion <= 7) {
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MiniAppColumn.ICON_OPACITY.name() + " " + MiniAppColumn.ICON_OPACITY.sqlType);
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MiniAppColumn.BUBBLE_SIZE.name() + " " + MiniAppColumn.BUBBLE_SIZE.sqlType);
				}
				if (oldVersion <= 8) {
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MiniAppColumn.LOCK_SCREEN_AVAILABILITY.name() + " " + MiniAppColumn.LOCK_SCREEN_AVAILABILITY.sqlType);
				}
				if (oldVersion <= 9) {
					db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MiniAppColumn.NOTIFICATION_SNOOZE_DURATION.name() + " " + MiniAppColumn.NOTIFICATION_SNOOZE_DURATION.sqlType);
				}
			} else {
				// Drop the old table
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				// Recreate it
				onCreate(db);
			}
		}
	}

	/**
	 * The return value of db.insert is ignored. A second row with an existing APP_ID breaks the
	 * primary key, and that row is then not stored.
	 */
	void insert(MiniAppHolder app) {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.insert(TABLE_NAME, null, toContentValues(app));
			db.close();
		}
	}

	/**
	 * Updates the row with this APP_ID and inserts when no row matched. The insert runs while
	 * LOCK is still held.
	 */
	void update(MiniAppHolder app) {
		// Calling insert here nests a second synchronized block on LOCK. Java monitors are
		// reentrant, so this does not deadlock. The database is closed before insert reopens it.
		int rows;
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			rows = db.update(TABLE_NAME, toContentValues(app), MiniAppColumn.APP_ID.name() + " = ?", new String[] { String.valueOf(app.miniApp.appId) });
			db.close();
			if (rows == 0) {
				insert(app);
			}
		}
	}

	/**
	 * Changes only the badge column and returns the number of rows matched. That is 0 for an
	 * unknown appId, and in that case nothing is inserted.
	 */
	int updateBadgeNumber(long appId, int number) {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(MiniAppColumn.NOTIFICATION_BADGE_NUM.name(), number);
			int rows = db.update(TABLE_NAME, values, MiniAppColumn.APP_ID.name() + " = ?", new String[] { String.valueOf(appId) });
			db.close();

			return rows;
		}
	}

	MiniAppHolder findById(long appId) {
		// Requesting the columns in index order makes each cursor position equal that column's
		// index, which is what fromCursor relies on.
		String[] columns = new String[MiniAppColumn.values().length];
		for (MiniAppColumn miniAppColumn : MiniAppColumn.values()) {
			columns[miniAppColumn.index] = miniAppColumn.name();
		}
		synchronized (LOCK) {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, columns, MiniAppColumn.APP_ID + "=?", new String[] { String.valueOf(appId) }, null, null, null, null);

			MiniAppHolder miniApp = null;
			try {
				// Returns null when no row has this APP_ID; a later row with the same id would
				// never be read.
				if (cursor.moveToFirst()) {
					miniApp = fromCursor(cursor);
				}
			} finally {
				cursor.close();
				db.close();
			}
			return miniApp;
		}
	}

	ArrayList<MiniAppHolder> findAll() {
		ArrayList<MiniAppHolder> miniApps = new ArrayList<MiniAppHolder>();
		synchronized (LOCK) {
			SQLiteDatabase db = this.getReadableDatabase();
			// Select All Query
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;
			// SELECT * returns the columns in table order. This maps correctly only because
			// onCreate and onUpgrade keep that order equal to the enum indexes.
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			try {
				if (cursor.moveToFirst()) {
					do {
						MiniAppHolder zentaniaApplication = fromCursor(cursor);
						miniApps.add(zentaniaApplication);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
				db.close();
			}
			return miniApps;
		}
	}

	ArrayList<MiniAppHolder> findPersistentAndHomeApps() {
		ArrayList<MiniAppHolder> miniApps = new ArrayList<MiniAppHolder>();
		String[] columns = new String[MiniAppColumn.values().length];
		for (MiniAppColumn miniAppColumn : MiniAppColumn.values()) {
			columns[miniAppColumn.index] = miniAppColumn.name();
		}
		synchronized (LOCK) {
			// The type values 3 and 6 are the ones fromCursor turns into ZentaniaPersistentMiniApp
			// and ZentaniaHomeMiniApp.
			SQLiteDatabase db = this.getReadableDatabase();
			// types 3 and 6: persistent and home mini apps
			Cursor cursor = db.query(TABLE_NAME, columns, MiniAppColumn.MINI_APP_TYPE + " IN( ?, ?)", new String[] { String.valueOf(3), String.valueOf(6) }, null, null, null, null);
	
			// looping through all rows and adding to list
			try {
				if (cursor.moveToFirst()) {
					do {
						MiniAppHolder miniApp = fromCursor(cursor);
						miniApps.add(miniApp);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
				db.close();
			}
			return miniApps;
		}
	}

	void deleteById(long appId) {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, MiniAppColumn.APP_ID + " = ?", new String[] { String.valueOf(appId) });
			db.close();
		}
	}
	int deleteNotPersistentOrHome() {
		synchronized (LOCK) {
			// In SQL, NOT IN on a NULL MINI_APP_TYPE yields NULL rather than true, so rows with no
			// type are kept along with types 3 and 6.
			SQLiteDatabase db = this.getWritableDatabase();
			// types 3 and 6: persistent and home mini apps
			int count = db.delete(TABLE_NAME, MiniAppColumn.MINI_APP_TYPE + " NOT IN( ?, ?)", new String[] {String.valueOf(3),String.valueOf(6) });
			db.close();
			return count;
		}
	}

	int deleteAll() {
		synchronized (LOCK) {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause deletes every row, and the count of deleted rows is returned.
			int count = db.delete(TABLE_NAME, null, null);
			db.close();
			return count;
		}
	}

	/**
	 * Columns are left out when their source is null (APP_DATA, DATE_WHEN, DATE_ADDED,
	 * DATE_LAST_NOTIFIED). An insert stores NULL for them, but an update through these values
	 * keeps the row's previous contents.
	 */
	private ContentValues toContentValues(MiniAppHolder holder) {
		ContentValues values = new ContentValues();
		values.put(MiniAppColumn.APP_ID.name(), holder.miniApp.appId);
		values.put(MiniAppColumn.CLASS_NAME.name(), holder.miniApp.className);
		values.put(MiniAppColumn.ICON.name(), holder.miniApp.icon);
		values.put(MiniAppColumn.BUBBLE_BACKGROUND_COLOR.name(), holder.miniApp.bubbleBackgroundColor);
		// Stored one higher, and fromCursor subtracts one again: an iconOpacity of -1 is saved as
		// 0 and read back as -1.
		values.put(MiniAppColumn.ICON_OPACITY.name(), holder.miniApp.iconOpacity + 1);
		values.put(MiniAppColumn.BUBBLE_SIZE.name(), holder.miniApp.bubbleSize);
		
		// The extras bundle is written to a Parcel and its raw bytes are stored; fromCursor
		// unmarshalls them and reads the bundle with the app context's class loader. An
		// IOException is reported, then rethrown as ZentaniaException, which aborts the whole
		// insert or update.
		if (holder.miniApp.extras != null) {
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			Parcel parcel = Parcel.obtain();
			holder.miniApp.extras.writeToParcel(parcel, 0);
			try {
				dataStream.write(parcel.marshall());
				parcel.recycle();
			} catch (IOException ex) {
				ErrorReporter.report(context, ex);
				throw new ZentaniaException("Error reading mini app data", ex);
			}
			values.put(MiniAppColumn.APP_DATA.name(), dataStream.toByteArray());
		}
		
		// contentIntent is dereferenced unconditionally, so a holder without one cannot be stored.
		// The intent: URI form is what fromCursor parses back.
		values.put(MiniAppColumn.CONTENT_INTENT.name(), holder.miniApp.contentIntent.toUri(Intent.URI_INTENT_SCHEME));
		values.put(MiniAppColumn.PACKAGE_NAME.name(), holder.miniApp.packageName);
		values.put(MiniAppColumn.MINI_APP_TYPE.name(), holder.miniApp.type);
		values.put(MiniAppColumn.NOTIFICATION_BADGE_NUM.name(), holder.miniApp.notificationBadgeNumber);
		values.put(MiniAppColumn.CONTENT_TITLE.name(), holder.miniApp.contentTitle == null ? null : holder.miniApp.contentTitle.toString());
		values.put(MiniAppColumn.CONTENT_TEXT.name(), holder.miniApp.contentText == null ? null : holder.miniApp.contentText.toString());
		values.put(MiniAppColumn.NOTIFICATION_TEXT.name(), holder.miniApp.notificationText == null ? null : holder.miniApp.notificationText.toString());
		if (holder.miniApp.when != null) {
			values.put(MiniAppColumn.DATE_WHEN.name(), holder.miniApp.when.getTime());
		}
		values.put(MiniAppColumn.LED_ARGB.name(), holder.miniApp.priorityLevel);
		values.put(MiniAppColumn.LED_OFF_MS.name(), holder.miniApp.categoryIndex);
		values.put(MiniAppColumn.LED_ON_MS.name(), holder.miniApp.groupIndex);
		values.put(MiniAppColumn.SOUND.name(), holder.miniApp.uri != null ? holder.miniApp.uri.toString() : null);
		// A null pattern stores NULL; {0, 100, 200} stores "0,100,200".
		String vibratePattern = longArrayToString(holder.miniApp.vibrationPattern);
		values.put(MiniAppColumn.VIBRATE.name(), vibratePattern);
		values.put(MiniAppColumn.NOTIFICATION_ID.name(), holder.miniApp.ledColor);
		if (holder.createdAt != null) {
			values.put(MiniAppColumn.DATE_ADDED.name(), holder.createdAt.getTime());
		}
		if (holder.lastUsed != null) {
			values.put(MiniAppColumn.DATE_LAST_NOTIFIED.name(), holder.lastUsed.getTime());
		}
		// The booleans are stored as integers, and fromCursor turns any non-zero value back into
		// true.
		values.put(MiniAppColumn.IS_VISIBLE_ON_FULL_SCREEN.name(), holder.miniApp.sticky);
		values.put(MiniAppColumn.IS_DISMISSIBLE.name(), holder.miniApp.userDismissible);
		values.put(MiniAppColumn.LOCK_SCREEN_AVAILABILITY.name(), holder.miniApp.getLockScreenAvailability());
		// Filters are stored only when non-empty, otherwise cleared, and are joined by commas, e.g.
		// [a, b] becomes "a,b". An entry containing a comma comes back as two entries.
		if (holder.miniApp.filter != null && holder.miniApp.filter.filters.size() > 0) {
			values.put(MiniAppColumn.FILTER_LIST_TYPE.name(), holder.miniApp.filter.listType);
			values.put(MiniAppColumn.FILTERS.name(), listToString(holder.miniApp.filter.filters));
		} else {
			values.putNull(MiniAppColumn.FILTERS.name());
		}
		// FILTER_LIST_TYPE is not cleared in the empty-filter branch above, but fromCursor ignores
		// it whenever FILTERS is NULL.
		values.put(MiniAppColumn.NOTIFICATION_SNOOZE_DURATION.name(), holder.miniApp.notificationSnoozeDuration);
		return values;
	}
	
	/**
	 * Chooses the mini-app subclass from MINI_APP_TYPE, then fills every field by column index. An
	 * IllegalStateException from the cursor is reported and the partly filled holder is still
	 * returned.
	 */
	private MiniAppHolder fromCursor(Cursor cursor) {
		MiniAppHolder holder = new MiniAppHolder();
		try {
			int type = cursor.getInt(MiniAppColumn.MINI_APP_TYPE.index);
			switch (type) {
			case 1:
				holder.miniApp = new ZentaniaPopOutMiniApp();
				break;
			case 2:
				holder.miniApp = new ZentaniaNotificationMiniApp();
				break;
			case 3:
				holder.miniApp = new ZentaniaPersistentMiniApp();
				break;
			case 6:
				holder.miniApp = new ZentaniaHomeMiniApp();
				break;
			case 4:
				holder.miniApp = new LegacyMiniApp();
				break;
			default:
				ErrorReporter.report(context, new RuntimeException("imat - type: " + type));
			}
			holder.miniApp.type = type;
			holder.miniApp.appId = cursor.getLong(MiniAppColumn.APP_ID.index);
			holder.appId = cursor.getLong(MiniAppColumn.APP_ID.index);
			holder.miniApp.className = cursor.getString(MiniAppColumn.CLASS_NAME.index);
			holder.miniApp.icon = cursor.getBlob(MiniAppColumn.ICON.index);
			holder.miniApp.bubbleBackgroundColor = cursor.getInt(MiniAppColumn.BUBBLE_BACKGROUND_COLOR.index);
			holder.miniApp.iconOpacity = cursor.getInt(MiniAppColumn.ICON_OPACITY.index) - 1;
			holder.miniApp.bubbleSize = cursor.getInt(MiniAppColumn.BUBBLE_SIZE.index);
			// getBlob runs twice here, once as a null test and once for the bytes.
			if (cursor.getBlob(MiniAppColumn.APP_DATA.index) != null) {
				Parcel parcel = Parcel.obtain();
				byte[] all = cursor.getBlob(MiniAppColumn.APP_DATA.index);
				parcel.unmarshall(all, 0, all.length);
				parcel.setDataPosition(0); // rewind before reading the bundle
				holder.miniApp.extras = parcel.readBundle(context.getClassLoader());
				parcel.recycle();
			}
			try {
				String intentUri = cursor.getString(MiniAppColumn.CONTENT_INTENT.index);
				holder.miniApp.contentIntent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
				// Resets the action when the stored URI names none, so an intent saved without an
				// action does not come back with one.
				if (!intentUri.contains(";action=")) {
					holder.miniApp.contentIntent.setAction(null);
				}
			} catch (URISyntaxException e) {
				throw new ZentaniaException("Error reading content intent from db", e);
			}
			holder.miniApp.packageName = cursor.getString(MiniAppColumn.PACKAGE_NAME.index);
			holder.miniApp.notificationBadgeNumber = cursor.getInt(MiniAppColumn.NOTIFICATION_BADGE_NUM.index);
			holder.miniApp.contentTitle = cursor.getString(MiniAppColumn.CONTENT_TITLE.index);
			holder.miniApp.contentText = cursor.getString(MiniAppColumn.CONTENT_TEXT.index);
			holder.miniApp.notificationText = cursor.getString(MiniAppColumn.NOTIFICATION_TEXT.index);
			// 0 counts as unset and leaves when null, which mirrors toContentValues skipping a
			// null date.
			long when = cursor.getLong(MiniAppColumn.DATE_WHEN.index);
			if (when != 0) {
				holder.miniApp.when = new Date(when);
			}
			holder.miniApp.priorityLevel = cursor.getInt(MiniAppColumn.LED_ARGB.index);
			holder.miniApp.categoryIndex = cursor.getInt(MiniAppColumn.LED_OFF_MS.index);
			holder.miniApp.groupIndex = cursor.getInt(MiniAppColumn.LED_ON_MS.index);
			if (cursor.getString(MiniAppColumn.SOUND.index) != null) {
				holder.miniApp.uri = Uri.parse(cursor.getString(MiniAppColumn.SOUND.index));
			}
			holder.miniApp.vibrationPattern = stringToLongArray(cursor.getString(MiniAppColumn.VIBRATE.index));
			holder.miniApp.ledColor = cursor.getInt(MiniAppColumn.NOTIFICATION_ID.index);
			// Unlike DATE_WHEN, these always yield a Date; a stored 0 gives the epoch date rather
			// than null.
			holder.createdAt = new Date(cursor.getLong(MiniAppColumn.DATE_ADDED.index));
			holder.lastUsed = new Date(cursor.getLong(MiniAppColumn.DATE_LAST_NOTIFIED.index));
			holder.miniApp.sticky = cursor.getInt(MiniAppColumn.IS_VISIBLE_ON_FULL_SCREEN.index) != 0;
			holder.miniApp.userDismissible = cursor.getInt(MiniAppColumn.IS_DISMISSIBLE.index) != 0;

			// Stored 0 means no explicit setting and is replaced by
			// FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN before the setter runs.
			int lockScreenAvailability = cursor.getInt(MiniAppColumn.LOCK_SCREEN_AVAILABILITY.index);
			// rows without a stored value fall back to the default availability
			lockScreenAvailability = lockScreenAvailability == 0 ? ZentaniaMiniApp.FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN : lockScreenAvailability;
			holder.miniApp.setLockScreenAvailability(lockScreenAvailability);
			holder.miniApp.notificationSnoozeDuration = cursor.getLong(MiniAppColumn.NOTIFICATION_SNOOZE_DURATION.index);

			// A filter is rebuilt only when FILTERS is non-null, which toContentValues guarantees
			// just for non-empty lists; otherwise the filter field keeps the subclass's own value.
			if (cursor.getString(MiniAppColumn.FILTERS.index) != null) {
				int listType = cursor.getInt(MiniAppColumn.FILTER_LIST_TYPE.index);
				switch (listType) {
				// The position of the default label has no effect: 1 to 4 pick the listed types,
				// and any other stored value, such as 0, gets AllowAllFilter.
				default:
					holder.miniApp.filter = new AllowAllFilter();
					break;
				case 1:
					holder.miniApp.filter = new ZentaniaApplicationFilterList.WhiteList();
					break;
				case 2:
					holder.miniApp.filter = new ZentaniaApplicationFilterList.BlackList();
					break;
				case 3:
					holder.miniApp.filter = new ExcludeFilter();
					break;
				case 4:
					holder.miniApp.filter = new CustomFilterList();
					break;
				}
				holder.miniApp.filter.listType = listType;
				holder.miniApp.filter.filters = stringToList(cursor.getString(MiniAppColumn.FILTERS.index));
			}
			
		} catch (IllegalStateException e) {
			ErrorReporter.report(context, e);
		}
		return holder;
	}

	/**
	 * Joins with commas and no spaces, e.g. {5, 10} becomes "5,10". An empty array gives "", and
	 * null stays null.
	 */
	private String longArrayToString(long[] array) {
		String vibratePattern = null;
		if (array != null) {
			vibratePattern = "";
			for (int i = 0; i < array.length; i++) {
				vibratePattern += array[i];
				if (i < array.length - 1) {
					vibratePattern += ",";
				}
			}
		}
		return vibratePattern;
	}

	private String listToString(ArrayList<String> array) {
		String vibratePattern = null;
		if (array != null) {
			vibratePattern = "";
			for (int i = 0; i < array.size(); i++) {
				vibratePattern += array.get(i);
				if (i < array.size() - 1) {
					vibratePattern += ",";
				}
			}
		}
		return vibratePattern;
	}

	/**
	 * Reverses longArrayToString: "0,100,200" gives {0, 100, 200}. A non-numeric part throws
	 * NumberFormatException, which fromCursor does not catch.
	 */
	long[] stringToLongArray(String pattern) {
		long[] longArray = null;
		if (pattern != null) {
			String[] array = pattern.split(",");
			longArray = new long[array.length];
			for (int i = 0; i < array.length; i++) {
				longArray[i] = Long.parseLong(array[i]);
			}
		}
		return longArray;
	}

	/**
	 * String.split drops trailing empty parts, so "a,b,," returns [a, b]; null returns null.
	 */
	ArrayList<String> stringToList(String pattern) {
		ArrayList<String> array = null;
		if (pattern != null) {
			array = new ArrayList<String>(Arrays.asList(pattern.split(",")));
		}
		return array;
	}

	/**
	 * All three helpers log under the same tag.
	 */
	void logInfo(String message) {
		ViewUtils.logInfo("<413>", message);
	}

	static void logWarning(String message) {
		ViewUtils.logWarning("<413>", message);
	}

	static void logError(String message, Throwable throwable) {
		ViewUtils.logError("<413>", message, throwable);
	}

}
