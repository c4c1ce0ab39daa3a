/*
 * Moves content with a velocity that shrinks by a constant factor on each update. Each step's
 * offset goes to a listener, and the animation stops once either axis slows to the threshold.
 */
package com.dorraria.base.control.gestureview;

public class FlingAnimation implements Animation
{
	private float factor = 0.85f;
	private float threshold = 10f;
	private FlingAnimationListener listener;
	private float velocityX;
	private float velocityY;

	@Override
	public boolean update( GestureImageView imageView, long time )
	{
		float timeFactor = time / 1000f;
		float diffX = velocityX * timeFactor;
		float diffY = velocityY * timeFactor;

		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above the threshold. For example, velocityY 12 decays to 10.2 and
		// then 8.67, which ends the fling even while X is still fast.
		boolean going = Math.abs( velocityX ) > threshold && Math.abs( velocityY ) > threshold;

		if ( listener != null )
		{
			listener.onMove( diffX, diffY );
			if ( !going )
			{
				listener.onComplete();
			}
		}

		return going;
	}

	public void setVelocityX( float velocityX )
	{
		this.velocityX = velocityX;
	}

	public void setVelocityY( float velocityY )
	{
		this.velocityY = velocityY;
	}

	public void setFactor( float factor )
	{
		this.factor = factor;
	}

	public void setListener( FlingAnimationListener listener )
	{
		this.listener = listener;
	}
}
