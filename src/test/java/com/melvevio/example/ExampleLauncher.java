/*
 * Launches a window whose stage holds a tile layer, a Spriter clip and a button; each frame,
 * render clears the screen, then acts and draws the stage.
 */
package com.melvevio.example;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.melvevio.Gl;
import com.melvevio.games.spriter.SpriterClip;
import com.melvevio.games.tiled.TileLayerTest;
import com.melvevio.games.tiled.cell.TileLayerCell;
import com.melvevio.ui.NButton;

/**
 * The library at work in a desktop window, not a test: the test tile map drawn by TileLayerCell,
 * the test Spriter clip walking on it, and a NButton that makes it jump or walk again.
 */
public class ExampleLauncher extends ApplicationAdapter {
	private Stage stage;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("com.melvevio example");
		config.setWindowedMode(640, 480);
		new Lwjgl3Application(new ExampleLauncher(), config);
	}

	@Override
	public void create() {
		stage = new Stage();
		// The stage takes the input, so the button's ClickListener fires.
		Gdx.input.setInputProcessor(stage);
		stage.addActor(new TileLayerCell(TileLayerTest.map(), (OrthographicCamera) stage.getCamera(), 0, 200, 200));

		// An empty atlas filled by hand with solid squares, so no atlas file is read; create runs
		// on the render thread, so Gl.square can make textures without Gl.run.
		TextureAtlas atlas = new TextureAtlas();
		atlas.addRegion("a", new TextureRegion(Gl.square(16, 0xff0000ff)));
		atlas.addRegion("b", new TextureRegion(Gl.square(16, 0x00ff00ff)));
		final SpriterClip clip = new SpriterClip("spriter/clip.scml", atlas);
		clip.setPosition(200, 150);
		clip.playAnimation("walk");
		stage.addActor(clip);

		NButton button = new NButton(new TextureRegion(Gl.square(64, 0x0000ffff)));
		button.setPosition(540, 380);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Toggles on the name of the playing animation: walk gives jump, and anything else
				// gives walk.
				clip.playAnimation(clip.getAnimation().name.equals("walk") ? "jump" : "walk");
			}
		});
		stage.addActor(button);
	}

	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		// act comes first so that each Clip stores this frame's delta before draw passes it on.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true recentres the camera on the new viewport.
		stage.getViewport().update(width, height, true);
	}
}
