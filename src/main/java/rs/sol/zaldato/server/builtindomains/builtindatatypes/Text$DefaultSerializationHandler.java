/*
 * Serializes text to a plain String with toString and rebuilds it with the Text constructor on the
 * way back.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

public final class Text$DefaultSerializationHandler implements SerializationHandler<Text, String> {
    @Override
    public String serialize(Text value) {
        return value.toString();
    }

    @Override
    public Class<String> getSerializationClass() {
        return String.class;
    }

    @Override
    public Text deserialize(String value) {
        return new Text(value);
    }
}
