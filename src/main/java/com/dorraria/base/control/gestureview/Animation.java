package com.dorraria.base.control.gestureview;

/**
 * Defines an animation that moves or zooms a {@link GestureImageView} step by step.
 *
 */
public interface Animation
{
	/**
	 * Updates the animation for one time step.
	 *
	 * @param imageView GestureImageView that the animation should update
	 * @return True if there is more to update, false if the animation is at its end
	 */
	boolean update( GestureImageView imageView, long now );
}
