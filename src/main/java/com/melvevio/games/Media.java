/*
 * Plays sounds and music held by an AssetManager under two directories. When the given file is not
 * loaded, it tries the same name with an .mp3 extension. Music found loaded gets a pooled entry in
 * playingMusics with its loop flag, volume, start delay and fade state. stopMusic, the completion
 * listener and finished fade-outs remove entries and return them to the pool. Music must be queued
 * with addMusic and loaded through updateAssets before playMusic finds it, and update must run
 * each frame to drive fades, delayed starts and queued sounds.
 */
package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;


public class Media {
	private static final String TAG = "Media";
	private AssetManager manager;
	
	private boolean isSoundMuted;
	private boolean isMusicMuted;	

	/**
	 * Entries for tracks started while muted or delayed are kept too, so unmuting or a due delay
	 * can play them.
	 */
	private Array<MusicEntry> playingMusics;	
	private Array<SoundDelay> delayedSounds;
	
	
	private String soundDir;
	private String musicDir;
	
	
	private Pool<SoundDelay> poolSoundDelay = new Pool<SoundDelay>(){
		
		@Override
		protected SoundDelay newObject() {
			return new SoundDelay();
		}
	};
	
	private Pool<MusicEntry> poolMusicEntry = new Pool<MusicEntry>(){

		@Override
		protected MusicEntry newObject() {
			return new MusicEntry();
		}
		
	};
	
	
	
	public Media(AssetManager manager,String soundDir,String musicDir){
		playingMusics = new Array<MusicEntry>();
		delayedSounds = new Array<SoundDelay>();
		this.soundDir = soundDir;
		this.musicDir = musicDir;
		this.manager = manager;

		Util.initPool(3,poolSoundDelay);
		Util.initPool(3,poolMusicEntry);

		
	}
	
	public void setMute(boolean mute){
		setMusicMute(mute);
		setSoundMute(mute);
	}
	
	public void setMusicMute(boolean mute){
		// The early return keeps repeated calls from restarting tracks that are already playing.
		if(mute == isMusicMuted) return;
		isMusicMuted = mute;
		
		// Muting stops the tracks but keeps their entries. Unmuting replays them from the start
		// with the stored loop and volume, and gives a non-looping track the completion listener.
		if(isMusicMuted){
			for(MusicEntry entry : playingMusics){
				manager.get(musicDir + "/" + entry.name,Music.class).stop();
			}
		}else{
			for(MusicEntry entry : playingMusics){
				Music music = manager.get(musicDir + "/" + entry.name, Music.class);
				music.setLooping(entry.loop);
				music.setVolume(entry.volume);
				if(!entry.loop)
					music.setOnCompletionListener(onComplete);
				music.play();
			}
		}
	}	
	
	public void setSoundMute(boolean mute){
		// While muted, new calls are dropped and queued sounds that come due are discarded,
		// because update plays them through playSound.
		isSoundMuted = mute;
	}
	
	/**
	 * Starts at volume 0 with no delay, then ramps to volume over time. Example: volume 0.8 over 2
	 * s gives 0.4 per second. A track that is already playing keeps its current volume as the
	 * starting point. Returns null when neither file is loaded.
	 */
	public Music playMusicFadeIn(String name,boolean loop, float volume, float time){
		Music music = playMusic(name,loop,0,0);
		MusicEntry entry = getEntry(name);
		if(entry != null){
			entry.fadeIn(volume, time);
			entry.music.setVolume(entry.volume);
		}
		return music;
	}
	
	/**
	 * The fade speed comes from the current volume; once update brings it to 0, the track is
	 * stopped and its entry removed. Unknown names are ignored.
	 */
	public void stopMusicFadeout(String name,float time){
		
		MusicEntry entry = getEntry(name);
		if(entry != null){
			entry.fadeOut(time);
		}
		
	}
	
	/**
	 * An entry matches the given name or its .mp3 form; a name without a dot has no .mp3 form.
	 */
	private MusicEntry getEntry(String name){
		for(MusicEntry entry : playingMusics ){
			
			if(entry.name.equals(name)){
				return entry;
			}else{
				String mp3name = oggToMp3(name);
				if(entry.name.equals(mp3name))
					return entry;
			}
						
		}
		return null;
	}
	
	public Music playMusic(String name){
		return playMusic(name,true,1,0);
	}
	
	/**
	 * A name already in playingMusics only cancels its fade and returns the same Music; loop,
	 * volume and delay are left unchanged and playback is not restarted. A delay above zero leaves
	 * the start to update. Returns null if neither file is loaded.
	 */
	public Music playMusic(String name,boolean loop,float volume,float delay){
		for(MusicEntry entry : playingMusics)
		{			
			if (entry.name.equals(name)){
				entry.cancelFading();
				
				return manager.get(musicDir + "/" + name,Music.class);
				
			}
			else
			{
				String mp3name = oggToMp3(name);
				if(entry.name.equals(mp3name)){
					entry.cancelFading();
					return manager.get(musicDir + "/" + mp3name,Music.class);
				}
			}
		}
		
		Music music = null;
		if(manager.isLoaded(musicDir + "/" + name, Music.class)){		
			music = manager.get(musicDir + "/" + name, Music.class);
			
			MusicEntry me = poolMusicEntry.obtain();
			me.init(name,loop,volume,music,delay);			
			playingMusics.add(me);
			

			if(!isMusicMuted){
				music.setLooping(loop);
				music.setVolume(volume);
				if(!loop)
					music.setOnCompletionListener(onComplete);
				if(delay == 0)
					music.play();
			}				
		}else{	
			// The entry stores the .mp3 name, which getEntry and stopMusic also match.
			name= oggToMp3(name);
			if(name != null && manager.isLoaded(musicDir + "/" + name, Music.class)){
				
				music = manager.get(musicDir + "/" + name, Music.class);
				
				MusicEntry me = poolMusicEntry.obtain();
				me.init(name,loop,volume,music,delay);
				
				playingMusics.add(me);
				

				if(!isMusicMuted){
					music.setLooping(loop);
					music.setVolume(volume);					
					if(!loop)
						music.setOnCompletionListener(onComplete);
					if(delay == 0)
						music.play();
				}
			}					
		}
	
		
		return music;
	}
	
	
	/**
	 * Resolves the name to the loaded file, trying the .mp3 form second, then stops it and frees
	 * the entry stored under that resolved name.
	 */
	public void stopMusic(String name){
		if(name == null) return;
		Music music = null;
		if(manager.isLoaded(musicDir + "/" + name, Music.class)){		
			music = manager.get(musicDir + "/" + name, Music.class);
		}else{
			name = oggToMp3(name);
			if(manager.isLoaded(musicDir + "/" + name, Music.class))
				music = manager.get(musicDir + "/" + name, Music.class);
		}		
		
	
		if(music == null) return;
		music.stop();
		
		MusicEntry removed = null;
		for(MusicEntry entry : playingMusics){
			if(entry.name.equals(name)){
				removed = entry;
				break;
			}
		}
		if(removed != null){
			playingMusics.removeValue(removed,true);
			poolMusicEntry.free(removed);
		}
	}
	
	/**
	 * Set only on non-looping tracks; finds the entry by Music identity and frees it.
	 */
	private Music.OnCompletionListener onComplete = new Music.OnCompletionListener() {
		
		@Override
		public void onCompletion(Music music) {
			MusicEntry removed = null;
			for(MusicEntry e: playingMusics){
				if(e.music == music){
					removed = e;
					break;
				}
			}
			
			if(removed != null){
				playingMusics.removeValue(removed, true);
				poolMusicEntry.free(removed);				
			}
		}
	};
	
	public void playSound(String name){
		playSound(name,0);
	}
	
	public void playSound(String name,float delay){
		playSound(name, delay,1);
	}
	
	/**
	 * A delay above zero queues a pooled record that update plays once due. Otherwise the sound
	 * plays at once, or a missing file is logged.
	 */
	public void playSound(String name,float delay,float volume){
		if(isSoundMuted) return;
		
		if(delay > 0){
			SoundDelay sndly = poolSoundDelay.obtain();
			sndly.name = name;
			sndly.delay = delay;
			sndly.volume = volume;
			
			delayedSounds.add(sndly);
			return;
		}
		
		Sound snd = null;
		
		if(manager.isLoaded(soundDir + "/" + name, Sound.class)){
			snd = manager.get(soundDir + "/" + name, Sound.class);
			snd.play(volume);
		}
		else
		{
			String mp3name = oggToMp3(name);
			if(mp3name!= null && manager.isLoaded(soundDir + "/" + mp3name, Sound.class))
			{
				snd = manager.get(soundDir + "/" + mp3name, Sound.class);
				snd.play(volume);
			}else{
				Gdx.app.log(TAG, name + " not loaded");
			}
		}
	}

	
	/**
	 * Replaces the extension after the last dot, so "a.b.ogg" becomes "a.b.mp3". A name without a
	 * dot gives null.
	 */
	private String oggToMp3(String name){
	
		int pos = name.lastIndexOf(".");
		if(pos == -1) return null;
		return name.substring(0,pos)+".mp3";
	}
	
	public void addMusic(String name){
		manager.load(musicDir + "/" + name, Music.class);
	}
	
	public void removeMusic(String name){
		manager.unload(musicDir + "/" + name);
	}
	
	public boolean updateAssets(){
		return manager.update();
	}
	
	private Array<MusicEntry> fadedOut = new Array<MusicEntry>();
	private Array<SoundDelay> dueSounds = new Array<SoundDelay>();
	
	public void update(float delta){

		// Capping delta at 0.033 s means a long frame advances fades and delays by only 0.033 s; a
		// 0.5 s stall counts as 0.033 s.
		if(delta > 0.033f) delta = 0.033f;
		
		for(int i=0;i<playingMusics.size;i++){
			MusicEntry entry = playingMusics.get(i);
			
			if(entry.fading){								
				entry.updateVolume(delta);
				entry.music.setVolume(entry.volume);
				
				if(entry.vSpeed > 0){
					// updateVolume stops a fade-in at its target, so it ends there exactly.
					if(entry.volume >= entry.targetVol){
						entry.stopFading();	
					}
				}else{
					// Faded-out entries are stopped after the loop, because stopMusic removes them
					// from playingMusics and would shift the indices in use.
					if(entry.volume <= 0){
						entry.stopFading();		
						fadedOut.add(entry);
					}
				}
			}
			
			if(entry.delay > 0){
				entry.delay -= delta;
				if(entry.delay <=0){
					entry.delay = 0;
					// A muted track's delay still runs out; the track is played later, when
					// unmuting replays all entries.
					if(!isMusicMuted){
						entry.music.play();
					}
				}
			}
		}
		
		
		if(fadedOut.size > 0){
			for(MusicEntry e : fadedOut){
				stopMusic(e.name);
			}
			fadedOut.clear();
		}
		
		for(int i=0;i<delayedSounds.size;i++){
			SoundDelay snd = delayedSounds.get(i);
			snd.delay -= delta;
			// Due sounds are collected in dueSounds and removed after the loop so indices stay valid
			// while iterating.
			if(snd.delay < 0){
				dueSounds.add(snd);
				playSound(snd.name, 0,snd.volume);				
			}
		}
		
		
		if(dueSounds.size > 0){
			for(SoundDelay snd : dueSounds){				
				delayedSounds.removeValue(snd, true);
				poolSoundDelay.free(snd);
			}
			dueSounds.clear();
		}
	}
	
	
	private static class SoundDelay implements Pool.Poolable{
		public String name;
		public float delay,volume;
	
		@Override
		public void reset() {
			name = null;
			delay = 0;
		}
	}
	
	private static class MusicEntry implements Pool.Poolable{
		public String name;
		public Music music;
		public boolean loop;
		public float volume = 1;
		public boolean fading = false;
		public float delay;
		
		private float targetVol = 1;
		public float vSpeed;
		
		public MusicEntry(){
			
		}
		
		/**
		 * Fade fields are left alone; a new or reset entry is not fading.
		 */
		public void init(String name,boolean loop,float volume,Music music,float delay){
			this.name = name;
			this.loop = loop;
			this.volume = volume;
			this.music = music;	
			this.delay = delay;
		}
		
		/**
		 * The fade stops at the current volume; the volume is not raised to targetVol.
		 */
		public void cancelFading(){
			fading = false;
			targetVol = 1;
		}
		
		public void fadeIn(float vol,float time){
			fading = true;
			targetVol = vol;
			// The speed is vol / time from zero, so a fade starting above zero reaches the target
			// sooner.
			vSpeed = vol / time;
		}
		
		public void fadeOut(float time){
			fading = true;
			targetVol = 0;
			// Speed from the current volume, so the fade reaches 0 after time seconds of update.
			vSpeed = - volume / time;
		}
		
		/**
		 * Clamps at 0 when falling and at targetVol when rising, so update can end each fade
		 * exactly.
		 */
		public void updateVolume(float delta){
			volume += vSpeed * delta;
			if (volume < 0 && vSpeed <0) volume = 0; 
			if (volume > targetVol && vSpeed > 0) volume = targetVol;
		}
		
		public void stopFading(){
			fading = false;
		}

		@Override
		public void reset() {
			name = null;
			loop = false;
			volume = 1;
			music = null;
			delay = 0;
			fading = false;
		}
	}	
}
