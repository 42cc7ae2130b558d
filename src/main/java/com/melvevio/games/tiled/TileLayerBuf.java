/*
 * Draws tiled map layers through a cached image. drawBuffer renders the layers once into a
 * screen-sized FrameBuffer, then keeps drawing that texture at the bounds it was rendered for.
 * While the camera stays inside the same range of tile indices, the cache is reused and the strips
 * uncovered since caching are rendered live along its edges. When any of the four edge indices
 * changes, or addLayerId adds a layer, the image is rendered again. With caching off, draw renders
 * the layers directly.
 */
package com.melvevio.games.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;

/**
 * Caching Tile layer with FrameBuffer object - using alpha blending technique
 *
 */

public class TileLayerBuf extends TileLayer{

    /**
     * Cleared by addLayerId and by drawBuffer when the visible tile range changes; set by cache.
     */
    private boolean cached = false;
    private FrameBuffer fbo;
    private TextureRegion region;


    private int tileWidth;
    private int tileHeight;
    /**
     * Tile indices of the view's edges when the image was last cached.
     */
    private int lastX1;
    private int lastX2;
    private int lastY1;
    private int lastY2;

    private Rectangle viewBounds = new Rectangle();
    /**
     * View rectangle, in world units, that the cached image was rendered for; the image is drawn
     * there.
     */
    private Rectangle lastBounds  = new Rectangle();

    public TileLayerBuf(OrthographicCamera camera, TiledMap map, int layerId, Batch batch) {
        super(camera, map, layerId, batch);
        MapProperties prop = map.getProperties();

        tileWidth = prop.get("tilewidth", Integer.class);
        tileHeight = prop.get("tileheight", Integer.class);
    }



    public void dispose() {
        super.dispose();
        if(fbo != null)
            fbo.dispose();
    }

    public void setUseCache(boolean useCache,float overCache) {
        this.useCache = useCache;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color c = getColor();
        // The stage's batch is ended here and begun again at the end, because the cached texture
        // and the renderer draw in their own begin/end pairs.
        batch.end();

        // Tint for the cached image: the actor's colour, with its alpha multiplied by the
        // parent's.
        batch.setColor(c.r,c.g,c.b,c.a * parentAlpha);

        if(useCache) {
            drawBuffer(batch);
        } else {
            renderer.setView(camera);
            renderer.render(layers);
        }

        batch.begin();
    }


    public void addLayerId(int id) {
        super.addLayerId(id);
        cached = false;
    }


    private void drawBuffer(Batch batch) {
        batch.setProjectionMatrix(camera.combined);

        float width = camera.viewportWidth * camera.zoom;
        float height = camera.viewportHeight * camera.zoom;

        viewBounds.set(camera.position.x - width / 2, camera.position.y - height / 2, width, height);

        // Edge indices come from integer division. With 32-pixel tiles, a 320-wide view from x 100
        // gives X1 3 and X2 13. Panning to x 120 keeps both indices, so the cache stays.
        int newX1 =  (int) (viewBounds.x / tileWidth);
        int newY1 =  (int) (viewBounds.y / tileHeight);
        int newX2 =  (int)  ( (viewBounds.x + viewBounds.width) / tileWidth);
        int newY2 =  (int) ( (viewBounds.y + viewBounds.height) / tileHeight);

        boolean addLeft = false;
        boolean addRight = false;
        boolean addTop = false;
        boolean addBottom = false;

        if(newX1 != lastX1 || newX2 != lastX2  ||  newY1 != lastY1 || newY2 != lastY2 ){
            cached = false;
        }
        else {
            // Same tile range but a shifted view: each flag marks an edge where the view reaches
            // past the cached bounds. Moving from x 100 to 120 sets addRight only.
            if(lastBounds.y + lastBounds.height < viewBounds.y + viewBounds.height) {
                addTop = true;
            }

            if(lastBounds.x > viewBounds.x) {
                addLeft = true;
            }

            if(lastBounds.y > viewBounds.y) {
                addBottom = true;
            }

            if(lastBounds.x + lastBounds.width < viewBounds.x + viewBounds.width) {
               addRight = true;
            }
        }

        if(!cached) {
            cache(batch);
            lastX1 = newX1;
            lastX2 = newX2;
            lastY1 = newY1;
            lastY2 = newY2;
            lastBounds.set(viewBounds);

        }

        batch.begin();
        // The image is drawn where it was rendered, not at the current view, so panning within the
        // tile range moves it with the world.
        batch.draw(region,lastBounds.x,lastBounds.y,camera.viewportWidth * camera.zoom,camera.viewportHeight * camera.zoom);
        batch.end();

        if(addTop) {
            // Each strip is one tile deep and sits just outside the cached bounds. Equal tile
            // indices mean the view moved less than one tile, so one strip covers the uncovered
            // gap.
            renderer.setView(camera.combined,viewBounds.x , lastBounds.y + lastBounds.height, viewBounds.width,tileHeight);
            renderer.render(layers);
        }

        if(addBottom) {
            renderer.setView(camera.combined,viewBounds.x , lastBounds.y - tileHeight, viewBounds.width,tileHeight);
            renderer.render(layers);
        }

        if(addLeft) {
            renderer.setView(camera.combined,lastBounds.x - tileWidth , lastBounds.y , tileWidth,viewBounds.height);
            renderer.render(layers);
        }

        if(addRight) {
            renderer.setView(camera.combined,lastBounds.x + lastBounds.width , lastBounds.y , tileWidth , viewBounds.height );
            renderer.render(layers);
        }

    }

    private void cache(Batch batch) {
        if (fbo == null ) {
            // Created on first use at the window's pixel size and reused for every later cache.
            int width = Gdx.graphics.getWidth();
            int height = Gdx.graphics.getHeight();

            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }

        fbo.begin();
        // Cleared to transparent, so areas without tiles show what is drawn beneath.
        Gdx.gl.glClearColor( 0f, 0f, 0f, 0f  );
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // -1 keeps the batch from setting its own blend function, so the separate function below
        // stays in effect. Colours blend by source alpha while alpha adds up: a 0.5-alpha tile
        // over the clear stores 0.5, not 0.25.
        batch.setBlendFunction(-1, -1);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);

        renderer.setView(camera);
        renderer.render(layers);
        fbo.end();

        region = new TextureRegion(fbo.getColorBufferTexture());
        // Flipped vertically because the framebuffer texture's rows are upside down relative to
        // the batch's texture coordinates.
        region.flip(false, true);
        cached = true;
    }

}
