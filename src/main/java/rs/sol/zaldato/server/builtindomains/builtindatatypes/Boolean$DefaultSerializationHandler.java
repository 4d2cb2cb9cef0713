/*
 * Converts the Boolean data type to and from java.lang.Boolean, using getValue one way and
 * Boolean.valueOf the other. getSerializationClass names that serialized form.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

public final class Boolean$DefaultSerializationHandler implements SerializationHandler<Boolean, java.lang.Boolean> {

    @Override
    public java.lang.Boolean serialize(Boolean value) {
        return value.getValue();
    }

    @Override
    public Class<java.lang.Boolean> getSerializationClass() {
        return java.lang.Boolean.class;
    }

    @Override
    public Boolean deserialize(java.lang.Boolean serialized) {
        return Boolean.valueOf(serialized);
    }

}
