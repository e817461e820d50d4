/*
 * A random-access list that keeps its elements in order in an ArrayList, plus a count for each
 * element in a map, so contains is a hash lookup instead of a scan. Every membership change bumps
 * a revision number, and Ticket uses it to cache the lookup for one value until the list changes
 * again. Duplicates are counted, so removing one copy keeps the value present while another copy
 * remains.
 */
package com.tornevia.performance;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.RandomAccess;

public final class IndexedMembershipList<E> extends AbstractList<E> implements RandomAccess {
	private final ArrayList<E> values = new ArrayList<>();
	private final HashMap<E, Integer> counts = new HashMap<>();
	/**
	 * Starts at 0 and only grows; every add, set, remove or non-empty clear increments it.
	 */
	private long membershipRevision;

	public IndexedMembershipList(Collection<? extends E> initial) {
		this.addAll(initial);
	}

	/** Caches a membership lookup until the list's membership changes. */
	public final class Ticket {
		private final Object value;
		/**
		 * Long.MIN_VALUE differs from any revision reached by counting up from 0, so the first
		 * isPresent always does the lookup.
		 */
		private long seenRevision = Long.MIN_VALUE;
		private boolean present;

		private Ticket(final Object value) {
			this.value = value;
		}

		/**
		 * Both comparisons are by identity, not equals, while isPresent looks the value up with
		 * equals.
		 */
		public boolean matches(final Object owner, final Object value) {
			return owner == IndexedMembershipList.this && value == this.value;
		}

		public boolean isPresent() {
			if (this.seenRevision != membershipRevision) {
				this.present = counts.containsKey(this.value);
				this.seenRevision = membershipRevision;
			}
			return this.present;
		}
	}

	public Ticket ticket(final Object value) {
		return new Ticket(value);
	}

	@Override
	public int size() {
		return this.values.size();
	}

	@Override
	public E get(final int index) {
		return this.values.get(index);
	}

	@Override
	public boolean contains(final Object value) {
		return this.counts.containsKey(value);
	}

	private void increment(final E value) {
		++membershipRevision;
		this.counts.merge(value, 1, Integer::sum);
	}

	private void decrement(final E value) {
		++membershipRevision;
		// Returning null removes the key, so a value whose count drops from 1 leaves the map; a
		// value not in the map is left alone.
		this.counts.computeIfPresent(value, (ignored, count) -> count == 1 ? null : count - 1);
	}

	@Override
	public void add(final int index, final E value) {
		this.values.add(index, value);
		this.increment(value);
		this.modCount++;
	}

	@Override
	public E set(final int index, final E value) {
		// Replacing in place does not change the size, so modCount is not bumped; setting the same
		// value leaves its count where it was.
		final E old = this.values.set(index, value);
		this.decrement(old);
		this.increment(value);
		return old;
	}

	@Override
	public E remove(final int index) {
		final E old = this.values.remove(index);
		this.decrement(old);
		this.modCount++;
		return old;
	}

	@Override
	public boolean addAll(final Collection<? extends E> added) {
		return this.addAll(size(), added);
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends E> added) {
		// index may equal size(), which appends.
		Objects.checkIndex(index, size() + 1);
		// Copying first means that adding this list to itself reads a fixed snapshot rather than a
		// list that is growing.
		final ArrayList<E> copy = new ArrayList<>(added);
		if (copy.isEmpty()) return false;
		this.values.addAll(index, copy);
		copy.forEach(this::increment);
		this.modCount++;
		return true;
	}

	@Override
	public void clear() {
		// Clearing an empty list returns early, so cached tickets stay valid.
		if (this.values.isEmpty()) return;
		this.values.clear();
		this.counts.clear();
		++this.membershipRevision;
		this.modCount++;
	}
}
