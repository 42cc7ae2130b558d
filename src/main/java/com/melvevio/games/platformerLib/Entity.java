/*
 * Wraps a Rectangle and gives its four edges to Quadtree.getIndex; a Quadtree sees changes to
 * bounds only when the entity is inserted again.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.math.Rectangle;

/**
 * Something with bounds in world units, y pointing up, that a Quadtree sorts.
 */
public class Entity {

    public final Rectangle bounds = new Rectangle();

    public Entity(float x, float y, float width, float height) {
        bounds.set(x, y, width, height);
    }

    public float getLeft() {
        return bounds.x;
    }

    /**
     * With x 10 and width 40, the right edge is 50.
     */
    public float getRight() {
        return bounds.x + bounds.width;
    }

    public float getBottom() {
        return bounds.y;
    }

    public float getTop() {
        return bounds.y + bounds.height;
    }
}
