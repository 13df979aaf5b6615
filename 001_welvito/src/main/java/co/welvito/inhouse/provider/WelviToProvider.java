/*
 * Content provider backed by one SQLite table of store_id and click_id text pairs in the database
 * welvito_inhouse. Query, update and delete replace whatever selection the caller passes and match
 * rows whose store_id equals the URI's last path segment; insert ignores the URI and stores the
 * given values as they are. Each call fetches the database through the inner SQLiteOpenHelper,
 * which creates the table the first time it is opened.
 */
package co.welvito.inhouse.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Nullable;

public class WelviToProvider extends ContentProvider {

    public static final String APP_NAME = "store_id";
    public static final String APP_CLICK = "click_id";
    private static final String DB_NAME = "welvito_inhouse";
    private static final int DB_VERSION = 1;
    private static final String INHOUSE_TABLE = "apps";
    private static final String DB_CREATE = "create table " + INHOUSE_TABLE + "(" +
            APP_NAME + " text, " +
            APP_CLICK + " text);";
    public static final String AUTHORITY = "co.welvito.inhouse.tracking";
    public static final String APP_PATH = "apps";
    /**
     * Used in insert as the base of the returned URI, not as a MIME type; getType returns null.
     */
    private static final String APP_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.co.welvito.inhouse.tracking.apps";
    /**
     * Reassigned on every call; SQLiteOpenHelper hands back its cached database once it has been
     * opened.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;

    /**
     * The system instantiates providers through a public no-argument constructor; setup happens in
     * onCreate instead.
     */
    public WelviToProvider() {

    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; no database file is opened or created until the first query,
        // insert, update or delete.
        dbHelper = new DBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The caller's selection and arguments are replaced: a URI ending in /abc returns rows
        // whose store_id is exactly "abc", bound as an argument rather than pasted into the SQL.
        selection = APP_NAME + "=?";
        selectionArgs = new String[] { uri.getLastPathSegment() };

        db = dbHelper.getWritableDatabase();
        return db.query(INHOUSE_TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db = dbHelper.getWritableDatabase();

        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value is still
        // appended to the returned URI.
        long rowID = db.insert(INHOUSE_TABLE, null, values);
        return ContentUris.withAppendedId(Uri.parse(APP_CONTENT_ITEM_TYPE), rowID);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        selection = APP_NAME + "=?";
        selectionArgs = new String[] { uri.getLastPathSegment() };
        db = dbHelper.getWritableDatabase();

        // Returns the number of rows removed, 0 when no store_id matches.
        return db.delete(INHOUSE_TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        selection = APP_NAME + "=?";
        selectionArgs = new String[] { uri.getLastPathSegment() };

        db = dbHelper.getWritableDatabase();
        return db.update(INHOUSE_TABLE, values, selection, selectionArgs);
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
