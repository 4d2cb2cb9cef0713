/*
 * Passes text through to its string column unchanged in both directions. The SQL column type is
 * not fixed: the current dialect picks a text type that fits the maximum length tagged on the
 * property.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class Text$DefaultHandler extends AbstractStringEncodedDataTypeHandler<Text> {
    @Override
    public String encodeAsString(Text value) {
        return value.getValue();
    }

    @Override
    protected Text decodeFromString(IDataType type, String s) {
        return new Text(s);
    }

    @Override
    public String getSQLType(IProperty property) {
        // The maximum length comes from the property's tagged values, so columns for different
        // properties can get different SQL text types.
        int maxSize = TaggedValues.getMaxLength(property);
        return SQLDialectFactory.instance().getSQLDialect().getRelevantTextTypeForDataLength(maxSize);
    }
}
