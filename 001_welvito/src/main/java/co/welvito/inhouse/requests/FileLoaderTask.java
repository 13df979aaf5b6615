/*
 * Downloads one URL into a file on a background thread and hands the outcome to a
 * FileRequestCallback on the main thread. doInBackground returns the file on success, or null
 * after storing a message in mError. onPostExecute chooses the callback method from that return
 * value, so mError is read only when the file is null. A cancelled task reports CANCELED through
 * onCancelled instead.
 */
package co.welvito.inhouse.requests;

import android.os.AsyncTask;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.ServerResponseStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One-shot task that downloads a URL into a file and reports the file, or the error, to the
 * callback on the main thread.
 */
public class FileLoaderTask extends AsyncTask<Void, Void, File> {

    private String mUrl;
    private String mDestinationPath;
    private FileRequestCallback mListener;
    /**
     * Written on the background thread and read in onPostExecute. It is set only on the paths that
     * return null.
     */
    private String mError;

    public FileLoaderTask(String url, String destinationPath, FileRequestCallback listener) {
        mUrl = url;
        mDestinationPath = destinationPath;
        mListener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = new File(mDestinationPath);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(mUrl).openConnection();
            // getResponseCode connects and reads the status line, so a network failure here ends
            // in the IOException catch.
            int statusCode = urlConnection.getResponseCode();
            // Only 200 counts as success.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // For example, a 404 gives "File <url> not downloaded, http status code: 404".
                // Nothing has been written to the file on this path.
                mError = String.format("File %s not downloaded, http status code: %d", mUrl, statusCode);
                return null;
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream. Only count bytes are written because
                // the last chunk is usually shorter than 8192.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            // A partly written file is removed, so it is not taken for a downloaded one.
            file.delete();
            mError = String.format("File %s not downloaded: %s", mUrl, e.getLocalizedMessage());
            return null;
        } finally {
            // Runs after the success return and after both null returns, so the connection is
            // always released.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null) {
            mListener.onTaskDone(file);
        } else {
            AdsATALog.i("WARNING: Inhouse - " + mError);
            // Every null result is reported with HTTP_CODE_ERROR, including an I/O failure that
            // had no HTTP status.
            mListener.onTaskError(mError, ServerResponseStatus.HTTP_CODE_ERROR);
        }
    }

    @Override
    protected void onCancelled() {
        mListener.onTaskError("Task was Cancelled", ServerResponseStatus.CANCELED);
        super.onCancelled();
    }
}
