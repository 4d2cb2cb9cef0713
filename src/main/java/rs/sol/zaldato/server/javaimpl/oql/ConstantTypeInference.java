/*
 * Walks an OQL expression tree bottom-up and fixes the types of literal constants from the other
 * operands of the same expression. visitExpr visits every non-null operand first, so inner
 * expressions are settled before their parent decides; leaf visits do nothing. A constant next to
 * an operand of known type is coerced to that operand's type; otherwise it is coerced with null.
 */
package rs.sol.zaldato.server.javaimpl.oql;

public class ConstantTypeInference implements IExprVisitor<Void>
{
	final SimpleTypeInference inference;
	
	public ConstantTypeInference(SimpleTypeInference inference)
	{
		this.inference = inference;
	}
	
	public Void visitExpr(Expr expr)
	{
		IExpr expr1 = expr.getExpr1();
		IExpr expr2 = expr.getExpr2();
		IExpr expr3 = expr.getExpr3();
		if ( expr1 != null )
			expr1.accept(this);
		if ( expr2 != null )
			expr2.accept(this);
		if ( expr3 != null )
			expr3.accept(this);
		
		// A one-operand expression: a lone constant has no sibling to take a type from, so it is
		// coerced with null.
		if ( expr2 == null )
		{
			if ( expr1 instanceof Constant )
				((Constant) expr1).coerceType(null);
		}
		else if ( expr3 == null )
		{
			// Binary case: when expr1 is sure it wins, and only an ambiguous constant in expr2 is
			// coerced to it. Three-operand expressions get no coercion at all.
			if ( sureAboutType(expr1) )
			{
				if ( (expr2 instanceof Constant) && ! ((Constant) expr2).isTypeUnambiguous() )
					((Constant) expr2).coerceType(expr1);
			}
			else if ( sureAboutType(expr2) )
			{
				if ( (expr1 instanceof Constant) && ! ((Constant) expr1).isTypeUnambiguous() )
					((Constant) expr1).coerceType(expr2);
			}
			else if ( (expr1 instanceof Constant) && (expr2 instanceof Constant) )
			{
				((Constant) expr1).coerceType(null);
				((Constant) expr2).coerceType(null);
			}
		}
		return null;
	}
	
	/**
	 * Return true if this is Variable, Constant unambiguous or Expr.
	 * @param expr Expression to check.
	 * @return result
	 */
	private boolean sureAboutType(IExpr expr)
	{
		// Parametar operands and ambiguous constants give false, so they are never used as a type
		// source.
		return ! ( ! (expr instanceof Variable) && ! (expr instanceof Expr) &&
			! ((expr instanceof Constant) && ((Constant) expr).isTypeUnambiguous()) );
	}
	
	public Void visitConstant(Constant constant)
	{
		return null;
	}

	public Void visitParametar(Parametar parametar)
	{
		return null;
	}

	public Void visitVariable(Variable var)
	{
		return null;
	}

	public Void visitConstants(Constants constants)
	{
		return null;
	}

}
