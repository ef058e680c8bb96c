/*
 * Keeps one set of scale factors and a duration, and createAnimation builds a new ScaleAnimation
 * from them each time it is called.
 */
package com.lorsatro.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Builds scale animations around a view's centre; the view keeps the end scale. */
public class ScaleAnimEffect {
	/**
	 * These stay 0 until setAttributs runs, so an earlier animation would shrink the view to
	 * nothing.
	 */
	private float fromXScale, toXScale, fromYScale, toYScale;
	private long duration;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// With fill-after, a scale from 1.0 to 1.2 leaves the view at 1.2 once the animation ends.
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}
}
