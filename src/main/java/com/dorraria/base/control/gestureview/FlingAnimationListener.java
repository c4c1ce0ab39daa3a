/*
 * Callback that receives each fling step's offset and a notice when the fling ends.
 */
package com.dorraria.base.control.gestureview;

public interface FlingAnimationListener
{
	void onMove(float diffX, float diffY);

	void onComplete();
}
