/*
 * Validates parameter expressions during a visit: each Parameter must have a value in the store,
 * and that value's classifier must conform to the parameter's declared type and multiplicity.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

class ParameterValueCheck implements Expression.SimpleVisitor<TypeAndMultiplicityConformanceException> {
	private ParameterValueStore store;
	
	public ParameterValueCheck(ParameterValueStore store) {
		this.store = store;
	}

	@Override
	public void visitExpression(Expression e)
			throws TypeAndMultiplicityConformanceException {
		if (e instanceof Parameter) {
			Parameter param = (Parameter) e;
			String name = param.getName();
			IClassifierInstance value = store.getParameterValue(name);
			if (value == null) {
				throw new QueriesException("Value not provided for parameter " + param);
			}
			// The supplied value is treated as a single object, so scalar multiplicity is checked
			// against the parameter's declared multiplicity; other kinds of expression pass
			// without any check.
			Expression.checkConformance(value.getClassifier(), 
					Multiplicity.SCALAR_MULTIPLICITY, param
					.getType(), param.getMultiplicity(), "Value does not conform to the type of parameter " + param);
		}
	}

}
