/*
 * Drives a card flip between two views as a standard Animation. The constructor fixes both sides,
 * the pivot and the direction, and initialize creates the Camera. Each frame of
 * applyTransformation turns the matrix about the Y axis and, once past the midpoint, swaps which
 * side is visible. mSidesSwapped is never reset, so an instance swaps the sides at most once and
 * each flip needs a new instance.
 */
package com.arellomobile.uniton.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a container half a turn about the vertical axis through (centerX, centerY). Half way,
 * when the container is edge-on, the sides are swapped: forward hides the front and shows the
 * back, backward the reverse.
 */
public class Flip3dAnimation extends Animation
{
	private final View mFront;
	private final View mBack;
	private final int mCenterX;
	private final int mCenterY;
	private final boolean mForward;
	private Camera mCamera;
	private boolean mSidesSwapped = false;

	public Flip3dAnimation(View front, View back, int centerX, int centerY, boolean forward)
	{
		mFront = front;
		mBack = back;
		mCenterX = centerX;
		mCenterY = centerY;
		mForward = forward;
		setDuration(500);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// The first half turns the old side from 0 to 90 degrees, the second half brings the new
		// side from -90 back to 0, so the new side never shows mirrored.
		float degrees = 180 * interpolatedTime;
		// Example: at interpolatedTime 0.75 the angle is 135, shifted here to -45; a backward flip
		// negates it to 45 and turns the other way.
		if (interpolatedTime >= 0.5f)
		{
			degrees -= 180;
			if (!mSidesSwapped)
			{
				mFront.setVisibility(mForward ? View.GONE : View.VISIBLE);
				mBack.setVisibility(mForward ? View.VISIBLE : View.GONE);
				mSidesSwapped = true;
			}
		}
		if (!mForward)
		{
			degrees = -degrees;
		}

		final Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moving the pivot to the origin before the rotation and back after makes the view turn
		// about (mCenterX, mCenterY), not about its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
