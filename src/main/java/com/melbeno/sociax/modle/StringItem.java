package com.melbeno.sociax.modle;

/**
 * A text with an address: a post's text (name) and its photo (url).
 */
public class StringItem extends SociaxItem {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public StringItem(String name, String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public boolean checkValid() {
		// Valid only with a non-empty url. name may be empty or null.
		return url != null && url.length() > 0;
	}

	@Override
	public String getUserface() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
