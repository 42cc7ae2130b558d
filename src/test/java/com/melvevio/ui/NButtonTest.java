/*
 * Checks that an NButton wrapping an image scales the image to 0.8 while pressed and back to 1 on
 * touch up. It must report itself as the click target, and let go of the press when a drag leaves
 * it.
 */
package com.melvevio.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.Gl;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class NButtonTest {

	@Test
	void pushesOnTouchAndReleasesOnTouchUpOrDragOff() throws Exception {
		Gl.run(() -> {
			Stage stage = new Stage();
			Image image = new Image(Gl.square(40, -1));
			NButton button = new NButton(image);
			button.setPosition(100, 100);
			stage.addActor(button);
			Actor[] clicked = {null};
			button.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					clicked[0] = event.getTarget();
				}
			});

			// Screen y points down: 360 is stage y 120, inside the button.
			stage.touchDown(120, 360, 0, 0);
			stage.act(1);
			assertEquals(0.8f, image.getScaleX(), 1e-4f);
			stage.touchUp(120, 360, 0, 0);
			stage.act(1);
			assertEquals(1f, image.getScaleX(), 1e-4f);
			assertSame(button, clicked[0]);

			stage.touchDown(120, 360, 0, 0);
			stage.act(1);
			// Screen 300,100 is stage y 380, well above the 40 px image at 100,100. The drag ends
			// the press without any touch up.
			stage.touchDragged(300, 100, 0);
			stage.act(1);
			assertEquals(1f, image.getScaleX(), 1e-4f);
			stage.dispose();
		});
	}
}
