/*
 * Walks the object graph depth-first from any class instance it is given, through its attribute
 * values and association ends, and hands each element to the wrapped visitor. For a class
 * instance, the wrapped visitor sees the instance first, then its attribute values, then its
 * association ends. For each slot, it sees the slot before the values in it. Each class instance
 * is visited at most once per ObjectSpaceVisitor object, across all calls.
 */
package rs.zaldato.helpers.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.visitors.IRuntimeVisitor;

public class ObjectSpaceVisitor extends VisitorAdapter {
    protected final IRuntimeVisitor visitor;

    /**
     * Kept for the life of this object, so reusing it for several roots visits shared instances
     * once. Data type instances are not tracked, so they are passed on each time they are reached.
     */
    protected final Set<IClassInstance> visitedInstances = new HashSet<IClassInstance>();

    public ObjectSpaceVisitor(IRuntimeVisitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public void visitAssociationEndInstance(IAssociationEndInstance assocEnd) {
        visitor.visitAssociationEndInstance(assocEnd);
        for ( IClassInstance ci : (List<IClassInstance>)assocEnd.read()) {
            ci.accept(this);
        }
    }

    @Override
    public void visitAttributeValue(IAttributeValue attrValue) {
        visitor.visitAttributeValue(attrValue);
        // Each value is sent back through this visitor, so it reaches the wrapped visitor through
        // its matching visit method.
        for ( IDataTypeInstance v : (List<IDataTypeInstance>)attrValue.read()) {
            v.accept(this);
        }
    }

    @Override
    public void visitClassInstance(IClassInstance instance) {
        if (visitedInstances.contains(instance)) { // reflexive
            return;
        }

        visitedInstances.add(instance);
        visitor.visitClassInstance(instance);

        for (IAttributeValue slot : instance.getAttributeValues()) {
            slot.accept(this);
        }
        for (IAssociationEndInstance slot : instance.getAssociationEndInstances()) {
            slot.accept(this);
        }
    }

    @Override
    public void visitDataTypeInstance(IDataTypeInstance instance) {
        visitor.visitDataTypeInstance(instance);
    }

    @Override
    public void visitEnumerationInstance(IEnumerationInstance instance) {
        visitor.visitEnumerationInstance(instance);
    }

    @Override
    public void visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance) {
        visitor.visitPrimitiveTypeInstance(instance);
    }
}
