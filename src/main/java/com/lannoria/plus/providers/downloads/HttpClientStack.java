/*
 * Implements HttpStack by setting the interface's timeout on each request and then executing it
 * with the wrapped HttpClient.
 */
package com.lannoria.plus.providers.downloads;

import android.net.http.AndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An {@link HttpStack} based on {@link HttpClient}.
 */
public class HttpClientStack implements HttpStack {
	protected final HttpClient mClient;

	public final static String HEADER_CONTENT_TYPE = "Content-Type";

	public HttpClientStack(HttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(HttpUriRequest httpRequest) throws IOException {

		// The connect and read timeouts are written into this request's own parameters, so they
		// travel with each call rather than being fixed on the client.
		HttpParams httpParams = httpRequest.getParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MSECONDES);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MSECONDES);

		return mClient.execute(httpRequest);
	}

	@Override
	public void close() throws IOException {
		// A null client is skipped; any other client must be an AndroidHttpClient, or the cast
		// throws ClassCastException.
		if (mClient != null) {
			((AndroidHttpClient) mClient).close();
		}
	}
}
