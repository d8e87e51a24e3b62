package com.renrerex.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ButtonLockTest {

	@Test
	public void buttonLockOpensOnTheSeventhPressWithinThreeSeconds() {
		ButtonLock lock = new ButtonLock();
		for (int press = 1; press <= 6; press++) {
			assertFalse(lock.pressedMultipleTimes());
		}
		assertTrue(lock.pressedMultipleTimes());
		// the seventh press starts a new window, which opens on its sixth press after it
		for (int press = 1; press <= 5; press++) {
			assertFalse(lock.pressedMultipleTimes());
		}
		assertTrue(lock.pressedMultipleTimes());
	}
}
