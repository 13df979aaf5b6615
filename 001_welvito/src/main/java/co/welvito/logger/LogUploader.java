/*
 * Queues log payloads in a local SQLite table and uploads them over HTTP in merged batches; when
 * no database is open, each payload is uploaded at once. save either calls upload directly or
 * inserts a row and then calls tryResendRequest. tryResendRequest gathers rows into one JSON array
 * and deletes them only once the batch reaches LIMIT_TO_SEND items. Database work runs on an
 * AsyncTask thread, and each follow-up step runs afterwards in onPostExecute. A failed upload
 * re-inserts its content without starting another resend. isRetryInProgress keeps tryResendRequest
 * from starting a new batch while one is being read or sent.
 */
package co.welvito.logger;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.requests.AsyncHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class LogUploader {
    /**
     * Minimum number of JSON items before a batch is sent, and also the row limit of each query.
     */
    private static final int LIMIT_TO_SEND = 50;
    /**
     * Created lazily; getInstance keeps the first Context it is given and ignores later ones.
     */
    private static LogUploader uploader;
    private Context context;
    private SQLiteDatabase db;
    private DBHelper dbHelper;
    /**
     * Set when tryResendRequest starts and cleared when the batch turns out too small, is sent, or
     * is rejected.
     */
    private boolean isRetryInProgress;

    protected static LogUploader getInstance(Context context) {
        if (uploader == null) {
            uploader = new LogUploader(context);
        }

        return uploader;
    }

    protected LogUploader(Context context) {
        this.context = context;
        String packageName = context.getPackageName();
        PackageManager pm = null;
        try {
            pm = context.getPackageManager();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database is opened only when WRITE_EXTERNAL_STORAGE is granted. Otherwise db stays
        // null, save falls back to direct upload, and tryResendRequest and saveRequest do nothing.
        if (pm != null && pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED) {
            dbHelper = new DBHelper(this.context);
            db = dbHelper.getWritableDatabase();
        }
    }

    protected void save(final String method, final String url, final String content) {
        if (db == null) {
            // if there is no database available, just send request without saving
            AdsATALog.d("WelviToSDK Log upload start");
            upload(method, url, content);
        } else {
            AdsATALog.d("WelviToSDK Log was added to queue");
            saveRequest(method, url, content, true);
        }
    }

    private void upload(final String method, final String url, final String content) {
        // Always issues a PUT with content as the body. method is carried only so that a failed
        // upload can be re-queued with its original fields.
        AsyncHttpRequest.executeRequest(AsyncHttpRequest.PUT, url, content, new AsyncHttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int code, String body) {
                isRetryInProgress = false;
                AdsATALog.d("WelviToSDK Log was sent: " + code);
            }

            @Override
            public void onError(int code, String error, String body) {
                isRetryInProgress = false;
                AdsATALog.d(String.format("WelviToSDK Log send error: %s %s", code, error));
                // send is false here, so the failed content waits in the table until the next save
                // triggers a resend, rather than being retried immediately.
                saveRequest(method, url, content, false);
            }
        });
    }

    private void tryResendRequest() {
        // if there is request retrying now, don't proceed
        if (isRetryInProgress) {
            return;
        }

        // if there is no database available, don't proceed
        if (db == null) {
            return;
        }

        // mark app state to prevent simultaneous requests
        isRetryInProgress = true;

        synchronized (db) {
            final Map<String, String> request = new HashMap<String, String>();
            doInBackground(new Runnable() {
                @Override
                public void run() {
                    String method = null, url = null;
                    JSONArray jsonArr = new JSONArray();
                    // get the earliest log(s) and remove from database
                    List<String> ids = new ArrayList<String>();
                    // At most LIMIT_TO_SEND rows are read, because even one item per row fills a
                    // batch within that many rows.
                    Cursor cur = db.query(DBHelper.TABLE_LOG, null, null, null, null, null, null, String.valueOf(LIMIT_TO_SEND));
                    try {
                        while (cur.moveToNext()) {
                            // Method and URL come from the first row read; later rows contribute
                            // only their content items.
                            if (method == null) {
                                method = cur.getString(cur.getColumnIndex(DBHelper.FIELD_METHOD));
                            }
                            if (url == null) {
                                url = cur.getString(cur.getColumnIndex(DBHelper.FIELD_URL));
                            }

                            try {
                                // Each row's content must be a JSON array whose items are appended
                                // to the batch. A row that fails to parse is logged and its id is
                                // not recorded, so the row stays in the table.
                                JSONArray json = new JSONArray(cur.getString(cur.getColumnIndex(DBHelper.FIELD_CONTENT)));
                                for (int i = 0; i < json.length(); i++) {
                                    jsonArr.put(json.get(i));
                                }

                                // Noted before the limit check, so the row that fills the batch is
                                // deleted with the others.
                                ids.add(cur.getString(cur.getColumnIndex(DBHelper.FIELD_ID)));

                                // Rows of 20, 20 and 20 items stop after the third row at 60
                                // items, so a batch can exceed LIMIT_TO_SEND.
                                if (jsonArr.length() >= LIMIT_TO_SEND) {
                                    break;
                                }
                            } catch (JSONException e) {
                                AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
                            }

                        }
                    } catch (Exception e) {
                        AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
                    } finally {
                        cur.close();
                    }

                    if (jsonArr.length() < LIMIT_TO_SEND) {
                        // not enough logs collected to send yet
                        return;
                    }

                    // The collected rows are deleted before the upload starts. If that upload
                    // fails, the merged content returns to the table as a single row.
                    if (jsonArr.length() > 0) {
                        // remove records we combined
                        for (String id : ids) {
                            db.delete(DBHelper.TABLE_LOG, DBHelper.FIELD_ID + "=?", new String[] {id});
                        }

                        request.put("method", method);
                        request.put("url", url);
                        request.put("content", jsonArr.toString());
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // An empty map means nothing was sent, so the flag is cleared here; otherwise
                    // upload's callbacks clear it.
                    if (request.size() > 0) {
                        upload(request.get("method"), request.get("url"), request.get("content"));
                    } else {
                        isRetryInProgress = false;
                    }
                }
            });
        }
    }

    /**
     * Inserts one row on a background thread and, when send is true, attempts a batch resend once
     * the insert has finished.
     */
    private void saveRequest(final String method, final String url, final String content, final boolean send) {
        if (db == null) {
            return;
        }

        synchronized (db) {
            doInBackground(new Runnable() {
                @Override
                public void run() {
                    ContentValues cv = new ContentValues();
                    cv.put(DBHelper.FIELD_METHOD, method);
                    cv.put(DBHelper.FIELD_URL, url);
                    cv.put(DBHelper.FIELD_CONTENT, content);
                    db.insert(DBHelper.TABLE_LOG, null, cv);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (send) {
                        tryResendRequest();
                    }
                }
            });

        }
    }

    /**
     * Runs action on an AsyncTask worker thread, then runs callbackAction on the main thread
     * through onPostExecute.
     */
    private void doInBackground(final Runnable action, final Runnable callbackAction) {
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                action.run();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (callbackAction != null) {
                    callbackAction.run();
                }
            }
        };
        // From Honeycomb on, tasks go to the thread pool executor so they run in parallel instead
        // of on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Opens the WelviToLog database, whose single table holds one queued request per row with an
     * autoincrement id.
     */
    class DBHelper extends SQLiteOpenHelper {
        final static int DB_VERSION = 1;
        final static String TABLE_LOG = "log";

        final static String FIELD_ID = "id";
        final static String FIELD_METHOD = "method";
        final static String FIELD_URL = "url";
        final static String FIELD_CONTENT = "content";

        public DBHelper(Context context) {
            super(context, "WelviToLog", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_LOG + " ("
                    + FIELD_ID + " integer primary key autoincrement,"
                    + FIELD_METHOD + " text,"
                    + FIELD_URL + " text,"
                    + FIELD_CONTENT + " text" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
