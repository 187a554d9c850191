/*
 * Builds OkHttp GET, form or multipart POST, and JSON text POST requests from a URL and a
 * parameter map, and turns the response back into a value of the response type. Callers fill
 * mParams and mFiles through the add methods, with a subclass's init supplying default parameters,
 * and then a build method turns that state into a Request. HttpUtil executes it and hands the
 * Response to parseResponse for a plain body, or to parsePostResponse for a JSON envelope with ok,
 * code, msg and data fields. Either parser reports a failure as a ServerException, which goes to
 * onError and is then thrown. Because the class extends Request.Builder, each build method sets
 * the URL and method on this same object before calling super.build().
 */
package com.dallalin.bookreader.base.net;

import android.net.Uri;
import android.text.TextUtils;

import com.ebooktxt.reader.novel.romance.R;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class HttpRequest<T> extends Request.Builder {

    /**
     * Starts non-null, so add(Map) can put into it straight away. The first add(String, Object)
     * on an empty map lets init put the default parameters in.
     */
    protected Map<String, Object> mParams = new HashMap<>();

    /**
     * Created lazily by add(String, File). While it is null or empty, buildPost sends a
     * URL-encoded form instead of a multipart body.
     */
    protected HashMap<String, File> mFiles;
    protected final String mUrl;
    protected ProgressListener mListener; // for okHttp upload file progress
    /**
     * Both parsers compare this by identity with String.class, and on a match they return the raw
     * text instead of JSON-decoding it.
     */
    protected Class<T> mResponseType; // for okHttp http response

    /**
     * buildTextPost sends this as-is with a JSON UTF-8 content type and ignores mParams and
     * mFiles.
     */
    protected String text; // for okHttp http textRequest

    public HttpRequest(String url, Class<T> responseType) {
        mUrl = url;
        mResponseType = responseType;
    }

    /**
     * Both parsers call this hook with the exception just before throwing it. The default does
     * nothing, so an override can react to a failure but can't stop the throw.
     */
    protected void onError(ServerException exception) {

    }

    public final Request buildGet() {
        url(prepareGet(mUrl, mParams)).get();
        return super.build();
    }

    /**
     * 把参数拼接到url后面的方式，用于get请求
     */
    private String prepareGet(String url, Map<String, Object> map) {
        // With no parameters the URL is returned unchanged. Otherwise entries are joined in
        // HashMap iteration order, so their order in the query is not fixed; for example, {page=2,
        // q=a b} may give url?page=2&q=a%20b. Only values pass through Uri.encode, and keys are
        // appended as they are. A null value throws NullPointerException at toString.
        if (!map.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            int i = 0;

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (i == 0) {
                    sb.append('?');
                } else {
                    sb.append('&');
                }

                sb.append(entry.getKey());
                sb.append('=');
                sb.append(Uri.encode(entry.getValue().toString()));

                i++;
            }

            return sb.toString();
        }

        return url;
    }

    /**
     * Posts mParams, plus mFiles when any are set, to mUrl without a query string.
     */
    public final Request buildPost() {
        url(mUrl).post(prepare(mParams, mFiles));
        return super.build();
    }

    public final Request buildTextPost() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text);
        url(mUrl).post(body);
        return super.build();
    }

    private RequestBody prepare(Map<String, Object> params, Map<String, File> files) {
        Builder builder;

        // Without files, the params become an application/x-www-form-urlencoded body, each value
        // taken through toString.
        if (files == null || files.isEmpty()) {
            FormBody.Builder textBuilder = new FormBody.Builder();

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                textBuilder.add(entry.getKey(), entry.getValue().toString());
            }

            builder = new Builder(this, textBuilder);
        } else {
            // multipart body to send files along with the form data
            MultipartBody.Builder fileBuilder = new MultipartBody.Builder();
            // The FORM type makes the body multipart/form-data.
            fileBuilder.setType(MultipartBody.FORM);

            for (Map.Entry<String, Object> entry : params.entrySet()) {
                fileBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }

            for (String name : files.keySet()) {
                File item = files.get(name);

                // Each file part gets a media type from RequestHelper and its absolute path as the
                // filename. Every part shares mListener for upload progress.
                MediaType fileType = RequestHelper.getFileMediaType(item);
                FileRequestBody fileRequestBody = new FileRequestBody(item, fileType);
                fileRequestBody.setProgressListener(mListener);
                fileBuilder.addFormDataPart(name, item.getAbsolutePath(), fileRequestBody);
            }

            builder = new Builder(this, fileBuilder);
        }

        return builder.build();
    }

    /**
     * Logs the request URL, then returns the body as a String or decoded from JSON into
     * mResponseType. The error codes are -5 for an empty successful body, the HTTP status for an
     * unsuccessful response, -2 for an I/O failure while reading, and -1000 for anything else,
     * such as a decoding error. The exception carries mUrl, not the full URL with the query that
     * is logged.
     */
    protected T parseResponse(Response response) throws ServerException {
        int errorCode;
        String errorMessage;
        String url = response.request().url().toString();
        KLog.d("url = " + url);

        try {
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so the body can be read only once.
                String result = response.body().string();

                if (!TextUtils.isEmpty(result)) {
                    if (mResponseType == String.class) {
                        return (T) result;
                    }

                    return CommonUtil.fromJson(result, mResponseType);
                } else {
                    errorCode = -5;
                    errorMessage = "server response is null";
                }
            } else {
                errorCode = response.code();
                errorMessage = response.message();
                // The body of an unsuccessful response is never read, so it is closed here.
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

        ServerException exception = new ServerException(mUrl, errorCode, errorMessage);
        onError(exception);
        throw exception;
    }

    /**
     * Works like parseResponse, but the body must be a JSON object, and its data field is returned
     * only when its ok field is true. When ok is false or absent, code and msg become the
     * exception; for example, {"ok":false,"code":401,"msg":"expired"} throws ServerException(mUrl,
     * 401, "expired"). A body that isn't a JSON object ends up as -1000.
     */
    protected T parsePostResponse(Response response) throws ServerException {
        int errorCode;
        String errorMessage;
        String url = response.request().url().toString();
        KLog.d("url = " + url);

        try {
            if (response.isSuccessful()) {
                String result = response.body().string();

                if (!TextUtils.isEmpty(result)) {
                    JSONObject obj = new JSONObject(result);
                    boolean ok = obj.optBoolean("ok");
                    errorCode = obj.optInt("code");
                    errorMessage = obj.optString("msg");
                    // optString gives an empty string when data is missing, and gives a nested
                    // object or array as its JSON text, which is decoded again below.
                    String data = obj.optString("data");

                    if (ok) {
                        // For List types this check is skipped, and [] is passed on unchanged.
                        if (!CommonUtil.isSubObjectOf(mResponseType, List.class)) {
                            if ("[]".equals(data)) {
                                // An empty array can't be parsed into a non-List type, so use "{}" instead.
                                data = "{}";
                            }
                        }

                        if (mResponseType == String.class) {
                            return (T) data;
                        }

                        return CommonUtil.fromJson(data, mResponseType);
                    }
                } else {
                    errorCode = -5;
                    errorMessage = "server response is null";
                }
            } else {
                errorCode = response.code();
                errorMessage = response.message();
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

        ServerException exception = new ServerException(mUrl, errorCode, errorMessage);
        onError(exception);
        throw exception;
    }

    /**
     * Files are keyed by form field name, so adding the same name again replaces the earlier file.
     */
    public final void add(String name, File file) {
        if (mFiles == null) {
            mFiles = new HashMap<>();
        }

        mFiles.put(name, file);
    }

    /**
     * init runs only while mParams is empty, so the defaults are filled in before the first
     * parameter. A parameter with the same name as a default overwrites it, because it is put
     * afterwards.
     */
    public final void add(String name, Object value) {
        if (mParams.isEmpty()) {
            init(mParams);
        }

        mParams.put(name, value);
    }

    /**
     * Copies the map without calling init. If this runs first, later add(String, Object) calls
     * find the map non-empty, and the defaults are never added.
     */
    public final void add(Map<String, String> params) {
        mParams.putAll(params);
    }

    /**
     * Subclasses put their default parameters into the given map here.
     */
    protected abstract void init(Map<String, Object> params);

    /**
     * Wraps either a form builder or a multipart builder, so parameters and files can be added
     * without knowing which one. Its constructor is package-private.
     */
    public static class Builder {
        private Object mTargetBuilder = null;
        private HttpRequest mRequest = null;

        Builder(HttpRequest request, Object targetBuilder) {
            this.mTargetBuilder = targetBuilder;
            this.mRequest = request;
        }

        public void addParams(String name, String value) {
            // Any other builder type is silently ignored.
            if (mTargetBuilder instanceof FormBody.Builder) {
                ((FormBody.Builder) mTargetBuilder).add(name, value);
            } else if (mTargetBuilder instanceof MultipartBody.Builder) {
                ((MultipartBody.Builder) mTargetBuilder).addFormDataPart(name, value);
            }
        }

        /**
         * Only multipart builders accept files; on a form builder the file is dropped without an
         * error.
         */
        public void addFile(String name, File file) {
            if (mTargetBuilder instanceof MultipartBody.Builder) {
                MultipartBody.Builder builder = ((MultipartBody.Builder) mTargetBuilder);
                MediaType fileType = RequestHelper.getFileMediaType(file);
                FileRequestBody fileRequestBody = new FileRequestBody(file, fileType);
                fileRequestBody.setProgressListener(mRequest.mListener);
                builder.addFormDataPart(name, file.getAbsolutePath(), fileRequestBody);
            }
        }

        /**
         * Returns null if the wrapped builder is of neither type, but prepare always passes one of
         * the two.
         */
        RequestBody build() {
            RequestBody body = null;

            if (mTargetBuilder instanceof FormBody.Builder) {
                body = ((FormBody.Builder) mTargetBuilder).build();
            } else if (mTargetBuilder instanceof MultipartBody.Builder) {
                body = ((MultipartBody.Builder) mTargetBuilder).build();
            }

            return body;
        }
    }
}
