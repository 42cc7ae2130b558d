/*
 * Tests MarchingSquare on a 20 by 12 map with two filled blocks. traceMap must return one closed
 * outline per block with the expected extents. invertY flips the outlines and swaps their order,
 * and setMaxShapeNum(1) stops tracing after one.
 */
package com.melvevio.marchingSquare;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MarchingSquareTest {

	/** 20x12 map with filled cells x 2-5, y 2-4 and x 10-15, y 6-9. */
	private static MarchingSquare tracer() {
		// The map is indexed [x][y], so the first size is the width of 20.
		int[][] map = new int[20][12];
		for (int x = 2; x < 6; x++) for (int y = 2; y < 5; y++) map[x][y] = 1;
		for (int x = 10; x < 16; x++) for (int y = 6; y < 10; y++) map[x][y] = 1;
		MarchingSquare tracer = new MarchingSquare(map);
		tracer.setGrid(1);
		return tracer;
	}

	/** Checks that the outline closes in unit steps and returns its minX, minY, maxX, maxY. */
	private static float[] extent(float[] outline) {
		float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (int i = 0; i < outline.length; i += 2) {
			// The modulo pairs the last point with the first, so the outline must also close in a
			// unit step.
			int next = (i + 2) % outline.length;
			assertEquals(1, Math.abs(outline[next] - outline[i]) + Math.abs(outline[next + 1] - outline[i + 1]));
			box[0] = Math.min(box[0], outline[i]);
			box[1] = Math.min(box[1], outline[i + 1]);
			box[2] = Math.max(box[2], outline[i]);
			box[3] = Math.max(box[3], outline[i + 1]);
		}
		return box;
	}

	@Test
	void tracesTwoClosedOutlinesAndFlipsThem() {
		List<float[]> outlines = tracer().traceMap();
		assertEquals(2, outlines.size());
		assertArrayEquals(new float[]{1, 1, 5, 4}, extent(outlines.get(0)));
		assertArrayEquals(new float[]{9, 5, 15, 9}, extent(outlines.get(1)));

		MarchingSquare flipped = tracer();
		flipped.invertY();
		outlines = flipped.traceMap();
		assertEquals(2, outlines.size());
		// After the flip, the y 6 to 9 block comes first with y extent 1 to 5, and the y 2 to 4
		// block follows at 6 to 9.
		assertArrayEquals(new float[]{9, 1, 15, 5}, extent(outlines.get(0)));
		assertArrayEquals(new float[]{1, 6, 5, 9}, extent(outlines.get(1)));
	}

	@Test
	void maxShapeNumStopsAfterOne() {
		MarchingSquare tracer = tracer();
		tracer.setMaxShapeNum(1);
		assertEquals(1, tracer.traceMap().size());
	}
}
