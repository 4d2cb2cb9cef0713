package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * <pre>
 * &lt;Expression&gt; ::= 
 * 		&lt;Condition&gt;
 * 		| &lt;Comparative&gt;
 * 		| &lt;Expression&gt;
 * 		| &lt;Literal&gt;
 * </pre>
 * 
 * The <code>In</code> expresssion represents an instance inclusion condition,
 * that is a condition that is verified iff the value of <code>Variable</code> is
 * contained in a list of <code>Constant</code>
 * 
 * The first of <code>children</code> should be the <code>Variable</code>. The
 * rest of the list should contain the values considered in the condition.
 * 
 * <p />
 * 
 * <b>Metamodel</b> <code>Expression</code>
 */
public class In extends CompositeCondition {
  /**
   * Creates an "In" expression that check if the <code>Variable var</code> is
   * included in the list of given <code>Constant constants</code>
   * 
   * @param var       the <code>Variable</code> to be tested in the inclusion
   *                  condition
   * @param constants the list of <code>Constant</code> or
   *                  <code>IClassifierInstance</code> that may equal the
   *                  <code>Variable</code> in the inclusion condition
   * 
   * @throws IllegalArgumentException when an element of <code>constants</code>
   *                                  is neither a <code>Constant</code> nor an
   *                                  <code>IClassifierInstance</code>
   */
  public In(Variable var, Collection<?> constants) {
    // The variable becomes child 0; every constant follows it, and getVariable and getValueSet
    // depend on that order.
    super(var);

    // Values are added one at a time, so an invalid element fails after the earlier ones were
    // already added.
    for (Object o : constants) {
      // Raw instances are wrapped as constants, so after construction every child past index 0 is
      // a Constant.
      if (o instanceof IClassifierInstance) {
        getChildren().add(new Constant((IClassifierInstance) o));
      } else if (o instanceof Constant) {
        getChildren().add((Constant) o);
      } else {
        // Any other element, including null, is rejected.
        throw new IllegalArgumentException(new StringBuilder(
            "Arguments should be either Constant or IClassifierInstance - ").append(o).append(" is neither.")
            .toString());
      }
    }
  }

  /**
   * Creates an "In" expression that check if the <code>Variable var</code> is
   * included in the list of given <code>Literal constants</code>
   * 
   * @param variable  the <code>Variable</code> to be tested in the inclusion
   *                  condition
   * @param constants the list of <code>Constant</code> that may equal the
   *                  <code>Variable</code> in the inclusion condition
   */
  public In(Variable variable, Constant... constants) {
    super(variable);

    // Constants are added as given; this loop itself does not reject null elements.
    for (Constant constant : constants) {
      getChildren().add(constant);
    }
  }

  /**
   * Creates an "In" expression that check if the <code>Variable var</code> is
   * included in the list of given <code>IClassifierInstance
   * classificationValues</code>
   * 
   * @param variable  the <code>Variable</code> to be tested in the inclusion
   *                  condition
   * @param constants the list of instances that may equal the
   *                  <code>Variable</code> in the inclusion condition
   * 
   * @throws IllegalArgumentException when an element of <code>constants</code>
   *                                  is null
   */
  public In(Variable variable, IClassifierInstance... constants) {
    super(variable);

    for (IClassifierInstance constant : constants) {
      // A null instance fails in the Constant constructor.
      getChildren().add(new Constant(constant));
    }
  }

  @Override
  public void checkTypes() throws ConstraintFailedException, ConformanceException {
    int i = 0;

    // Child 0 is always the variable, set by every constructor.
    Variable variable = (Variable) children.get(0);

    for (Expression child : this.getChildren()) {
      // The counter is used only to skip index 0.
      if (i++ == 0) {
        // skip the variable itself
      } else {
        // The cast holds because the constructors only add Constant children after the variable.
        Constant c = (Constant) child;
        // Each constant must conform to the variable's type and multiplicity; the variable's own
        // checkTypes is not called.
        checkConformance(c.getType(), c.getMultiplicity(), variable.getType(), variable.getMultiplicity(),
            new StringBuilder("Constant ").append(c).append(" does not conform to type of variable ")
                .append(variable).toString());
      }
    }
  }

  /**
   * Returns the <code>Variable</code> that has to fulfill the inclusion
   * condition
   * 
   * @return the <code>Variable</code> to be tested for inclusion
   */
  public Variable getVariable() {
    return (Variable) this.getChildren().get(0);
  }

  /**
   * The values that the <code>Variable</code> is tested against.
   * 
   * @return the children following the <code>Variable</code>
   */
  public List<Expression> getValueSet() {
    // A view, not a copy: changes to it change this node's children. It is empty when there are no
    // constants.
    return this.getChildren().subList(1, this.getChildren().size());
  }

  /**
   * The set of constants that the <code>Variable</code> must equal
   * 
   * @return the children following the <code>Variable</code>, as constants
   */
  public List<Constant> getConstants() {
    // The unchecked cast relies on every child past index 0 being a Constant.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<Constant> list = (List) this.getChildren().subList(1, this.getChildren().size());
    return list;
  }
}
