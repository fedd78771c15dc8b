/*
 * Exposes the service and advertising tables of the notice database through a ContentProvider.
 * URIs under the com.galvemex.car_treasure.provider authority match one of two codes: a whole
 * table, or one row by numeric id. Both tables share these codes, and the table name always comes
 * from the first path segment. One writable database is opened in onCreate and used by every
 * operation. Insert, delete and update notify observers of the affected URI only when at least one
 * row was written or removed.
 */
package com.galvemex.car_treasure.notice.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.galvemex.car_treasure.util.LogUtil;

public class ProviderHelper extends ContentProvider {

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * The codes describe the shape of the URI, not the table, which is why the same two codes
     * serve both tables.
     */
    private static final int SERVICE_CODE = 1;
    private static final int SERVICE_CODE_ID = 2;

    static {
        URI_MATCHER.addURI("com.galvemex.car_treasure.provider", "service",
                SERVICE_CODE);
        URI_MATCHER.addURI("com.galvemex.car_treasure.provider", "service/#",
                SERVICE_CODE_ID);
        URI_MATCHER.addURI("com.galvemex.car_treasure.provider", "advertising",
                SERVICE_CODE);
        URI_MATCHER.addURI("com.galvemex.car_treasure.provider", "advertising/#",
                SERVICE_CODE_ID);
    }

    /**
     * Opened once in onCreate and shared by all query, insert, delete and update calls.
     */
    private SQLiteDatabase mSqlDataBase;

    @Override
    public boolean onCreate() {

        // The application context is used so the helper does not hold a shorter-lived context.
        Context context = getContext().getApplicationContext();
        NoticeDatabaseHelper dbHelper = new NoticeDatabaseHelper(context);
        mSqlDataBase = dbHelper.getWritableDatabase();
        if (mSqlDataBase == null) {
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // the first path segment is the table name
        String table = uri.getPathSegments().get(0);
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                cursor = mSqlDataBase.query(table, projection, selection,selectionArgs, null, null, sortOrder);
                break;
            case SERVICE_CODE_ID:
                String id = uri.getPathSegments().get(1);
                String where = "_id = ?";
                // The single-row query ignores the caller's projection, selection and sort order
                // and returns every column of the row whose _id matches.
                cursor = mSqlDataBase.query(table, null, where,new String[]{id}, null, null, null);
                break;
            default:
                // query and getType throw on an unknown URI, while delete and update return 0 and
                // insert returns null.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String type;
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                // Both tables report the same MIME types: a dir type for the whole table and an
                // item type for a single row.
                type = "vnd.android.cursor.dir/vnd.hks360";
                break;
            case SERVICE_CODE_ID:
                type = "vnd.android.cursor.item/vnd.hks360";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri result = null;
        // Either matched form is accepted. A row-id URI still inserts into the table named by its
        // first segment.
        if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            return result;
        }
        String table = uri.getPathSegments().get(0);
        // SQLiteDatabase.insert returns -1 on error, so only a positive row id produces a result
        // URI, for example .../service/12.
        long id = mSqlDataBase.insert(table, null, contentValues);
        if (id > 0) {
            LogUtil.e("insert success");
            result = ContentUris.withAppendedId(uri, id);
            // Observers are notified with the new row's URI, not the table URI.
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String table = uri.getPathSegments().get(0);
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                // A null selection deletes every row in the table.
                count = mSqlDataBase.delete(table, selection, selectionArgs);
                break;
            case SERVICE_CODE_ID:
                String id = uri.getPathSegments().get(1);
                count = mSqlDataBase.delete(table, "_id = ?",
                        new String[]{id});
                break;
            default:
                break;
        }
        // An unmatched URI leaves the count at 0, so no notification is sent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;
        String table = uri.getPathSegments().get(0);
        switch (URI_MATCHER.match(uri)) {
            case SERVICE_CODE:
                count = mSqlDataBase.update(table, contentValues, selection, selectionArgs);
                break;
            case SERVICE_CODE_ID:
                String id = uri.getPathSegments().get(1);
                // An update by id ignores the caller's selection and arguments and matches on _id
                // only.
                count = mSqlDataBase.update(table, contentValues, "_id = ?", new String[]{id});
                break;
            default:
                break;
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

}
