/*
 * Finds class instances reachable from the roots that are equal under a per-type comparator, and
 * points their references at one representative of each equal group. find() collects the
 * configured types and their supertypes, then walks the object space from the roots, recording
 * each instance of a configured type with its hash. For each type it sorts the population by hash,
 * compares only instances with equal hashes, and stores duplicate-to-representative pairs in
 * replacementMap. replace() walks the roots again and swaps mapped values in every slot whose
 * property type is interesting. It reuses what find() computed, which findAndReplace() guarantees.
 */
package rs.zaldato.helpers.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.utils.DefaultComparator;
import rs.sol.zaldato.server.javaimpl.utils.DefaultHashFunction;
import rs.sol.zaldato.server.javaimpl.utils.HashFunction;
import rs.sol.zaldato.server.javaimpl.utils.TransformingCollection;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class Duplicates {

    /**
     * Starting points of both traversals; instances not reachable from them are neither counted
     * nor rewritten.
     */
    private final Collection<? extends IClassInstance> roots;

    /**
     * Per-type hash used to bucket instances before the comparator runs. It is expected to hold an
     * entry for every key of equivalenceClassesDefiners, since buildPopulationMap looks one up for
     * each recorded instance.
     */
    private final Map<? extends IClassifier, HashFunction<?>> hashFunctions;

    /**
     * Keys are the configured types, and a comparator result of 0 means two instances are
     * duplicates. Instances are matched by exact classifier, so instances of a subtype of a key
     * are not collected under it.
     */
    private final Map<? extends IClassifier, Comparator<?>> equivalenceClassesDefiners;

    public Duplicates(Collection<? extends IClassInstance> roots,
                      Map<? extends IClassifier, HashFunction<?>> hashFunctions,
                      Map<? extends IClassifier, Comparator<?>> equivalenceClassesDefiners) {
        this.roots = roots;
        this.hashFunctions = hashFunctions;
        this.equivalenceClassesDefiners = equivalenceClassesDefiners;
    }

    public Duplicates(Collection<? extends IClassInstance> roots) {
        // Passes the mutable static maps themselves, not the unmodifiable views returned by the
        // methods of the same names.
        this(roots, defaultHashFunctions , defaultComparators);
    }

    private static Logger log = Logger.getLogger(Duplicates.class);

    public void find() {

        // The type set is computed only once per Duplicates object, so a repeated find() keeps the
        // set from the first call.
        if (interestingTypes.isEmpty()) {
            // Every configured type is interesting, and so is every type found by searching
            // upwards through its classifier hierarchy.
            for (IClassifier type : equivalenceClassesDefiners.keySet()) {
                interestingTypes.add(type);
                VisitorUtility.breadthFirstSearchUpClassifierHierarchy(type, new IClassifierVisitorWithResult<Void>() {
                    @Override
                    public Void visitClassifier(IClassifier cls) {
                        interestingTypes.add(cls);
                        return null;
                    }
                });
            }
        }

        // traverse the object space and build population map
        Map<IClassifier, IdentityHashMap<IClassifierInstance, Integer>> populationMap = buildPopulationMap();

        if (log.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("populationMap {");
            for (Map.Entry<IClassifier, IdentityHashMap<IClassifierInstance, Integer>> e : populationMap.entrySet()) {
                sb.append(e.getKey()).append(" => ").append(e.getValue().size());
                sb.append(" instances,\n");
            }
            // Removes the comma after the last entry. For example, "T => 4 instances," followed by
            // a newline loses its comma before the closing brace is appended.
            sb.deleteCharAt(sb.length() - 2);
            sb.append("}");
            log.debug(sb);
        }

        // A new map on each find(), shared by all types. A duplicate is a key and its
        // representative is the value, and both are compared by identity.
        replacementMap = new IdentityHashMap<IClassifierInstance, IClassifierInstance>();

        // for each class based equivalence class
        for (IClassifier type : populationMap.keySet()) {
            // The size difference counts only the entries this type added, since the map
            // accumulates across types.
            int sizeBefore = replacementMap.size();

            buildReplacementMap(type, populationMap.get(type),
                    (Comparator<IClassifierInstance>) equivalenceClassesDefiners.get(type), replacementMap);

            int sizeAfter = replacementMap.size();
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("replacementMap[").append(type).append("] => ")
                        .append(sizeAfter - sizeBefore).append(" entries").toString());
            }
        }
    }

    public void findAndReplace() {
        // A map from an earlier find() is reused as is, so duplicates linked in after that call
        // are not replaced; call find() directly to recompute.
        if (replacementMap == null) {
            find();
        }
        replace();
    }

    /**
     * Supertype closure of the configured types. A property whose type is in it may hold a value
     * of a configured type, so that property is traversed and rewritten.
     */
    private Set<IClassifier> interestingTypes = new HashSet<IClassifier>();
    /**
     * Cache of isInteresting answers, one set per answer, so each property's type is checked once.
     */
    private Set<IProperty> interestingProperties = new HashSet<IProperty>();
    private Set<IProperty> boringProperties = new HashSet<IProperty>();
    private IdentityHashMap<IClassifierInstance, IClassifierInstance> replacementMap;


    // return type is: map: type => map: type_instances => hashCode
    private Map<IClassifier, IdentityHashMap<IClassifierInstance, Integer>> buildPopulationMap() {
        // Every configured type gets an entry up front, so types with no instances still appear
        // with an empty population.
        final Map<IClassifier, IdentityHashMap<IClassifierInstance, Integer>> populationPerType =
                new HashMap<IClassifier, IdentityHashMap<IClassifierInstance, Integer>>();
        for (IClassifier type : equivalenceClassesDefiners.keySet()) {
            populationPerType.put(type, new IdentityHashMap<IClassifierInstance, Integer>());
        }
        ObjectSpaceVisitor visitor = new ObjectSpaceVisitor(
                new VisitorAdapter() {
                    @Override
                    public void visitClassifierInstance(IClassifierInstance instance) {
                        IClassifier type = instance.getClassifier();
                        if (equivalenceClassesDefiners.containsKey(type)) {
                            IdentityHashMap<IClassifierInstance, Integer> populationOfType = populationPerType.get(type);
                            // An instance reached again through another path keeps its first hash
                            // and is hashed only once.
                            if (!populationOfType.containsKey(instance)) {
                                HashFunction hashFunction = hashFunctions.get(type);
                                int naturalHashCode = hashFunction.hashCode(instance);
                                populationOfType.put(instance, naturalHashCode);
                            }
                        }
                    }
                } ) {
                    @Override
                    public void visitAttributeValue(IAttributeValue attrValue) {
                        IProperty property = attrValue.getProperty();
                        // Attribute values are descended into only when the property type is
                        // interesting. Association ends are always followed by ObjectSpaceVisitor.
                        if (isInteresting(property)) {
                            super.visitAttributeValue(attrValue);
                        }
                    }
                };

        // One visitor serves all roots, so its visited set stops an instance shared by several
        // roots from being walked twice.
        for (IClassInstance i : roots) {
            i.accept(visitor);
        }

        return populationPerType;
    }

    private void buildReplacementMap(IClassifier type,
                                     IdentityHashMap<IClassifierInstance, Integer> population,
                                     Comparator<IClassifierInstance> comparator,
                                     IdentityHashMap<IClassifierInstance, IClassifierInstance> replacementMap) {
        // With zero or one instance there is nothing to compare.
        if (population.size() <= 1) {
            return;
        }

        log.debug(new StringBuilder("Sorting population of ").append(type).toString());
        // sort according hashCode
        List<Map.Entry<IClassifierInstance, Integer>> sortedPopulation =
                new ArrayList<Map.Entry<IClassifierInstance, Integer>>(population.entrySet());
        Collections.sort(sortedPopulation, new Comparator<Map.Entry<IClassifierInstance, Integer>>() {
            @Override
            public int compare(Map.Entry<IClassifierInstance, Integer> o1,
                               Map.Entry<IClassifierInstance, Integer> o2) {
                // Integer.compareTo avoids the overflow that subtracting two hash values could
                // cause.
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        // divide according to hash value
        log.debug(new StringBuilder("Finding subgroups of instances of ").append(type).append(" the have the same hash code").toString());
        int size = sortedPopulation.size();
        // Splits the sorted list into runs of equal hash. Example: hashes 3,3,5,7,7,7 give runs
        // [0,2), [2,3) and [3,6). The single 5 is skipped, and the other two runs go to the
        // comparator.
        for (int start = 0, end = 0; start < size; start = end) {
            Map.Entry<IClassifierInstance, Integer> head = sortedPopulation.get(start);
            Integer headHashCode = head.getValue();
            for (end = start + 1; end < size; end++) {
                Map.Entry<IClassifierInstance, Integer> curr = sortedPopulation.get(end);
                // Uses equals, not ==, because the hashes are boxed Integers and identity fails
                // outside the small cached range.
                if (!headHashCode.equals(curr.getValue())) {
                    break;
                }
            }
            if (end > start + 1) {
                if (log.isTraceEnabled()) {
                    log.trace(new StringBuilder("Creating equivalence classes for subgroup of size ")
                            .append(end - start).append(" having hashCode = ").append(headHashCode).toString());
                }
                Collection<IClassifierInstance> group =
                        new TransformingCollection<Map.Entry<IClassifierInstance, Integer>, IClassifierInstance>(
                                sortedPopulation.subList(start, end)) {
                            @Override
                            protected IClassifierInstance transform(Map.Entry<IClassifierInstance, Integer> entry) {
                                return entry.getKey();
                            }
                        };

                buildReplacementMap(group, comparator, replacementMap);
            }
        }
    }


    private void buildReplacementMap(Collection<IClassifierInstance> population,
                                             Comparator<IClassifierInstance> comparator,
                                             IdentityHashMap<IClassifierInstance, IClassifierInstance> replacementMap) {

        // Build equivalence classes
        Collection<IClassifierInstance> remainingElements = population;
        // Each pass takes the first remaining instance as pivot, maps every instance equal to it
        // onto it, and carries the others into the next pass. Example: for a,b,c,d with a equal to
        // c and b equal to d, pass one maps c to a and leaves b,d. Pass two then maps d to b and
        // leaves nothing. A pivot is never mapped in its own pass.
        while (remainingElements.size() > 1) {
            Collection<IClassifierInstance> inputElements = remainingElements;
            remainingElements = new LinkedList<IClassifierInstance>();

            Iterator<IClassifierInstance> iterator = inputElements.iterator();

            if (!iterator.hasNext()) {
                break;
            }

            // take the first element as pivot
            IClassifierInstance pivotElement = iterator.next();

            while (iterator.hasNext()) {
                IClassifierInstance candidateElement = iterator.next();
                // Instances already in replacementMap are dropped rather than carried into the
                // next pass.
                if (pivotElement != candidateElement && !replacementMap.containsKey(candidateElement)) {
                    if (comparator.compare(pivotElement, candidateElement) == 0) {
                        replacementMap.put(candidateElement, pivotElement);
                    } else {
                        remainingElements.add(candidateElement);
                    }
                }
            }
        }
    }

    private void replace() {
        log.debug("Replacing instances according to replacementMap");
        ObjectSpaceVisitor visitor = new ObjectSpaceVisitor(
                new VisitorAdapter() {
                    @Override
                    public void visitSlot(ISlot slot) {
                        // Relies on the property cache and type set filled by find(); only slots
                        // whose property type is interesting are rewritten.
                        if (!isInteresting(slot.getProperty())) {
                            return;
                        }
                        List<IClassifierInstance> values = slot.read();
                        for (IClassifierInstance value : values) {
                            // Identity lookup, so only the exact duplicate objects found by find()
                            // are swapped for their representatives.
                            IClassifierInstance replacement = replacementMap.get(value);
                            if (replacement != null) {
                                slot.replace(value, replacement);
                            }
                        }
                    }
                }) {
                    @Override
                    public void visitAttributeValue(IAttributeValue attrValue) {
                        // Forwards the attribute value to the inner visitor without descending
                        // into its data type values.
                        visitor.visitAttributeValue(attrValue);
                    }
                };

        for (IClassInstance i : roots) {
            i.accept(visitor);
        }
    }

    /**
     * A property is interesting when its declared type is a configured type or one of their
     * supertypes, and the answer is cached in one of the two sets. It must not run before find()
     * has filled interestingTypes, or properties would be cached as uninteresting.
     */
    protected boolean isInteresting(IProperty p) {
        boolean interesting = interestingProperties.contains(p);
        if (!interesting) {
            if (boringProperties.contains(p)) {
                return false;
            }
            interesting = interestingTypes.contains(p.getType());
            if (interesting) {
                interestingProperties.add(p);
            } else {
                boringProperties.add(p);
            }
        }
        return interesting;
    }

    /**
     * Read-only views over the shared static defaults.
     */
    public static Map<IClassifier, Comparator<?>> defaultComparators() {
        return Collections.unmodifiableMap(defaultComparators);
    }

    public static Map<IClassifier, HashFunction<?>> defaultHashFunctions() {
        return Collections.unmodifiableMap(defaultHashFunctions);
    }

    private static Map<IClassifier, Comparator<?>> defaultComparators = new HashMap<IClassifier, Comparator<?>>();

    private static Map<IClassifier, HashFunction<?>> defaultHashFunctions;

    static {
        // Text and TableLayoutData are the built-in configured types. Each has a matching hash
        // function below, so buildPopulationMap finds one for both.
        defaultComparators.put(Text.CLASSIFIER, new DefaultComparator<Text>());
        defaultComparators.put(TableLayoutData.CLASSIFIER, new TableLayoutData.Comparator<TableLayoutData>());

        defaultHashFunctions = new HashMap<IClassifier, HashFunction<?>>();
        defaultHashFunctions.put(Text.CLASSIFIER, new DefaultHashFunction<Text>());
        defaultHashFunctions.put(TableLayoutData.CLASSIFIER, new TableLayoutData.HashFunction<TableLayoutData>());
    }

}
