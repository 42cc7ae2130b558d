/*
 * Each update finds the mainline key for the current time, tweens every bone and object of that
 * key into local, then chains them through their parents into pose, starting from a root that
 * holds the player's angle and scale. key stays null until the first update, so getObject needs an
 * update first. setTime and increaseTime only move the time, which the next update uses.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.Array;

/**
 * Plays the animations of an entity. update computes the pose at the current time; increaseTime
 * moves the time on by speed milliseconds. The player's angle and scale apply at the root, and
 * the drawer adds the position.
 */
public class Player {

    /**
     * Milliseconds that increaseTime adds.
     */
    public int speed = 16;

    private final Entity entity;
    private final Array<PlayerListener> listeners = new Array<PlayerListener>();
    private Animation animation;
    private int time;
    private Mainline.Key key;

    private final Transform root = new Transform();
    private float angle;
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Set by scale, setScale and setAngle; only checkUpdateRoot reads it, and mapRoot clears it.
     */
    private boolean rootChanged;

    /**
     * Bones then objects of the current key, relative to their parents, and the same in the
     * player's space.
     */
    private final Array<Transform> local = new Array<Transform>();
    private final Array<Transform> pose = new Array<Transform>();

    public Player(Entity entity) {
        this.entity = entity;
        animation = entity.getAnimation(0);
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Computes the pose at the current time; the time itself does not move.
     */
    public void update() {
        for (int i = 0; i < listeners.size; i++)
            listeners.get(i).preProcess(this);

        Mainline.Key newKey = animation.mainline.getKey(time);
        // Compares by identity: on the first update prevKey is null, and after setAnimation the
        // old key belongs to another animation, so the change always fires.
        if (newKey != key) {
            Mainline.Key prevKey = key;
            key = newKey;
            for (int i = 0; i < listeners.size; i++)
                listeners.get(i).mainlineKeyChanged(prevKey, newKey);
        }

        // Bones go first so that they take slots 0 to bones.size-1, the indexes that Ref.parent
        // names; objects follow in z order.
        for (int i = 0; i < key.bones.size; i++)
            tween(key.bones.get(i), i);
        for (int i = 0; i < key.objects.size; i++)
            tween(key.objects.get(i), key.bones.size + i);
        mapRoot();

        for (int i = 0; i < listeners.size; i++)
            listeners.get(i).postProcess(this);
    }

    private void tween(Mainline.Ref ref, int n) {
        // Slots are visited from 0 upward, so n is at most local.size, and one append per new slot
        // keeps both arrays in step; neither array ever shrinks.
        if (n == local.size) {
            local.add(new Transform());
            pose.add(new Transform());
        }
        animation.timelines.get(ref.timeline).tween(local.get(n), time, animation);
    }

    private void mapRoot() {
        root.angle = angle;
        root.scaleX = scaleX;
        root.scaleY = scaleY;
        // Parents come before children in key.bones, so each parent's pose is final before a child
        // reads it.
        for (int i = 0; i < key.bones.size; i++)
            place(key.bones.get(i), i);
        for (int i = 0; i < key.objects.size; i++)
            place(key.objects.get(i), key.bones.size + i);
        rootChanged = false;
    }

    private void place(Mainline.Ref ref, int n) {
        pose.get(n).set(local.get(n)).unmap(ref.parent < 0 ? root : pose.get(ref.parent));
    }

    /**
     * Shows a scale or angle set since the last update, also when no update ran since.
     */
    public void checkUpdateRoot() {
        // Re-maps from the local values of the last update without tweening again, so the time and
        // the key stay as they were.
        if (rootChanged && key != null)
            mapRoot();
    }

    /**
     * Adds speed to the time. Past either end the time wraps, then listeners hear that the
     * animation finished, so one may set another time.
     */
    public void increaseTime() {
        time += speed;
        // Example with length 1000: time 990 plus 16 gives 1006, which wraps to 6; time 5 minus 16
        // gives -11, which wraps to 989. Adding the length keeps Java's negative remainder in
        // range.
        if (time > animation.length || time < 0) {
            time = (time % animation.length + animation.length) % animation.length;
            // Fires for looping and one-shot animations alike and only after the wrap, so a time a
            // listener sets here is the one the next update uses.
            for (int i = 0; i < listeners.size; i++)
                listeners.get(i).animationFinished(animation);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Another animation starts at time 0; the current one keeps its time.
     */
    public void setAnimation(String name) {
        Animation newAnim = entity.getAnimation(name);
        if (newAnim == animation)
            return;

        Animation oldAnim = animation;
        animation = newAnim;
        time = 0;
        for (int i = 0; i < listeners.size; i++)
            listeners.get(i).animationChanged(oldAnim, newAnim);
    }

    public int getObjectCount() {
        return key == null ? 0 : key.objects.size;
    }

    /**
     * The i-th object in z order, in the player's space.
     */
    public Transform getObject(int i) {
        return pose.get(key.bones.size + i);
    }

    /**
     * Multiplies the current scale, where setScale replaces it; either change shows at the next
     * update or checkUpdateRoot.
     */
    public void scale(float scale) {
        scaleX *= scale;
        scaleY *= scale;
        rootChanged = true;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        rootChanged = true;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        rootChanged = true;
    }

    public interface PlayerListener {
        void preProcess(Player player);

        void postProcess(Player player);

        void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey);

        void animationFinished(Animation animation);

        void animationChanged(Animation oldAnim, Animation newAnim);
    }
}
