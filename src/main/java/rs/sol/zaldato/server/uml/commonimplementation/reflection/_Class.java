/*
 * Supplies class-level behaviour for the reflection model: it marks the classifier as a class and
 * not a data type, filters properties down to association ends, and chooses a visitor method by
 * kind. Association-end queries filter getAllProperties or getOwnedProperties by isAssociationEnd,
 * and the name lookups filter those results again by exact unqualified name. Visiting tests
 * isException before isInterface, so that order decides which visitor method runs.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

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
		List<IProperty> associationEnds = new ArrayList<IProperty>();
		for (IProperty property : getAllProperties()) {
			if (property.isAssociationEnd()) {
				associationEnds.add(property);
			}
		}

		return associationEnds;
	}

	@Override
	public List<IProperty> getAssociationEnds(String uqName) throws RequestFailedException {
		List<IProperty> assocEndsWithName = new ArrayList<IProperty>();
		for (IProperty property : getAllAssociationEnds()) {
			if (property.getUQName().equals(uqName)) {
				assocEndsWithName.add(property);
			}
		}

		return assocEndsWithName;
	}

	@Override
	public List<IProperty> getOwnedAssociationEnds() throws RequestFailedException {
		List<IProperty> associationEnds = new ArrayList<IProperty>();
		for (IProperty property : getOwnedProperties()) {
			if (property.isAssociationEnd()) {
				associationEnds.add(property);
			}
		}

		return associationEnds;
	}

	@Override
	public IProperty getOwnedAssociationEnd(String uqName) throws RequestFailedException {
		for (IProperty property : getOwnedAssociationEnds()) {
			if (property.getUQName().equals(uqName)) {
				return property;
			}
		}

		return null;
	}

	@Override
	public void accept(IVisitor visitor) {
		// Exception is tested first, so a class reporting both isException and isInterface is
		// visited as an exception; only when both are false does visitClass run.
		if (isException()) {
			visitor.visitException(this);
		} else if (isInterface()) {
			visitor.visitInterface(this);
		} else {
			visitor.visitClass(this);
		}
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		if (isException()) {
			return visitor.visitException(this);
		} else if (isInterface()) {
			return visitor.visitInterface(this);
		} else {
			return visitor.visitClass(this);
		}
	}
}
