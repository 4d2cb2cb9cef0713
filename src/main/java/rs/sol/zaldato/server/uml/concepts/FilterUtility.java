/*
 * Generic list filtering with IFilter predicates: copying the accepted elements, removing rejected
 * ones in place, finding the first accepted one, and combining filters with and, or and not. In
 * the list methods, an element passes only if every filter accepts it, so an empty filter array
 * lets every element through.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FilterUtility {
	/**
	 * Builds a new list; the input list is left unchanged.
	 */
	public static <T> List<T> copyAndfilterList(List<? extends T> list, IFilter<? super T> ... filters) {
		List<T> result = new ArrayList<T>();
		
		OUTER: for(T t : list) {
			for(IFilter<? super T> filter : filters) {
				if (!filter.accept(t)) {
					continue OUTER;
				}
			}
			result.add(t);
		}
		return result;
	}
	
	public static <T> List<T> filterList(List<T> list, IFilter<? super T> ... filters) {
		// Walks backward from the end and removes rejected elements through the iterator, so the
		// list must support removal; the same list instance is returned.
		ListIterator<T> it = list.listIterator(list.size());
		OUTER: while(it.hasPrevious()) {
			T t = it.previous();
			for(IFilter<? super T> filter : filters) {
				if (!filter.accept(t)) {
					it.remove();
					continue OUTER;
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null both when nothing is accepted and when the first accepted element is itself
	 * null.
	 */
	public static <T> T findFirstAccepted(List<T> list, IFilter<? super T> ... filters) {
		OUTER: for(T t : list) {
			for(IFilter<? super T> filter : filters) {
				if (!filter.accept(t)) {
					continue OUTER;
				}
			}
			return t;
		}
		return null;
	}
	
	/**
	 * Stops at the first rejecting filter; with no filters the combined filter accepts everything.
	 */
	public static <T> IFilter<T> all(final IFilter<? super T> ... filters) {
		return new IFilter<T>() {
			@Override
			public boolean accept(T obj) {
				for(IFilter<? super T> filter : filters) {
					if (!filter.accept(obj)) {
						return false;
					}
				}
				return true;
			}			
		};
	}

	public static <T> IFilter<T> all(final Iterable<IFilter<? super T>> filters) {
		return new IFilter<T>() {
			@Override
			public boolean accept(T obj) {
				// The iterable is read again on every accept call, so later changes to it change
				// what the combined filter does.
				for(IFilter<? super T> filter : filters) {
					if (!filter.accept(obj)) {
						return false;
					}
				}
				return true;
			}			
		};
	}

	/**
	 * Stops at the first accepting filter; with no filters the combined filter accepts nothing.
	 */
	public static <T> IFilter<T> any(final IFilter<? super T> ... filters) {
		return new IFilter<T>() {
			@Override
			public boolean accept(T obj) {
				for(IFilter<? super T> filter : filters) {
					if (filter.accept(obj)) {
						return true;
					}
				}
				return false;
			}			
		};
	}

	public static <T> IFilter<T> any(final Iterable<IFilter<? super T>> filters) {
		return new IFilter<T>() {
			@Override
			public boolean accept(T obj) {
				for(IFilter<? super T> filter : filters) {
					if (filter.accept(obj)) {
						return true;
					}
				}
				return false;
			}			
		};
	}

	public static <T> IFilter<T> not(final IFilter<? super T> filter) {
		return new IFilter<T>() {
			@Override
			public boolean accept(T obj) {
				return !filter.accept(obj);
			}			
		};
	}

}
