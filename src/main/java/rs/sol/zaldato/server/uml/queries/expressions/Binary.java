package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * Operands of a two-operand node, left first.
 */
public interface Binary {
  /**
   * @return left operand
   */
  public Expression getLeft();

  /**
   * @return right operand
   */
  public Expression getRight();
}
