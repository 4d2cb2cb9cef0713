/*
 * Declares an empty public class with no fields or methods.
 */
package rs.sol.zaldato.server.javaimpl;

public class SimpleCoreActionsDBHandler {
}
