/*
 * Maps each File of the Data to a resource that a subclass makes in loadResource. load walks every
 * folder and file to fill the map, and get turns a Transform's folder and file indexes back into
 * that File to find its resource. get returns null for every image until load has run.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads one resource R for each file of each folder of the Data, and keeps them for a drawer.
 */
public abstract class Loader<R> {

    protected final Data data;
    /**
     * Keyed by the File objects themselves; File defines no equals, so a lookup matches only the
     * instance held in Data.
     */
    private final ObjectMap<File, R> resources = new ObjectMap<File, R>();

    public Loader(Data data) {
        this.data = data;
    }

    /**
     * Drops what was loaded before and loads every file again, so renamed files take their new
     * resource. root is the folder that the file names are relative to.
     */
    public void load(String root) {
        resources.clear();
        for (int i = 0; i < data.folders.size; i++) {
            Folder folder = data.folders.get(i);
            for (int j = 0; j < folder.files.size; j++) {
                File file = folder.files.get(j);
                resources.put(file, loadResource(root, file));
            }
        }
    }

    /**
     * The resource of the image that the object shows, or null when it has none.
     */
    public R get(Transform object) {
        return resources.get(data.getFolder(object.folder).getFile(object.file));
    }

    protected abstract R loadResource(String root, File file);
}
