/*
 * Converts between this package's Integer type and java.lang.Integer, which is the Serializable
 * form named by getSerializationClass.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

public final class Integer$DefaultSerializationHandler implements SerializationHandler<Integer, java.lang.Integer> {
	@Override
	public java.lang.Integer serialize(Integer primitiveTypeInstance) {
        // Unwraps the held number, and deserialize reverses this through Integer.valueOf.
        return primitiveTypeInstance.getValue();
	}

	@Override
	public Class<java.lang.Integer> getSerializationClass() {
		return java.lang.Integer.class;
	}

	@Override
	public Integer deserialize(java.lang.Integer primitiveTypeInstance) {
		return Integer.valueOf(primitiveTypeInstance);
	}
}
