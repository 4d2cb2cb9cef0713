/*
 * Wraps one enumeration literal as a runtime data-type value, so identity, equality, hashing,
 * text, SQL and serialized forms all come from that literal, and the enumeration type is the
 * literal's owner. Instances have no slots or attribute values and report id 0. Cloning hands back
 * the same object, because the literal is the only field here and nothing reassigns it after
 * construction. Visitors are dispatched to their enumeration-instance callback.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class InstanceOfEnumeration extends InstanceOfDataType implements IEnumerationInstance {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration";
	public static final IClassifier CLASSIFIER = Repository.getRepository()
            .getClassifier(FQ_TYPE_NAME);

	private IEnumerationLiteral literal;

	/**
	 * Resolves the literal from its fully qualified name through ReflectionUtils instead of taking
	 * it directly.
	 */
	protected InstanceOfEnumeration(String fqName) {
		this.literal = ReflectionUtils.getMElement(fqName, IEnumerationLiteral.class);
	}
	
	public InstanceOfEnumeration(IEnumerationLiteral literal) {
		this.literal = literal;
	}
	
	/**
	 * Two instances are equal when their literals are equal, whatever their concrete subclass;
	 * equals and hashCode are final, so subclasses cannot make them disagree.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof InstanceOfEnumeration) {
			return literal.equals(((InstanceOfEnumeration)obj).literal);
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		return literal.hashCode();
	}

	@Override
	public IEnumerationLiteral getLiteral() {
		return literal;
	}

	@Override
	public IDataType getDataType() {
		return literal.getEnumeration();
	}

	@Override
	public final String toString() {
		return literal.getUQName();
	}

	@Override
	public boolean isEqualTo(IClassifierInstance instance) {
		return this.equals(instance);
	}
	
	@Override
	public IAttributeValue getAttributeValue(String uqName, String clsFQName) {
		return null;
	}
	
	@Override
	public ISlot getSlot(String uqName, String clsFQName) {
		return null;
	}
	
	@Override
	public List<ISlot> getSlots() {
		return Collections.emptyList();
	}
	
	@Override
	public String getSQLString() {
		// Escaping runs before quoting, so the quotes added around the name are not themselves
		// escaped.
		return EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(literal.getUQName()));
	}
	
	@Override
	public long getMyID() {
		return 0;
	}

    @Override
    public final Serializable toSerializable() {
        return literal.getUQName();
    }

	@Override
	public IClassifierInstance makeClone() {
		return this;
	}
	
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitEnumerationInstance(this);
	}
	
	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitEnumerationInstance(this);
	}
}
