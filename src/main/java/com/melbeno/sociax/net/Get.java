package com.melbeno.sociax.net;

import android.net.Uri;

/**
 * A GET request: the address and the values appended to its query.
 */
public class Get {
	private Uri.Builder uri;

	public void setUri(Uri.Builder uri) {
		this.uri = uri;
	}

	public Uri.Builder getUri() {
		return uri;
	}

	public Get append(String name, Object value) {
		uri.appendQueryParameter(name, String.valueOf(value));
		return this;
	}
}
