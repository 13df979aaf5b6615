/*
 * Fetches a JSON configuration from the server in the background and reports to a
 * ServerRequestCallback. doInBackground appends the ad id and click id to the URL, sends Basic
 * credentials, and sends the installed-providers JSON as the body when there is one. It returns a
 * parsed object only for HTTP 200. onPostExecute then reads the "status" field: "ok" goes to
 * onTaskDone, five known strings map to specific ServerResponseStatus values, and anything else
 * maps to STATUS_UNKNOWN. It runs on its own rather than through AsyncHttpRequest's queue, but
 * reuses that class's getAdId.
 */
package co.welvito.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;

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

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonLoader extends AsyncTask<String, String, JSONObject> {

    private String serviceUrl;
    private String userId;
    private String userPassword;
    private ServerRequestCallback listener;
    private Context context;
    private int statusCode;
    /**
     * Holds the shared context; doInBackground also stores the fetched ad id on it.
     */
    private WelviToContext aContext = null;

    public JsonLoader(WelviToContext aContext, ServerRequestCallback listener, String serviceUrl, String userId, String userPassword) {
        this.aContext = aContext;
        this.context = aContext.getContext();
        this.serviceUrl = serviceUrl;
        this.listener = listener;
        this.userId = userId;
        this.userPassword = userPassword;
    }

    public JsonLoader() {
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);

        // Null covers a non-200 status, a network error and a body that is not a JSON object. The
        // message shows statusCode, which is 0 when no response code was read.
        if (json == null) {
            listener.onTaskError(String.format("There is no data downloaded, http status code: %d", statusCode), ServerResponseStatus.HTTP_CODE_ERROR);
            return;
        }

        // optString returns "" for a missing field. So a response without "status" matches no case
        // below and is reported as STATUS_UNKNOWN.
        String sStatus = json.optString("status");
        if (sStatus.equals("ok")) {
            listener.onTaskDone(json);
        } else {
            ServerResponseStatus rStatus = ServerResponseStatus.STATUS_UNKNOWN;
            // The cases must match the server's text exactly, case included; any other text keeps
            // STATUS_UNKNOWN.
            switch (sStatus) {
                case "missing app_id":
                    rStatus = ServerResponseStatus.STATUS_MISSING_APP_ID;
                    break;
                case "secret mismatch":
                    rStatus = ServerResponseStatus.STATUS_SECRET_MISMATCH;
                    break;
                case "banned":
                    rStatus = ServerResponseStatus.STATUS_BANNED;
                    break;
                case "platform (android) mismatch":
                    rStatus = ServerResponseStatus.STATUS_PLATFORM_ANDROID_MISMATCH;
                    break;
                case "bundle (test) mismatch":
                    rStatus = ServerResponseStatus.STATUS_BUNDLE_TEST_MISMATCH;
                    break;
            }
            listener.onTaskError(String.format("There is no data downloaded, status: %s", sStatus), rStatus);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onTaskError("Task was Cancelled", ServerResponseStatus.CANCELED);
        super.onCancelled();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        try {
            // getAdId blocks, so it runs here on the worker thread; the id is both stored on the
            // shared context and sent in the URL.
            String adId = AsyncHttpRequest.getAdId(context);
            if (adId != null) {
                if (aContext != null)
                    aContext.setAdId(adId);
                serviceUrl += "&adid=" + adId;
            }
            String inHouseClickId = Utilities.getInHouseClickId(context);
            // The click id is appended only when it is non-empty, again with "&", which assumes
            // serviceUrl already has a query string.
            if (inHouseClickId != null && inHouseClickId.length() != 0)
                serviceUrl += "&click_id=" + inHouseClickId;

            URL url = new URL(serviceUrl);
            // Credentials are sent as "userId:userPassword" in Base64. NO_WRAP keeps a line break
            // out of the header value.
            String auth = userId + ":" + userPassword;
            byte[] bytes = auth.getBytes();

            auth = Base64.encodeToString(bytes, Base64.NO_WRAP);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Authorization", "Basic " + auth);

            String providersJson = Utilities.getInstalledProvidersJson(aContext.getContext());
            // Writing a body turns on doOutput, which makes HttpURLConnection send the default GET
            // as a POST. Without provider JSON the request stays a GET.
            if (providersJson != null) {
                urlConnection.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(providersJson);
                out.close();
            }

            // query method should be after adding output stream.
            statusCode = urlConnection.getResponseCode();

            Log.v("===HTTPREQUEST", "httpStatus " + statusCode);
            // A non-200 status returns null without reading the body, so onPostExecute reports the
            // HTTP code.
            if (statusCode != HttpURLConnection.HTTP_OK)
                return null;

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // A body that is not a JSON object throws JSONException, which is caught below and
            // gives null.
            return new JSONObject(getResponseText(in));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return null;
    }

    /**
     * Unlike the copy in AsyncHttpRequest, a read error keeps the partial text. Lines are joined
     * without separators, and the JSON parse then decides whether the text is usable.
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
        }
        return responseText.toString();
    }

}
