/*
 * Holds one image's name and default pivot; Loader keys its resources on File objects, and
 * SCMLReader uses the pivot as a transform's default.
 */
package com.melvevio.brashmonkey.spriter;

/**
 * An image of a folder: its name and its default pivot, as fractions of its size from the
 * bottom-left corner.
 */
public class File {

    public String name;
    public final float pivotX;
    public final float pivotY;

    File(String name, float pivotX, float pivotY) {
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }
}
