/*
 * Wraps a list of Constant literals as one expression node. get asks the Operator to build an
 * array of query constants, which getResults returns, while getResult returns null and setResult
 * ignores its argument, so this node never holds a single Expression.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;

import rs.sol.zaldato.server.uml.queries.Expression;

class Constants implements IExpr {
		
	private LinkedList<Constant> constants;
	private rs.sol.zaldato.server.uml.queries.expressions.Constant[] result;
	private String[] string;
	private ExprDescription description;

	private int left;
	private int right;
	
	public Constants(LinkedList<Constant> constants) {
		this.constants = constants;
	}
	
	public IExpr get(Operator op) throws OQLException {
		result = op.createConstants(this);
		// Returns null rather than this, unlike Constant.get, so the built array is only available
		// through getResults.
		return null;
	}
	
	public Expression getResult() { return null; }
	
	public rs.sol.zaldato.server.uml.queries.expressions.Constant[] getResults() { return result; }
	
	public void setResult(Expression expr) { }	
	
	public void setString(String[] string) { this.string = string; }
	
	public LinkedList<Constant> getConstants() { return constants; }
	
	public String toString() {
		// Without setString, the constants' literals are joined, so 1 and 2 give (1, 2). Once
		// strings are set they are used instead, and an empty array gives ().
		if (string == null) {
			StringBuffer buf = new StringBuffer();
			String prefix = "(";
			for (Constant c : constants) {
				buf.append(prefix).append(c);
				prefix =  ", ";
			}
			buf.append(")");
			return buf.toString();
		}
		else if (string.length < 1) return "()";
		else {
			StringBuffer buf = new StringBuffer("(" + string[0]);
			for (int i = 1; i < string.length; i++) {
				buf.append(", ");
				buf.append(string[i]);
			}
			buf.append(')');
			return buf.toString();
		}
	}
	
    public <R> R accept(IExprVisitor<R> visitor) {
    	return visitor.visitConstants(this);
    }

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public int getRight() {
		return right;
	}

	@Override
	public void setRight(int right) {
		this.right = right;
	}
	
	public ExprDescription getDescription(String input) {
	    return new ExprDescription(input, this);
	}
}
