package com.cyleren.sdk.third;

/**
 * Mutable centre and radius of a circle, animated by CircleInfoEvaluator.
 */
public class CircleInfo {
    public float x;
    public float y;
    public float radius;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public void setCircleInfo(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
