/*
 * Each node keeps the entities that fit in no single child. insert pushes an entity down to the
 * deepest quadrant that wholly holds it, and retrieve follows the same path to gather candidates.
 * clear empties the tree but keeps its nodes. Positions are read only during insert and retrieve,
 * so an entity that moved must be inserted again after a clear.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * Node of a spatial tree that sorts entities into four quadrants, so that collision checks only
 * look at those that may touch.
 */
public class Quadtree {

    /**
     * A node splits once it holds more entities than this, unless it is at MAX_LEVELS.
     */
    private static final int MAX_OBJECTS = 4;
    private static final int MAX_LEVELS = 5;

    /**
     * Depth of this node; the caller picks the root's level, and each child gets one more.
     */
    protected int level;
    protected Rectangle bounds;
    protected Quadtree[] nodes;
    /**
     * True once split has run since the last clear; until then getIndex returns -1, so children
     * made earlier sit unused.
     */
    protected boolean splited;
    private final Array<Entity> objects = new Array<Entity>();

    public Quadtree(int level, float x, float y, float width, float height) {
        this.level = level;
        bounds = new Rectangle(x, y, width, height);
        init();
    }

    protected void init() {
        nodes = new Quadtree[4];
    }

    /**
     * Empties every node. The children are kept, so a later split only sets splited again.
     */
    public void clear() {
        objects.clear();
        for (Quadtree node : nodes) {
            if (node != null)
                node.clear();
        }
        splited = false;
    }

    /**
     * Children 0 and 1 are the bottom quadrants, left then right, and 2 and 3 the top ones.
     */
    protected void split() {
        if (nodes[0] == null) {
            float w = bounds.width / 2;
            float h = bounds.height / 2;
            nodes[0] = new Quadtree(level + 1, bounds.x, bounds.y, w, h);
            nodes[1] = new Quadtree(level + 1, bounds.x + w, bounds.y, w, h);
            nodes[2] = new Quadtree(level + 1, bounds.x, bounds.y + h, w, h);
            nodes[3] = new Quadtree(level + 1, bounds.x + w, bounds.y + h, w, h);
        }
        splited = true;
    }

    /**
     * Returns the quadrant the entity lies wholly in, or -1 when the node hasn't split or the
     * entity touches or crosses a midline.
     */
    protected int getIndex(Entity ent) {
        if (!splited) return -1;

        float px = bounds.x + bounds.width / 2;
        float py = bounds.y + bounds.height / 2;
        int index;
        // The comparisons are strict: in a node at 0, 0 sized 100 by 100 the midline is 50, so an
        // entity from x 10 with width 40 ends at 50, touches the midline and stays in the parent.
        if (ent.getRight() < px)
            index = 0;
        else if (ent.getLeft() > px)
            index = 1;
        else
            return -1;

        if (ent.getTop() < py)
            return index;
        if (ent.getBottom() > py)
            return index + 2;
        return -1;
    }

    /**
     * Goes down to the child that getIndex names, else stays here. Past MAX_OBJECTS the node
     * splits and pushes down what fits in a child.
     */
    public void insert(Entity ent) {
        int index = getIndex(ent);
        if (index != -1) {
            nodes[index].insert(ent);
            return;
        }

        objects.add(ent);
        // A node at MAX_LEVELS keeps every entity that arrives, however many.
        if (objects.size > MAX_OBJECTS && level < MAX_LEVELS) {
            if (!splited)
                split();

            // Walks backwards because removeIndex shifts the later entries down; entities on a
            // midline stay in this node.
            for (int i = objects.size - 1; i >= 0; i--) {
                index = getIndex(objects.get(i));
                if (index != -1)
                    nodes[index].insert(objects.removeIndex(i));
            }
        }
    }

    /**
     * Adds the entities that may touch ent: this node's own and those down its getIndex path. An
     * entity on a midline of a split node looks down every child.
     */
    public void retrieve(Array<Entity> found, Entity ent) {
        int index = getIndex(ent);
        if (index != -1)
            nodes[index].retrieve(found, ent);
        else if (splited)
            for (Quadtree node : nodes)
                node.retrieve(found, ent);

        // Appends without clearing found, so a caller that reuses the array clears it first.
        found.addAll(objects);
    }
}
