/*
 * Tests BiTree, passed where a Quadtree is taken. Entities are inserted, and retrieve fills an
 * array with those sharing a node with a given entity. A wide tree splits across x and its halves
 * split again, and an entity over the middle is found from both sides. A square tree's children
 * are plain Quadtree nodes, and clear empties the tree for reuse.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BiTreeTest {

	private static Array<Entity> near(Quadtree tree, Entity ent) {
		Array<Entity> found = new Array<>();
		tree.retrieve(found, ent);
		return found;
	}

	@Test
	void wideTreeSplitsAlongXAndRetrievesOnlyItsSide() {
		BiTree tree = new BiTree(0, 0, 0, 400, 100);
		Entity l1 = new Entity(10, 10, 20, 20), l2 = new Entity(60, 50, 20, 20), l3 = new Entity(120, 20, 20, 20);
		Entity r1 = new Entity(250, 10, 20, 20), r2 = new Entity(300, 50, 20, 20), r3 = new Entity(350, 20, 20, 20);
		// across spans x 190 to 210, over x 200, which separates the left group from the right, so
		// both sides must retrieve it.
		Entity across = new Entity(190, 40, 20, 20);
		for (Entity e : new Entity[]{l1, r1, across, l2, r2, l3, r3}) tree.insert(e);

		assertTrue(tree.splitHorz);
		Array<Entity> left = near(tree, l1);
		assertTrue(left.containsAll(Array.with(l1, l2, l3, across), true));
		assertFalse(left.contains(r1, true) || left.contains(r2, true) || left.contains(r3, true));
		Array<Entity> right = near(tree, r2);
		assertTrue(right.containsAll(Array.with(r1, r2, r3, across), true));
		assertFalse(right.contains(l1, true) || right.contains(l2, true) || right.contains(l3, true));
	}

	@Test
	void entityAcrossAMidlineRetrievesTheOverlappingEntitiesBelowIt() {
		BiTree tree = new BiTree(0, 0, 0, 400, 100);
		float[][] boxes = {{10, 10, 30, 30}, {30, 20, 30, 30}, {70, 60, 20, 20}, {120, 10, 25, 25}, {160, 55, 25, 30},
				{175, 20, 15, 15}, {185, 30, 30, 20}, {205, 40, 30, 30}, {250, 10, 30, 30}, {300, 60, 20, 20},
				{340, 20, 30, 30}, {380, 70, 15, 20}};
		Entity[] e = new Entity[boxes.length];
		for (int i = 0; i < e.length; i++) tree.insert(e[i] = new Entity(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]));

		// e[6] spans x 185 to 215 across 200. It must find both e[5], at 175 to 190, and e[7], at
		// 205 to 235.
		assertTrue(near(tree, e[6]).containsAll(Array.with(e[5], e[7]), true));
		assertTrue(near(tree, e[1]).contains(e[0], true));
	}

	@Test
	void deeperNodesSplitTheirOwnHalves() {
		BiTree tree = new BiTree(0, 0, 0, 400, 100);
		Entity a = new Entity(205, 10, 10, 10), b = new Entity(285, 10, 10, 10), far = new Entity(385, 10, 10, 10);
		// All six entities lie between x 205 and 395, crowding the right side. Its further splits
		// must keep a apart from b and b apart from far.
		for (Entity e : new Entity[]{a, b, new Entity(215, 10, 10, 10), new Entity(275, 10, 10, 10), new Entity(225, 10, 10, 10), far})
			tree.insert(e);

		assertFalse(near(tree, a).contains(b, true));
		assertFalse(near(tree, b).contains(far, true));
	}

	@Test
	void squareTreeTakesQuadtreeChildrenAndFillsAgainAfterClear() {
		BiTree tree = new BiTree(0, 0, 0, 100, 100);
		Entity low = new Entity(10, 10, 5, 5), high = new Entity(10, 80, 5, 5);
		// The four row entities plus low and high make the square tree split; low at y 10 and high
		// at y 80 then land in different children.
		for (int i = 0; i < 4; i++) tree.insert(new Entity(20 + i * 10, 20, 5, 5));
		tree.insert(low);
		tree.insert(high);
		assertEquals(Quadtree.class, tree.nodes[0].getClass());
		assertFalse(near(tree, low).contains(high, true));
		assertTrue(near(tree, high).contains(high, true));

		tree.clear();
		assertEquals(0, near(tree, low).size);
		tree.insert(low);
		assertTrue(near(tree, low).contains(low, true));
	}
}
