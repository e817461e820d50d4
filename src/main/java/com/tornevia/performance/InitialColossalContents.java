/*
 * Adapts a contents list for the first sync: empty stacks among the first chestSlots entries read
 * as null, which ColossalBinaryPayload.prepare skips. Later syncs, and slot counts outside 1 to
 * the list's size, get the original list back unchanged.
 */
package com.tornevia.performance;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import net.minecraft.world.item.ItemStack;

public final class InitialColossalContents {
	private InitialColossalContents() {
	}

	public static List<ItemStack> forFirstSync(final List<ItemStack> contents, final int chestSlots, final boolean firstSync) {
		if (!firstSync || chestSlots <= 0 || chestSlots > contents.size()) return contents;
		return new SparseInitialView(contents, chestSlots);
	}

	/** Reports empty chest slots as null so they are skipped on the first sync. */
	private static final class SparseInitialView extends AbstractList<ItemStack> implements RandomAccess {
		private final List<ItemStack> contents;
		private final int chestSlots;

		private SparseInitialView(final List<ItemStack> contents, final int chestSlots) {
			this.contents = contents;
			this.chestSlots = chestSlots;
		}

		@Override
		public ItemStack get(final int index) {
			final ItemStack stack = this.contents.get(index);
			// For example, with 100 entries and chestSlots 81, an empty stack at index 5 reads as
			// null while one at index 90 is returned as is. The size stays 100, so slot indices
			// still line up.
			return index < this.chestSlots && stack != null && stack.isEmpty() ? null : stack;
		}

		@Override
		public int size() {
			return this.contents.size();
		}
	}
}
