/*
 * Interface a web view host implements for payment, action and event requests, each passing a
 * string payload and an IPlatformCallback listener.
 */
package com.lannoria.platform;

public interface WebViewCallback {
	
	/**
	 * 支付回调
	 * @param jsonString
	 * @param listener
	 */
	public void pay(String jsonString, IPlatformCallback listener);
	
	public void action(int action, String jsonString, IPlatformCallback listener);
	
	public void onEvent(int eventId, String data, IPlatformCallback listener);
}
