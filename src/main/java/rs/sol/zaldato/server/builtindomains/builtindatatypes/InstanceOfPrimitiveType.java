/*
 * Base for primitive runtime values, delegating their two external forms. Serialization goes to
 * the SerializationMapper singleton, which picks a handler by the instance's data type, and the
 * SQL text comes from the database mapper's handler for getDataType(). getValue throws unless a
 * subclass overrides it, and visitors are routed to their primitive-type callback.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

public abstract class InstanceOfPrimitiveType extends InstanceOfDataType implements IPrimitiveTypeInstance {

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfPrimitiveType";
	public static final IClassifier CLASSIFIER = Repository.getRepository()
            .getClassifier(FQ_TYPE_NAME);

	/**
	 * Integer and Real override this to return their boxed value; other subclasses inherit the
	 * exception.
	 */
	@Override
	public Object getValue() {
		throw new UnsupportedOperationException("Not implemented for this type");
	}

	@Override
	public Serializable toSerializable() {
		return SerializationMapper.INSTANCE.serialize(this);
	}

	@Override
	public String getSQLString() {
		return ZaldaToDBMapper.getInstance().getDataTypeHandlerMapping().getDataTypeHandler(getDataType()).toSQLString(this);
	}
	
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitPrimitiveTypeInstance(this);
	}
	
	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitPrimitiveTypeInstance(this);
	}
	
}
