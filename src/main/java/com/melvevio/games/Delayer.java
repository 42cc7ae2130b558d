package com.melvevio.games;

import com.badlogic.gdx.utils.Array;

/**
 * Counts down queued delays in update. Code items go to the callback, and listener items call
 * onDelay.
 */
public class Delayer {
	private Callback callback;
	private Array<Item> items;
	private int pending;
	
	public Delayer(Callback callback){
		this.callback = callback;
		items = new Array<Item>();
	}
	
	public void clear(){
		items.clear();
		pending = 0;
	}
	
	public  void update(float delta){
	

	// Every item whose delay runs out fires. i steps back after removeIndex, so the item that
	// shifted into its place is counted down too. Only the items queued before this update are
	// counted down, and a clear from a callback ends it.
	pending = items.size;
	for(int i=0;i <pending;i++){
		Item item = items.get(i);
		item.delay -= delta;
		if(item.delay <= 0){
			items.removeIndex(i);
			i--;
			pending--;
			
			if(item.code != null)
				callback.onDelayCall(item.code);
			
			if(item.listener != null)
				item.listener.onDelay();
			}
		}
	}
	
	public void addDelay(String code,float delay){		
		items.add(new Item(code,delay));
	}
	
	public void addDelay(float delay,Listener listener){
		items.add(new Item(null,delay,listener));
	}
	
	private class Item{
		public float delay;
		public String code;
		public Listener listener;
		
		public Item(String code,float delay){
			this(code,delay,null);
		}
		
		public Item(String code,float delay,Listener listener){
			this.code = code;
			this.delay = delay;
			this.listener = listener;
		}
	}
	
	public interface Listener{
		public void onDelay();
	}
	
	public interface Callback{
		public void onDelayCall(String code);
	}
}
