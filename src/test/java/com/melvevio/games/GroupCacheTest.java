/*
 * Compares a GroupCache with a plain Group that has the same children, each on its own stage,
 * before and after a child is added. Removing the cache from its stage must delete exactly one
 * frame buffer, and adding it back must still draw its child.
 */
package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.Gl;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GroupCacheTest {

	@Test
	void drawsChildrenWhereAGroupDoesAlsoAfterAChildChanges() throws Exception {
		Gl.run(() -> {
			Texture red = Gl.square(20, 0xff0000ff);
			Stage plainStage = new Stage(), cachedStage = new Stage();
			// Both stages get the same half-alpha grey backdrop, so the cached group is compared
			// while drawn over pixels already on screen.
			for (Stage stage : new Stage[]{plainStage, cachedStage}) {
				Image shade = new Image(Gl.square(1, 0x808080ff));
				shade.setSize(640, 480);
				shade.getColor().a = 0.5f;
				stage.addActor(shade);
			}
			Group plain = new Group();
			GroupCache cached = new GroupCache();
			for (Group group : new Group[]{plain, cached}) {
				group.setPosition(100, 50);
				Image child = new Image(red);
				child.setX(10);
				group.addActor(child);
			}
			plainStage.addActor(plain);
			cachedStage.addActor(cached);

			assertEquals(Gl.frame(plainStage), Gl.frame(cachedStage));
			// The group sits at 100,50 and the child adds an x of 10, so the 20 px red square
			// covers 110 to 130 and 50 to 70.
			assertEquals(0xff0000ff, Gl.pixel(115, 55));

			for (Group group : new Group[]{plain, cached}) {
				Image child = new Image(red);
				child.setPosition(200, 100);
				group.addActor(child);
			}
			assertEquals(Gl.frame(plainStage), Gl.frame(cachedStage));
			// The new child sits at 300,150 in stage terms, so 305,155 is red only if the frame
			// shows the change.
			assertEquals(0xff0000ff, Gl.pixel(305, 155));
		});
	}

	@Test
	void deletesItsFrameBufferOnceWhenRemovedAndDrawsAgainWhenReAdded() throws Exception {
		Gl.run(() -> {
			Stage stage = new Stage();
			GroupCache cached = new GroupCache();
			cached.addActor(new Image(Gl.square(20, 0xff0000ff)));
			stage.addActor(cached);
			Gl.frame(stage);

			GL20 gl = Gdx.gl20;
			List<Object> deleted = new ArrayList<>();
			// The proxy forwards every GL call to the saved context and records the id passed to
			// each glDeleteFramebuffer.
			Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
				if (m.getName().equals("glDeleteFramebuffer")) deleted.add(a[0]);
				return m.invoke(gl, a);
			});
			try {
				cached.remove();
				stage.addActor(cached);
				Gl.frame(stage);
			} finally {
				// Restoring the real context in finally keeps a failing step from leaving the
				// proxy in place for later code.
				Gdx.gl20 = gl;
			}
			assertEquals(1, deleted.size());
			assertEquals(0xff0000ff, Gl.pixel(10, 10));
		});
	}
}
