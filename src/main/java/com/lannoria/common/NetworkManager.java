/*
 * Routes request calls to one of two transports, an HTTP client and a socket client, both fetched
 * as singletons when the manager is first built. Callers get the manager through getInstance, call
 * initHttp and, if wanted, initSocket, then submit requests. Methods taking an isHttp flag use the
 * socket only when the flag is false and the socket reports a live connection; otherwise the same
 * request goes over HTTP, so a dropped socket falls back instead of failing. Image and raw-URL
 * requests always use HTTP, and results come back through RequestListener.
 */
package com.lannoria.common;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.log.Log;
import com.lannoria.network.NetworkHttp;
import com.lannoria.network.NetworkSocket;

import java.util.Map;

import org.json.JSONObject;

public class NetworkManager {

	public static final String TAG = "SDK_NETWORK";
	private static NetworkManager sInstance;
	/**
	 * These are static fields but are assigned in the private constructor, so they stay null until
	 * getInstance has run once.
	 */
	private static NetworkHttp mHttp;
	private static NetworkSocket mSocket;
	private NetworkManager() {
		mHttp = NetworkHttp.getInstance();
		mSocket = NetworkSocket.getInstance();
	}

	/**
	 * Synchronized on the class so that two threads racing on the first call still share one
	 * instance and one pair of transports.
	 */
	public synchronized static NetworkManager getInstance() {
		if (sInstance == null) {
			sInstance = new NetworkManager();
		}
		return sInstance;
	}

	public void initHttp(Context context) {
		mHttp.init(context);
	}
	
	public void initSocket(String ip, int port){
	    // An empty address or a port of zero or below leaves the socket uninitialised, and the
	    // call does nothing.
	    if (!TextUtils.isEmpty(ip) && port > 0) {
	        mSocket.init(ip, port);
        }
	}

	/**
	 * 文本 Get 请求
	 * 
	 * @param url
	 * @param listener
	 */
	public void addStringGetRequest(String url, RequestListener listener, boolean isHttp) {
	    // With isHttp true the request always uses HTTP; with false, socketConnect is asked on
	    // every call, so consecutive requests can take different transports if the connection
	    // changes between them.
	    if (!isHttp && mSocket.socketConnect()) {
	        mSocket.addStringGetRequest(url, listener);
        } else {
            mHttp.addStringGetRequest(url, listener);
        }
	}

	/**
	 * 文本 Post 请求， 带弹出框
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 * @param context
	 * @param title
	 */
	public void addStringPostRequest(String url, Map<String, String> params,
			final RequestListener listener, android.content.Context context,
			CharSequence title, boolean isHttp) {

	    if (!isHttp && mSocket.socketConnect()) {
	        mSocket.addStringPostRequest(url, params, listener, context, title);
        } else {
            mHttp.addStringPostRequest(url, params, listener, context, title);
        }
	}
	/**
	 * 文本 Post 请求， 不带弹出框
	 * 
	 * @param url
	 * @param params
	 * @param listener

	 */
	public void addStringPostRequest(String url, Map<String, String> params,
			final RequestListener listener, boolean isHttp) {
	    if (!isHttp && mSocket.socketConnect()) {
            mSocket.addStringPostRequest(url, params, listener);
        } else {
            mHttp.addStringPostRequest(url, params, listener);
        }
	}

	/**
	 * 文本 Post 请求，带参数json
	 * 
	 * @param url
	 * @param params
	 * @param listener

	 */
	public void addStringPostRequest(String url, String params,
			RequestListener listener, boolean isHttp) {
	    if (!isHttp && mSocket.socketConnect()) {
            mSocket.addStringPostRequest(url, params, listener);
        } else {
            mHttp.addStringPostRequest(url, params, listener);
        }
	}
	/**
	 * 文本 xml Post 请求，带弹出框
	 * 
	 * @param url
	 * @param xmlParams
	 * @param listener
	 * @param context
	 * @param message
	 */
	public void addXMLPostRequest(String url, String xmlParams,
			RequestListener listener, android.content.Context context,
			CharSequence message, boolean isHttp) {
	    if (!isHttp && mSocket.socketConnect()) {
            mSocket.addXMLPostRequest(url, xmlParams, listener, context, message);
        } else {
            mHttp.addXMLPostRequest(url, xmlParams, listener, context, message);
        }
	}
	
	public void addImagePostRequest(String url, String params  ,
			byte[] bitmapByte,  RequestListener listener,Context context, 
			CharSequence message) {
	 // No socket variant exists here, so the params and image bytes always go to the HTTP client.
	 mHttp.addImagePostRequest(url, params, bitmapByte, listener, context, message);
	}

	

    /**
     * This variant takes its own headers and a timeout in milliseconds, which the flag-based
     * methods do not expose, and it always uses HTTP.
     */
    public void addUrlPostRequest(String url, String requestJson, JSONObject headers, RequestListener listener, int timeoutMs){
        mHttp.addUrlPostRequest(url, requestJson, headers, listener, timeoutMs);
    }
    
    public void addUrlGetRequest(String url, JSONObject headers, RequestListener listener, int timeoutMs){
        mHttp.addUrlGetRequest(url, headers, listener, timeoutMs);
    }

    /**
     * JSONObject Get/Post 请求， 带弹出框
     * 
     * @param url
     * @param listener
     * @param context
     * @param title
     */
    public void addJsonObjectRequest(String url, final RequestListener listener, Context context,
            CharSequence title, boolean isHttp) {
        // The URL is logged at error level on every call, before the transport is chosen.
        Log.e("url",url);
        if (!isHttp && mSocket.socketConnect()) {
            mSocket.addJsonObjectRequest(url, listener, context, title);
        } else {
            mHttp.addJsonObjectRequest(url, listener, context, title);
        }
    }

	/**
	 * JSONObject Get/Post 请求， 不带弹出框
	 * 
	 * @param url
	 * @param listener
	 */
	public void addJsonObjectRequest(String url, final RequestListener listener, boolean isHttp) {
	    Log.e("url",url);
	    if (!isHttp && mSocket.socketConnect()) {
	        mSocket.addJsonObjectRequest(url, listener);
        } else {
            mHttp.addJsonObjectRequest(url, listener);
        }
	}

	/**
	 * JSONObject Post 请求， 不带弹出框
	 * 
	 * @param url
	 * @param listener
	 */
	public void addJsonObjectPostRequest(String url,String content, final RequestListener listener, boolean isHttp) {
	    if (!isHttp && mSocket.socketConnect()) {
	        mSocket.addJsonObjectPostRequest(url, content, listener);
        } else {
            mHttp.addJsonObjectPostRequest(url, content, listener);
        }
	}
	
	/**
	 * Callbacks for a request: onFinished receives the parsed JSON object and onError receives a
	 * message string.
	 */
	public interface RequestListener {
		public void onFinished(JSONObject obj);

		public void onError(String msg);
	}
}
