/*
 * Removes class instances that can no longer be reached. seek() marks every instance reachable
 * from the roots by following association ends only, not attribute values. destroy() treats each
 * instance of universe that was not marked as garbage. It first clears all association ends of all
 * those instances, and only afterwards calls destroy() on each.
 */
package rs.zaldato.helpers.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;

/**
 * Implements cheap mark-and-sweep garbage collection for class instances.
 */
public class GarbageCollection extends VisitorAdapter {

    private final Collection<? extends IClassInstance> roots;

    private final Collection<? extends IClassInstance> universe;

    /**
     * Marked set of the last seek(). It is null until seek() runs, and destroy() reads it.
     */
    private Set<IClassInstance> visited;

    private static final Logger log = Logger.getLogger(GarbageCollection.class);


    public GarbageCollection(Collection<? extends IClassInstance> roots, Collection<? extends IClassInstance> universe) {
        this.roots = roots;
        this.universe = universe;
    }

    /**
     * Recomputes the reachable set before destroying, so instances linked in after an earlier
     * seek() are kept.
     */
    public void seekAndDestroy() {
        seek();
        destroy();
    }

    public void seek() {
        // A fresh set on each call, so marks from an earlier seek() are discarded.
        this.visited = new LinkedHashSet<IClassInstance>();

        log.debug("GarbageCollection is traversing object space");

        for (IClassInstance r : roots) {
            r.accept(this);
        }

        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Reached ").append(visited.size()).append(" instances out of ").append(universe.size()).toString());
        }
    }

    /**
     * Returns the live marked set, ordered by when each instance was first reached.
     */
    public Set<IClassInstance> getReachable() {
        return visited;
    }

    private void destroy() {
        // The initial capacity is an estimate; it is kept non-negative when roots reach
        // instances outside universe.
        List<IClassInstance> unreachable = new ArrayList<IClassInstance>(Math.max(0, universe.size() - visited.size()));
        for (IClassInstance i : universe) {
            if (!visited.contains(i)) {
                unreachable.add(i);
            }
        }

        log.debug("Breaking links between unreachable objects");

        // All links are cleared in a separate pass before any destroy() call, so no instance is
        // destroyed while still linked to another unreachable one.
        for (IClassInstance ur : unreachable) {
            for (IAssociationEndInstance slot : ur.getAssociationEndInstances()) {
                slot.clear();
            }
        }

        log.debug(new StringBuilder("Destroying ").append(unreachable.size()).append(" unreachable objects").toString());

        for (IClassInstance ur : unreachable) {
            ur.destroy();
        }
    }
////////////////////////////////////////////////////// Visitor
    @Override
    public void visitClassInstance(IClassInstance instance) {
        // Stops at an instance already marked, so the traversal ends even when associations form
        // cycles.
        if (visited.contains(instance)) { // reflexive
            return;
        }

        visited.add(instance);

        for (IAssociationEndInstance slot : instance.getAssociationEndInstances()) {
            slot.accept(this);
        }
    }

    @Override
    public void visitAssociationEndInstance(IAssociationEndInstance assocEnd) {
        // The unchecked cast assumes association ends hold only class instances.
        for ( IClassInstance ci : (List<IClassInstance>)assocEnd.read()) {
            ci.accept(this);
        }
    }

}
