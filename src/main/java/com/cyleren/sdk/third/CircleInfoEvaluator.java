/*
 * Linearly interpolates a circle's y and radius between two CircleInfo values for an Android
 * animator. Each frame is written into one shared CircleInfo whose x never changes; for example,
 * fraction 0.5 from y 0 to 100 gives y 50.
 */
package com.cyleren.sdk.third;

import android.animation.TypeEvaluator;

public class CircleInfoEvaluator implements TypeEvaluator<CircleInfo> {
    public final CircleInfo mCircleInfo;

    public CircleInfoEvaluator(CircleInfo circleInfo) {
        mCircleInfo = circleInfo;
    }

    @Override
    public CircleInfo evaluate(float fraction, CircleInfo startValue, CircleInfo endValue) {
        float y = startValue.getY() + (endValue.getY() - startValue.getY()) * fraction;
        float radius = startValue.getRadius() + (endValue.getRadius() - startValue.getRadius()) * fraction;

        mCircleInfo.setCircleInfo(mCircleInfo.getX(), y, radius);
        // The same instance comes back every frame, so a caller that keeps it sees it change on
        // the next evaluate.
        return mCircleInfo;
    }
}
