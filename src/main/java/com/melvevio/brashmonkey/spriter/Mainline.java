/*
 * Holds an animation's mainline keys in time order. Player.update picks one with getKey each
 * frame, and the bone and object refs of that key say which timelines to tween and how to chain
 * them.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * The keys of an animation that say which bones and objects it shows from their time on.
 */
public class Mainline {

    final Array<Key> keys = new Array<Key>();

    /**
     * The last key at or before time; the first key when none is.
     */
    Key getKey(int time) {
        // A linear scan that needs the keys sorted by time: with keys at 0 and 500, time 499 gives
        // the first key and time 500 the second.
        int k = 0;
        while (k + 1 < keys.size && keys.get(k + 1).time <= time)
            k++;
        return keys.get(k);
    }

    public static class Key {
        public final int time;
        /**
         * Parents come before their children. Objects are kept in z order.
         */
        final Array<Ref> bones = new Array<Ref>();
        final Array<Ref> objects = new Array<Ref>();

        Key(int time) {
            this.time = time;
        }
    }

    /**
     * A bone or object of a key: the index of its parent among the key's bones (-1 for the root),
     * the timeline that moves it and its z order.
     */
    static class Ref {
        /**
         * Object refs use it too, as an index into the key's bones, which sit first in Player's
         * pose arrays.
         */
        final int parent;
        final int timeline;
        final int zIndex;

        Ref(int parent, int timeline, int zIndex) {
            this.parent = parent;
            this.timeline = timeline;
            this.zIndex = zIndex;
        }
    }
}
