/*
 * Sends HTTP requests through one Volley queue and turns each reply into a call on a
 * NetworkManager.RequestListener, optionally showing a progress dialog while a request with a tip
 * is in flight. init must run first: it installs a process-wide cookie manager and builds the
 * queue. The queue's network and delivery are wrapped so that each request's raw NetworkResponse
 * and parsed Response are stored in two weakly keyed maps. The add* methods differ only in method,
 * headers, body and retry policy; each uses buildListener or buildStringListener for replies and
 * buildErrorListener for failures. When a request finishes, httpRetCollect reads and removes its
 * stored entries and, if the SDK switch allows it, records or reports failed responses.
 */
package com.lannoria.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.NetworkManager;
import com.lannoria.common.view.ZenToast;
import com.lannoria.log.Log;
import com.lannoria.network.security.SecurityUtils;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.platform.service.RequestId;
import com.lannoria.plugin.HttpCollectSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHttp {

    public static final String TAG = "NETWORK_HTTP";

    private static NetworkHttp sInstance;
    /**
     * Multipart boundary used by addImagePostRequest. The Content-Type header announces it, and
     * getBody writes "--" + BOUNDARY before the part and "--" + BOUNDARY + "--" after it, so all
     * three places must use this same value.
     */
    protected static final String BOUNDARY = "******";
    protected static final String TWO_HYPHENS = "--";
    protected static final String END = "\r\n";

    /**
     * Created in init and null until then, so every add* method requires init to have run first.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Raw network response of each request, filled on the network threads by the wrapping Network
     * in init and removed in httpRetCollect. Weak keys let an entry vanish once its request is
     * unreachable. The synchronized wrapper is needed because the network threads and the thread
     * running the finish listener touch this map at the same time.
     */
    private final Map<Request<?>, NetworkResponse> mNetworkResponses = Collections.synchronizedMap(new WeakHashMap<Request<?>, NetworkResponse>());
    /**
     * Parsed Response of each request, success or error, stored by the delivery just before it
     * posts to the main thread. httpRetCollect uses it to tell failures from successes.
     */
    private final Map<Request<?>, Response<?>> mResponses = Collections.synchronizedMap(new WeakHashMap<Request<?>, Response<?>>());

    /**
     * The single dialog shown by showProgress. It is set inside the Runnable given to
     * AndroidUtils.runOnMainThread and cleared from listeners, which the delivery runs on the main
     * looper.
     */
    private ProgressDialog mDialog;

    private NetworkHttp() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances; the private
     * constructor leaves this as the only way to obtain one.
     */
    public static synchronized NetworkHttp getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkHttp();
        }
        return sInstance;
    }

    /**
     * Must be called before any request is added. Setting the default CookieHandler affects every
     * HttpURLConnection in the process, including the one HurlStack uses here. Cookies from any
     * server are therefore accepted, kept in memory, and sent back on later requests.
     */
    public void init(Context context) {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        // The served volley keeps no response on a request: the network and the delivery record
        // them here for httpRetCollect.
        final Network network = new BasicNetwork(new HurlStack());
        // The queue caches to a "volley" folder under the cache directory, but every add* method
        // turns caching off. The anonymous Network delegates to a BasicNetwork over HurlStack, and
        // 4 is the number of network dispatcher threads. The ExecutorDelivery posts listener calls
        // to the main looper, which is why listeners can touch mDialog and show toasts.
        mVolleyQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                try {
                    NetworkResponse response = network.performRequest(request);
                    mNetworkResponses.put(request, response);
                    return response;
                } catch (VolleyError e) {
                    // Errors such as ServerError carry the response that produced them, and only
                    // those are stored. A timeout or lost connection leaves no entry, so
                    // httpRetCollect later finds nothing for that request.
                    if (e.networkResponse != null) {
                        mNetworkResponses.put(request, e.networkResponse);
                    }
                    throw e;
                }
            }
        }, 4, new ExecutorDelivery(new Handler(Looper.getMainLooper())) {
            @Override
            public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
                // Recorded before super schedules the main-thread delivery, which runs the
                // listener and then finishes the request. The entry is therefore present when the
                // finish listener calls httpRetCollect.
                mResponses.put(request, response);
                super.postResponse(request, response, runnable);
            }

            @Override
            public void postError(Request<?> request, VolleyError error) {
                // Errors are stored as Response.error so httpRetCollect can call isSuccess and
                // read the error the same way on both paths.
                mResponses.put(request, Response.error(error));
                super.postError(request, error);
            }
        });
        mVolleyQueue.start();
        // Runs for every request on this queue, including cancelled ones that never reached
        // delivery and so have no Response entry.
        mVolleyQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                httpRetCollect(context, request);
            }
        });
    }

    /**
     * Sends a GET whose reply is parsed as a JSON object and handled by buildListener. The URL is
     * logged at error level, and the default 10-second timeout with no retry applies.
     */
    public void addStringGetRequest(String url, NetworkManager.RequestListener listener) {
        Log.e(TAG, url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url));
        request.setShouldCache(false);
        setRetryPolicy(request);
        mVolleyQueue.add(request);
    }

    /**
     * Shows the tip as a progress dialog when it is not empty and context is a live Activity, then
     * sends the same request as the three-argument overload.
     */
    public void addStringPostRequest(String url, Map<String, String> params, NetworkManager.RequestListener listener, Context context, CharSequence tip) {
        showProgress(context, tip);
        addStringPostRequest(url, params, listener);
    }

    /**
     * Posts params as a JSON object body, for example {"user":"a"} for a one-entry map, with a
     * 20-second timeout and no retry.
     */
    public void addStringPostRequest(String url, Map<String, String> params, NetworkManager.RequestListener listener) {
        JSONObject result = null;
        try {
            // If building the JSONObject throws, the error is only printed. result stays null and
            // the request is still sent, with no body.
            result = new JSONObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, result, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map is built on each call with only Charset in it; the JSON content type
                // comes from JsonObjectRequest itself.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request, 20000);
        mVolleyQueue.add(request);
    }

    /**
     * Sends params as the raw UTF-8 body with no extra headers. The timeout of 0 makes
     * setRetryPolicy fall back to 10 seconds.
     */
    public void addStringPostRequest(String url, String params, NetworkManager.RequestListener listener) {
        addPostRequest(url, params, null, listener, 0);
    }

    /**
     * Posts an XML string as the body with a text/xml Content-Type header, but still expects a
     * JSON object back, which goes through buildListener.
     */
    public void addXMLPostRequest(String url, final String params, NetworkManager.RequestListener listener, Context context, CharSequence tip) {
        showProgress(context, tip);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "text/xml");
                return headers;
            }

            @Override
            public byte[] getBody() {
                // Null or empty params falls back to super.getBody(), which is null because the
                // constructor was given no JSON, so no body is sent.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        return params.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request);
        mVolleyQueue.add(request);
    }

    /**
     * Uploads one image as a multipart/form-data part named "file". imgData must not be null:
     * writing a null array throws a NullPointerException, which the IOException catch below does
     * not handle.
     */
    public void addImagePostRequest(String url, final String fileName, final byte[] imgData, NetworkManager.RequestListener listener, Context context, CharSequence tip) {
        showProgress(context, tip);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                return headers;
            }

            // For fileName a.jpg the body is the header block "--******\r\nContent-Disposition:
            // form-data; name="file"; filename="a.jpg"\r\nContent-Type: image/jpg\r\n\r\n", then
            // the image bytes, then "\r\n--******--\r\n". It is rebuilt each time Volley asks for
            // the body.
            @Override
            public byte[] getBody() {
                StringBuilder sb = new StringBuilder();
                sb.append(TWO_HYPHENS).append(BOUNDARY).append(END);
                sb.append("Content-Disposition: form-data; ");
                sb.append("name=\"").append("file").append("\"; ");
                sb.append("filename=\"").append(fileName).append("\"");
                sb.append(END);
                sb.append("Content-Type: ").append("image/jpg");
                sb.append(END);
                sb.append(END);

                String endData = TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + END;
                byte[] result;
                try {

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    outputStream.write(sb.toString().getBytes("UTF-8"));
                    outputStream.write(imgData);
                    outputStream.write(END.getBytes("UTF-8"));
                    outputStream.write(endData.getBytes("UTF-8"));

                    result = outputStream.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only reached if writing fails. The fallback is the JsonObjectRequest body,
                    // which is null here because no JSON was passed.
                    result = super.getBody();
                }
                return result;
            }
        };

        request.setShouldCache(false);
        // Unlike setRetryPolicy, this allows one retry. The first attempt gets 10000 ms, and the
        // retry's timeout grows to 20000 ms (10000 + 10000 × 1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mVolleyQueue.add(request);
    }

    /**
     * The general POST. The entries of header are sent as HTTP headers, params as the raw UTF-8
     * body, and the reply is read as a JSON object through buildListener.
     */
    public void addPostRequest(String url, final String params, final JSONObject header, NetworkManager.RequestListener listener, int timeoutMs) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Each value is read with optString, so a number or boolean is sent as its text;
                // for example {"X-Id":7} sends X-Id: 7.
                if (header != null) {
                    Iterator<String> iter = header.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = header.optString(key);
                        headers.put(key, val);
                    }
                }
                // A Charset supplied by the caller wins. The check is case-sensitive, so a caller
                // key "charset" is kept and "Charset: UTF-8" is added beside it.
                if (!headers.containsKey("Charset")) {
                    headers.put("Charset", "UTF-8");
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                if (!TextUtils.isEmpty(params)) {
                    try {
                        return params.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Null or empty params sends no body, since the JSON body given to the constructor
                // is null.
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        // A timeoutMs below 1000 is replaced by 10000, so passing 0 means the default.
        setRetryPolicy(request, timeoutMs);
        mVolleyQueue.add(request);
    }

    /**
     * Same header handling as addPostRequest, for a GET with no body.
     */
    public void addGetRequest(String url, final JSONObject header, NetworkManager.RequestListener listener, int timeoutMs) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (header != null) {
                    Iterator<String> iter = header.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = header.optString(key);
                        headers.put(key, val);
                    }
                }
                if (!headers.containsKey("Charset")) {
                    headers.put("Charset", "UTF-8");
                }
                return headers;
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request, timeoutMs);
        mVolleyQueue.add(request);
    }

    /**
     * Like addPostRequest but built on StringRequest, so a reply that is not JSON is still
     * accepted. buildStringListener wraps the reply before the listener sees it.
     */
    public void addUrlPostRequest(String url, final String params, final JSONObject header, NetworkManager.RequestListener listener, int timeoutMs) {
        StringRequest request = new StringRequest(Request.Method.POST,
                url, buildStringListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (header != null) {
                    Iterator<String> iter = header.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = header.optString(key);
                        headers.put(key, val);
                    }
                }
                if (!headers.containsKey("Charset")) {
                    headers.put("Charset", "UTF-8");
                }
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (!TextUtils.isEmpty(params)) {
                    try {
                        return params.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // StringRequest's own getBody builds the body from getParams, which is not
                // overridden here, so empty params leaves the request without a body.
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request, timeoutMs);
        mVolleyQueue.add(request);
    }

    /**
     * GET counterpart of addUrlPostRequest, with the same header handling and the same wrapping of
     * the reply.
     */
    public void addUrlGetRequest(String url, final JSONObject header, NetworkManager.RequestListener listener, int timeoutMs) {
        StringRequest request = new StringRequest(Request.Method.GET,
                url, buildStringListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (header != null) {
                    Iterator<String> iter = header.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String val = header.optString(key);
                        headers.put(key, val);
                    }
                }
                if (!headers.containsKey("Charset")) {
                    headers.put("Charset", "UTF-8");
                }
                return headers;
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request, timeoutMs);
        mVolleyQueue.add(request);
    }

    /**
     * Wraps the raw reply as {"data": reply}, so listeners always receive a JSONObject; for
     * example the text ok becomes {"data":"ok"}. Unlike buildListener, it never checks ret and
     * never decrypts.
     */
    private Response.Listener<String> buildStringListener(final NetworkManager.RequestListener listener, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, url + ":\n" + response);
                // Dismissed before the listener runs, whether or not this request showed the
                // dialog.
                dismissProgress();
                if (listener != null) {
                    JSONObject jData = new JSONObject();
                    try{
                        jData.put("data", response);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                    listener.onFinished(jData);
                }
            }
        };
    }

    public void addJsonObjectRequest(String url, NetworkManager.RequestListener listener, Context context, CharSequence tip) {
        showProgress(context, tip);
        addJsonObjectRequest(url, listener);
    }

    /**
     * Plain JSON GET with caching off and the default 10-second timeout, no retry.
     */
    public void addJsonObjectRequest(String url, NetworkManager.RequestListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url));
        request.setShouldCache(false);
        setRetryPolicy(request);
        mVolleyQueue.add(request);
    }

    /**
     * Posts params as a raw UTF-8 body with only a Charset header and the default 10-second
     * timeout.
     */
    public void addJsonObjectPostRequest(String url, final String params, NetworkManager.RequestListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null, buildListener(listener, url),
                buildErrorListener(listener, url)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                return headers;
            }

            @Override
            public byte[] getBody() {
                if (!TextUtils.isEmpty(params)) {
                    try {
                        return params.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }
        };
        request.setShouldCache(false);
        setRetryPolicy(request);
        mVolleyQueue.add(request);
    }

    /**
     * Used by the request methods that take no timeout: 10000 ms.
     */
    private <T> void setRetryPolicy(Request<T> request) {
        setRetryPolicy(request, 10000);
    }

    private <T> void setRetryPolicy(Request<T> request, int timeoutMs) {
        // Values under one second, including 0 and negatives, count as unset. For example, 500
        // becomes 10000, while 1000 and 20000 stay as given.
        if (timeoutMs < 1000) {
            timeoutMs = 10000;
        }
        // Zero retries: a request that times out fails at once, and the backoff multiplier of 1.0
        // never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                0, 1.0f));
    }

    //请求结果的处理
    private Response.Listener<JSONObject> buildListener(final NetworkManager.RequestListener listener, final String url) {
        // Reads the server envelope. ret must be 1 for success, and isConcrete 1 means data holds
        // an encrypted string that should decrypt to JSON.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v(TAG, url + ":\n" + response.toString());
                // Runs on the main thread through the delivery set in init, so the dialog can be
                // dismissed here.
                dismissProgress();
                if (listener != null) {
                    String data = null;
                    int ret;
                    int isConcrete;
                    try{
                        // Traced cases: {"ret":0,"isConcrete":0} gives onError("web return ret =
                        // 0"), and {"ret":1,"isConcrete":0} passes the whole response on.
                        // {"ret":1,"isConcrete":1,"data":"..."} decrypts data.
                        ret = response.getInt("ret");
                        isConcrete = response.getInt("isConcrete");
                        if(ret == 1 && isConcrete == 1){
                            data = response.getString("data");
                        }
                    } catch (JSONException e){
                        // A missing or non-numeric ret or isConcrete lands here, and so does a
                        // missing data when both are 1. In each case the whole response goes to
                        // onFinished unchanged.
                        listener.onFinished(response);
                        return;
                    }

                    if(ret != 1){
                        listener.onError("web return ret = " + ret);
                    }else{
                        if(isConcrete == 1){
                            // The output of decryptByAES goes straight into the JSONObject
                            // constructor, so only text that parses as a JSON object reaches
                            // onFinished.
                            String decryptedData = SecurityUtils.getInstance().decryptByAES(data);
                            try {
                                JSONObject jData = new JSONObject(decryptedData);
                                listener.onFinished(jData);
                            } catch (JSONException e){
                                // 判断解密数据是否为json，如果不为json的上报错误
                                listener.onError("decrypt data is not JSONObject");

                                // 上报http返回数据解密错误
                                RequestApi requestApi = new RequestApi();
                                // The report's callbacks are empty, so its outcome does not affect
                                // the listener, which has already received onError.
                                requestApi.reportAESDecryptRet(new RequestApi.Callback() {
                                    @Override
                                    public <T> void onFinished(T data, JSONObject jo) {

                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                }, -1);
                            }
                        }else{
                            // ret 1 with isConcrete other than 1 means the payload is plain, so
                            // the whole envelope, ret included, is handed on.
                            listener.onFinished(response);
                        }
                    }
                }
            }
        };
    }

    /**
     * listener is typed Object, and only a NetworkManager.RequestListener gets onError. The toasts
     * below are still shown for any non-null listener.
     */
    private Response.ErrorListener buildErrorListener(final Object listener, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Log.v(NetworkHttp.TAG, url + ":\n" + error.toString());
                if (listener != null) {
                    String result;
                    // The message is getMessage, or toString when that is null. When the server
                    // sent a body, it is replaced by status|body|time; for example, a 500 with
                    // body oops after 120 ms gives "500|oops|120".
                    if (error.getMessage() == null) {
                        result = error.toString();
                    } else {
                        result = error.getMessage();
                    }
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        // new String(data) decodes with the platform default charset.
                        result = response.statusCode + "|" + new String(response.data) + "|" + error.getNetworkTimeMs();
                    }
                    if (listener instanceof NetworkManager.RequestListener) {
                        ((NetworkManager.RequestListener) listener).onError(result);
                    }
                    // Connection failures and timeouts show the network-error toast, and a parse
                    // failure shows the parse-error toast. Other errors show no toast.
                    if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                        ZenToast.showToast(R.string.cy_network_error, Toast.LENGTH_SHORT);
                    } else if (error instanceof ParseError) {
                        ZenToast.showToast(R.string.cy_network_parse_error, Toast.LENGTH_SHORT);
                    } else if (error instanceof ServerError) {
                    } else if (error instanceof AuthFailureError) {
                    }
                }
            }
        };
    }

    //http返回信息收集
    private void httpRetCollect(Context context, Request<Object> request) {
        // The collect switch comes from the platform app state; no switch info, or any value but
        // 1, turns collection off.
        SDKSwitchInfo sdkSwitchInfo = ZGPlatform.getInstance().getApp().getSDKSwitch();
        // Returning here skips the removals below. The entries stay in both maps until their
        // requests become unreachable and the weak keys drop them.
        if (sdkSwitchInfo == null || 1 != sdkSwitchInfo.getHttpCollect()) {
            return;
        }
        // Each entry is removed as it is read, so a request is examined at most once.
        NetworkResponse response = mNetworkResponses.remove(request);
        Response<?> r = mResponses.remove(request);
        //进行网络通信失败情况下的数据收集
        if (response != null) {
            String reqpath = request.getUrl();
            // Requests to the collect-report path are skipped, so a failure of that report is
            // never itself recorded or reported.
            if (reqpath.contains(RequestId.REPORT_HTTP_COLLECT.getPath())) {
                return;
            }

            // Only failures that came with a raw response are collected. A ServerError or a
            // ParseError on a 200 reply qualifies; a successful response is ignored.
            if (r != null && !r.isSuccess()) {
                if (r.error != null) {
                    String retdata;
                    if (r.error.getMessage() == null) {
                        retdata = r.error.toString();
                    } else {
                        retdata = r.error.getMessage();
                    }
                    // Combines path, status code, network time in ms and error text in a format
                    // that HttpCollectSP defines.
                    String info = HttpCollectSP.buildReqInfo(reqpath, String.valueOf(response.statusCode), String.valueOf(response.networkTimeMs), retdata);
                    // Parse errors are reported at once through RequestApi with a null callback,
                    // while other failures are appended to HttpCollectSP.
                    if(r.error instanceof ParseError){
                        RequestApi api = new RequestApi();
                        api.httpCollectReport(info, null);
                    }else{
                        HttpCollectSP.append(info);
                    }
                    Log.v("cowboy", "httpRetCollect VolleyError " + info);
                }
            }
        } else {
            // Reached when the network stored no response, as after a timeout or lost connection;
            // only the URL is logged.
            Log.v("cowboy", "上报出现异常" + request.getUrl());
        }
    }

    /**
     * Does nothing for an empty or null tip, a context that is not an Activity, or a finishing
     * Activity. Callers can therefore pass a null tip to skip the dialog.
     */
    private void showProgress(final Context context, final CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        // Only one dialog is tracked: a second showProgress before dismissal
                        // closes the earlier dialog and shows its own.
                        dismissProgress();
                        // No title, not indeterminate, and cancelable. Cancelling only closes the
                        // dialog; the request is not cancelled, and its listener still runs.
                        mDialog = ProgressDialog.show(context, null, message, false, true);
                    }
                }
            });
        }
    }

    /**
     * Called from every success and error listener, so the first request to finish closes the
     * dialog even if a different request opened it.
     */
    private void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes a second call do nothing and lets showProgress open a new
            // dialog.
            mDialog = null;
        }
    }
}
