package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;

import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

/**
 * Converts a primitive type instance into a simple java.io.Serializable
 * object and back.
 * Instances of this handler do not need to be serializable because
 * SerializationMapper instantiates them per reflective call to the
 * java.lang.Class.newInstance().
 */
public interface SerializationHandler<T extends IPrimitiveTypeInstance, S extends Serializable> {
	/**
	 * Converts UML Basic Type instance to java Primitive type serializable
	 */
	S serialize(T primitiveTypeInstance);

	/**
	 * Converts a java Primitive type Serializable to UML Basic Type instance
	 */
	T deserialize(S primitiveTypeInstance);
	
	/**
	 * Java class of the serialized form; SerializationMapper keys deserialization on it, so each
	 * handler must return a class no other primitive type uses.
	 */
	Class<S> getSerializationClass();
}
