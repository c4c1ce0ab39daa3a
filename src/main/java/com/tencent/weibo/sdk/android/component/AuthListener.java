/*
 * Single-method callback interface whose implementers supply doComplate, a no-argument
 * notification hook.
 */
package com.tencent.weibo.sdk.android.component;

public interface AuthListener {

	public void doComplate();
}
