/*
 * Stand-in for the Facebook Android SDK 3.x Request: a Graph API call on a session, answered on the
 * main looper. "me" is the session's signed-in user. A POST on an open session makes a new post id
 * "<user id>_<n>" and is logged with its values (tag "Request"). On a session not open it fails.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static int posts = 0;
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(final Response response) {
				callback.onCompleted(response.id == null ? null : new GraphUser() {
					@Override
					public String getId() {
						return response.id;
					}
				}, response);
			}
		});
	}

	/**
	 * Each request runs on its own here, while the SDK sends them as one batched call.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) request.executeAsync();
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!session.isOpened()) {
					callback.onCompleted(new Response(null, new FacebookRequestError("session is not open")));
					return;
				}
				String id = session.userId;
				if (httpMethod == HttpMethod.POST) {
					id += "_" + ++posts;
					Log.i("Request", "POST " + graphPath + " " + parameters + " -> " + id);
				}
				callback.onCompleted(new Response(id, null));
			}
		});
	}
}
