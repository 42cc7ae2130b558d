/*
 * Wraps a Spriter player as a Clip. The constructor parses an SCML file into Data, builds a Player
 * on its first entity, loads the images from a texture atlas through a GdxLoader and draws them
 * through a GdxDrawer. playAnimation picks an animation and sets run. Each drawClip turns the
 * frame delta into a player speed, updates the player (at most once per minInterval when an FPS
 * cap is set), advances its time and draws it at the clip's position. A listener clears run when a
 * non-looping animation ends, and drawClip reads run to freeze time.
 */
package com.melvevio.games.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;
import com.melvevio.brashmonkey.spriter.Animation;
import com.melvevio.brashmonkey.spriter.Data;
import com.melvevio.brashmonkey.spriter.File;
import com.melvevio.brashmonkey.spriter.Folder;
import com.melvevio.brashmonkey.spriter.Loader;
import com.melvevio.brashmonkey.spriter.Mainline;
import com.melvevio.brashmonkey.spriter.Player;
import com.melvevio.brashmonkey.spriter.SCMLReader;
import com.melvevio.games.Clip;

import java.io.IOException;

/**
 * SpriterClip class.
 * For animating Spriter
 *
 */

public class SpriterClip extends Clip{

    protected Player player;
    private Loader<Sprite> loader;
    private GdxDrawer drawer;
    private boolean looping;
    private boolean run;

    /**
     * Read only by the constructors, so a value set through setDefaultFps applies to clips built
     * afterwards; 0 skips setFPS.
     */
    private static int defaultFps = 0; // 0 : no limit

    private Data data;
    private TextureAtlas atlas;
    private String imagePath;

    public Data getData() {
        return data;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public String getImagePath() {
        return imagePath;
    }

    public SpriterClip(String scmlFile, TextureAtlas atlas) {
        this(scmlFile,atlas,null);
    }

    public SpriterClip(String scmlFile, TextureAtlas atlas, String imagePath) {
        this.atlas = atlas;
        this.imagePath = imagePath;

        XmlReader xml = new XmlReader();
        try {
            // The parsed element is turned back into text because SCMLReader takes the SCML as a
            // string.
            XmlReader.Element elm = xml.parse(Gdx.files.internal(scmlFile));
            SCMLReader reader = new SCMLReader(elm.toString());

            data = reader.getData();

            // Only the first entity of the file is played.
            player = new Player(data.getEntity(0));
            loader = new GdxLoader(data, atlas, imagePath);
            loader.load("");

            drawer = new GdxDrawer(loader, null);
            player.addListener(new Player.PlayerListener() {
                public void preProcess(Player player) {

                }

                public void postProcess(Player player) {


                }

                public void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey) {

                }

                // A non-looping animation is held on its final frame: run is cleared so drawClip
                // sets speed 0, and time is pinned to the animation length.
                public void animationFinished(Animation animation) {
                    if(!looping) {
                        run = false;
                        player.setTime(player.getAnimation().length);
                    }
                }

                public void animationChanged(Animation oldAnim, Animation newAnim) {

                }
            });


        } catch (IOException e) {
            // On an IOException the trace is printed and data, player, loader and drawer stay
            // null.
            e.printStackTrace();
        }

        if(defaultFps != 0)
            setFPS(defaultFps);
    }

    /**
     * Shares the other clip's Data, atlas and image path references but builds its own Player,
     * loader and drawer, so the two clips animate independently. A changeImage on either renames
     * the file in the shared Data.
     */
    public SpriterClip(SpriterClip pClip) {
        data = pClip.getData();
        atlas = pClip.getAtlas();
        imagePath = pClip.getImagePath();

        player = new Player(pClip.getData().getEntity(0));
        loader = new GdxLoader(pClip.getData(), pClip.getAtlas(), pClip.getImagePath());
        loader.load("");

        drawer = new GdxDrawer(loader, null);
        player.addListener(new Player.PlayerListener() {
            public void preProcess(Player player) {

            }

            public void postProcess(Player player) {


            }

            public void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey) {

            }

            public void animationFinished(Animation animation) {
                if(!looping) {
                    run = false;
                    player.setTime(player.getAnimation().length);
                }
            }

            public void animationChanged(Animation oldAnim, Animation newAnim) {

            }
        });



        if(defaultFps != 0)
            setFPS(defaultFps);
    }

    public Player getPlayer() {
        return player;
    }




    public static void setDefaultFps(int fps) {
        defaultFps = fps;
    }

    private float minInterval;

    public void setFPS(int fps) {
        // Minimum seconds between player updates in drawClip, e.g. fps 30 gives about 0.0333.
        minInterval = 1.0f / fps;
    }

    public Animation getAnimation() {
        return player.getAnimation();
    }

    private float speedScale = 1;

    public void setSpeedScale(float scale) {
        speedScale = scale;
    }

    public float getSpeedScale() {
        return  speedScale;
    }

    private Animation lastAnimation;

    /**
     * Only when the animation that last ran is asked for again after it stopped is time set back
     * to 0 here; a running one keeps its time.
     */
    public void playAnimation(String name) {
        if(lastAnimation != null) {
            if(lastAnimation.name.equals(name)) {
                if(run == false) {
                    player.setTime(0);
                }
            }
        }

        run = true;

        player.setAnimation(name);
        lastAnimation = player.getAnimation();
        // The animation's own looping flag decides whether the listener stops it at the end.
        looping = player.getAnimation().looping;
    }

    public void addListener(Player.PlayerListener listener) {
        player.addListener(listener);
    }

    public void scale(float scale) {
        player.scale(scale);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        player.setScale(scaleX, scaleY);
    }

    @Override
    public void setRotation(float rotation) {
        player.setAngle(rotation);
    }

    public void increaseTime(float delta) {
        // Same speed formula as drawClip, but it does not check run.
        player.speed = (int)( speedScale * 16f * (delta / 0.0167f));
        if( player.speed >= player.getAnimation().length)
            player.speed = player.getAnimation().length - 1;

        player.increaseTime();
    }


    /**
     * Seconds left before the next capped update in drawClip; forceUpdate zeroes it.
     */
    private float lastTime = 0;

    @Override
    public void drawClip(Batch spriteBatch, float delta, float parentAlpha) {
        if (run) {
            // Speed is 16 per frame at 60 frames per second, scaled by the real delta and
            // speedScale: delta 0.0334 with speedScale 1 gives 32. It is capped at length minus 1,
            // so one step stays under a whole animation length.
            player.speed = (int) (speedScale * 16f * (delta / 0.0167f));
            if( player.speed >= player.getAnimation().length)
                player.speed = player.getAnimation().length - 1;
        } else {
             // A stopped clip still updates and draws, but with speed 0 its time does not move.
             player.speed = 0;
        }

        if(minInterval > 0) {
            // The remainder is carried rather than reset, so the average rate stays at one update
            // per minInterval. With minInterval 1/30 and delta 1/60, the first two frames update,
            // then roughly every other frame does.
            lastTime -= delta;
            if (lastTime <= 0) {
                player.update();
                lastTime+= minInterval;
            }
        } else {
            player.update();
        }

        // Time advances every frame, even when the capped update was skipped.
        player.increaseTime();

        if (visible) {
            // White tint with the parent's alpha, so the clip fades with its parent.
            spriteBatch.setColor(1,1,1,parentAlpha);
            player.checkUpdateRoot();
            drawer.setPosition(getX(), getY());

            // The batch must be a SpriteBatch, since the drawer takes one and the cast fails
            // otherwise.
            drawer.draw(player,(SpriteBatch) spriteBatch);
        }
    }

    public void forceUpdate() {
        // Makes the next drawClip update the player even within the FPS interval.
        lastTime = 0f;
    }

    public void changeImage(String oldImage, String newImage) {
        // Only folder 0 is searched, and an unknown old name changes nothing. After renaming, the
        // loader runs again so the file is looked up under its new name.
        Folder folder = data.getFolder(0);
        File file = folder.getFile(oldImage);
        if(file == null)
            return;

        file.name = newImage;
        loader.load("");
    }

}
