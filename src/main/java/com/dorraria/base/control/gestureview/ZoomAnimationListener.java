/*
 * Declares callbacks for a zoom step, given scale and pivot point, and for the zoom's end.
 */
package com.dorraria.base.control.gestureview;

public interface ZoomAnimationListener
{
	void onZoom(float scale, float pivotX, float pivotY);

	void onComplete();

}
