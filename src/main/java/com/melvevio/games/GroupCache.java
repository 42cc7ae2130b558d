package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;


/**
 * A Group that renders its children once into a framebuffer and then draws only that texture.
 * childrenChanged marks the cache stale so the next draw re-renders it.
 */
public class GroupCache extends Group {
	private FrameBuffer fbo;
	private Texture texture;
	private TextureRegion region;
	private boolean cached;
	private OrthographicCamera camera = new OrthographicCamera();
	
	protected void childrenChanged(){
		cached = false;
	}
	
	/**
	 * Leaving a parent or the stage releases GPU resources once. cached is cleared, so a later draw
	 * rebuilds them.
	 */
	@Override
	protected void setParent(Group parent){
		super.setParent(parent);
		if(parent == null){
			dispose();			
		}
	}


	private void dispose() {
		cached = false;
		if(fbo != null) fbo.dispose();
		if(texture != null) texture.dispose();
		fbo = null;
		texture = null;
	}
	
	private void calculateSize(){
		SnapshotArray<Actor> children = getChildren();
		float minX = Float.MAX_VALUE,minY = Float.MAX_VALUE,maxX= -Float.MAX_VALUE,maxY = -Float.MAX_VALUE;
		for(int i=0;i<children.size;i++){
			Actor child = children.get(i);
			if (child.getX() < minX) minX = child.getX();
			if (child.getY() < minY) minY = child.getY();
			if (child.getRight() > maxX) maxX = child.getRight();
			if (child.getTop() > maxY) maxY = child.getTop();
		}
		setSize(maxX - minX,maxY - minY);
	}
	
	@Override
	public void setStage(Stage stage){
		super.setStage(stage);
		if(stage == null) dispose();
	}

	
	private void cache(Batch batch,float parentAlpha){

		
		calculateSize();
		// The camera matches the stage viewport, so children land in the buffer where they would
		// appear on screen.
		camera.setToOrtho(false, getStage().getCamera().viewportWidth,getStage().getCamera().viewportHeight);
		if(fbo != null)
			fbo.dispose();
		// The buffer is sized to the screen in pixels and recreated on every re-cache.
		fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		fbo.begin();
		SpriteBatch sb = new SpriteBatch();
		sb.setProjectionMatrix(camera.combined);
		sb.begin();
		super.drawChildren(sb, parentAlpha);
		// The texture belongs to the framebuffer and stays valid until that buffer is disposed.
		texture = fbo.getColorBufferTexture();
		sb.end();
		fbo.end();
		region = new TextureRegion(texture);
		// Framebuffer textures are stored upside down relative to the batch, hence the vertical
		// flip.
		region.flip(false, true);	
		sb.dispose();	
		cached = true;	
	}
	
	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		// The stage's batch is ended while the cache draws with its own, so neither spoils the other.
		if(!cached){
			batch.end();
			cache(batch,parentAlpha);
			batch.begin();
		}
			
		if(cached){			
			// The texture already holds the children where they belong and in their colours: no
			// position is added again and no tint is left from the actor drawn before.
			batch.setColor(1, 1, 1, 1);
			batch.draw(region, 0, 0);
		}else{
			super.drawChildren(batch, parentAlpha);
		}
		
	}
}
