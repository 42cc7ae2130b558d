/*
 * Holds the folders and entities that SCMLReader reads, both looked up by their position in
 * reading order.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * The content of an SCML file: its folders of images and its entities.
 */
public class Data {

    final Array<Folder> folders = new Array<Folder>();
    final Array<Entity> entities = new Array<Entity>();

    /**
     * The id is the folder's position in the list, not any attribute value from the file.
     */
    public Folder getFolder(int id) {
        return folders.get(id);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }
}
