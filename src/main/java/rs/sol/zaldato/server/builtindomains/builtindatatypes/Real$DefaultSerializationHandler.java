/*
 * Converts between Real and java.lang.Double, which is the Serializable form that
 * getSerializationClass declares.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

public final class Real$DefaultSerializationHandler implements SerializationHandler<Real, Double> {
	@Override
	public Double serialize(Real primitiveTypeInstance) {
        return primitiveTypeInstance.getValue();
	}

	@Override
	public Class<Double> getSerializationClass() {
		return Double.class;
	}

	@Override
	public Real deserialize(Double primitiveTypeInstance) {
		// Wraps the Double in a new Real, reversing serialize.
		return new Real(primitiveTypeInstance);
	}
}
