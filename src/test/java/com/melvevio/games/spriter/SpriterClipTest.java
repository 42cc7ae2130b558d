/*
 * Tests SpriterClip actors built from one Spriter file and an atlas of three coloured squares.
 * Each test steps the stage and checks pixel colours and player times. A looping walk must wrap
 * and play separately in copies. A one-shot jump must stop on its last pose and call the finish
 * listener once. Scale, rotation and image swaps must show on the next draw.
 */
package com.melvevio.games.spriter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melvevio.Gl;
import com.melvevio.brashmonkey.spriter.Animation;
import com.melvevio.brashmonkey.spriter.Mainline;
import com.melvevio.brashmonkey.spriter.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpriterClipTest {
	static final int RED = 0xff0000ff, GREEN = 0x00ff00ff, BLUE = 0x0000ffff, BLACK = 0x000000ff;

	private Stage stage;

	/** A clip of spriter/clip.scml at 100,100 on a new stage, its images 16 px squares: a red, b green, c blue. */
	private SpriterClip clip() {
		TextureAtlas atlas = new TextureAtlas();
		atlas.addRegion("a", new TextureRegion(Gl.square(16, RED)));
		atlas.addRegion("b", new TextureRegion(Gl.square(16, GREEN)));
		atlas.addRegion("c", new TextureRegion(Gl.square(16, BLUE)));
		SpriterClip clip = new SpriterClip("spriter/clip.scml", atlas);
		clip.setPosition(100, 100);
		stage = new Stage();
		stage.addActor(clip);
		return clip;
	}

	private void frame(float delta) {
		// act moves the clip's player on by delta before the stage is drawn, so a delta of 0 draws
		// the pose at the time just set.
		stage.act(delta);
		Gl.frame(stage);
	}

	/** A copy of source at 300,y on the stage, walking at time 500. */
	private SpriterClip walkingCopy(SpriterClip source, float y) {
		SpriterClip copy = new SpriterClip(source);
		copy.setPosition(300, y);
		stage.addActor(copy);
		copy.playAnimation("walk");
		copy.getPlayer().setTime(500);
		return copy;
	}

	@Test
	void loopingAnimationMovesItsSpritesAsTheKeysSayAndACopyPlaysOnItsOwn() throws Exception {
		Gl.run(() -> {
			SpriterClip clip = clip();
			clip.playAnimation("walk");
			clip.getPlayer().setTime(250);
			frame(0);
			assertEquals(RED, Gl.pixel(158, 108));
			assertEquals(GREEN, Gl.pixel(158, 148));
			assertEquals(BLACK, Gl.pixel(108, 108));

			clip.getPlayer().setTime(990);
			frame(0.0167f);
			// Adding 16.7 ms to 990 passes the end of the walk loop, which wraps. The player's
			// integer time is then 6, with red back near its start.
			assertEquals(RED, Gl.pixel(110, 108));
			assertEquals(6, clip.getPlayer().getTime());

			SpriterClip copy = walkingCopy(clip, 100);
			frame(0);
			assertEquals(RED, Gl.pixel(408, 108));
			// Drawing the copy at time 500 leaves the source's time at 6.
			assertEquals(6, clip.getPlayer().getTime());

			copy.changeImage("a.png", "c.png");
			// A copy made after changeImage keeps the swap, so both copies draw c's blue where a's
			// red was.
			walkingCopy(copy, 250);
			frame(0);
			assertEquals(BLUE, Gl.pixel(408, 108));
			assertEquals(BLUE, Gl.pixel(408, 258));
		});
	}

	@Test
	void oneShotAnimationStopsOnItsLastPoseAndReplaysFromTheStart() throws Exception {
		Gl.run(() -> {
			SpriterClip clip = clip();
			int[] finished = {0};
			clip.addListener(new Player.PlayerListener() {
				public void preProcess(Player player) {}
				public void postProcess(Player player) {}
				public void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey) {}
				public void animationChanged(Animation oldAnim, Animation newAnim) {}
				public void animationFinished(Animation animation) {
					finished[0]++;
				}
			});
			clip.playAnimation("jump");
			for (int i = 0; i < 10; i++) frame(0.1f);
			// Ten 0.1 s frames pass the jump's end, yet the time holds at 500 and the finish
			// listener runs only once.
			assertEquals(1, finished[0]);
			assertEquals(500, clip.getPlayer().getTime());
			assertEquals(RED, Gl.pixel(108, 188));

			// Replaying a finished one-shot restarts it at 0, while replaying the walk that is
			// already running keeps its time of 300.
			clip.playAnimation("jump");
			assertEquals(0, clip.getPlayer().getTime());
			clip.playAnimation("walk");
			clip.getPlayer().setTime(300);
			clip.playAnimation("walk");
			assertEquals(300, clip.getPlayer().getTime());
		});
	}

	@Test
	void scaleRotationAndImageChangesShowAtTheNextDraw() throws Exception {
		Gl.run(() -> {
			SpriterClip clip = clip();
			clip.setFPS(1);
			clip.playAnimation("walk");
			frame(0);
			clip.setScale(2, 2);
			frame(0);
			assertEquals(RED, Gl.pixel(125, 125));
			clip.setRotation(90);
			frame(0);
			assertEquals(RED, Gl.pixel(85, 110));

			clip.changeImage("a.png", "c.png");
			// A name the clip does not use changes nothing, so the earlier swap from a to c still
			// shows blue.
			clip.changeImage("none.png", "b.png");
			frame(0);
			assertEquals(BLUE, Gl.pixel(85, 110));
		});
	}
}
