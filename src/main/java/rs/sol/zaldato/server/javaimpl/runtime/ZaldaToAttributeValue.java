package rs.sol.zaldato.server.javaimpl.runtime;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.commonimplementation.runtime._AttributeValue;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Attribute value slot of a generated class: it knows its owner and its property (given directly
 * or by fully qualified name, looked up in the model repository); values go through Action.
 */
public class ZaldaToAttributeValue<T extends IClassifierInstance> extends _AttributeValue<T> {

	private final IClassifierInstance owner;
	private final String fqPropName;
	/**
	 * Not final because the second constructor sets it after delegating to the first.
	 */
	private IProperty property;

	/**
	 * The name comes before the owner here, the other way round from
	 * ZaldaToAssociationEndInstance.
	 */
	public ZaldaToAttributeValue(String fqPropName, IClassifierInstance owner) {
		this.fqPropName = fqPropName;
		this.owner = owner;
	}

	public ZaldaToAttributeValue(IProperty property, IClassifierInstance owner) {
		// property must not be null: its name is read before the field is set.
		this(property.getFQName(), owner);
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
	public IClassifierInstance getOwnerInstance() throws RequestFailedException {
		return owner;
	}
}
