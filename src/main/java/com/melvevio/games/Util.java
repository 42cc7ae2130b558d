/*
 * Holds static helpers; initPool pre-fills a libGDX Pool through Pool.fill.
 */
package com.melvevio.games;

import com.badlogic.gdx.utils.Pool;

/**
 * Small helpers shared by the game classes.
 */
public class Util {

	/**
	 * Fills the pool with num free objects, so the first obtains create nothing.
	 */
	public static void initPool(int num, Pool<?> pool){
		pool.fill(num);
	}
}
