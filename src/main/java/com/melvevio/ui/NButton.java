/*
 * Wraps a single actor in a group that reacts to touches by scaling the actor down and springing
 * it back. create attaches the actor, sizes the group to it, retargets events to the button and
 * installs a click listener. That listener calls push on touch down and release on touch up or on
 * a drag outside. A Group child shows its scale only with transform enabled, so push switches it
 * on and act restores the original setting once the spring-back actions finish.
 */
package com.melvevio.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Button with push release animation
 */
public class NButton extends Group {
	/**
	 * The no-argument constructor leaves this null until create runs.
	 */
	private Actor actor;
	/**
	 * Transform setting the actor had when wrapped, restored after the animation.
	 */
	private boolean groupIsTransform;
	/**
	 * True while the release animation runs, so act knows when to restore transform.
	 */
	private boolean animateBack;

	public NButton() {

	}

	/**
	 * Create button using directed Actor (could be Image or Label)
	 */
	public NButton(Actor actor) {
		create(actor);
	}

	/**
	 * Create button using directed TextureRegion
	 */
	public NButton(TextureRegion region) {
		Image img = new Image(region);
		create(img);
	}

	/**
	 * Perform create process
	 */
	protected void create(Actor actor) {
		setTransform(false);
		this.actor = actor;
		if (actor instanceof Group) {
			groupIsTransform = ((Group) actor).isTransform();
		}
		addActor(actor);
		setSize(actor.getWidth(), actor.getHeight());

		// Scaling pivots around the button's centre.
		actor.setOrigin(getWidth() / 2, getHeight() / 2);

		// Capture runs before the child sees the event, so listeners get the button as target;
		// returning false lets the event continue.
		addCaptureListener(new EventListener() {
			@Override
			public boolean handle(Event event) {
				event.setTarget(NButton.this);
				return false;
			}
		});

		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
									 int button) {
				push();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {

				// Local coordinates outside the bounds mean the finger slid off, so the actor
				// springs back while the touch is still down.
				if (x > getWidth() || x < 0 || y < 0 || y > getHeight()) {
					release();
				}

				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				release();
				super.touchUp(event, x, y, pointer, button);

			}
		});

		reset();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The spring-back has finished once the actor has no actions left.
		if (animateBack && actor.getActions().size == 0) {
			animateBack = false;

			if (actor instanceof Group && !groupIsTransform) {
				((Group) actor).setTransform(false);
			}
		}
	}

	private void push() {

		if (actor instanceof Group && !groupIsTransform) {
			((Group) actor).setTransform(true);
		}

		// A spring-back cut short by this push must not switch the transform off.
		animateBack = false;
		// Clearing first stops a running scale so the new one starts from the current size.
		actor.clearActions();
		// Shrinks to 80% over half a second.
		actor.addAction(Actions.scaleTo(0.8f, 0.8f, 0.5f, Interpolation.swingOut));
	}

	private void release() {

		actor.clearActions();
		actor.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));

		animateBack = true;
	}

	/**
	 * Drops any running animation and snaps to full size.
	 */
	public void reset() {
		actor.clearActions();
		actor.setScale(1, 1);
	}
}
