/*
 * Declares the storage operations of the app's database layer: inserting and updating rows by
 * table, reading one row or a filtered cursor, and reading, bulk-inserting from JSON and deleting
 * properties.
 */
package com.wellerex.android.interfaces;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * Contract to create the implementing methods that support all database functionality
 */

public interface IDataBaseService {
    long executeInsert(String table, ContentValues values);
    void executeUpdate(String table, ContentValues values, long id);
    ContentValues getRowById(String table, int idSession);
    Cursor getAllTable(String table, String where);
    String getProperty(String keyProperty);
    void executeMultipleInsertsToProperty(final JSONObject jsonResp);
    void deleteProperty(String table, String field, String value);
}
