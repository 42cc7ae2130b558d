/*
 * Tests AStar routes on small cost maps. It covers detours around a wall with and without
 * diagonals, and null for a blocked target or for cells outside a smaller later map. It also
 * checks a direction map and the running costs given to the callback.
 */
package com.melvevio.games.pathfinder;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AStarTest {

	/** 5x5 of cost 1 with a wall at x=2 that leaves only y=4 open. */
	private static int[][] walled() {
		int[][] costs = new int[5][5];
		for (int[] row : costs) java.util.Arrays.fill(row, 1);
		for (int y = 0; y < 4; y++) costs[y][2] = -1;
		return costs;
	}

	/**
	 * A route is flat x,y pairs without the start cell. Each pair must be one step from the last,
	 * orthogonal unless diagonals are allowed, onto a cell of cost zero or more. The last pair
	 * must be 4,0, and the count of diagonal steps is returned.
	 */
	private static int walk(int[] route, int[][] costs, boolean diagonal) {
		int x = 0, y = 0, diagonals = 0;
		for (int i = 0; i < route.length; i += 2) {
			int dx = Math.abs(route[i] - x), dy = Math.abs(route[i + 1] - y);
			assertTrue(dx + dy > 0 && dx <= 1 && dy <= 1 && (diagonal || dx + dy == 1));
			x = route[i];
			y = route[i + 1];
			assertTrue(costs[y][x] >= 0);
			if (dx + dy == 2) diagonals++;
		}
		assertEquals(4, x);
		assertEquals(0, y);
		return diagonals;
	}

	@Test
	void routesAroundAWallWithAndWithoutDiagonals() {
		AStar star = new AStar();
		star.setCostMap(walled());
		star.setAllowDiagonal(false);
		int[] route = star.findRoute(0, 0, 4, 0);
		// Without diagonals the route must pass 2,4: six steps there from 0,0 and six on to 4,0,
		// twelve pairs in all.
		assertEquals(24, route.length);
		walk(route, walled(), false);

		star.setAllowDiagonal(true);
		route = star.findRoute(0, 0, 4, 0);
		assertTrue(walk(route, walled(), true) > 0);
		assertTrue(route.length < 24);
	}

	@Test
	void impassableTargetGivesNull() {
		AStar star = new AStar();
		star.setCostMap(walled());
		assertNull(star.findRoute(0, 0, 2, 1));
	}

	@Test
	void aSmallerLaterMapBlocksTheCellsOutsideIt() {
		AStar star = new AStar();
		star.setCostMap(walled());
		star.setCostMap(new int[][]{{1, -1, 1}, {1, -1, 1}});
		assertNull(star.findRoute(0, 0, 2, 0));
	}

	@Test
	void directionMapBlocksAMove() {
		AStar star = new AStar();
		star.setAllowDiagonal(false);
		star.setCostMap(new int[][]{{1, 1, 1}, {1, 1, 1}});
		// With the entry 4 at x 1, y 0 of the direction map, the straight route is no longer
		// taken; the route detours through row 1.
		assertArrayEquals(new int[]{1, 0, 2, 0}, star.findRoute(0, 0, 2, 0));
		star.setDirectionMap(new int[][]{{0, 4, 0}, {0, 0, 0}});
		assertArrayEquals(new int[]{0, 1, 1, 1, 2, 1, 2, 0}, star.findRoute(0, 0, 2, 0));
	}

	@Test
	void callbackHearsTheCostsSoFar() {
		AStar star = new AStar();
		star.setCostMap(new int[][]{{1, 3, 1}});
		List<Float> heard = new ArrayList<>();
		star.setCallback(heard::add);
		star.findRoute(0, 0, 2, 0);
		// Entering 1,0 costs 3 and 2,0 then adds 1, so the callback hears 3 and 4; the start
		// cell's cost is not counted.
		assertEquals(List.of(3f, 4f), heard);
	}
}
