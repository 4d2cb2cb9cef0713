/*
 * Offers breadth-first walks up or down a classifier's generalization hierarchy that stop as soon
 * as the visitor returns non-null. The upward walk is also used to compute the least common
 * generalization of a group of classifiers. That computation folds the group two at a time: it
 * collects the first classifier's ancestors, keeps those the second also reaches, and picks the
 * one the first reaches earliest. The result is appended back to the group until one value
 * remains.
 */
package rs.sol.zaldato.server.uml.visitors;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;

public class VisitorUtility {

    /**
     * Visits the start classifier, then its direct parents level by level in the order
     * getDirectParents gives; with no visited set, a classifier reachable by two paths is visited
     * twice.
     */
    public static <T> T breadthFirstSearchUpClassifierHierarchy(IClassifier classifier, IClassifierVisitorWithResult<T> visitor) {
        Queue<IClassifier> queue = new ArrayDeque<IClassifier>();
        queue.add(classifier);
        while (!queue.isEmpty()) {
            IClassifier current = queue.remove();
            T result = visitor.visitClassifier(current);
            if (result != null) // visitor wants to terminate the visit
                return result;
            queue.addAll(current.getDirectParents());
        }
        return null;
    }

    /**
     * Mirror of the upward walk, following getDirectChildren instead.
     */
    public static <T> T breadthFirstSearchDownClassifierHierarchy(IClassifier classifier, IClassifierVisitorWithResult<T> visitor) {
        Queue<IClassifier> queue = new ArrayDeque<IClassifier>();
        queue.add(classifier);
        while (!queue.isEmpty()) {
            IClassifier current = queue.remove();
            T result = visitor.visitClassifier(current);
            if (result != null) // visitor wants to terminate the visit
                return result;
            queue.addAll(current.getDirectChildren());
        }
        return null;
    }

    /**
     * Calculates the Least Common Generalization (LCG) for the given types.
     *
     * @param types
     * @return the LCG over the given types, or null if the types have no
     *         common generalization
     */
    public static IClassifier leastCommonGeneralization(Collection<? extends IClassifier> types) {
        if (types == null)
            throw new NullPointerException("types");
        if (types.isEmpty())
            throw new IllegalArgumentException("types is empty");
        // A single entry is returned as is, even when it is null.
        if (types.size() == 1)
            return types.iterator().next();
        return pairwiseReduceToLCG(types);
    }

    private static IClassifier pairwiseReduceToLCG(Collection<? extends IClassifier> types) {

        // Works on a copy; each pass removes two entries and appends one, so n entries take n-1
        // passes, e.g. [A,B,C] becomes [C,AB] and then the final result.
        LinkedList<IClassifier> toReduce = new LinkedList<IClassifier>(types);
        do {
            IClassifier firstClassifier = toReduce.removeFirst();
            IClassifier secondClassifier = toReduce.removeFirst();
            IClassifier lcg;
            // A null entry is skipped by taking the other one, so two nulls yield null and the
            // fold goes on.
            boolean nullFound = firstClassifier == null;
            if (nullFound)
                lcg = secondClassifier;
            else {
                nullFound = secondClassifier == null;
                if (nullFound)
                    lcg = firstClassifier;
                else {

                    // Compared by identity, as are the matches below.
                    if (firstClassifier == secondClassifier)
                        lcg = firstClassifier;
                    else {

                        // compute the lcg of the two classifiers
                        final LinkedList<IClassifier> seq1 = new LinkedList<IClassifier>();
                        breadthFirstSearchUpClassifierHierarchy(firstClassifier, new IClassifierVisitorWithResult<Void>() {
                            @Override
                            public Void visitClassifier(IClassifier classifier) {
                                seq1.addLast(classifier);
                                return null;
                            }
                        });
                        // Shared ancestors, deduplicated, in the order the second classifier's
                        // walk reaches them.
                        final LinkedHashSet<IClassifier> matches = new LinkedHashSet<IClassifier>();
                        breadthFirstSearchUpClassifierHierarchy(secondClassifier, new IClassifierVisitorWithResult<Void>() {
                            @Override
                            public Void visitClassifier(IClassifier classifier) {
                                for (IClassifier classifier1 : seq1)
                                    if (classifier == classifier1)
                                        matches.add(classifier);
                                return null;
                            }
                        });
                        // No shared ancestor ends the whole computation with null, ignoring any
                        // entries still queued.
                        if (matches.isEmpty())
                            return null;
                        else {
                            if (matches.size() == 1)
                                lcg = matches.iterator().next();
                            else {
                                // find the first match according to collections
                                // order
                                lcg = null;
                                // Ties go by the first classifier's order: if Dog has parents
                                // Mammal then Pet and Cat has Pet then Mammal, both shared, Mammal
                                // is chosen because it comes first in Dog's walk.
                                for (IClassifier classifier : seq1) {
                                    if (matches.contains(classifier)) {
                                        lcg = classifier;
                                        break;
                                    }
                                }
                                // Every match was taken from seq1, so the loop above always sets
                                // lcg.
                                if (lcg == null) {
                                    throw new AssertionError();
                                }
                            }
                        }
                    }
                }
            }
            if (toReduce.isEmpty())
                return lcg;
            else
                toReduce.addLast(lcg);
        } while (true);
    }

}
