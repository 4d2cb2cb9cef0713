/*
 * Provides breadth-first searches over the generalization hierarchy and, built on the upward
 * search, the least common generalization of a set of classifiers. Both searches stop at the first
 * non-null visitor result, so a visitor that always returns null walks everything reachable.
 */
package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;

public class VisitorUtility {

    /**
     * Visits the source first, then its parents level by level, returning the first non-null
     * result or null once the queue empties. Nothing records visited classifiers, so an ancestor
     * shared by two parents is visited once per path.
     */
    public static <T> T breadthFirstSearchUpClassifierHierarchy(
            IClassifier sourceClassifier,
            IClassifierVisitorWithResult<T> visitor) {

        Queue<IClassifier> queue = new ArrayDeque<>();
        queue.add(sourceClassifier);

        while (!queue.isEmpty()) {
            IClassifier cls = queue.remove();

            T result = visitor.visitClassifier(cls);
            if (result != null) {
                return result;
            }

            queue.addAll(cls.getDirectParents());
        }
        return null;
    }


    public static <T> T breadthFirstSearchDownClassifierHierarchy(
            IClassifier sourceClassifier,
            IClassifierVisitorWithResult<T> visitor) {

        Queue<IClassifier> queue = new ArrayDeque<>();
        queue.add(sourceClassifier);

        while (!queue.isEmpty()) {
            IClassifier cls = queue.remove();

            T result = visitor.visitClassifier(cls);
            if (result != null) {
                return result;
            }

            queue.addAll(cls.getDirectChildren());
        }
        return null;
    }

    /**
     * A null collection throws NullPointerException, an empty one IllegalArgumentException, and a
     * single element is returned unchanged without consulting the hierarchy.
     */
    public static IClassifier leastCommonGeneralization(
            Collection<? extends IClassifier> types) {
        if (types == null) throw new NullPointerException("types");
        if (types.isEmpty()) throw new IllegalArgumentException("types is empty");
        if (types.size() == 1) return types.iterator().next();
        IClassifier lcg = pairwiseReduceToLCG(types);
        return lcg;
    }

    // Repeatedly replaces the first two classifiers with their least common
    // generalization until a single one remains.
    private static IClassifier pairwiseReduceToLCG(
            Collection<? extends IClassifier> types) {
        LinkedList<IClassifier> in = new LinkedList<IClassifier>(types);

        for (; ; ) {
            IClassifier a = in.removeFirst();
            IClassifier b = in.removeFirst();

            IClassifier lcg;

            // A null on either side yields the other classifier, and identical classifiers need no
            // search.
            if (a == null) lcg = b;
            else if (b == null) lcg = a;
            else if (a == b) lcg = a;
            else {

                // Ancestors of a, a included, in breadth-first order, so nearer generalizations
                // come first.
                final LinkedList<IClassifier> ancestorsA =
                        new LinkedList<IClassifier>();
                breadthFirstSearchUpClassifierHierarchy(a, new IClassifierVisitorWithResult<Void>() {

                    @Override
                    public Void visitClassifier(IClassifier cls) {
                        ancestorsA.addLast(cls);
                        return null;
                    }
                });

                final LinkedHashSet<IClassifier> lcgs = new LinkedHashSet<IClassifier>();

                // Keeps each ancestor of b, b included, that is also an ancestor of a.
                breadthFirstSearchUpClassifierHierarchy(b, new IClassifierVisitorWithResult<Void>() {

                    @Override
                    public Void visitClassifier(IClassifier cls) {
                        for (IClassifier aa : ancestorsA) {
                            if (cls == aa) {
                                lcgs.add(cls);
                            }
                        }
                        return null;
                    }
                });

                // No shared ancestor ends the whole reduction with null, ignoring any classifiers
                // still queued.
                if (lcgs.isEmpty()) {
                    return null;
                } else if (lcgs.size() != 1) {
                    lcg = null;
                    // With several shared ancestors the one nearest to a wins: if a's ancestors
                    // are [A, P, Q] and both P and Q are shared, P is chosen. Every shared
                    // ancestor came from ancestorsA, so one is always found.
                    for (IClassifier aa : ancestorsA) {
                        if (lcgs.contains(aa)) {
                            lcg = aa;
                            break;
                        }
                    }

                    if (lcg == null) throw new AssertionError();

                } else {
                    lcg = lcgs.iterator().next();
                }
            }

            // Each result goes to the back of the list: for [X, Y, Z], X and Y reduce to M, then Z
            // and M give the answer.
            if (in.isEmpty()) {
                return lcg;
            }
            in.addLast(lcg);
        }
    }
}
