package rs.sol.zaldato.server.javaimpl.utils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class Util 
{
	/**
	 * 
	 * @param values1
	 * @param values2
	 * @return true if values1 and values2 are ordered collections of equal values (equality by isEqualTo(object)
	 */
	public static boolean areOrderedValuesEqual(List<IClassifierInstance> values1, List<IClassifierInstance> values2)
	{
		// Lists of different length can never match, so the element walk is skipped; an empty pair
		// is equal.
		if (values1.size() != values2.size())
			return false;

		int size = values1.size();
		for (int i = 0; i < size; i++) 
		{
			if (!values1.get(i).isEqualTo(values2.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * 
	 * @param values1
	 * @param values2
	 * @return true if values1 and values2 are unordered collections of equal values (equality by isEqualTo(object)
	 */
	public static boolean areUnorderedValuesEqual(List<IClassifierInstance> values1, List<IClassifierInstance> values2)
	{
		if (values1.size() != values2.size())
			return false;

		int size = values1.size();
		// Indexes of values2 not yet matched; each match consumes one, so duplicates must pair one
		// to one, e.g. [a,a] against [a,b] fails.
		Set<Integer> vi2toCompare = new HashSet<Integer>(size);
		for (int i = 0; i < size; i++) 
		{
			vi2toCompare.add(i);
		}

		for (IClassifierInstance vi1 : values1) 
		{
			boolean inside = false;
			for (int i = 0; i < size; i++) 
			{
				if (!vi2toCompare.contains(i))
					continue;
				IClassifierInstance vi2 = values2.get(i);
				if (vi1.isEqualTo(vi2))
				{
					inside = true;
					// remove(Object) is chosen because i is boxed to Integer here, so it drops the
					// index, not a position.
					vi2toCompare.remove(i);
					break;
				}
			}
			if (!inside)
				return false;
		}
		return true;
	}	

	/**
	 * Compare by classifier using conformsTo
	 * @return a Comparator that sorts by classifier (from more specific to more generic classifiers)
	 */
	public static <T extends IClassifierInstance> Comparator<T> compareByClass()
	{
		Comparator<T> byClassComparator = new Comparator<T>(){
			public int compare(T vi1, T vi2) 
			{
				// Classifiers are compared by identity, not by equals.
				if (vi1.getClassifier() == vi2.getClassifier())
					return 0;
				// Other pairs sort by the number of ancestors, more first (a conforming classifier
				// always has more), then by FQ name, so the order is total.
				if (vi1.getClassifier().conformsTo(vi2.getClassifier())) // vi1 is more specific
					return -1;
				else {
					int byAncestors = vi2.getClassifier().getAllParents().size() - vi1.getClassifier().getAllParents().size();
					return byAncestors != 0 ? byAncestors : vi1.getClassifier().getFQName().compareTo(vi2.getClassifier().getFQName());
				}
			}
		};
		return byClassComparator;
	}
}
