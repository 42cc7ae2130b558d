/*
 * Checks DouglasPeucker.simplify on flat x, y arrays in both int and float form, expecting the
 * same points from each.
 */
package com.melvevio.douglasPeucker;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class DouglasPeuckerTest {

	@Test
	void keepsBothEndsAndDropsPointsWithinTolerance() {
		// Point 5, 9 lies 9 from the line between the ends, above tolerance 1, so it is kept; in
		// the next case 5, 1 lies 1 away, within tolerance 2, and is dropped.
		assertArrayEquals(new int[]{0, 0, 5, 9, 10, 0}, DouglasPeucker.simplify(new int[]{0, 0, 5, 9, 10, 0}, 1));
		assertArrayEquals(new float[]{0, 0, 5, 9, 10, 0}, DouglasPeucker.simplify(new float[]{0, 0, 5, 9, 10, 0}, 1));
		assertArrayEquals(new int[]{0, 0, 10, 0}, DouglasPeucker.simplify(new int[]{0, 0, 5, 1, 10, 0}, 2));
		assertArrayEquals(new float[]{0, 0, 10, 0}, DouglasPeucker.simplify(new float[]{0, 0, 5, 1, 10, 0}, 2));
	}

	@Test
	void toleranceZeroOnCollinearPointsKeepsTheEnds() {
		// A middle point at distance 0 is dropped even with tolerance 0.
		assertArrayEquals(new int[]{0, 0, 2, 0}, DouglasPeucker.simplify(new int[]{0, 0, 1, 0, 2, 0}, 0));
		assertArrayEquals(new float[]{0, 0, 2, 0}, DouglasPeucker.simplify(new float[]{0, 0, 1, 0, 2, 0}, 0));
	}
}
