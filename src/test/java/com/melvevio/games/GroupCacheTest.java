package com.melvevio.games;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.Gl;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GroupCacheTest {

	@Test
	void drawsChildrenWhereAGroupDoesAlsoAfterAChildChanges() throws Exception {
		Gl.run(() -> {
			Texture red = Gl.square(20, 0xff0000ff);
			Stage plainStage = new Stage(), cachedStage = new Stage();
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
			assertEquals(0xff0000ff, Gl.pixel(115, 55));

			for (Group group : new Group[]{plain, cached}) {
				Image child = new Image(red);
				child.setPosition(200, 100);
				group.addActor(child);
			}
			assertEquals(Gl.frame(plainStage), Gl.frame(cachedStage));
			assertEquals(0xff0000ff, Gl.pixel(305, 155));
		});
	}
}
