package rs.sol.zaldato.server.javaimpl.runtime;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.commonimplementation.runtime._AssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Association end slot of a generated class: it knows its owner and its property (given directly
 * or by fully qualified name, looked up in the model repository); links go through Action.
 */
public class ZaldaToAssociationEndInstance<T extends IClassInstance> extends _AssociationEndInstance<T> {

	private final IClassInstance owner;
	private final String fqPropName;
	/**
	 * Not final because the second constructor sets it after delegating to the first.
	 */
	private IProperty property;

	public ZaldaToAssociationEndInstance(IClassInstance owner, String fqPropName) {
		this.owner = owner;
		this.fqPropName = fqPropName;
	}

	public ZaldaToAssociationEndInstance(IClassInstance owner, IProperty property) {
		// property must not be null: its name is read before the field is set.
		this(owner, property.getFQName());
		this.property = property;
	}

	@Override
	public IProperty getProperty() throws RequestFailedException {
		if (property != null) {
			return property;
		}
		// The looked-up property is not stored in the field, so every call repeats the repository
		// lookup.
		return Repository.getRepository().getProperty(fqPropName);
	}

	@Override
	public IClassInstance getOwnerInstance() {
		return owner;
	}
}
