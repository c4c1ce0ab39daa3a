package com.dorraria.im.util;

import android.content.Context;

/**
 * Resolves a resource id by its type ("layout", "id", "string", "drawable", "menu", "raw") and
 * name in the package of the given context, so the conference code needs no R class of its own.
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when there is no resource of that type and name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
