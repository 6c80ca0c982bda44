package com.bratenor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ring of reusable slots behind the "last opened activities" list. */
public class LimitedListTest {

	/** like the app's slots: equals(String) reads a name that is null until the slot is used */
	static class Slot {
		String name;

		@Override
		public boolean equals(Object o) {
			return name.equals(o);
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	public void slotsAreReusedOldestFirstAndOnlyUsedOnesAreSearched() {
		Slot[] slots = { new Slot(), new Slot(), new Slot() };
		LimitedList<Slot> list = new LimitedList<Slot>(slots);

		assertFalse(list.containsOne(new String[] { "x" }));    // unused slots are not touched
		list.getNext().name = "a";
		list.getNext().name = "b";
		assertTrue(list.containsOne(new String[] { "z", "b" }));
		assertEquals("[b; a]", list.toString());

		list.getNext().name = "c";
		Slot reused = list.getNext();
		assertSame(slots[0], reused);
		reused.name = "d";
		assertFalse(list.containsOne(new String[] { "a" }));
		assertEquals("[d; c; b]", list.toString());
	}
}
