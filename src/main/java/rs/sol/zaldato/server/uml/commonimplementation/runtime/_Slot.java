/*
 * A slot of a runtime instance, typed by the element type T of its values. Structural facts such
 * as name, type, multiplicity, ordering and association come from the slot's property, read
 * through getProperty() on each call, so a subclass only has to supply that property. Reading and
 * changing values is handed to the static operations of Action with this slot as the target, and
 * results are cast to T. Slots report themselves as runtime elements whose model element is their
 * property.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import java.util.List;

import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _Slot<T extends IClassifierInstance> implements ISlot<T> {

    @Override
    public String toString() {
        // Prints the property's fully qualified name, so slots of different instances for the same
        // property print alike.
        return getFQName();
    }

    @Override
    public abstract IProperty getProperty() throws RequestFailedException;

    @Override
    public IClassifier getClassifier() throws RequestFailedException {
        // This is the property's featuring classifier; the slot itself keeps no reference to an
        // owning instance here.
        return getProperty().getFeaturingClassifier();
    }

    @Override
    public IClass getUMLClass() throws RequestFailedException {
        return getProperty().getUMLClass();
    }

    @Override
    public boolean isAttributeValue() throws RequestFailedException {
        // Every slot is exactly one of the two kinds: it is an attribute value whenever its
        // property has no association.
        return !isAssociationEnd();
    }

    @Override
    public boolean isAssociationEnd() throws RequestFailedException {
        // A property that belongs to an association makes this slot an association end.
        if (getAssociation() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getFQName() throws RequestFailedException {
        return getProperty().getFQName();
    }

    @Override
    public String getUQName() throws RequestFailedException {
        return getProperty().getUQName();
    }

    @Override
    public VisibilityKind getVisibility() throws RequestFailedException {
        return getProperty().getVisibility();
    }

    @Override
    public boolean isStatic() throws RequestFailedException {
        return getProperty().isStatic();
    }

    @Override
    public boolean isReadOnly() throws RequestFailedException {
        return getProperty().isReadOnly();
    }

    @Override
    public IType getType() throws RequestFailedException {
        return getProperty().getType();
    }

    @Override
    public String getTypeFQName() throws RequestFailedException {
        return getProperty().getTypeFQName();
    }

    @Override
    public String getTypeUQName() throws RequestFailedException {
        return getProperty().getTypeUQName();
    }

    @Override
    public boolean isSingleValued() throws RequestFailedException {
        return getProperty().isSingleValued();
    }

    @Override
    public boolean isMultiValued() throws RequestFailedException {
        return getProperty().isMultiValued();
    }

    @Override
    public int getLowerBound() throws RequestFailedException {
        return getProperty().getLowerBound();
    }

    @Override
    public boolean isLimited() throws RequestFailedException {
        return getProperty().isLimited();
    }

    @Override
    public boolean isUnlimited() throws RequestFailedException {
        return getProperty().isUnlimited();
    }

    @Override
    public int getUpperBound() throws RequestFailedException {
        return getProperty().getUpperBound();
    }

    @Override
    public boolean includesCardinality(int c) throws RequestFailedException {
        // Cardinality checks are answered by the property's bounds alone, independent of how many
        // values the slot holds now.
        return getProperty().includesCardinality(c);
    }

    @Override
    public boolean conformsTo(ISlot<?> slt) throws RequestFailedException {
        // Conformance compares the two slots' properties, not their contents.
        return getProperty().conformsTo(slt.getProperty());
    }

    @Override
    public boolean canAccept(IClassifierInstance val) throws RequestFailedException {
        // Acceptance is judged by the property's rules only, not by the values already held.
        return getProperty().canAccept(val);
    }

    @Override
    public boolean isOrdered() throws RequestFailedException {
        return getProperty().isOrdered();
    }

    @Override
    public boolean isUnique() throws RequestFailedException {
        return getProperty().isUnique();
    }

    @Override
    public boolean isDerived() throws RequestFailedException {
        return getProperty().isDerived();
    }

    @Override
    public boolean isDerivedUnion() throws RequestFailedException {
        return getProperty().isDerivedUnion();
    }

    @Override
    public boolean isPropagatedDeletion() throws RequestFailedException {
        return getProperty().isPropagatedDeletion();
    }

    @Override
    public boolean isComposite() throws RequestFailedException {
        return getProperty().isComposite();
    }

    @Override
    public IProperty getOpposite() throws RequestFailedException {
        return getProperty().getOpposite();
    }

    @Override
    public IAssociation getAssociation() throws RequestFailedException {
        return getProperty().getAssociation();
    }

    // <editor-fold defaultstate="collapsed" desc="Actions">
    @Override
    public long size() throws ActionExecutionFailedException {
        // size and count return long values computed by Action; count reports the occurrences of
        // val.
        return Action.readSlotSize(this);
    }

    @Override
    public long count(IClassifierInstance val) throws ActionExecutionFailedException {
        return Action.readSlotCount(this, val);
    }

    @Override
    public List<T> read() throws ActionExecutionFailedException {
        // The double cast through raw List turns the Action result into List<T> without checking
        // any element, so a value of another type surfaces as a ClassCastException only where it
        // is used as T.
        return (List<T>) (List) Action.readSlot(this);
    }

    @Override
    public T val() throws ActionExecutionFailedException {
        // Unchecked cast: T is erased, so nothing is verified here, and a mismatched value fails
        // later at the caller's use; at, first, last and the remove methods behave the same way.
        return (T) Action.readValueFromSlot(this);
    }

    @Override
    public T at(int at) throws ActionExecutionFailedException {
        return (T) Action.readValueFromSlotAt(this, at);
    }

    @Override
    public T first() throws ActionExecutionFailedException {
        return (T) Action.readFirstValueFromSlot(this);
    }

    @Override
    public T last() throws ActionExecutionFailedException {
        return (T) Action.readLastValueFromSlot(this);
    }

    @Override
    public void clear() throws ActionExecutionFailedException {
        Action.clearSlot(this);
    }

    @Override
    public void remove(T val) throws ActionExecutionFailedException {
        Action.removeValueFromSlot(this, val);
    }

    @Override
    public void removeOne(T val) throws ActionExecutionFailedException {
        Action.removeOneValueFromSlot(this, val);
    }

    @Override
    public T removeAt(int at) throws ActionExecutionFailedException {
        T res = (T) Action.removeValueFromSlotAt(this, at);
        return res;
    }

    @Override
    public T removeFirst() throws ActionExecutionFailedException {
        T res = (T) Action.removeFirstValueFromSlot(this);
        return res;
    }

    @Override
    public T removeLast() throws ActionExecutionFailedException {
        T res = (T) Action.removeLastValueFromSlot(this);
        return res;
    }

    @Override
    public void set(List<? extends T> val) throws ActionExecutionFailedException {
        // The raw List cast drops the wildcard so that a List<? extends T> can be passed to the
        // list form of Action.setSlot; set(T) below is the single-value form.
        Action.setSlot(this, (List) val);
    }

    @Override
    public void set(T val) throws RequestFailedException, ActionExecutionFailedException {
        Action.setSlot(this, val);
    }

    @Override
    public void add(T val) throws ActionExecutionFailedException {
        Action.addValueToSlot(this, val);
    }

    @Override
    public void addAt(T val, int at) throws ActionExecutionFailedException {
        // The value comes before the index, in the same order as Action.addValueToSlotAt.
        Action.addValueToSlotAt(this, val, at);
    }

    @Override
    public void addFirst(T val) throws ActionExecutionFailedException {
        Action.addFirstValueToSlot(this, val);
    }

    @Override
    public void addLast(T val) throws ActionExecutionFailedException {
        Action.addLastValueToSlot(this, val);
    }

    @Override
    public void reorder(int at1, int at2) throws ActionExecutionFailedException {
        Action.reorderValuesInSlot(this, at1, at2);
    }

    @Override
    public void replace(T val, T newVal) throws ActionExecutionFailedException {
        Action.replaceValueInSlot(this, val, newVal);
    }

    @Override
    public void copy(ISlot<? extends T> sltFrom) throws RequestFailedException, ActionExecutionFailedException {
        // Fills this slot from sltFrom, whose element type must be T or a subtype of it.
        Action.copySlot(this, sltFrom);
    }

    // </editor-fold>
    @Override
    public IMElement getMElement() throws RequestFailedException {
        // The model element behind a slot is its property, just as a classifier instance answers
        // with its classifier.
        return getProperty();
    }

    @Override
    public boolean hasIdentity() throws RequestFailedException {
        // Slots have no identity of their own.
        return false;
    }

    @Override
    public boolean isModelElement() throws RequestFailedException {
        return false;
    }

    @Override
    public boolean isRTElement() throws RequestFailedException {
        return true;
    }

    @Override
    public boolean isKindOf(String fqName) throws RequestFailedException {
        try {
            // The same Java-type test as in _ClassifierInstance: fqName names a Java class or
            // interface, not a UML property, and an unknown name gives false.
            Class<? extends _Slot> cls1 = getClass();
            Class<?> cls2 = Class.forName(fqName);
            return cls2.isAssignableFrom(cls1);
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }
}
