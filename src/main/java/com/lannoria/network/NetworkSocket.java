/*
 * Sends HTTP-style requests over one long-lived proxy socket instead of direct HTTP. Every public
 * add*Request overload ends in the six-argument sendRequest. That method packs the url, header,
 * form params and body into protobuf bytes with ProxyHttpUtil.UrlToPB and hands them to
 * ProxyClient under command 101. The asynchronous result moves to the main thread in
 * doCallbackInMainThread, which closes any progress dialog, unpacks the HttpResponse, AES-decrypts
 * its data field when flagged and calls the listener. The instance-held mDialog and the static
 * mSocketConnect flag are shared by all requests, so only one progress dialog is tracked at a
 * time.
 */
package com.lannoria.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.NetworkManager.RequestListener;
import com.lannoria.network.node.NodeMessage;
import com.lannoria.network.security.SecurityUtils;
import com.lannoria.network.webproxy.cli.IProxyCallback;
import com.lannoria.network.webproxy.cli.ProxyClient;
import com.lannoria.network.webproxy.proto.NetProto;
import com.lannoria.network.webproxy.util.ProxyHttpUtil;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.service.RequestApi;
import com.lannoria.platform.service.RequestId;
import com.lannoria.plugin.HttpCollectSP;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长链访问通道
 */
public class NetworkSocket {
	public static final String TAG = "NETWORK_SOCKET";
	private ProgressDialog mDialog;

	private NetworkSocket() {
	}

	private static NetworkSocket sInstance;

	public static synchronized NetworkSocket getInstance() {
		if (null == sInstance) {
			sInstance = new NetworkSocket();
		}
		return sInstance;
	}

    /**
     * initSvr runs on a new background thread, and the connected flag is set as soon as that
     * thread starts, before initSvr has returned; only setSocketConnected or a send answered with
     * ret -1 clears it.
     */
    public void init(final String address, final int port) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                ProxyClient.getIns().initSvr(address, port);
            }
        };
        thread.start();
        mSocketConnect = true;
    }
	
    /**
     * Static, so it is shared process-wide even though instance methods read and write it.
     */
    private static boolean mSocketConnect = false;
	public boolean socketConnect() {
	    return mSocketConnect;
	}
	
	public void setSocketConnected(boolean con) {
	    mSocketConnect = con;
	}

	public void addStringGetRequest(
	        String url,
			final RequestListener listener) {
	    sendRequest(url, listener);
	}

	/**
	 * A dialog appears only when message is non-empty and context is an Activity that is not
	 * finishing; the response callback closes it.
	 */
	public void addStringPostRequest(String url,
			final Map<String, String> paramsMap,
			final RequestListener listener, final Context context,
			final CharSequence message) {
		showProgress(context, message);
		addStringPostRequest(url, paramsMap, listener);
	}

	public void addStringPostRequest(String url,
			final Map<String, String> paramsMap,
			final RequestListener listener) {
	    sendRequest(url, listener, paramsMap);
	}
	
	public void addStringPostRequest(final String url,
	        String payload,
			final RequestListener listener) {
        addPostRequest(url, payload, null, listener, 0);
	}
	
	public void addXMLPostRequest(String url,
			String payload,
			final RequestListener listener, final Context context,
			final CharSequence message) {
		showProgress(context, message);
		sendRequest(url, listener, payload);
	}

	/**
	 * timeoutMs is not passed to sendRequest; a positive value is only written to the log.
	 */
	public void addPostRequest(String url,
			String payload,
			JSONObject header,
			final RequestListener listener, int timeoutMs) {
	    sendRequest(url, listener, header, null, payload, null);
        if (timeoutMs > 0) {
        	Log.e("SDK_NETWORK", "NetworkSocket sendRequest: addPostRequest initialTimeoutMs = " + timeoutMs);
        }
	}
	
	public void addGetRequest(String url, JSONObject header, final RequestListener listener, int timeoutMs) {
	    sendRequest(url, listener, header);
        if (timeoutMs > 0) {
        	Log.e("SDK_NETWORK", "NetworkSocket sendRequest: addGetRequest initialTimeoutMs" + timeoutMs);
        }

	}

	public void addJsonObjectRequest(String url,
			final RequestListener listener, final Context context,
			final CharSequence message) {
		showProgress(context, message);
		addJsonObjectRequest(url, listener);
	}
	
	public void addJsonObjectRequest(String url, final RequestListener listener) {
        sendRequest(url, listener);
	}

    public void addJsonObjectPostRequest(String url,
												 String params,
												 final RequestListener listener) {
		sendRequest(url, listener, params);
    }
	
	private void sendRequest(String url, final RequestListener listener) {
	    sendRequest(url, listener, null, null, null, null);
	}
	
	private void sendRequest(String url, final RequestListener listener, JSONObject header) {
	    sendRequest(url, listener, header, null, null, null);
	}
	
	private void sendRequest(String url, final RequestListener listener, String strBody) {
	    sendRequest(url, listener, null, null, strBody, null);
	}
	
	private void sendRequest(String url, final RequestListener listener, byte[] byteBody) {
	    sendRequest(url, listener, null, null, null, byteBody);
	}
	
	private void sendRequest(String url, final RequestListener listener, final Map<String, String> paramsMap) {
	    sendRequest(url, listener, null, paramsMap, null, null);
	}

	private void sendRequest(final String url, final RequestListener listener, JSONObject header,
							 final Map<String, String> paramsMap, String strBody, byte[] byteBody) {
		byte[] bs = ProxyHttpUtil.UrlToPB(url,
										  header,
										  paramsMap,
										  strBody,
										  byteBody);
		// A null packing result means nothing is sent. The dialog is closed here on the caller's
		// thread, and the error is collected and delivered only when a listener exists.
		if(null == bs) {
			Log.i("SDK_NETWORK", "NetworkSocket bs error");
			dismissProgress();
			if (listener != null) {
				SocketErrCollect(url, "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
				listener.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
			}
		} else {
			// costTime runs from the hand-off to ProxyClient until its callback fires.
			final long start = System.currentTimeMillis();

			ProxyClient.getIns().sendData(
					101,
					bs,
					new IProxyCallback()
					{

						@Override
						public void onCallback(final int ret, final Object data) {
							long costTime = System.currentTimeMillis() - start;
							//保证动画在主线程中结束
							doCallbackInMainThread(url, ret, data, listener, costTime);
						}
					});
		}

	}
	
	/**
	 * ret picks the branch: 0 means a response arrived in data as a NodeMessage, -2 a timeout, -1
	 * a send failure that also clears mSocketConnect, -3 an expired callback, anything else
	 * unknown. Each non-zero branch sets msg and falls through to error collection and onError.
	 */
	private void doCallbackInMainThread(final String url, final int ret, final Object data, final RequestListener listener, final long costTime) {
		AndroidUtils.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				dismissProgress();

                String msg = null;
                switch(ret) {
                // Each break inside this case leaves the switch for the error path below. A break
                // with msg still null, after onFinished, reports nothing, because SocketErrCollect
                // ignores a null error and onError needs a non-null msg. The return is reached
                // after the plain onFinished, or when there is no listener, in which case nothing
                // is reported.
                case 0: {
                   	if (listener != null) {
						NodeMessage nm = (NodeMessage) data;

						try {
							// The payload must be a protobuf HttpResponse whose res field is JSON
							// object text; either parse failing is caught at the end of this case.
							NetProto.HttpResponse rsp = NetProto.HttpResponse.parseFrom(nm.getData());
							String content = rsp.getRes();
							JSONObject object = new JSONObject(content);
							if (listener != null) {
								// This local data holds the response's encrypted data field, not
								// the callback payload cast above.
								String data = null;
								int rspRet = 0;
								int conc = 0;
								// For example, ret 1 with isConcrete 1 leads to AES decryption,
								// ret 1 with isConcrete 0 passes the object through unchanged, and
								// ret 0 becomes onError "socket return ret = 0".
								try {
									rspRet = object.getInt("ret");
									conc = object.getInt("isConcrete");
									if (rspRet == 1 && conc == 1) {
										data = object.getString("data");
									}
								} catch (JSONException e) {
									listener.onFinished(object);
									break;
								}
								if (rspRet != 1) {
									msg = "socket return ret = " + rspRet;
									break;
								} else {
									if (conc == 1) {
										// decryptByAES returns its input unchanged when no AES key
										// has been set, so the data string must then already be
										// JSON text.
										String decryptData = SecurityUtils.getInstance()
												.decryptByAES(data);
										JSONObject jsonData = null;

										try {
											jsonData = new JSONObject(decryptData);
											listener.onFinished(jsonData);
											break;
										} catch (JSONException e) {
											msg = "decrypt data is not JSONObject";
										}

										// Reached only when the decrypted text is not a JSON
										// object; the failure is reported with code -1, its
										// outcome is ignored, and the break sends msg through the
										// error path.
										new RequestApi().reportAESDecryptRet(new RequestApi.Callback() {
											@Override
											public <T> void onFinished(T response, JSONObject object) {
												// ignore
											}

											@Override
											public void onError(String errorMessage) {
												// ignore
											}
										}, -1);
										break;
									} else {
										listener.onFinished(object);
									}
								}
							}
						} catch (InvalidProtocolBufferException e) {
							msg = "send request getdata InvalidProtocolBufferException: " + e.toString();
							e.printStackTrace();
							break;
						} catch (JSONException e) {
							msg = "send request getdata JSONException: " + e.toString();
							e.printStackTrace();
							break;
						}
					}
                  return;
                }
                case -2:
                    msg = "send request timeout";
                  break;
                case -1:
                    msg = "send request failed";
                    mSocketConnect = false;
                  break;
                case -3:
                  msg = "callback expired";
                  break;
                default:
                    msg = "unknown ret value";
                  break;
                }
                // Runs before onError, so the failure is recorded even with no listener.
                SocketErrCollect(url, msg, costTime);
				if (msg != null && listener != null)
                    listener.onError(msg);
			}
			
		});
	}
	
	/**
	 * A null error means success and is skipped; reports go out only when the platform switch has
	 * httpCollect equal to 1.
	 */
	private void SocketErrCollect(String url, String error, long costTime) {
		if (error != null) {
			//长连接本身的log上报会导致循环
			if (url.contains(RequestId.REPORT_HTTP_COLLECT.getPath())) {
				return;
			}
		    SDKSwitchInfo info = ZGPlatform.getInstance().getApp().getSDKSwitch();
		    if (info != null && 1 == info.getHttpCollect()) {
		        // "socket" tags the channel, and costTime is in milliseconds; it is 0 when packing
		        // failed and nothing was sent.
		        String req = HttpCollectSP.buildReqInfo(url, "socket", String.valueOf(costTime), error);
		        new RequestApi().httpCollectReport(req, null);
		    }
		}
	}

	private void showProgress(final Context context, final CharSequence message) {
		if(!TextUtils.isEmpty(message)) {
			AndroidUtils.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					if (context instanceof Activity
							&& !((Activity) context).isFinishing()) {
						// Closes any earlier dialog first so mDialog refers only to the newest
						// one; the dialog is cancelable by the user.
						dismissProgress();
						mDialog = ProgressDialog.show(context, null, message,
								false, true);
					}

				}

			});
		}
	}

	/**
	 * Repeated calls do nothing after the first because the field is nulled; it runs in the
	 * main-thread runnables and directly from sendRequest when packing fails.
	 */
	private void dismissProgress() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
