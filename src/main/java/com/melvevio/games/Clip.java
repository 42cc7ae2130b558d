/*
 * Subclasses implement only drawClip. The delta is 0 until the first act, and a stage that draws
 * without acting passes the last frame's delta again.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that draws an animation. draw hands drawClip the delta that act last received, so the
 * clip's time runs with the stage.
 */
public abstract class Clip extends Actor {
	/**
	 * A hidden clip is still drawn, so its time keeps running; drawClip draws nothing while this is
	 * false.
	 */
	protected boolean visible = true;
	private float delta;

	@Override
	public void act(float delta){
		super.act(delta);
		this.delta = delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha){
		drawClip(batch, delta, parentAlpha);
	}

	@Override
	public void setVisible(boolean visible){
		// Actor's own visibility stays on, so the stage keeps calling draw.
		this.visible = visible;
	}

	public abstract void drawClip(Batch batch, float delta, float parentAlpha);
}
