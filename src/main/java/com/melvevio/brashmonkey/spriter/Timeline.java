/*
 * Holds one bone's or object's keys in time order. Player calls tween on each update, which picks
 * the pair of keys around the time and hands them to Transform.tween.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * The keys of one bone or object over an animation.
 */
class Timeline {

    final Array<Key> keys = new Array<Key>();

    /**
     * Sets out to the values at time: a linear tween from the last key at or before it to the next
     * key, which wraps to the first one in a looping animation. After the last key of a one-shot
     * animation the last key holds.
     */
    void tween(Transform out, int time, Animation animation) {
        int k = 0;
        // Same scan as Mainline.getKey: a time before the first key still starts from key 0.
        while (k + 1 < keys.size && keys.get(k + 1).time <= time)
            k++;
        Key from = keys.get(k);
        Key to;
        int toTime;
        if (k + 1 < keys.size) {
            to = keys.get(k + 1);
            toTime = to.time;
        } else if (animation.looping) {
            to = keys.get(0);
            // Example: length 1000, keys at 0 and 600, time 800: to is key 0 at 1000, so t is 200
            // over 400, which is 0.5.
            toTime = to.time + animation.length;
        } else {
            out.set(from.value);
            return;
        }
        // Equal times would divide by zero, so t is 0 then; the clamp holds t at 0 for a time
        // before key 0.
        float t = toTime == from.time ? 0 : (float) (time - from.time) / (toTime - from.time);
        out.tween(from.value, to.value, MathUtils.clamp(t, 0, 1), from.spin);
    }

    static class Key {
        final int time;
        /**
         * 1 turns counter-clockwise to the next key, -1 clockwise, 0 not at all.
         */
        final int spin;
        final Transform value;

        Key(int time, int spin, Transform value) {
            this.time = time;
            this.spin = spin;
            this.value = value;
        }
    }
}
