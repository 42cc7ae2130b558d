/*
 * Lists a folder's files, found either by position or by a linear scan on name.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * A folder of image files, listed by id.
 */
public class Folder {

    final Array<File> files = new Array<File>();

    public File getFile(int id) {
        return files.get(id);
    }

    /**
     * Returns null when no file has that name.
     */
    public File getFile(String name) {
        // Scans in reading order, so when two files share a name the first one read wins.
        for (int i = 0; i < files.size; i++) {
            if (files.get(i).name.equals(name))
                return files.get(i);
        }
        return null;
    }
}
