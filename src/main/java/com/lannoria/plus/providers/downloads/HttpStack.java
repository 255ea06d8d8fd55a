/*
 * Abstracts the HTTP transport: one call executes a request and returns its response, the other
 * releases the client.
 */
package com.lannoria.plus.providers.downloads;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public interface HttpStack {
	/**
	 * Milliseconds (20 seconds); HttpClientStack uses it for both connect and socket timeouts.
	 */
	public static final int TIMEOUT_MSECONDES = 20000;

	public final static String HEADER_CONTENT_TYPE = "Content-Type";

	/**
	 * Performs an HTTP request with the given parameters.
	 */
	public HttpResponse performRequest(HttpUriRequest request) throws IOException;

	public void close() throws IOException;

}
