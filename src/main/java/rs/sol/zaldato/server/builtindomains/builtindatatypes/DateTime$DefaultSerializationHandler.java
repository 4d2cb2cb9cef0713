/*
 * Converts DateTime to and from java.util.Date for serialization, carrying only the millisecond
 * timestamp; for example, a timestamp of 1000 becomes a java.util.Date one second after the epoch.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

public final class DateTime$DefaultSerializationHandler implements SerializationHandler<DateTime, java.util.Date> {

    @Override
    public java.util.Date serialize(DateTime data) {
        return new java.util.Date(data.timestamp);
    }

    @Override
    public Class<java.util.Date> getSerializationClass() {
        return java.util.Date.class;
    }

    @Override
    public DateTime deserialize(java.util.Date serializedValue) {
        return new DateTime(serializedValue.getTime());
    }

}
