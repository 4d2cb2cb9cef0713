/*
 * Turns parsed OQL operator and operand nodes into query-model Expression objects. Each public
 * operator overload fills missing operands with null and passes them to one of two operatorNormal
 * methods. Those methods switch on the integer operator code, build the matching expression from
 * each operand's getResult, run checkTypes, and wrap failures in an ExpressionOQLException that
 * quotes the offending fragment of the query text. createVariable resolves plain and dotted names
 * against the SymbolTable's FROM and SELECT aliases and the clause's resolveHop, while
 * createConstant, createParametar and createConstants build leaf expressions. The table, clause
 * and query text are fixed at construction and shared by every call.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.expressions.Addition;
import rs.sol.zaldato.server.uml.queries.expressions.And;
import rs.sol.zaldato.server.uml.queries.expressions.Average;
import rs.sol.zaldato.server.uml.queries.expressions.Between;
import rs.sol.zaldato.server.uml.queries.expressions.Count;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;
import rs.sol.zaldato.server.uml.queries.expressions.CountDistinct;
import rs.sol.zaldato.server.uml.queries.expressions.Division;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.GreaterOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.GreaterThan;
import rs.sol.zaldato.server.uml.queries.expressions.In;
import rs.sol.zaldato.server.uml.queries.expressions.InstanceOf;
import rs.sol.zaldato.server.uml.queries.expressions.IsNull;
import rs.sol.zaldato.server.uml.queries.expressions.LessOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.LessThan;
import rs.sol.zaldato.server.uml.queries.expressions.Like;
import rs.sol.zaldato.server.uml.queries.expressions.Max;
import rs.sol.zaldato.server.uml.queries.expressions.Min;
import rs.sol.zaldato.server.uml.queries.expressions.Modulo;
import rs.sol.zaldato.server.uml.queries.expressions.Multiplication;
import rs.sol.zaldato.server.uml.queries.expressions.Negation;
import rs.sol.zaldato.server.uml.queries.expressions.Not;
import rs.sol.zaldato.server.uml.queries.expressions.NotEqual;
import rs.sol.zaldato.server.uml.queries.expressions.Null;
import rs.sol.zaldato.server.uml.queries.expressions.Or;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Subtraction;
import rs.sol.zaldato.server.uml.queries.expressions.Sum;

class Operator {

  /**
   * Operator codes passed as op to the operator overloads. NOTHING marks a parenthesised
   * sub-expression that is returned unchanged, and codes from 100 up are the aggregate functions.
   */
  public static final int NOTHING         = -1;
  public static final int PLUS            = 0;
  public static final int MINUS           = 1;
  public static final int DIV             = 2;
  public static final int MUL             = 3;
  public static final int AND             = 4;
  public static final int OR              = 5;
  public static final int NOT             = 6;
  public static final int ABS             = 7;
  public static final int IN              = 8;
  public static final int LIKE            = 9;
  public static final int BETWEEN         = 10;
  public static final int LT              = 11;
  public static final int LET             = 12;
  public static final int GT              = 13;
  public static final int GET             = 14;
  public static final int EQU             = 15;
  public static final int NEQU            = 16;
  public static final int MOD             = 17;
  public static final int INSTANCEOF      = 19;
  public static final int IS_NULL         = 20;
  public static final int COUNT_DISTINCT  = 100;
  public static final int COUNT           = 101;
  public static final int MAX             = 102;
  public static final int MIN             = 103;
  public static final int SUM             = 104;
  public static final int AVG             = 105;

  /**
   * Detail texts handed to ExpressionOQLException by operatorNormal, after the operator label and
   * the quoted fragment of the query.
   */
  private static final String INCOMPATIBLE_TYPES = "Types or multiplicity of operands are not compatible";
  private static final String UNSUPPOERTED_OPERATOR = "Operator is currently supported";
  private static final String UNSUPPORTED_EXPRESSION = "Expression in not currntly supported";



  /**
   * Symbol table holding the FROM terms and SELECT aliases, plus the clause whose resolveHop walks
   * one property step of a navigation path. createVariable uses both.
   */
  private SymbolTable table;
  private Clause      clause;

  /**
   * Full query text, used by getDescription to render the part of the query that an error refers
   * to.
   */
  private String      oql;

  /**
   * Counter that starts at zero; no method in this class reads or changes it.
   */
  private int         variableEnumeration = 0;

  /**
   * Reads clause.query.oql straight away, so the clause must already be attached to a query when
   * an Operator is built.
   */
  public Operator (SymbolTable table, Clause clause) {
    this.table = table;
    this.clause = clause;
    this.oql = clause.query.oql;
  }

  /**
   * Three-operand entry point, used by BETWEEN for its two bounds. The shorter overloads pass null
   * for absent operands, and the switch reads null as "no such operand": MINUS with expr2 null
   * becomes a Negation.
   */
  public Expression operator (final IExpr result, final int op, final IExpr expr1, final IExpr expr2, final IExpr expr3) throws OQLException {
    return operatorNormal (result,op,expr1,expr2,expr3);
  }
  
  public Expression operator(final IExpr result, final int op, final IExpr expr1, final IExpr expr2) throws OQLException {
    return operator (result, op, expr1, expr2, null);
  }

  public Expression operator(final IExpr result, final int op, final IExpr expr) throws OQLException {
    return operator(result, op, expr, null, null);
  }

  /**
   * Zero-operand form accepts only COUNT, meaning COUNT(*). It passes expr1 as null so
   * operatorNormal builds a CountAll, and any other code is reported as an internal compiler
   * error.
   */
  public Expression operator(final IExpr result, final int op) throws OQLException {
    switch (op) {
      case COUNT: return operator(result, op, null, null , null);
      default: throw new CompilerOQLException("Wrong type of operator in method for creation CountAll");
    }
  }

  /**
   * INSTANCEOF has its own overload because its right operand is a class name string rather than
   * an expression. The op argument is passed along but not consulted, and the int-only switch
   * rejects INSTANCEOF so that it cannot take the wrong path.
   */
  public Expression operator(final IExpr result, final String type, final int op, final IExpr expr)
      throws OQLException {
    return operatorNormal(result, type, op, expr);
  }

  /**
   * Builds an InstanceOf test of a variable against a named class, such as x instanceof Person.
   */
  private Expression operatorNormal (final IExpr result, final String type, final int op, final IExpr expr)
      throws OQLException {
    Expression ret = null;

    // The class name is resolved before the left operand is looked at, so an unknown class is
    // reported first. An ambiguous class name is rethrown positioned at the left operand node
    // expr.
    IClass c;
    try {
      c = table.getNameResolver().resolveClass(type);
      if (c == null)
        throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                         "INSTANCEOF",
                                         "Right operand is expected to be a class");
    }
    catch (final AmbiguousNameOQLException e) {
      throw e.onLocation(expr);
    }

    final Expression v = expr.getResult();

    // Only a plain variable can be tested. A path or arithmetic result that yields any other
    // expression kind is rejected.
    if (v instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable) {
      ret = new InstanceOf ((rs.sol.zaldato.server.uml.queries.expressions.Variable) v, c);
      try {
        // Any failure from checkTypes is rewrapped with the INSTANCEOF label, using the
        // exception's toString as the detail.
        ret.checkTypes();
      } catch (final Exception e) {
        throw new ExpressionOQLException(result.getDescription(oql).getExpr(), "INSTANCEOF", e.toString());
      }
    }
    else {
      throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                       "INSTANCEOF",
                                       "Left operand is expected to be a variable");
    }

    return ret;
  }

  /**
   * Builds the expression for op from the operands' getResult values. The local operator string is
   * the label used by the shared type-check error after the switch. Cases that reject their
   * operands throw with their own label before reaching that check.
   */
  private Expression operatorNormal (final IExpr result, final int op, final IExpr expr1, final IExpr expr2, final IExpr expr3)
      throws OQLException {
    Expression ret = null;
    String operator = null;
    switch (op) {
      // Parentheses add no node: the inner result is returned as it is. The operator label stays
      // null, so a type error reported by the final check carries no operator text.
      case NOTHING: // ()
        ret = expr1.getResult();
        break;
      case PLUS: // +
        ret = new Addition(expr1.getResult(), expr2.getResult());
        operator = "+";
        break;
      // Unary minus arrives with expr2 null: -x gives Negation(x), and a - b gives Subtraction(a,
      // b).
      case MINUS: // -
        operator = "-";
        if (expr2 == null) {
          ret = new Negation(expr1.getResult());
        }
        else {
          ret = new Subtraction(expr1.getResult(), expr2.getResult());
        }
        break;
      case DIV: // /
        operator = "/";
        ret = new Division (expr1.getResult(), expr2.getResult());
        break;
      case MUL: // *
        operator = "*";
        ret = new Multiplication(expr1.getResult(), expr2.getResult());
        break;
      case AND: // AND
        operator = "AND";
        ret = new And(expr1.getResult(), expr2.getResult());
        break;
      case OR: // OR
        operator = "OR";
        ret = new Or(expr1.getResult(), expr2.getResult());
        break;
      case NOT: // NOT
        operator = "NOT";
        ret = new Not(expr1.getResult());
        break;
      // ABS has an operator code and a case here, but every use is rejected.
      case ABS: // ABS
        throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                         "ABS",
                                         UNSUPPOERTED_OPERATOR);
      // IN needs a literal list on the right, such as x IN (1, 2, 3). The left result is cast to a
      // query Variable, so a non-variable left side appears as a ClassCastException and is
      // reported as such.
      case IN: // IN
        operator = "IN";
        if (expr2 instanceof Constants) {
          try {
            ret = new In((rs.sol.zaldato.server.uml.queries.expressions.Variable) expr1.getResult(),
                                            ((Constants) expr2).getResults());
            ret.checkTypes();
          }
          catch (final ClassCastException e) {
            throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                   "IN",
                                   "Left operand is expected to be a variable");
          }
          catch (final OQLException e) {
            throw e;
          }
          catch (final Exception e) {
            throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                   "IN",
                                   INCOMPATIBLE_TYPES);
          }
        }
        else {
          throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                 "IN",
                                 "Right operand is expected to be of list of constants");
        }
        break;
      case LIKE: // LIKE
        operator = "LIKE";
        // The pattern operand must be a Constant or Parametar node, as in name LIKE 'A%' or name
        // LIKE :p. Like.like builds the expression from the two results.
        if (expr2 instanceof Parametar || expr2 instanceof Constant) {
          ret = Like.like(expr1.getResult(), expr2.getResult());
        }
        else
          throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                           "LIKE",
                                           "Right operand should be a constant or a parameter");
        break;
      // Each of the four tests covers one pairing of constant and parameter bounds and casts the
      // bound results to match. If ret is still null afterwards, at least one bound was neither a
      // Constant nor a Parametar, as in x BETWEEN 1 AND y.
      case BETWEEN: // BETWEEN
        operator = "BETWEEN";
        if ((expr2 instanceof Constant) && (expr3 instanceof Constant)) {
          ret = new Between(expr1.getResult(),
                                  (rs.sol.zaldato.server.uml.queries.expressions.Constant) expr2.getResult(),
                                  (rs.sol.zaldato.server.uml.queries.expressions.Constant) expr3.getResult());
        }
        if ((expr2 instanceof Constant) && (expr3 instanceof Parametar)) {
          ret = new Between(expr1.getResult(),
                                  (rs.sol.zaldato.server.uml.queries.expressions.Constant) expr2.getResult(),
                                  (Parameter) expr3.getResult());
        }
        if ((expr2 instanceof Parametar) && (expr3 instanceof Constant)) {
          ret = new Between(expr1.getResult(),
                                  (Parameter) expr2.getResult(),
                                  (rs.sol.zaldato.server.uml.queries.expressions.Constant) expr3.getResult());
        }
        if ((expr2 instanceof Parametar) && (expr3 instanceof Parametar)) {
          ret = new Between(expr1.getResult(),
                                  (Parameter) expr2.getResult(),
                                  (Parameter) expr3.getResult());
        }
        if (ret == null) {
          throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                               "BETWEEN",
                               "Bounds are expected to be of constants or parameters");
        }
        break;
      case LT: // <
        operator = "<";
        ret = new LessThan(expr1.getResult(), expr2.getResult());
        break;
      case LET: // <=
        operator = "<=";
        ret = new LessOrEqual(expr1.getResult(), expr2.getResult());
        break;
      case GT: // >
        operator = ">";
        ret = new GreaterThan(expr1.getResult(), expr2.getResult());
        break;
      case GET: // >=
        operator = ">=";
        ret = new GreaterOrEqual(expr1.getResult(), expr2.getResult());
        break;
      case EQU: // ==
        operator = "==";
        ret = new Equal(expr1.getResult(), expr2.getResult());
        break;
      case NEQU: // !=
        operator = "!=";
        ret = new NotEqual(expr1.getResult(), expr2.getResult());
        break;
      case MOD: // mod
        operator = "mod";
        ret = new Modulo(expr1.getResult(), expr2.getResult());
        break;

      // instanceof must go through the overload that takes a class name string, so reaching this
      // case is an internal error.
      case INSTANCEOF: // instanceof
        throw new CompilerOQLException("Operator INSTACEOF is evaluated in wrong method");

      // IS NULL applies only when the operand's result is a query Variable. Any other operand,
      // such as (a + b) IS NULL, is rejected.
      case IS_NULL: // is null
        operator = "IS NULL";
        if (expr1.getResult() instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable) {
          ret = new IsNull((rs.sol.zaldato.server.uml.queries.expressions.Variable) expr1.getResult());
        }
        else
          throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                           "IS NULL",
                                           "Left operand is expected to be a variable");
        break;
      // A null operand stands for the * form and yields CountAll, the same node that plain
      // COUNT(*) produces. Otherwise only a variable can be counted, and it is wrapped in
      // CountDistinct.
      case COUNT_DISTINCT: // Count Distinct
        operator = "Count Distinct";
        if (expr1 == null) // Count Distinct *
          ret = new CountAll();
        else {
          final Expression v = expr1.getResult();
          if (v instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable) {
            final rs.sol.zaldato.server.uml.queries.expressions.Variable x
              = (rs.sol.zaldato.server.uml.queries.expressions.Variable) v;
            ret = new CountDistinct(x);
          }
          else
            throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                                             "Count Distinct",
                                             "Operand is expected to be of a variable");
        }
        break;
      // Same shape as Count Distinct: a null operand gives CountAll, and a variable operand gives
      // Count.
      case COUNT: // Count
        operator = "COUNT";
        if (expr1 == null) // Count *
          ret = new CountAll();
        else {
          final Expression v = expr1.getResult();
          if (v instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable)
            ret = new Count((rs.sol.zaldato.server.uml.queries.expressions.Variable) v);
          else
            throw new ExpressionOQLException(result.getDescription(oql).getExpr(),
                             "Count Distinct",
                             "Operand is expected to be a variable");
        }
        break;
      // The remaining aggregates accept any operand expression. Whether its type fits is left to
      // the checkTypes call after the switch.
      case MAX: // MAX
        operator = "MAX";
        ret = new Max(expr1.getResult());
        break;
      case MIN: // MIN
        operator = "MIN";
        ret = new Min(expr1.getResult());
        break;
      case SUM: // SUM
        operator = "SUM";
        ret = new Sum(expr1.getResult());
        break;
      case AVG: // AVG
        operator = "AVG";
        ret = new Average(expr1.getResult());
        break;
      default:
        throw new CompilerOQLException("Unknown operator code: " + op);
    }
    // Every case that builds a node reaches this shared check. ret is null only when NOTHING
    // forwards a null inner result, and that value is returned unchecked. Any exception from
    // checkTypes, including an OQLException, is rewrapped with the operator label and the original
    // exception's toString.
    if (ret != null) {
      try {
        ret.checkTypes();
      }
      catch (final Exception e) {
        throw new ExpressionOQLException(result.getDescription(oql).getExpr(), operator, e.toString());
      }
    }
    return ret;
  }

  /**
   * A null literal becomes a Null node without being resolved. Any other literal first resolves
   * its value using this operator and the table, then is wrapped as a query Constant.
   */
  public Expression createConstant(final Constant constant) throws OQLException {
    if (constant.isNull()) {
      return new Null();
    } else {
      constant.resolve(this, table);
      return new rs.sol.zaldato.server.uml.queries.expressions.Constant(constant.getResolvedValue());
    }
  }

  /**
   * A single name without a cast is resolved in this order: SELECT alias, then FROM alias, then a
   * property of the only FROM term. For example, SELECT name FROM Person resolves name through
   * resolveHop on the Person term. With two or more FROM terms, an unmatched bare name is reported
   * as undefined.
   */
  public Expression createVariable(final Variable variable) throws OQLException {
    final List<ClassProperty> list = variable.getList();
    if (list.size() == 1 && list.get(0).getCast() == null) {
      final ClassProperty cp = list.get(0);
      final String name = cp.getName();

      // check if it is a select-alias
      if (table.isDefinedSelect(name)) {
        // A SELECT alias returns the aliased expression itself, not a Variable wrapper, so the
        // result may be any expression kind, such as an aggregate.
        final Expression expr = table.getSelect(name);
        return expr;

      } else if (table.isDefinedFrom(name))
        return new rs.sol.zaldato.server.uml.queries.expressions.Variable(
            table.getFrom(name));

      else {
        final List<Term> fromClause = table.getAll();
        if (fromClause.size() == 1) {
          try {
            // The single FROM term is cast to ObjectTerm before resolveHop treats the name as one
            // of its properties. An ambiguity from resolveHop is rethrown describing the whole
            // variable text and the same list of alternatives.
            final ObjectTerm term = (ObjectTerm) fromClause.get(0);
          final Term varTerm = clause.resolveHop(term,
                                                 name,
                                                 variable.getDescription(oql).toString(),
                                                 cp.getNameLocator());
          return new rs.sol.zaldato.server.uml.queries.expressions.Variable(varTerm);
          }
          catch (final AmbiguousNameOQLException e) {
            throw new AmbiguousNameOQLException(variable.getDescription(oql).toString(),
                                                variable,
                                                e.getAlternatives());
          }
        } else {
          throw new UndefinedOQLException(name, cp.getNameLocator());
        }
      }
    } else {
      // Dotted path, or a single name with a cast. The first segment must name a FROM alias, or a
      // SELECT alias whose expression is a Variable, and each later segment is one navigation hop.
      // For example, p.address.city becomes Variable(hop(hop(p, address), city)).
      final Iterator<ClassProperty> iter = list.iterator();
      ClassProperty elem = null;
      Term tmp = null;

      if (iter.hasNext()) {
        elem = iter.next();

        // Here FROM aliases are checked before SELECT aliases, the reverse of the single-name
        // branch above. A name defined in both places therefore starts a path from the FROM term.
        if (table.isDefinedFrom(elem.getName())) {
          tmp = table.getFrom(elem.getName());
        } else if (table.isDefinedSelect(elem.getName())) {
          final Expression expr = table.getSelect(elem.getName());
          // A path can only continue from a SELECT alias that names a term. An alias for a
          // computed value such as a sum cannot be navigated.
          if (expr instanceof rs.sol.zaldato.server.uml.queries.expressions.Variable) {
            tmp = ((rs.sol.zaldato.server.uml.queries.expressions.Variable) expr).getTerm();
          } else {
            throw new ExpressionOQLException(variable.getDescription(oql).getExpr(),
                                             ".",
                                             "Can't start navigation chain from symbol " + elem.getName());
          }
        }
        // Reached when the first segment matches neither kind of alias.
        if (tmp == null) {
          throw new UndefinedOQLException(elem.getName(), elem.getNameLocator());
        }
        while (iter.hasNext()) {
          elem = iter.next();
          // Each later segment is rejected if it carries a cast, so a type-narrowing step is not
          // accepted partway along a path.
          if (elem.getCast() != null) {
            throw new SupportOQLException("Downcast not supported in expressions");
          } else {
            try {
              tmp = clause.resolveHop(tmp,
                                      elem.getName(),
                                      variable.getDescription(oql).toString(),
                                      elem.getNameLocator());
            }
            catch (final AmbiguousNameOQLException e) {
              // Ambiguity at any hop is reported against the full variable text, not only the
              // segment that failed.
              throw new AmbiguousNameOQLException(variable.getDescription(oql).toString(),
                                                    variable,
                                                    e.getAlternatives());
            }
          }
        }
        return new rs.sol.zaldato.server.uml.queries.expressions.Variable(tmp);
      } else {
        // Reached only if the parser produced a variable whose segment list is empty.
        throw new CompilerOQLException("Parsing variable. It does not have name");
      }
    }
  }

  /**
   * The new Parameter takes its type from the result type of the given expression. If that
   * expression has no result yet, no type is available and the parameter cannot be created.
   */
  public Expression createParametar(final Parametar parametar, final IExpr expression) throws OQLException {
    if (expression.getResult() == null) {
      throw new CompilerOQLException("Parsing parameter. Parameter type cannot be resolved");
    } else {
      return new Parameter(parametar.getParametar(), expression.getResult().getType());
    }
  }

  /**
   * Builds the array in the same order as the list of constants. Each constant is translated
   * through its get method with this operator, and its result is cast to a query Constant.
   */
  public rs.sol.zaldato.server.uml.queries.expressions.Constant[] createConstants(final Constants constants) throws OQLException {
    final
    rs.sol.zaldato.server.uml.queries.expressions.Constant[] ret
            = new rs.sol.zaldato.server.uml.queries.expressions.Constant [constants.getConstants().size()];

    int i = 0;
    for (final Constant x : constants.getConstants()) {
      ret [i] = (rs.sol.zaldato.server.uml.queries.expressions.Constant) x.get(this).getResult();
      i++;
    }

    return ret;
  }
}
