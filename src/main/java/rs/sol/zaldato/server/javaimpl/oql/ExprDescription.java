package rs.sol.zaldato.server.javaimpl.oql;

/**
 * The part of the OQL text an expression was parsed from, used to quote the expression in error
 * messages and to name an unaliased select column.
 */
class ExprDescription {

	/**
	 * Source text of the whole query; may be null, and then every expression is written out from
	 * its parts.
	 */
	private final String oql;
	private final IExpr expr;

	public ExprDescription(String oql, IExpr expr) {
		this.oql = oql;
		this.expr = expr;
	}

	/**
	 * The source text between the expression's left and right offsets. The parser gives offsets
	 * only to whole expressions, so an operand inside a larger expression is written out from its
	 * parts instead, e.g. "(NOT c.pos2) = 3".
	 */
	public String getExpr() {
		return describe(expr, false);
	}

	public String toString() {
		return getExpr();
	}

	private String describe(IExpr e, boolean nested) {
		// A missing operand is shown as "*", as in COUNT(*).
		if (e == null) return "*";
		int left = e.getLeft();
		int right = e.getRight();
		// Offsets are used only when they mark a non-empty range inside the text. Unset offsets
		// stay 0, e.g. on a Parametar, so that expression is written out instead.
		if (oql != null && left >= 0 && left < right && right <= oql.length())
			return oql.substring(left, right);
		if (!(e instanceof Expr))
			return String.valueOf(e);
		Expr x = (Expr) e;
		String e1 = describe(x.getExpr1(), true);
		String text;
		switch (x.getOp()) {
			case Operator.NOT: text = "NOT " + e1; break;
			case Operator.ABS: text = "ABS " + e1; break;
			case Operator.IS_NULL: text = e1 + " IS NULL"; break;
			case Operator.INSTANCEOF: text = e1 + " INSTANCEOF " + x.getTerm(); break;
			case Operator.BETWEEN: text = e1 + " BETWEEN " + describe(x.getExpr2(), true) + " AND " + describe(x.getExpr3(), true); break;
			// Aggregates return before the outer parentheses, since their own brackets already
			// group them.
			case Operator.COUNT_DISTINCT: return "COUNT(DISTINCT " + e1 + ")";
			case Operator.COUNT: return "COUNT(" + e1 + ")";
			case Operator.MAX: return "MAX(" + e1 + ")";
			case Operator.MIN: return "MIN(" + e1 + ")";
			case Operator.SUM: return "SUM(" + e1 + ")";
			case Operator.AVG: return "AVG(" + e1 + ")";
			default:
				// Indexes OPERATORS by op code, so the table order has to follow the Operator
				// codes. A code past its end throws ArrayIndexOutOfBoundsException.
				String op = OPERATORS[x.getOp()];
				// Without a second operand the operator is written as a prefix with no space, e.g.
				// "-x".
				text = x.getExpr2() == null ? op + e1 : e1 + " " + op + " " + describe(x.getExpr2(), true);
		}
		// Nested parts are bracketed so that precedence stays visible in the message.
		return nested ? "(" + text + ")" : text;
	}

	private static final String[] OPERATORS = { "+", "-", "/", "*", "AND", "OR", "NOT", "ABS", "IN", "LIKE",
			"BETWEEN", "<", "<=", ">", ">=", "=", "!=", "MOD" };
}
