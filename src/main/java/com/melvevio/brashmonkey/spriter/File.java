package com.melvevio.brashmonkey.spriter;

/**
 * An image of a folder: its name, its size in pixels and its default pivot, as fractions of the
 * size from the bottom-left corner.
 */
public class File {

    public final int id;
    public String name;
    public final float width;
    public final float height;
    public final float pivotX;
    public final float pivotY;

    File(int id, String name, float width, float height, float pivotX, float pivotY) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
