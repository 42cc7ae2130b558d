/*
 * Lists an entity's animations, found either by position or by a linear scan on name.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * An animated character: its animations, listed by id.
 */
public class Entity {

    final Array<Animation> animations = new Array<Animation>();

    public Animation getAnimation(int id) {
        return animations.get(id);
    }

    /**
     * Returns null when no animation has that name.
     */
    public Animation getAnimation(String name) {
        // Scans in reading order, so when two animations share a name the first one read wins.
        for (int i = 0; i < animations.size; i++) {
            if (animations.get(i).name.equals(name))
                return animations.get(i);
        }
        return null;
    }
}
