/*
 * Holds one shared OkHttpClient and runs requests with it: synchronous GET and POST for
 * HttpRequest objects, an asynchronous GET that hands the response to a Callback, and a plain GET
 * of a URL string that returns the body text. The synchronous HttpRequest methods build the
 * request, execute it on the calling thread and leave parsing to the request's parseResponse or
 * parsePostResponse. They turn I/O failures of the call itself into a ServerException with code
 * -2. getOkHttpClient and the throttle in doGet(String) both lock on HttpUtil.class, so they block
 * each other.
 */
package com.dallalin.bookreader.base.net;

import android.text.TextUtils;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    /**
     * Used alike for the connect, write and read timeouts.
     */
    private static final int TIME_OUT = 15; // http time out(s)
    private static OkHttpClient client = null;

    /**
     * Created on first use and reused after that. Because the method is synchronized, concurrent
     * first calls still build only one client. CommonUtil.context must be set before the first
     * call, because the cache directory comes from it.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client != null) {
            return client;
        }

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Applies only to TLS connections. The comparison ignores case, so a mixed-case form
            // of a listed host is rejected too.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    KLog.d("hostname = " + hostname);
                    // blocked hosts are rejected, all others get the standard hostname check
                    return !(hostname.equalsIgnoreCase("www.x1234567890x.com") || hostname.equalsIgnoreCase("www.y1234567890y.com")
                            || hostname.equalsIgnoreCase("www.z1234567890z.com"))
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            // A disk cache of 20 * 1024 * 1024 = 20,971,520 bytes under the app cache directory,
            // shared by every call through this client.
            Cache cache = new Cache(new File(CommonUtil.context.getCacheDir(), "okhttpCache"), 20 * 1024 * 1024);
            client = builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS).writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS).cache(cache).build();
            return client;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T doGet(HttpRequest requestWrapper) throws ServerException {
        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            Response response = okHttpClient.newCall(requestWrapper.buildGet()).execute();
            return (T) requestWrapper.parseResponse(response);
        } catch (IOException e) {
            String errorMsg = e.getMessage();

            if (e instanceof UnknownHostException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof ConnectException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof NoRouteToHostException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof SocketException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof SocketTimeoutException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            }

            throw new ServerException(-2, errorMsg);
        }
    }

    /**
     * Returns at once. The response reaches the callback on an OkHttp thread without passing
     * through parseResponse, so the callback has to parse and close it.
     */
    public static void doGet(final HttpRequest requestWrapper, Callback callback) {
        OkHttpClient okHttpClient = getOkHttpClient();
        okHttpClient.newCall(requestWrapper.buildGet()).enqueue(callback);
    }

    @SuppressWarnings("unchecked")
    public static <T> T doPost(HttpRequest requestWrapper) throws ServerException {
        try {
            OkHttpClient okHttpClient = getOkHttpClient();
            Response response = okHttpClient.newCall(requestWrapper.buildPost()).execute();
            return ((HttpRequest<T>) requestWrapper).parsePostResponse(response);
        } catch (IOException e) {
            String errorMsg = e.getMessage();

            if (e instanceof UnknownHostException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof ConnectException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof NoRouteToHostException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof SocketException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            } else if (e instanceof SocketTimeoutException) {
                errorMsg = CommonUtil.context.getString(R.string.network_unknown_host);
            }

            throw new ServerException(-2, errorMsg);
        }
    }

    /**
     * Fetches a URL and returns its non-empty body as text, using the same error codes as
     * HttpRequest.parseResponse; here the exception carries the full URL.
     */
    public static String doGet(String url) throws ServerException{

        // For URLs containing this host, the sleep runs inside the class lock, so waiting callers
        // take their delay one at a time and such requests proceed at least 500 ms apart. The same
        // lock also holds up getOkHttpClient in the meantime. An interrupt only ends the wait
        // early and is logged.
        if (url.contains("jiaston.com")){
            synchronized (HttpUtil.class){
                try{
                    Thread.sleep(500);
                }catch (InterruptedException e){
                    KLog.e(e);
                }
            }
        }

        int errorCode;
        String errorMessage;

        try {
            Request.Builder builder = new Request.Builder().url(url);
            OkHttpClient client = getOkHttpClient();
            Response response = client.newCall(builder.get().build()).execute();


            if (response.isSuccessful()) {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    return result;
                } else {
                    errorCode = -5;
                    errorMessage = "server response is null";
                }
            } else {
                errorCode = response.code();
                errorMessage = response.message();
                // The body of a failed response is never read, so it is closed here.
                response.close();
            }
        } catch (IOException e) {
            errorCode = -2;
            errorMessage = CommonUtil.context.getString(R.string.network_io_error);
        } catch (Exception e) {
            errorCode = -1000;
            errorMessage = e.getMessage();
        }

        KLog.v(String.format("[status:%d] [msg:%s] [url:%s]", errorCode, errorMessage, url));
        throw new ServerException(url, errorCode, errorMessage);
    }

}
