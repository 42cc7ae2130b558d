/*
 * Runs Delayer in half-second steps against a clock the test keeps. Coded items must reach the
 * constructor's handler, and listener items must run, on the update where their delay runs out, in
 * the order they were added. clear must drop pending items, even when a firing listener calls it.
 */
package com.melvevio.games;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DelayerTest {

	@Test
	void firesEachItemOnTheUpdateItsDelayRunsOutAndClearDropsThem() {
		List<String> fired = new ArrayList<>();
		float[] now = {0};
		Delayer delayer = new Delayer(code -> fired.add(code + "@" + now[0]));
		delayer.addDelay("a", 1.0f);
		delayer.addDelay(1.5f, () -> fired.add("listener@" + now[0]));
		delayer.addDelay("b", 2.0f);
		delayer.addDelay("c", 2.0f);
		for (int i = 0; i < 6; i++) {
			now[0] += 0.5f;
			delayer.update(0.5f);
		}
		assertEquals(List.of("a@1.0", "listener@1.5", "b@2.0", "c@2.0"), fired);

		delayer.addDelay("d", 0.5f);
		delayer.clear();
		delayer.update(1);
		assertEquals(4, fired.size());

		// These are added at 3.0. The listener at 4.0 schedules e for 4.5, and the clear at 5.0,
		// added before f, drops f.
		delayer.addDelay(1.0f, () -> delayer.addDelay("e", 0.5f));
		delayer.addDelay(2.0f, delayer::clear);
		delayer.addDelay("f", 2.0f);
		for (int i = 0; i < 6; i++) {
			now[0] += 0.5f;
			delayer.update(0.5f);
		}
		assertEquals(List.of("a@1.0", "listener@1.5", "b@2.0", "c@2.0", "e@4.5"), fired);
	}
}
