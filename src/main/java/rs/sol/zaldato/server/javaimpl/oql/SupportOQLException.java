/*
 * Signals an unsupported OQL operation, appending the operation text to a fixed prefix.
 */
package rs.sol.zaldato.server.javaimpl.oql;

@SuppressWarnings("serial")
class SupportOQLException extends OQLException {

    private static final String error = "Unsupported operation: ";

    public SupportOQLException(String operation) {
        super(error + operation);
    }

}
