/*
 * Sends the app's JSON requests to the connector server over one shared OkHttpClient and hands the
 * replies back to the Api objects that built them. The shared instance is reached through
 * getRequest, which rereads the stored session id on every call. update, describe and acknowledge
 * put that id into the JSON body as SessionId, while the GET and DELETE helpers send it as a
 * session-Id header. Each public call except acknowledge checks connectivity first, then builds
 * the body, sends it through postJson, getJson or deleteJson, and passes the parsed reply to the
 * caller's parse methods.
 */
package com.briratro.server.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.briratro.exception.NetworkDownException;
import com.briratro.exception.SessionInvalidException;
import com.briratro.server.api.delete.Delete;
import com.briratro.server.api.describe.DescribeFetch;
import com.briratro.server.api.upsert.Update;
import com.briratro.server.model.user.User;
import com.briratro.util.BriraTroUtils;
import com.briratro.util.exception.ServerRequestException;
import com.priberia.briratro.R;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Request {

    /**
     * Media type of every POST body built by postJson.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily by getRequest; the constructor is public, so other instances can still be
     * made directly.
     */
    private static Request r;
    protected OkHttpClient httpClient;
    /**
     * Refreshed from SharedPreferences on each getRequest call, so a session stored there reaches
     * the shared instance the next time it is fetched; null makes getJson and deleteJson throw
     * SessionInvalidException before anything is sent.
     */
    protected String sessionId;
    protected Context context;

    public static Request getRequest (Context context) {
        if (r == null) {
            // The application context is kept so the long-lived instance holds no reference to the
            // caller's Activity or Service.
            Context appContext = context.getApplicationContext();
            r = new Request(appContext);
        }
        // This runs on every call, the first included; a missing key gives a null session id.
        SharedPreferences sp = context.getSharedPreferences("com.briratro.server.model.user.general.preference", Context.MODE_PRIVATE);
        r.sessionId = sp.getString("com.briratro.server.model.user.session.id", null);
        return r;
    }

    public Request (Context context) {
        this.context = context;
        // Read and write timeouts are 60 seconds each, and every call passes through
        // UserAgentInterceptor, which is built with this context.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(context))
                .build();
    }

    /**
     * Sends a batch of upserts plus an optional delete and feeds each part of the reply back to
     * its object. Each Update with a non-null array goes in under its table's request name and the
     * delete's array under Delete__sc; whether a Document table is involved picks the endpoint.
     * Updates with a null array are not sent, and the reply loop skips them when their key is
     * absent.
     */
    public void update(Delete delete, Update... updates) throws IOException, SessionInvalidException, NetworkDownException, ServerRequestException {
        if (!isNetworkAvaliable(context)) {
            throw new NetworkDownException(context.getString(R.string.no_internet_error_message));
        }

        JsonObject fullJson = createInitialJson(sessionId);
        //Check If Update includes document
        boolean hasDocument = false;
        // hasDocument becomes true if any update that contributes an array targets the Document
        // request name.
        for (Update u : updates) {
            JsonArray jsonArray = u.createRequestJson();
            if (jsonArray != null) {
                String requestName = u.getTableDesc().getRequestName();
                if (requestName.equals("Document")) {
                    hasDocument = true;
                }
                // JsonObject.add replaces an existing member, so two updates with the same request
                // name leave only the later array in the body.
                fullJson.add(requestName, jsonArray);
            }
        }

        //Adding Delete Json
        JsonArray deleteJson = null;
        boolean isDocumentDelete = false;
        if (delete != null) {
            // getTable returns the descriptor from the last addId call, so this tests the table of
            // the last id added.
            isDocumentDelete = delete.getTable().getRequestName().equals("Document");
            deleteJson = delete.createRequestJson();
            fullJson.add("Delete__sc", deleteJson);
        }

        //Get Response
        JsonObject responseJson = null;
        // A document upsert takes precedence: the whole body, including any Delete__sc array, goes
        // to the doc endpoint in one post.
        if (hasDocument) {
            responseJson = postJson(BriraTroUtils.URL + "/connector/api/doc", fullJson);
        }
        else if (isDocumentDelete) {
            // Documents are deleted one by one through the document endpoint
            for(JsonElement je : deleteJson) {
                // Each element is read as a plain id string and sent as the fileId query
                // parameter, giving one DELETE request per id.
                String docId = je.getAsString();
                responseJson = deleteJson(BriraTroUtils.URL + "/connector/api/doc?fileId=" + docId);
                // Each parse replaces the delete's result list.
                delete.parseNewApiResponseJson(responseJson.get("Document").getAsJsonArray().get(0));
            }
            // Any other updates are posted without the delete, and that reply is read by the
            // update loop below.
            fullJson.remove("Delete__sc");
            // fullJson always holds SessionId, so a size above 1 means at least one update array
            // was added; with none, no post is made and responseJson keeps the last
            // document-delete reply, or stays null if the delete held no ids.
            if (fullJson.entrySet().size() > 1) {
                responseJson = postJson(BriraTroUtils.URL + "/connector/api/addUp", fullJson);
            }
        }
        else {
            responseJson = postJson(BriraTroUtils.URL + "/connector/api/addUp", fullJson);
        }

        for (Update u : updates) {
            // Each update reads only the member named after its own request name.
            JsonElement objResponse = responseJson.get(u.getTableDesc().getRequestName());
            if (objResponse != null) {
                u.parseResponseJson(objResponse);
            }
        }

        if (delete != null) {
            // Document deletes were already parsed one by one through parseNewApiResponseJson, so
            // only other deletes read Delete__sc here; a missing member leaves an empty result
            // list.
            if (!isDocumentDelete) {
                delete.parseResponseJson(responseJson.get("Delete__sc"));
            }
        }
    }

    /**
     * The DescribeFetch builds its own body, the session id is added to it, and the whole reply
     * object goes back to the same DescribeFetch to parse.
     */
    public void describe (DescribeFetch describef) throws NetworkDownException, SessionInvalidException, IOException, ServerRequestException {
        if (!isNetworkAvaliable(context)) {
            throw new NetworkDownException(context.getString(R.string.no_internet_error_message));
        }

        JsonObject json = describef.createRequestJson();
        json.addProperty("SessionId", sessionId);
        JsonObject responseJson = postJson(BriraTroUtils.URL + "/connector/api/describe", json);
        describef.parseResponseJson(responseJson);
    }

    /**
     * Posts the credentials with the app version under analytic and turns the reply into a User.
     * The request carries no session id, and an error reported in the reply body comes back as a
     * User with hasError set rather than as an exception.
     */
    public User login (String username, String password) throws SessionInvalidException, IOException, NetworkDownException, ServerRequestException {
        if (!isNetworkAvaliable(context)) {
            throw new NetworkDownException("Login Failed: No internet connection.");
        }

        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("username", username);
        requestJson.addProperty("password", password);

        JsonObject analytic = new JsonObject();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // For example, versionCode 12 with versionName 1.2 gives "12 : 1.2".
            String version = packageInfo.versionCode + " : " + packageInfo.versionName;
            analytic.addProperty("app_version", version);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // If the package lookup failed, analytic is sent as an empty object.
        requestJson.add("analytic", analytic);

        JsonObject responseJson = postJson(BriraTroUtils.URL + "/connector/login", requestJson);

        User user = new User();
        JsonElement errorElement = responseJson.get("hasError");

        // The presence of hasError, not its value, picks the branch, and that branch also needs
        // message. The other branch needs all six fields, because JsonObject.get returns null for
        // a missing member and the getAs call then throws.
        if (errorElement != null) {
            user.hasError = errorElement.getAsBoolean();
            user.message = responseJson.get("message").getAsString();
        }
        else {
            user.hasError = false;
            user.sessionId = responseJson.get("SessionId").getAsString();
            user.email = responseJson.get("Email").getAsString();
            user.fieldworker = responseJson.get("Fieldworker").getAsString();
            user.id = responseJson.get("Id").getAsString();
            user.url = responseJson.get("url").getAsString();
            user.admin = responseJson.get("Admin").getAsBoolean();
        }
        return user;
    }

    /**
     * Starting body for update and acknowledge; a null sessionId is stored by Gson as a JSON null,
     * and no check is made here.
     */
    protected JsonObject createInitialJson(String sessionId) {
        JsonObject json = new JsonObject();
        json.addProperty("SessionId", sessionId);
        return json;
    }

    /**
     * Sends an authenticated GET and parses the reply as one JSON object; the session check comes
     * before anything is sent. Status 521 maps to SessionInvalidException, and 601 or any other
     * failure to ServerRequestException. The finally block closes the body on both paths so the
     * connection is released.
     */
    protected JsonObject getJson (String url) throws SessionInvalidException, IOException, ServerRequestException {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        if (sessionId == null) {
            throw new SessionInvalidException("Session is invalid. Please login again.");
        }
        requestBuilder.addHeader("session-Id", sessionId);

        okhttp3.Request request = requestBuilder.build();
        Response response = null;
        ResponseBody responseBody = null;
        try {
            // The call runs synchronously on the calling thread, so these helpers cannot be used
            // from Android's main thread.
            response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            responseBody = response.body();
            if (response.isSuccessful()) {
                Reader reader = responseBody.charStream();
                // The cast assumes the top-level value is an object; any other JSON type throws
                // ClassCastException.
                JsonObject json = (JsonObject) new JsonParser().parse(reader);
                return json;
            }
            else {
                int statusCode = response.code();
                if (statusCode == 521) {
                    throw new SessionInvalidException("Session is invalid. Please login again.");
                }
                else if (statusCode == 601) {
                    throw new ServerRequestException("Unauthorized access.");
                }
                throw new ServerRequestException("Internal Server Error.");
            }
        }
        finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Unlike getJson and deleteJson, this adds no header and does not check sessionId, so callers
     * that need a session put it in the body, and login works without one. The json parameter is
     * reused to hold the parsed reply.
     */
    protected JsonObject postJson (String url, JsonObject json) throws SessionInvalidException, IOException, ServerRequestException {
        String payload = json.toString();
        RequestBody body = RequestBody.create(JSON, payload);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);

        okhttp3.Request request = requestBuilder.build();
        Response response = null;
        ResponseBody responseBody = null;
        try {
            response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            responseBody = response.body();
            if (response.isSuccessful()) {
                Reader reader = responseBody.charStream();
                json = (JsonObject) new JsonParser().parse(reader);
                return json;
            }
            else {
                int statusCode = response.code();
                if (statusCode == 521) {
                    throw new SessionInvalidException("Session is invalid. Please login again.");
                }
                else if (statusCode == 601) {
                    throw new ServerRequestException("Unauthorized access.");
                }
                throw new ServerRequestException("Internal Server Error.");
            }
        }
        finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Same flow as getJson but with an HTTP DELETE; update calls it once per document id.
     */
    protected JsonObject deleteJson(String url) throws SessionInvalidException, IOException, ServerRequestException {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.delete();
        if (sessionId == null) {
            throw new SessionInvalidException("Session is invalid. Please login again.");
        }
        requestBuilder.addHeader("session-Id", sessionId);

        okhttp3.Request request = requestBuilder.build();
        Response response = null;
        ResponseBody responseBody = null;
        try {
            response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));

            responseBody = response.body();
            if (response.isSuccessful()) {
                Reader reader = responseBody.charStream();
                JsonObject json = (JsonObject) new JsonParser().parse(reader);
                return json;
            }
            else {
                int statusCode = response.code();
                if (statusCode == 521) {
                    throw new SessionInvalidException("Session is invalid. Please login again.");
                }
                else if (statusCode == 601) {
                    throw new ServerRequestException("Unauthorized access.");
                }
                throw new ServerRequestException("Internal Server Error.");
            }
        }
        finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Reports request ids to the server without a connectivity check. An empty list still sends an
     * empty RequestId array, and the reply is discarded, so only a failing status code shows up,
     * as an exception.
     */
    public void acknowledge (List<String> ids) throws IOException, SessionInvalidException, ServerRequestException {
        JsonObject fullJson = createInitialJson(sessionId);
        JsonArray jsonIds = new JsonArray();
        for (String id : ids) {
            jsonIds.add(id);
        }
        fullJson.add("RequestId", jsonIds);
        postJson(BriraTroUtils.URL + "/connector/api/acknowledge", fullJson);
    }

    /**
     * True only when an active network exists and reports itself connected; update, describe and
     * login check this first so they fail with NetworkDownException before building a request.
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the active network is not metered, whatever transport it uses.
     */
    public static boolean isNetworkWifiOnly (Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return !connectivityManager.isActiveNetworkMetered();
    }
}
