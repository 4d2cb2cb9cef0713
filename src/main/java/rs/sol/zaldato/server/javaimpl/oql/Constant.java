/*
 * Represents one literal in an OQL expression and turns it into a value of a built-in or model
 * data type. resolve fills resolvedType and resolvedValue in priority order: first an explicit
 * type name, then a type taken from another expression set through coerceType, and otherwise the
 * literal's lexical kind. get asks the Operator to build the query Expression and stores it in
 * result. The left and right fields give the source span, which error locators use.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * Literal constant.
 */
class Constant implements IExpr {

	/**
	 * These are the lexical kinds. The deprecated kinds have no branch in resolve, so without a
	 * given type or a type provider they end in a CompilerOQLException.
	 */
	public static final int NULL = 0;
	@Deprecated public static final int TIMESTAMP = 1;
	@Deprecated public static final int TIME = 2;
	@Deprecated public static final int DATE = 3;
	public static final int STRING = 4;
	@Deprecated public static final int CHAR = 5;
	public static final int REAL = 6;
	public static final int INTEGER = 7;
	public static final int BOOLEAN = 8;
	public static final int DECIMAL = 9;
	public static final int HEX = 10;
	public static final int OCTAL = 11;
	public static final int BINARY = 12;
	
	private ExprDescription description = null;

	/**
	 * Because this is true, DECIMAL literals resolve as Real; if it were false they would reach
	 * the final else and fail.
	 */
	private static final boolean decimalAsReal = true;
	
	private final int literalType;
	private final String literal;
	private final String givenType;
	private IClassifier resolvedType;
	private IClassifierInstance resolvedValue;
	
	/**
	 * This is set by coerceType; when no explicit type is given, the constant takes this
	 * expression's result type.
	 */
	private IExpr typeProvider;
	private Expression result;

	private int left;
	private int right;
	
	public Constant(int type, String literal) {
		super();
		this.literalType = type;
		this.literal = literal;
		this.givenType = null;
	}
	
	/**
	 * In a typed literal the text is parsed according to givenType, and literalType is fixed at
	 * STRING.
	 */
	public Constant(String type, String literal) throws SupportOQLException {
		this.literalType = STRING;
		this.givenType = type;
		this.literal = literal;
	}
	
	public IExpr get(Operator op) throws OQLException {
		// Returns this rather than the created expression, which is kept in result.
		result = op.createConstant(this);
		return this;
	}
	
	public IClassifier getResolvedType() {
		return resolvedType;
	}
	
	public void setResolvedType(IClassifier ct) {
		resolvedType = ct;
	}
	
	public int getLiteralType() {
		return literalType;
	}
	
	public String getLiteral() {
		return literal;
	}
	
	public String getGivenType() {
		return givenType;
	}

	public IClassifierInstance getResolvedValue() {
		return resolvedValue;
	}
	
	public Expression getResult() {
		return result;
	}
	
	public void setResult(Expression result) {
		this.result = result;
	}
	
	public <R> R accept(IExprVisitor<R> visitor) {
		return visitor.visitConstant(this);
	}
	
	public void coerceType(IExpr expr) {
		typeProvider = expr;
	}
	
	public void resolve(Operator op, SymbolTable table) {
		// Explicit type names match case-insensitively. "x" and "b" parse the whole literal in
		// base 16 or base 2, so x with "ff" gives 255. Unknown names fall through to the data-type
		// resolver.
		if (givenType != null) {
			if (givenType.equalsIgnoreCase("date")) {
				resolvedType = Date.CLASSIFIER;
				resolvedValue = Date.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("time")) {
				resolvedType = Time.CLASSIFIER;
				resolvedValue = Time.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("datetime") || givenType.equalsIgnoreCase("timestamp")) {
				resolvedType = DateTime.CLASSIFIER;
				resolvedValue = DateTime.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("real")) {
				resolvedType = Real.CLASSIFIER;
				resolvedValue = Real.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("decimal") || givenType.equalsIgnoreCase("currency")) {
				resolvedType = Currency.CLASSIFIER;
				resolvedValue = Currency.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("text")) {
				resolvedType = Text.CLASSIFIER;
				resolvedValue = Text.fromString(literal);
			}
			else if (givenType.equalsIgnoreCase("x")) {
				resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
				resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(java.lang.Integer.parseInt(literal, 16));
			}
			else if (givenType.equalsIgnoreCase("b")) {
				resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
				resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(java.lang.Integer.parseInt(literal, 2));
			}
			else {
				// Any other name must be a data type the resolver knows; otherwise an
				// UndefinedOQLException points at the type name. The value is then parsed
				// reflectively.
				resolvedType = table.getNameResolver().resolveDataType(givenType);
				if (resolvedType == null) throw new UndefinedOQLException("Unknown constant type: " + givenType, givenType, getGivenTypeLocator());
				resolvedValue = fromString(resolvedType, literal);
			}
		}
		else if (typeProvider != null) {
			// A parameter offers no type to copy at this point, so inference from it is refused.
			if (typeProvider instanceof Parametar) {
				throw new CompilerOQLException("Can't infer constant's type from a parameter");
			}
			
			// Calls get on the provider so that it builds its expression, then copies that
			// expression's type.
			resolvedType = (IClassifier) typeProvider.get(op).getResult().getType();
			resolvedValue = fromString(resolvedType, literal);
		}
		else if (literalType == NULL) {
			resolvedType = null;
			resolvedValue = null;
		}
		else if (literalType == STRING) {
			resolvedType = Text.CLASSIFIER;
			resolvedValue = Text.fromString(literal);
		}
		else if (literalType == BOOLEAN) {
			resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER;
			resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.fromString(literal);
		}
		else if (decimalAsReal && literalType == DECIMAL) {
			resolvedType = Real.CLASSIFIER;
			resolvedValue = Real.fromString(literal);
		}
		else if (literalType == REAL) {
			resolvedType = Real.CLASSIFIER;
			resolvedValue = Real.fromString(literal);
		}
		else if (literalType == INTEGER) {
			resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
			resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.fromString(literal);
		}
		else if (literalType == HEX) {
			resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
			// Two leading characters are skipped, so for 0x1F, parsing 1F in base 16 gives 31.
			// Integer.parseInt throws NumberFormatException for values beyond the int range.
			resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(java.lang.Integer.parseInt(literal.substring(2), 16));
		}
		else if (literalType == OCTAL) {
			resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
			// One leading character is skipped, so for 017, parsing 17 in base 8 gives 15.
			resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(java.lang.Integer.parseInt(literal.substring(1), 8));
		}
		else if (literalType == BINARY) {
			resolvedType = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER;
			// Skips two leading characters like HEX, so for 0b101, parsing 101 in base 2 gives 5.
			resolvedValue = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(java.lang.Integer.parseInt(literal.substring(2), 2));
		}
		else throw new CompilerOQLException("Can't resolve constant: " + this);
	}
	
	public boolean isNull() {
		if (literalType == NULL) return true;
		else return false;
	}
	
	/**
	 * The span starts at the constant's left offset and covers givenType.length() characters.
	 */
	private ISourceLocator getGivenTypeLocator() {
		return new ISourceLocator() {
			public int getLeft() { return Constant.this.getLeft(); }
			public int getRight() { return Constant.this.getLeft() + Constant.this.givenType.length(); }
		};
	}
	
	private static IClassifierInstance fromString(IClassifier type, String literal) {
		// Enum literals may be qualified. The FQ prefix is tried first, then the unqualified one,
		// so with FQ name pkg::Color, "pkg::Color::RED" passes on just "RED".
		if (type instanceof IEnumeration) {
			String enumName = type.getFQName() + "::";
			if (literal.startsWith(enumName)) {
				literal = literal.substring(enumName.length());
			}
			else {
				enumName = type.getUQName() + "::";
				if (literal.startsWith(enumName)) {
					literal = literal.substring(enumName.length());
				}
			}
		}
		
		try {
			// Finds the Java class for the UML type and calls its fromString(String) with a null
			// target, which requires that method to be static; any reflection failure is reported
			// as a parse error.
			Class<?> cls = Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName(type.getFQName()));
			Method fromString = JavaReflectionUtils.findMethodOfClass(cls, "fromString", String.class);
			
			IClassifierInstance val = (IClassifierInstance) fromString.invoke(null, literal);
			return val;
		}
		catch (InvocationTargetException ite) {
			// Rethrowing the cause unwraps it, and both handlers give the same OQLException with
			// the real cause attached.
			try { throw ite.getCause(); }
			catch (IllegalArgumentException e) {
				throw new OQLException("Could not parse '" + literal + "' as a constant of type " + type, e);
			}
			catch (Throwable e) {
				throw new OQLException("Could not parse '" + literal + "' as a constant of type " + type, e);
			}
		}
		catch (Exception e) {
			throw new OQLException("Could not parse '" + literal + "' as a constant of type " + type, e);
		}
	}

	/**
	 * Explicitly typed constants and REAL, HEX, OCTAL and BINARY literals report true; the NULL,
	 * STRING, INTEGER, BOOLEAN and DECIMAL kinds without a given type report false.
	 */
	public boolean isTypeUnambiguous() {
		if ((givenType == null) && (literalType != REAL) && (literalType != HEX) && (literalType != OCTAL) && (literalType != BINARY)) return false;
		else return true;
	}
	
	public String toString() { return literal; }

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
