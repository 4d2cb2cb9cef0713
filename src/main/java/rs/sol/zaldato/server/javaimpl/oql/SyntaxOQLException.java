/*
 * Reports an illegal token with MessageFormat, where {0} is the position and {1} the token.
 * Integers are formatted with locale grouping, so position 1234 can appear as "1,234".
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

@SuppressWarnings("serial")
class SyntaxOQLException extends OQLException {

    private static final String error = "Illegal token {1} at position {0}";

    public SyntaxOQLException(int position, String token) {
        super(message(position, token));
    }

    private static String message(int position, String token) {
        return MessageFormat.format(error, position, token);
    }

}
