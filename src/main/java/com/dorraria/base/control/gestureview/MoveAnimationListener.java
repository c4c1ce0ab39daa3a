/*
 * Declares one callback that takes a horizontal and a vertical offset for a move.
 */
package com.dorraria.base.control.gestureview;

public interface MoveAnimationListener
{
	void onMove(float diffX, float diffY);
}
