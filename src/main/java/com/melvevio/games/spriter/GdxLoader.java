/*
 * Turns Spriter file names into atlas region names and makes one Sprite per file with
 * TextureAtlas.createSprite, which Loader.load stores for Loader.get.
 */
package com.melvevio.games.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.brashmonkey.spriter.Data;
import com.melvevio.brashmonkey.spriter.File;
import com.melvevio.brashmonkey.spriter.Loader;

/**
 * Makes each Spriter file a Sprite of the atlas region named by the file's name without its
 * extension, under imagePath when one is given.
 */
public class GdxLoader extends Loader<Sprite> {

    private final TextureAtlas atlas;
    private final String imagePath;

    public GdxLoader(Data data, TextureAtlas atlas, String imagePath) {
        super(data);
        this.atlas = atlas;
        this.imagePath = imagePath;
    }

    /**
     * The images come from the atlas, so root is not used. A file with no region gives null.
     */
    @Override
    protected Sprite loadResource(String root, File file) {
        String name = file.name;
        int dot = name.lastIndexOf('.');
        if (dot != -1)
            name = name.substring(0, dot);
        if (imagePath != null)
            name = imagePath + "/" + name;

        // Each call creates a new Sprite, so files that name the same region still get separate
        // sprites.
        return atlas.createSprite(name);
    }
}
