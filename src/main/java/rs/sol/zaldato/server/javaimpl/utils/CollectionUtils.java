package rs.sol.zaldato.server.javaimpl.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableInt;

public class CollectionUtils {

	/**
	 * Return a list which contains the items of <code>list</code>, sorted by
	 * the provided comparator.
	 */
	public static <T> List<T> sorted(List<T> list, Comparator<? super T> comparator,
			boolean maySortInPlace, boolean mayCopy) {
		if (maySortInPlace) {
			try {
				Collections.sort(list, comparator);
				return list;
			} catch (UnsupportedOperationException e) {
				if (mayCopy) {
					List<T> copy = new ArrayList<T>(list);
					Collections.sort(copy, comparator);
					return copy;
				} else {
					throw new UnsupportedOperationException(
							"Given list cannot be sorted in place, and mayCopy==false was given", e);
				}
			}
		} else {
			if (mayCopy) {
				List<T> copy = new ArrayList<T>(list);
				Collections.sort(copy, comparator);
				return copy;
			} else
				throw new IllegalArgumentException("maySortInPlace and mayCopy cannot both be false");
		}
	}


	/**
	 * Returns immutable lists.
	 */
	public static <T> List<T> emptyOrSingleton(T o) {
		if (o == null)
			return Collections.emptyList();
		return Collections.singletonList(o);
	}

	public static <T> List<T> asListIgnoreNulls(T... a) {
		List<T> result = new ArrayList<T>(a.length);
		for (T item : a) {
			if (item != null)
				result.add(item);
		}
		return result;
	}

	/**
	 * Returns the first element that is an instance of cls, or null if none is.
	 */
	public static <T> T findInstance(List<?> list, Class<T> cls) {
		for (Object o: list) {
			if (cls.isInstance(o)) return cls.cast(o);
		}
		return null;
	}
	
	public static <T> List<T> convertToList(Collection<? extends T> collection) {
		List<T> list = new ArrayList<T>(collection.size());
		for (T element: collection) {
			list.add(element);
		}
		return list;
	}
	/**
	 * Matches the items of the old and the new collection using
	 * matchComparator (a result of 0 means a match) and fills each non-null
	 * output: items of the old collection with a match in the new one, items
	 * of the old collection without a match, items of the new collection with
	 * a match in the old one, items of the new collection without a match, and
	 * the maps from matched items to their matches in either direction.
	 */
	public static <T> void  match(Collection<? extends T> oldSet,
			Collection<? extends T> newSet, Comparator<? super T> matchComparator, 
			List<? super T> matchedInOld, Collection<? super T> removedFromOld,
			List<? super T> matchedInNew, Collection<? super T> addedToNew,
			Map<? super T, ? super T> matchedInOldToNew, Map<? super T, ? super T>matchedInNewToOld) {


		for (T itemInOld : oldSet) {
			T matchInNew = null;
			// Stops at the first matching item in the new collection.
			for (T candidateInNew : newSet) {
				if (matchComparator.compare(itemInOld, candidateInNew) ==0) {
					matchInNew = candidateInNew;
					break;
				}
			}
			if (matchInNew != null) {
				if (matchedInOld != null) matchedInOld.add(itemInOld);
				if (matchedInOldToNew != null) matchedInOldToNew.put(itemInOld, matchInNew);
			} else
				if (removedFromOld != null) removedFromOld.add(itemInOld);
		}

		for (T itemInNew : newSet) {
			T matchInOld = null;
			for (T candidateInOld : oldSet) {
				if (matchComparator.compare(itemInNew, candidateInOld) ==0) {
					matchInOld = candidateInOld;
				}
			}
			if (matchInOld != null) {
				if (matchedInNew != null) matchedInNew.add(itemInNew);
				if (matchedInNewToOld != null) matchedInNewToOld.put(itemInNew, matchInOld);
			} else
				if (addedToNew != null) addedToNew.add(itemInNew);
		}
	}
	
	/**
	 * Counts the occurrences of each distinct element of the input and returns
	 * them ordered by count, ascending or descending.
	 */
	public static <T> LinkedHashMap<T, Integer> getAbsoluteFrequencies(
			Collection<T> input, final boolean ascending) {
		final Map<T, MutableInt> counts = new HashMap<T, MutableInt>();
		for (T e: input) {
			MutableInt count = counts.get(e);
			if (count == null) {
				count = new MutableInt(1);
				counts.put(e, count);
			} else {
				count.increment();
			}
		}
		List<T> ordered = new ArrayList<T>(counts.keySet());
		Collections.sort(ordered, new Comparator<T>(){
			int dir;
			{ dir = (ascending ? 1 : -1);}

			@Override
			public int compare(T o1, T o2) {
				return dir * counts.get(o1).compareTo(counts.get(o2));
			}
		});
		LinkedHashMap<T, Integer> result = new LinkedHashMap<T, Integer>();
		for (T e: ordered) {
			result.put(e, counts.get(e).toInteger());
		}
		return result;
	}
}
