package rs.sol.zaldato.server.uml.visitors;

/**
 * A visitor interface that exports all visit methods for all classifiers.
 *
 * Conveniently, it is a union of IReflectionVisitor and IRuntimeVisitor
 */
public interface IVisitor extends IReflectionVisitor, IRuntimeVisitor {
}
