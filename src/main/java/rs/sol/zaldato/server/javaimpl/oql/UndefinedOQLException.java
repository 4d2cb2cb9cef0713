/*
 * Reports an OQL symbol that can't be resolved, keeping the symbol's name and, when a locator is
 * given, its left and right source positions. It is itself an ISourceLocator, so callers read that
 * span back the same way as from expressions. The three constructors differ only in message and
 * cause.
 */
package rs.sol.zaldato.server.javaimpl.oql;

@SuppressWarnings("serial")
public class UndefinedOQLException extends OQLException implements ISourceLocator {

    private static final String error = "Undefined symbol: ";

    private String name;

    /**
     * left and right stay -1 when the constructor gets no locator.
     */
    private int left = -1;

    private int right = -1;

    public UndefinedOQLException(String term, Throwable cause, ISourceLocator locator) {
        super(error + term, cause);
        name = term;
        if (locator != null) {
            left = locator.getLeft();
            right = locator.getRight();
        }
    }

    public UndefinedOQLException(String term, ISourceLocator locator) {
        super(error + term);
        name = term;
        if (locator != null) {
            left = locator.getLeft();
            right = locator.getRight();
        }
    }

    /**
     * The caller supplies the whole message, with no "Undefined symbol: " prefix, and term is
     * still stored as the name.
     */
    public UndefinedOQLException(String message, String term, ISourceLocator locator) {
        super(message);
        name = term;
        if (locator != null) {
            left = locator.getLeft();
            right = locator.getRight();
        }
    }

    public String getName() {
        return name;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

}
