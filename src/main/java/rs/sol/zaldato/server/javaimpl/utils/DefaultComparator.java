package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Comparator;

/**
 * Delegates to the instances' own natural ordering, so null instances throw.
 */
public class DefaultComparator<T extends Comparable<? super T>> implements Comparator<T> {

	public int compare(T o1, T o2) {
		// A null o1 throws here; a null o2 is left to T's compareTo.
		return o1.compareTo(o2);
	}

}
