/*
 * Reads a Player's pose after update and draws each object's sprite from the Loader, offset by the
 * drawer's position, the only place where the player's location comes in.
 */
package com.melvevio.games.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.melvevio.brashmonkey.spriter.Loader;
import com.melvevio.brashmonkey.spriter.Player;
import com.melvevio.brashmonkey.spriter.Transform;

/**
 * Draws the pose of a Player with the loader's sprites, at the drawer's position.
 */
public class GdxDrawer {

    private final Loader<Sprite> loader;
    /**
     * Optional renderer for debug shapes; may be null.
     */
    private final ShapeRenderer debugRenderer;
    private float x;
    private float y;

    public GdxDrawer(Loader<Sprite> loader, ShapeRenderer debugRenderer) {
        this.loader = loader;
        this.debugRenderer = debugRenderer;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws each object in z order, turned and scaled about its pivot, its alpha times the
     * batch colour's.
     */
    public void draw(Player player, SpriteBatch batch) {
        // Read once, so every object multiplies the same batch alpha.
        float alpha = batch.getColor().a;
        for (int i = 0; i < player.getObjectCount(); i++) {
            Transform object = player.getObject(i);
            // The loader hands the same Sprite to every object that shows a file, so each property
            // is set again before every draw.
            Sprite sprite = loader.get(object);
            if (sprite == null)
                continue;

            // Example: pivot 0.5, 0.5 on a 16 by 16 sprite gives origin 8, 8; an object at 10, 20
            // with the drawer at 200, 150 is placed at 202, 162, which puts the pivot on the
            // object's point.
            float originX = object.pivotX * sprite.getWidth();
            float originY = object.pivotY * sprite.getHeight();
            sprite.setOrigin(originX, originY);
            sprite.setPosition(x + object.x - originX, y + object.y - originY);
            sprite.setRotation(object.angle);
            sprite.setScale(object.scaleX, object.scaleY);
            sprite.setAlpha(object.alpha * alpha);
            sprite.draw(batch);
        }
    }
}
