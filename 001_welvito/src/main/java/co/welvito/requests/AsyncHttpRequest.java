/*
 * Runs HTTP requests one at a time in the background and reports each outcome to a
 * ResponseHandler. Every executeRequest overload builds a request and appends it to a shared
 * static queue. Only the head of the queue is started, and when it finishes onPostExecute removes
 * it and starts the next. doInBackground may append an advertising id to the URL, then sends
 * headers and an optional body and reads the status and body text. onPostExecute turns these into
 * onSuccess or onError on the UI thread. getAdId is also used by JsonLoader in this package.
 */
package co.welvito.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import co.welvito.logger.AdsATALog;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncHttpRequest extends AsyncTask<String, String, String> {

    /**
     * Passed unchanged to HttpURLConnection.setRequestMethod.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    /**
     * Called on the UI thread. statusCode is 0 when no response code was read.
     */
    public interface ResponseHandler {
        void onSuccess(int statusCode, String responseText);
        void onError(int statusCode, String error, String responseText);
    }

    /**
     * FIFO shared by every request in the process. The head is the request that is running, or the
     * next one to run.
     */
    private static Queue<AsyncHttpRequest> requests = new LinkedBlockingQueue<>();
    private Context context = null;
    private String serviceUrl;
    private String method;
    private Map<String, String> headers;
    private String content;
    private ResponseHandler listener;
    private int statusCode;
    /**
     * Set before execute so a repeated startNextRequest never executes the same task twice, which
     * AsyncTask rejects with IllegalStateException.
     */
    private boolean isStarted = false;

    /**
     * Synchronized on the queue so two callers cannot both see an unstarted head and start it.
     */
    private static void startNextRequest() {
        synchronized (requests) {
            AsyncHttpRequest req = requests.peek();
            if (req == null || req.isStarted())
                return;
            req.isStarted = true;
            // Even on the thread pool executor only one request runs at a time, because only the
            // queue head is ever started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                req.execute();

        }
    }

    private static void addRequest(AsyncHttpRequest req) {
        // The head is peeked before adding. If the queue was empty, the new request becomes the
        // head and starts at once. If the head is already running, the new one waits. Example: A
        // is running and B is added, so nothing starts; when A finishes, onPostExecute removes A
        // and starts B.
        AsyncHttpRequest preReq = requests.peek();
        requests.add(req);
        if (preReq == null || !preReq.isStarted())
            startNextRequest();
    }

    private static void removeRequest(AsyncHttpRequest req) {
        requests.remove(req);
    }

    /**
     * Plain GET with no headers, no body and no context, so no ad id is appended.
     */
    public static void executeRequest(String url, ResponseHandler responseHandler) {
        executeRequest(GET, url, null, null, responseHandler);
    }

    public static void executeRequest(String method, String url, String content, ResponseHandler responseHandler) {
        executeRequest(method, url, null, content, responseHandler);
    }

    /**
     * The only overload that keeps a Context, and doInBackground needs one to append the ad id.
     */
    public static void executeRequest(Context context, String method, String url, Map<String, String> headers, String content, ResponseHandler responseHandler) {
        AdsATALog.d("AsyncHttpRequest executeRequest");
        AsyncHttpRequest req = new AsyncHttpRequest(method, url, headers, content, context, responseHandler);
        addRequest(req);
    }

    public static void executeRequest(String method, String url, Map<String, String> headers, String content, ResponseHandler responseHandler) {
        AdsATALog.d("AsyncHttpRequest executeRequest");
        AsyncHttpRequest req = new AsyncHttpRequest(method, url, headers, content, responseHandler);
        addRequest(req);
    }

    private AsyncHttpRequest(String method, String serviceUrl, Map<String, String> headers, String content, ResponseHandler listener) {
        this.method = method;
        this.serviceUrl = serviceUrl;
        this.headers = headers;
        this.content = content;
        this.listener = listener;
    }

    private AsyncHttpRequest(String method, String serviceUrl, Map<String, String> headers, String content, Context context, ResponseHandler listener) {
        this.method = method;
        this.serviceUrl = serviceUrl;
        this.headers = headers;
        this.content = content;
        this.listener = listener;
        this.context = context;
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    protected void onPostExecute(String responseText) {
        // Only 200 with its whole body read counts as success; 201 or 204 also go to onError, and
        // so does a 200 whose body failed to arrive (null). statusCode stays 0 when the request
        // failed before a response code was read.
        if(statusCode == HttpURLConnection.HTTP_OK && responseText != null) {
            // process successful
            listener.onSuccess(statusCode, responseText);
        } else {
            // process error
            listener.onError(statusCode, "HTTP "+statusCode , responseText);
        }
        // Removing first matters: startNextRequest peeks the head and would otherwise find this
        // finished request, see it as started and return.
        removeRequest(this);
        startNextRequest();
    }

    @Override
    protected void onCancelled() {
        // Passes whatever status code was read before the cancel, or 0.
        listener.onError(statusCode, "Task was Cancelled", "");
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        AdsATALog.d("AsyncHttpRequest doInBackground");
        isStarted = true;
        HttpURLConnection urlConnection = null;
        try {
            // The ad id is appended with "&", so serviceUrl must already carry a query string. For
            // example "/path?a=1" becomes "/path?a=1&adid=<id>". getAdId blocks, which is why it
            // runs here and not on the caller's thread.
            if (context != null) {
                String adId = getAdId(context);
                if (adId != null)
                    serviceUrl += "&adid=" + adId;
            }
            URL url = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    urlConnection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // setDoOutput must come before getOutputStream; the body is only sent when content is
            // non-null.
            if (content != null) {
                urlConnection.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(content);
                out.close();
            }

            // query method should be after adding output stream.
            statusCode = urlConnection.getResponseCode();

            Log.v("===HTTPREQUEST", "httpStatus " + statusCode);

            // HttpURLConnection.getInputStream throws IOException for error statuses such as 404.
            // The catch then returns null with statusCode kept, and onPostExecute reports "HTTP
            // 404".
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            return getResponseText(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other Play services state counts as unavailable.
     */
    static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when Play services are unavailable. Otherwise ANDROID_ID is read first as a
     * fallback and replaced by the advertising id when that lookup succeeds; if the lookup throws,
     * the fallback is returned. The lookup blocks and must not run on the main thread.
     */
    static String getAdId(Context context) {
        if (!isGooglePlayServicesAvailable(context)) {
            return null;
        }
        String advertId = null;

        advertId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (idInfo != null) {
                advertId = idInfo.getId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return advertId;
    }


    /**
     * readLine drops line terminators, so lines are joined with nothing between them: "a\nb" comes
     * back as "ab".
     */
    private static String getResponseText(InputStream inStream) {
        StringBuilder responseText = new StringBuilder();
        String inputLine = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            try {
                while ((inputLine = reader.readLine()) != null) responseText.append(inputLine);
            } finally {
                reader.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
            // A body cut off by a network error is no response.
            return null;
        }
        return responseText.toString();
    }


}
