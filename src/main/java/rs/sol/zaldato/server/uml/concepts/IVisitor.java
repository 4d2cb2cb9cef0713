/*
 * Combines the reflection and runtime visitor interfaces into one visitor type that elements
 * accept.
 */
package rs.sol.zaldato.server.uml.concepts;

import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IReflectionVisitor;
import rs.sol.zaldato.server.uml.concepts.runtime.visitors.IRuntimeVisitor;

public interface IVisitor extends IReflectionVisitor, IRuntimeVisitor {

}
