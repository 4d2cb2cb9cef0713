/*
 * Supplies the class-specific answers for UML classes: they are classes and not data types. Their
 * association ends are found by filtering properties that report being association ends. Lookups
 * over all ends include inherited properties, while the owned variants look only at this class's
 * own properties. Visitors are dispatched by testing for an exception first, then an interface,
 * then a plain class.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _Class extends _Classifier implements IClass {
    @Override
    public boolean isClass() throws RequestFailedException {
        return true;
    }

    @Override
    public boolean isDataType() throws RequestFailedException {
        return false;
    }

    @Override
    public List<IProperty> getAllAssociationEnds() throws RequestFailedException {
        List<IProperty> result = new ArrayList<>();

        for (IProperty prop : getAllProperties()) {
            if (prop.isAssociationEnd()) result.add(prop);
        }

        return result;
    }

    @Override
    public List<IProperty> getAssociationEnds(String name) throws RequestFailedException {
        List<IProperty> result = new ArrayList<>();
        // Inherited ends are searched too, so several ends may share the name; all of them are
        // returned, in getAllProperties order.
        for (IProperty prop : getAllAssociationEnds()) {
            if (prop.getUQName().equals(name)) result.add(prop);
        }
        return result;
    }

    @Override
    public List<IProperty> getOwnedAssociationEnds() throws RequestFailedException {
        List<IProperty> result = new ArrayList<>();
        for (IProperty prop : getOwnedProperties()) {
            if (prop.isAssociationEnd()) result.add(prop);
        }

        return result;
    }

    @Override
    public IProperty getOwnedAssociationEnd(String name) throws RequestFailedException {
        // Returns the first owned end with that name, or null if none matches.
        for (IProperty prop : getOwnedAssociationEnds()) {
            if (prop.getUQName().equals(name)) return prop;
        }
        return null;
    }

    @Override
    public void accept(IVisitor visitor) {
        // Exception is tested before interface, so an element that reports both is visited as an
        // exception.
        if (this.isException()) visitor.visitException(this);
        else if (this.isInterface()) visitor.visitInterface(this);
        else visitor.visitClass(this);
    }

    @Override
    public <T> T accept(IVisitorWithResult<T> visitor) {
        if (this.isException()) return visitor.visitException(this);
        else if (this.isInterface()) return visitor.visitInterface(this);
        else return visitor.visitClass(this);
    }
}
