/*
 * Gives each query parameter in an OQL expression tree the type of a sibling operand. visitExpr
 * recurses into all non-null operands before handling the node. It throws CompilerOQLException
 * when no operand of a node has a known type. Only Parametar operands count as untyped; constants,
 * variables and nested expressions count as known.
 */
package rs.sol.zaldato.server.javaimpl.oql;

public class ParameterTypeInference implements IExprVisitor<Void>
{
	final SimpleTypeInference inference;
	
	public ParameterTypeInference(SimpleTypeInference inference)
	{
		this.inference = inference;
	}
	
	@Override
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
		
		if ( expr2 == null )
		{
			// A unary expression over a bare parameter has no sibling to take a type from.
			if ( unsureAboutType(expr1) )
				throw new CompilerOQLException("Can't infer types in expression: " + expr.getDescription(inference.oql));
		}
		else
		{
			// k counts operands of known type and n counts parameters. An expression made only of
			// parameters fails.
			boolean p1 = false, p2 = false, p3 = false;
			int k = 0, n = 0;
			
			p1 = unsureAboutType(expr1);
			if ( p1 )
				n++;
			else
				k++;
			
			p2 = unsureAboutType(expr2);
			if ( p2 )
				n++;
			else
				k++;
			
			if ( expr3 != null )
			{
				p3 = unsureAboutType(expr3);
				if ( p3 )
					n++;
				else
					k++;
			}

			if ( k == 0 )
				throw new CompilerOQLException("Can't infer types in expression: " + expr.getDescription(inference.oql));
			else if ( n > 0 )
			{
				// Each parameter takes the other operand's type, or the third operand's when that
				// one is also a parameter. For example, if expr1 and expr2 are parameters and
				// expr3 is a variable, both take expr3's type. In the binary case k ≥ 1 ensures
				// the chosen source is not itself a parameter.
				if ( p1 )
					((Parametar) expr1).coerceType(p2 ? expr3 : expr2);
				if ( p2 )
					((Parametar) expr2).coerceType(p1 ? expr3 : expr1);
				if ( p3 )
					((Parametar) expr3).coerceType(p2 ? expr1 : expr2);
			}
		}
		return null;
	}
	
	private boolean unsureAboutType(IExpr expr)
	{
		return expr instanceof Parametar;
	}
	
	@Override
	public Void visitConstant(Constant constant)
	{
		return null;
	}

	@Override
	public Void visitParametar(Parametar parametar)
	{
		return null;
	}

	@Override
	public Void visitVariable(Variable variable)
	{
		return null;
	}

	@Override
	public Void visitConstants(Constants constants)
	{
		return null;
	}

}
