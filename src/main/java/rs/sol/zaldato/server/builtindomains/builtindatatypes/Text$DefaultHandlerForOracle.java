/*
 * Reads text the same way as the default handler except for a SQL NULL. That case yields empty
 * text instead of null, so callers always receive a Text value.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

public class Text$DefaultHandlerForOracle extends Text$DefaultHandler {
    @Override
    public Text readValue(IDataType type, ResultSet rs, int columnIndex) throws SQLException {
        String s = rs.getString(columnIndex);
        if (null == s) {
            // convert nulls in DB to empty strings
            return Text.fromString("");
        } else {
            // Non-null values take the inherited pass-through decode.
            return decodeFromString(type, s);
        }
    }
}
