/*
 * Compares lists of classifier instances by value and orders instances by classifier. Both list
 * checks reject lists of different sizes first and judge elements only through isEqualTo. The
 * ordered check pairs elements by position, while the unordered one matches each element of the
 * first list to a still-unused element of the second, so duplicates must occur equally often in
 * both. The comparator compares classifiers by identity, then by conformance, ancestor count and
 * fully qualified name.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class Util
{
  public static boolean areOrderedValuesEqual (List<IClassifierInstance> list1,
      List<IClassifierInstance> list2)
  {
    if (list1.size() != list2.size())
      return false;

    int size = list1.size();

    for (int i = 0; i < size; i++)
    {
      IClassifierInstance ci1 = list1.get(i);
      IClassifierInstance ci2 = list2.get(i);

      if (!ci1.isEqualTo(ci2))
        return false;
    }

    return true;
  }

  public static boolean areUnorderedValuesEqual (List<IClassifierInstance> list1,
      List<IClassifierInstance> list2)
  {
    boolean match = false;

    if (list1.size() != list2.size())
      return false;

    int size = list1.size();

    // Positions of list2 not yet matched; e.g. [a,a] against [a,b] fails because the second a
    // finds position 0 already taken.
    Set<Integer> indexes = new HashSet<Integer>(size);

    for (int i = 0; i < size; i++)
      indexes.add(i);

    for (IClassifierInstance ci1 : list1)
    {
      match = false;

      for (int i = 0; i < size; i++)
      {
        if (indexes.contains(i))
        {
          IClassifierInstance ci2 = list2.get(i);

          if (ci1.isEqualTo(ci2))
          {
            match = true;
            // Set has only remove(Object), so i is boxed and removed as a value; on a List this
            // same call would remove by position instead.
            indexes.remove(i);
            break;
          }
        }
      }

      if (match == false)
        return false;
    }

    return true;
  }

  /**
   * Conforming classifiers sort before the ones they conform to. Other pairs sort by the number of
   * ancestors, more first (a conforming classifier always has more), then by FQ name.
   */
  public static <T extends IClassifierInstance> Comparator<T> compareByClass ()
  {
    return new Comparator<T>()
    {
      @Override
      public int compare (T o1, T o2)
      {
        if (o1.getClassifier() == o2.getClassifier())
        {
          return 0;
        }
        else if (o1.getClassifier().conformsTo(o2.getClassifier()))
        {
          return -1;
        }
        else
        {
          int byAncestors = o2.getClassifier().getAllParents().size() - o1.getClassifier().getAllParents().size();
          return byAncestors != 0 ? byAncestors : o1.getClassifier().getFQName().compareTo(o2.getClassifier().getFQName());
        }
      };
    };
  }
}
