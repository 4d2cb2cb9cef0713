/*
 * Adds visitor dispatch for primitive types on top of _DataType: both the plain and the
 * result-returning accept pass this object to visitPrimitiveType.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _PrimitiveType extends _DataType implements IPrimitiveType {

   @Override
public void accept(IVisitor visitor) {
      visitor.visitPrimitiveType(this);
   }

   @Override
public <T> T accept(IVisitorWithResult<T> result) {
      return result.visitPrimitiveType(this);
   }
   
}
