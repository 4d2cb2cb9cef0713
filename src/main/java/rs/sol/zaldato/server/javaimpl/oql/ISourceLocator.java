/*
 * Exposes the left and right source positions of a located element.
 */
package rs.sol.zaldato.server.javaimpl.oql;

public interface ISourceLocator {
	int getLeft();
	int getRight();
}
