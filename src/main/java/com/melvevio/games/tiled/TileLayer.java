/*
 * Holds a camera, an OrthogonalTiledMapRenderer built on the caller's batch, and the ids of the
 * tile layers to render; the list starts with one id and grows through addLayerId.
 */
package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;

/**
 * Actor that draws tile layers of a map through an OrthogonalTiledMapRenderer over the given
 * batch, seen through the given camera.
 */
public class TileLayer extends Actor {

    protected OrthographicCamera camera;
    protected OrthogonalTiledMapRenderer renderer;
    /**
     * Ids of the layers to draw, in drawing order, as renderer.render takes them.
     */
    protected int[] layers;
    protected boolean useCache;

    public TileLayer(OrthographicCamera camera, TiledMap map, int layerId, Batch batch) {
        this.camera = camera;
        renderer = new OrthogonalTiledMapRenderer(map, batch);
        layers = new int[]{layerId};
    }

    public void addLayerId(int id) {
        // Each call copies into an array one longer, so {0} after addLayerId(3) is {0, 3}, and the
        // order of appends is the drawing order.
        layers = Arrays.copyOf(layers, layers.length + 1);
        layers[layers.length - 1] = id;
    }

    /**
     * The batch was given, so the renderer leaves it undisposed.
     */
    public void dispose() {
        renderer.dispose();
    }
}
