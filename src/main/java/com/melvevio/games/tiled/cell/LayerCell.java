package com.melvevio.games.tiled.cell;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Cell of a tile layer, drawn through a SpriteCache for drawing speed
 *
 */

public class LayerCell extends Group {
    /**
     * Images only carry regions and offsets for the cache; they are never added as children.
     */
    private final Array<Image> images = new Array();
    private SpriteCache spriteCache = new SpriteCache();
    private int cacheSize = 1000; // what SpriteCache() holds
    private int cacheId;

    public LayerCell(int calcCellW, int calcCellH) {
        setTransform(false);
        setSize(calcCellW, calcCellH);
    }

    /**
     * Each call appends to images, so filling several layers stacks them in one cache.
     */
    public void fillTile(TiledMapTileLayer layer, int startX, int startY, int numTilesX, int numTilesY,int tileWidth,int tileHeight) {
        for (int x = 0; x < numTilesX; x++) {
            for (int y = 0; y < numTilesY; y++) {

                int cx = startX + x;
                int cy = startY + y;

                TiledMapTileLayer.Cell cell = layer.getCell(cx, cy);
                if (cell != null) {
                    Image img = new Image(cell.getTile().getTextureRegion());
                    img.setX(x * tileWidth);
                    img.setY(y * tileHeight );
                    images.add(img);
                }
            }
        }
        cache();
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The batch is flushed first, so what it drew before this cell stays underneath, and the
        // cache draws through the batch's projection, which follows the camera.
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

         spriteCache.setProjectionMatrix(batch.getProjectionMatrix());
         spriteCache.begin();
         spriteCache.draw(cacheId);
         spriteCache.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }


    /**
     * Positions use the cell's X and Y at caching time; a later move needs cache() again. Clearing
     * first leaves only the new cache id valid.
     */
    public void cache() {
        // A cell with more tiles than the cache holds gets a cache of its size.
        if (images.size > cacheSize) {
            spriteCache.dispose();
            cacheSize = images.size;
            spriteCache = new SpriteCache(cacheSize, false);
        }
        spriteCache.clear();
        spriteCache.beginCache();
        TextureRegion reg;

        for (Image img : images) {
            reg = ((TextureRegionDrawable) img.getDrawable()).getRegion();
            spriteCache.add(reg, getX() + img.getX(), getY() + img.getY());
        }

        cacheId = spriteCache.endCache();
    }

    public void dispose() {
        images.clear();
        clearChildren();
        spriteCache.dispose();
    }

}
