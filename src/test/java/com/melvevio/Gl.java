/*
 * On first use, run starts a daemon thread that blocks inside an LWJGL3 application whose render
 * callback runs one queued task per frame, so every task runs where a GL context exists. The other
 * helpers need that context, so they must be called from inside such a task. Tasks run one at a
 * time, in queue order.
 */
package com.melvevio;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.nio.ByteBuffer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Runs test code on the render thread of one 640x480 LWJGL3 window, started on first use. */
public final class Gl {
	private static final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private static Thread thread;

	/**
	 * synchronized, so two callers cannot both start a thread.
	 */
	public static synchronized void run(Runnable task) throws Exception {
		if (thread == null) {
			thread = new Thread(() -> {
				Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
				config.setWindowedMode(640, 480);
				config.setResizable(false);
				config.useVsync(false);
				config.disableAudio(true);
				new Lwjgl3Application(new ApplicationAdapter() {
					public void render() {
						try {
							// The timeout lets render return and the frame loop go on when no task
							// is waiting.
							Runnable r = tasks.poll(10, TimeUnit.MILLISECONDS);
							if (r != null) r.run();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				}, config);
			});
			// A daemon, so the window does not keep the JVM alive once the tests end.
			thread.setDaemon(true);
			thread.start();
		}
		FutureTask<Void> f = new FutureTask<>(task, null);
		tasks.add(f);
		try {
			// Waits at most 60 seconds, then throws TimeoutException; a task that calls run itself
			// waits here on the render thread and reaches that timeout.
			f.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			// A Runnable throws only unchecked exceptions, so the cause is an Error or a
			// RuntimeException, and it is rethrown unwrapped.
			throw (Exception) e.getCause();
		}
	}

	public static void clear() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** RGBA8888 colour of a pixel of what was drawn, y up. */
	public static int pixel(int x, int y) {
		Pixmap p = Pixmap.createFromFrameBuffer(x, y, 1, 1);
		int c = p.getPixel(0, 0);
		p.dispose();
		return c;
	}

	/** All pixels of the stage drawn on a black screen. */
	public static ByteBuffer frame(Stage stage) {
		clear();
		stage.draw();
		Pixmap p = Pixmap.createFromFrameBuffer(0, 0, 640, 480);
		// Copies the pixels before dispose frees them; flip sets position 0 and the limit to the
		// copied length so the buffer can be read.
		ByteBuffer copy = ByteBuffer.allocate(p.getPixels().capacity()).put(p.getPixels());
		p.dispose();
		return copy.flip();
	}

	/** A square texture of one RGBA8888 colour. */
	public static Texture square(int size, int rgba) {
		Pixmap p = new Pixmap(size, size, Pixmap.Format.RGBA8888);
		p.setColor(rgba);
		p.fill();
		Texture t = new Texture(p);
		p.dispose();
		return t;
	}
}
