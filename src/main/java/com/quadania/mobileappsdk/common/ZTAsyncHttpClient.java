/*
 * Extends android-async-http's client with POST and PATCH requests that carry a JSON body. Both
 * wrap the string as a UTF-8 StringEntity sent with content type application/json. PATCH builds
 * its own request object and sends it through the client's own HTTP client and context.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URI;

/**
 * 基于 android-async-http 的客户端，加上JSON的POST和PATCH
 */
public class ZTAsyncHttpClient extends AsyncHttpClient {

	private static final String JSON = "application/json";

	public ZTAsyncHttpClient(Activity activity, WebView webView) {
		super();
	}

	private static StringEntity jsonEntity(String json) {
		return new StringEntity(json, "UTF-8");
	}

	public RequestHandle postJson(Context context, String url, String json, AsyncHttpResponseHandler handler) {
		return post(context, url, jsonEntity(json), JSON, handler);
	}

	public RequestHandle patchJson(Context context, String url, String json, AsyncHttpResponseHandler handler) {
		// An entity-enclosing request that names its method PATCH, so a body can be attached.
		HttpEntityEnclosingRequestBase patch = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return "PATCH";
			}
		};
		patch.setURI(URI.create(url));
		patch.setEntity(jsonEntity(json));
		// Sent with the same HTTP client and context as this client's other requests, so their
		// settings and stored state are shared.
		return sendRequest((DefaultHttpClient) getHttpClient(), getHttpContext(), patch, JSON, handler, context);
	}
}
