/*
 * Holds the search state for one grid square: its position, entry cost, path cost v from the
 * start, estimate h, and the predecessor link that AStar backtracks through.
 */
package com.melvevio.games.pathfinder;

public class Cell {
    public int x;
    public int y;
    public float h;
    public float v;
    public Cell prev;
    public int cost;
    public boolean isFrontier;
    public boolean inPath;

    public Cell(int x, int y, int cost) {
        this.cost = cost;
        this.x = x;
        this.y = y;
        reset();
    }

    public float total() {
        return h + v;
    }

    public void reset() {
        prev = null;
        // Unreached cells hold Float.MAX_VALUE, so their total() overflows to infinity.
        h = Float.MAX_VALUE;
        v = Float.MAX_VALUE;
        isFrontier = false;
        inPath = false;
    }

    public String toString() {
        return "x:" + x + " ,y:" + y + ", v:" + v + ", h: " + h + ", total: " + total();
    }


}
