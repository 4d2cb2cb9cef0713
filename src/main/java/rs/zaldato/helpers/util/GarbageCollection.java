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

    private Set<IClassInstance> visited;

    private static final Logger log = Logger.getLogger(GarbageCollection.class);


    public GarbageCollection(Collection<? extends IClassInstance> roots, Collection<? extends IClassInstance> universe) {
        this.roots = roots;
        this.universe = universe;
    }

    /**
     * Reuses the reachable set from an earlier seek(), so instances linked in after that call can
     * be destroyed.
     */
    public void seekAndDestroy() {
        if (visited == null) {
            seek();
        }
        destroy();
    }

    public void seek() {
        this.visited = new LinkedHashSet<IClassInstance>();

        log.debug("GarbageCollection is traversing object space");

        for (IClassInstance r : roots) {
            r.accept(this);
        }

        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Reached ").append(visited.size()).append(" instances out of ").append(universe.size()).toString());
        }
    }

    public Set<IClassInstance> getReachable() {
        return visited;
    }

    private void destroy() {
        // The initial capacity assumes every visited instance is in universe; if roots reach
        // outside it, the capacity can go negative and throw IllegalArgumentException.
        List<IClassInstance> unreachable = new ArrayList<IClassInstance>(universe.size() - visited.size());
        for (IClassInstance i : universe) {
            if (!visited.contains(i)) {
                unreachable.add(i);
            }
        }

        log.debug("Breaking links between unreachable objects");

        // Every link among unreachable objects is cleared before any of them is destroyed, so
        // destroy() does not meet live references between them.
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
        // Visited instances are skipped, so cycles in the association graph terminate.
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
        // Only association ends are followed; attributes never make an instance reachable.
        for ( IClassInstance ci : (List<IClassInstance>)assocEnd.read()) {
            ci.accept(this);
        }
    }

}
