/*
 * Tests Media's sound and music handling without real audio. Before each test, Gdx.audio becomes a
 * proxy whose every Sound or Music is itself a proxy backed by a Recorder, stored by file name.
 * Three sounds are then loaded through an AssetManager and three tracks through Media. Tests call
 * Media, advance it with 33 ms updates and read each Recorder's call log, volume and playing flag.
 */
package com.melvevio.games;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class MediaTest {

	/** Records the calls that reach one Sound or Music, and keeps a Music's state. */
	static class Recorder implements InvocationHandler {
		final List<String> calls = new ArrayList<>();
		float volume = 1;
		boolean playing;
		Music.OnCompletionListener onComplete;

		/**
		 * Each call is logged as its method name plus its arguments, so a bare play logs play and
		 * play(1f) logs play[1.0]. Methods returning long, boolean or float get 0, the playing
		 * flag or the last volume; all others get null.
		 */
		public Object invoke(Object proxy, Method m, Object[] args) {
			calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
			if (m.getName().equals("setVolume")) volume = (Float) args[0];
			if (m.getName().equals("play")) playing = true;
			if (m.getName().equals("stop")) playing = false;
			if (m.getName().equals("setOnCompletionListener")) onComplete = (Music.OnCompletionListener) args[0];
			Class<?> type = m.getReturnType();
			return type == long.class ? 0L : type == boolean.class ? playing : type == float.class ? volume : null;
		}
	}

	private final Map<String, Recorder> played = new HashMap<>();
	private AssetManager manager;
	private Media media;

	@BeforeAll
	static void start() {
		new HeadlessApplication(new ApplicationAdapter() {});
	}

	/**
	 * Stores a new Recorder under the file's name without its folder, replacing any earlier one of
	 * that name, and returns a proxy of the given type driven by it.
	 */
	private Object record(Class<?> type, FileHandle file) {
		Recorder rec = new Recorder();
		played.put(file.name(), rec);
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, rec);
	}

	@BeforeEach
	void load() {
		// Every Audio method other than newSound is answered with a Music proxy, taking its first
		// argument as the file.
		Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[]{Audio.class},
				(p, m, args) -> record(m.getName().equals("newSound") ? Sound.class : Music.class, (FileHandle) args[0]));
		manager = new AssetManager();
		manager.load("snd/jump.ogg", Sound.class);
		manager.load("snd/coin.mp3", Sound.class);
		manager.load("snd/boss.theme.mp3", Sound.class);
		media = new Media(manager, "snd", "mus");
		for (String name : new String[]{"a.ogg", "b.mp3", "c.ogg"}) media.addMusic(name);
		while (!media.updateAssets()) Thread.yield();
	}

	private void update(int times) {
		for (int i = 0; i < times; i++) media.update(0.033f);
	}

	@Test
	void playsSoundsNowDelayedAndAsMp3() {
		media.playSound("jump.ogg");
		assertEquals(List.of("play[1.0]"), played.get("jump.ogg").calls);
		media.playSound("coin.ogg");
		// coin.ogg is not loaded, so the loaded coin.mp3 plays instead; boss.theme.ogg likewise
		// plays boss.theme.mp3 despite the inner dot.
		assertEquals(List.of("play[1.0]"), played.get("coin.mp3").calls);
		media.playSound("boss.theme.ogg");
		assertEquals(List.of("play[1.0]"), played.get("boss.theme.mp3").calls);

		// A delay of 0.1 with steps of 0.033: three updates reach 0.099, which falls short. The
		// fourth update, at 0.132, plays the sound at volume 0.5.
		media.playSound("coin.mp3", 0.1f, 0.5f);
		update(3);
		assertEquals(1, played.get("coin.mp3").calls.size());
		update(1);
		assertEquals(List.of("play[1.0]", "play[0.5]"), played.get("coin.mp3").calls);
	}

	@Test
	void mutedOrUnloadedSoundsPlayNothing() {
		// A sound that was never loaded is passed over. Once sound is muted, neither an immediate
		// nor a delayed play reaches its Sound.
		media.playSound("nothing.ogg");
		media.setSoundMute(true);
		media.playSound("jump.ogg");
		media.playSound("coin.ogg", 0.01f, 1);
		update(2);
		assertTrue(played.get("jump.ogg").calls.isEmpty());
		assertTrue(played.get("coin.mp3").calls.isEmpty());
	}

	@Test
	void fadeInEndsAtItsTarget() {
		media.playMusicFadeIn("a.ogg", true, 0.5f, 1f);
		update(40);
		assertEquals(0.5f, played.get("a.ogg").volume, 0f);
	}

	@Test
	void fadeOutStopsTheTrackAndTheNextPlaysUntouched() {
		media.playMusic("b.mp3");
		media.stopMusicFadeout("b.mp3", 0.5f);
		update(20);
		assertFalse(played.get("b.mp3").playing);

		media.playMusic("a.ogg");
		media.stopMusicFadeout("a.ogg", 0.5f);
		update(5);
		// Track a is stopped 0.165 s into its fade. After 40 more updates c must still play at
		// volume 1.
		media.stopMusic("a.ogg");
		media.playMusic("c.ogg");
		update(40);
		Recorder c = played.get("c.ogg");
		assertTrue(c.playing);
		assertEquals(1f, c.volume);
	}

	@Test
	void muteStopsTracksAndUnmuteReplaysThem() {
		media.playMusic("a.ogg", true, 0.7f, 0);
		media.setMute(true);
		assertFalse(played.get("a.ogg").playing);
		// setMute(true) stopped a; turning only music back on replays it at its own volume of 0.7.
		media.setMusicMute(false);
		assertTrue(played.get("a.ogg").playing);
		assertEquals(0.7f, played.get("a.ogg").volume);

		media.setMusicMute(true);
		// Track c is started while music is muted. After unmuting, ending c and playing it again,
		// its log must hold exactly two bare play calls.
		Music c = media.playMusic("c.ogg", false, 1, 0);
		media.setMusicMute(false);
		played.get("c.ogg").onComplete.onCompletion(c);
		media.playMusic("c.ogg");
		assertEquals(2, Collections.frequency(played.get("c.ogg").calls, "play"));
	}

	@Test
	void delayedTrackStartsAfterItsDelay() {
		media.playMusic("b.mp3", true, 1, 0.1f);
		update(3);
		assertFalse(played.get("b.mp3").playing);
		update(1);
		assertTrue(played.get("b.mp3").playing);
	}

	@Test
	void oneShotTrackIsDroppedWhenItEnds() {
		Music c = media.playMusic("c.ogg", false, 1, 0);
		played.get("c.ogg").onComplete.onCompletion(c);
		media.playMusic("c.ogg");
		assertEquals(2, played.get("c.ogg").calls.stream().filter(call -> call.equals("play")).count());

		media.stopMusic("c.ogg");
		media.removeMusic("c.ogg");
		// Once removed, the name no longer finds a track, and playMusic returns null.
		assertNull(media.playMusic("c.ogg"));
	}
}
