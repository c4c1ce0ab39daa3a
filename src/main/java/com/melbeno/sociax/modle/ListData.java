package com.melbeno.sociax.modle;

import java.util.ArrayList;

/**
 * A page of list items, as the adapters and the API calls pass them on.
 */
public class ListData<T> extends ArrayList<T> {
	/**
	 * ListData adds no members to ArrayList.
	 */
	private static final long serialVersionUID = 1L;
}
