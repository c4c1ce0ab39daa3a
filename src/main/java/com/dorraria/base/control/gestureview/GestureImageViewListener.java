package com.dorraria.base.control.gestureview;

/**
 * Callbacks reporting touch, position and scale changes of the gesture image view.
 */
public interface GestureImageViewListener
{

	/**
	 * Called when a down touch event has been received, before any movement.
	 * 
	 * @param x
	 * @param y
	 */
	void onTouch( final float x, final float y );

	/**
	 * Called when scrolling, flinging, translating or moving has updated the image matrix.
	 * 
	 * @param x
	 * @param y
	 */
	void onPosition( final float x, final float y );

	/**
	 * Called when the zoom level has changed.
	 * 
	 * @param zoom Relative zoom level
	 */
	void onScale( final float zoom );
}
