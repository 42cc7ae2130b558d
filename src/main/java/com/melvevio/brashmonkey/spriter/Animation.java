/*
 * Plain holder of one animation's name, length, looping flag, mainline and timelines, which
 * SCMLReader fills and Player reads.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * An animation of an entity. length is in milliseconds; the mainline says which bones and objects
 * exist when, and each timeline holds the keys of one of them.
 */
public class Animation {

    public final String name;
    public final int length;
    public final boolean looping;
    final Mainline mainline = new Mainline();
    /**
     * Indexed by Mainline.Ref.timeline, in the order SCMLReader read the timeline elements.
     */
    final Array<Timeline> timelines = new Array<Timeline>();

    Animation(String name, int length, boolean looping) {
        this.name = name;
        this.length = length;
        this.looping = looping;
    }
}
