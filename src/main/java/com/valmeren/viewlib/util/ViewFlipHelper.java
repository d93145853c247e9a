/*
 * Spins a view one full turn about its vertical axis. animateFlip disables the view, starts a new
 * FlipAnimation, and re-enables the view from the end callback. The animation reads the view size
 * in initialize and runs 1000 ms at a linear rate.
 */
package com.valmeren.viewlib.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class ViewFlipHelper {
	private ViewFlipHelper() {
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the single instance is
	 * built then and only once.
	 */
	private static class InstanceHolder {
		private static ViewFlipHelper INSTANCE = new ViewFlipHelper();
	}

	public static ViewFlipHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void animateFlip(final View view) {
		view.setEnabled(false);
		// Each call takes its own animation object, so a flip still running keeps its listener.
		FlipAnimation flipAnimation = new FlipAnimation();
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setEnabled(true);
			}
		});
		view.startAnimation(flipAnimation);
	}

	private static class FlipAnimation extends Animation {
		int centerX;
		int centerY;
		Camera camera = new Camera();

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final Matrix matrix = t.getMatrix();

			// save and restore bracket the rotation so each frame starts from an unrotated camera
			// instead of adding to the previous angle.
			camera.save();
			camera.rotateY(360 * interpolatedTime);
			camera.getMatrix(matrix);
			// Moving the view's center to the origin before the rotation and back after it makes
			// the turn pivot on the center rather than the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
			camera.restore();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			centerX = width / 2;
			centerY = height / 2;
			setDuration(1000);
			// Fill-after keeps the final frame, which at 360 degrees matches the start.
			setFillAfter(true);
			setInterpolator(new LinearInterpolator());
		}
	}

}
