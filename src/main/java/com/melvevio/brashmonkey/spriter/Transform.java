/*
 * Holds one bone's or object's values and two operations on them: tween blends two keyed values
 * for Timeline, and unmap moves a value from its parent's space into the player's for Player. Both
 * change this object in place.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.math.MathUtils;

/**
 * Position, angle in degrees, scale and alpha of a bone or object, with the folder, file and pivot
 * of an object's image. Y points up and angles turn counter-clockwise.
 */
public class Transform {

    public float x;
    public float y;
    public float angle;
    public float scaleX = 1;
    public float scaleY = 1;
    public float alpha = 1;
    public float pivotX;
    public float pivotY;
    public int folder = -1;
    public int file = -1;

    /**
     * Returns this so that Player can chain unmap after it.
     */
    public Transform set(Transform t) {
        x = t.x;
        y = t.y;
        angle = t.angle;
        scaleX = t.scaleX;
        scaleY = t.scaleY;
        alpha = t.alpha;
        pivotX = t.pivotX;
        pivotY = t.pivotY;
        folder = t.folder;
        file = t.file;
        return this;
    }

    /**
     * Sets the values at t (0 to 1) of the way from a to b. The angle turns in spin's direction;
     * the image is a's.
     */
    void tween(Transform a, Transform b, float t, int spin) {
        set(a);
        float toAngle = b.angle;
        // Example with spin 1: going from 350 to 10 aims at 370, so halfway is 360; with spin -1,
        // going from 10 to 350 aims at -10, so halfway is 0. Angles are never brought back into 0
        // to 360.
        if (spin == 0)
            toAngle = a.angle;
        else if (spin > 0 && toAngle < a.angle)
            toAngle += 360;
        else if (spin < 0 && toAngle > a.angle)
            toAngle -= 360;

        x += (b.x - a.x) * t;
        y += (b.y - a.y) * t;
        angle += (toAngle - a.angle) * t;
        scaleX += (b.scaleX - a.scaleX) * t;
        scaleY += (b.scaleY - a.scaleY) * t;
        alpha += (b.alpha - a.alpha) * t;
        pivotX += (b.pivotX - a.pivotX) * t;
        pivotY += (b.pivotY - a.pivotY) * t;
    }

    /**
     * Moves this from its parent's space into the space the parent lies in: scaled and turned by
     * the parent, then placed at it.
     */
    void unmap(Transform parent) {
        // Example: a parent at (10, 0) with angle 90 and scale 2 by 1 takes a child at (5, 0) to
        // px 10, py 0, then to (10, 10).
        float px = x * parent.scaleX;
        float py = y * parent.scaleY;
        float cos = MathUtils.cosDeg(parent.angle);
        float sin = MathUtils.sinDeg(parent.angle);
        x = parent.x + px * cos - py * sin;
        y = parent.y + px * sin + py * cos;
        // A mirrored parent turns its children the other way.
        angle = parent.angle + (parent.scaleX * parent.scaleY < 0 ? -angle : angle);
        // Pivot, folder and file keep their values.
        scaleX *= parent.scaleX;
        scaleY *= parent.scaleY;
        alpha *= parent.alpha;
    }
}
