/*
 * A ContentProvider for one table, group_table, matched by that path under its authority. onCreate
 * requests the StockDatabaseHelper singleton. delete resolves the URI, removes matching rows
 * through dbHelper and notifies observers of that URI. query, getType, insert and update return
 * null or zero without touching the database.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StockProvider extends ContentProvider
{
	static final Object lock = new Object();
    /**
     * Static handles shared by all callers; volatile makes a write on one thread visible to the
     * others.
     */
    static volatile StockDatabaseHelper dbHelper;
    static volatile SQLiteDatabase database;
    
	static final boolean debugEnabled = HttpHelper.DEBUG;

    final public static String[] columnNames = { "stock_name", "stock_price", "stock_up_down", "stock_percent", "stock_state" };

    /**
     * A URI is accepted only when it carries exactly this authority and the group_table path.
     */
    public static String authority = "com.example.stockwidgetpro.utils.stockprovider";
    final public static Uri CONTENT_URI = Uri.parse("content://com.example.stockwidgetpro.utils.stockprovider");

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static
    {
    	// 0 is the only match code, and every other URI maps to NO_MATCH, which is -1.
    	uriMatcher.addURI(authority, "group_table", 0);
    }

	@Override
	public boolean onCreate()
	{
        // Fetches or creates the shared helper when the provider starts; returning true reports a
        // successful load.
        StockDatabaseHelper.getInstance(getContext());
        return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
    	SQLiteDatabase database = dbHelper.getWritableDatabase();
    	
    	int numberOfDeletedRows = 0;
        
        switch (uriMatcher.match(uri))
        {
        case 0:
        	// selection and selectionArgs go straight to SQLiteDatabase.delete, so a null
        	// selection removes every row.
        	numberOfDeletedRows = (database.delete("group_table", selection, selectionArgs));
            break;
        
        default:
            // An unmatched URI throws before anything is deleted or notified.
            throw new IllegalArgumentException("Cannot delete from URI=" + uri);
        }
        // Observers are notified even when no rows were removed.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return numberOfDeletedRows;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
