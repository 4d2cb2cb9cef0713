/*
 * Describes a result row as parallel arrays, column i having types[i] and multiplicities[i]; the
 * arrays are kept as passed in and the column count is taken from the types array.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;

/**
 * A basic tuple type implementation.
 * 
 */
public class BasicTupleType implements ITupleType {
	protected IClassifier[] types;
	protected IMultiplicityElement[] multiplicities;
	
	public BasicTupleType(IClassifier[] types, IMultiplicityElement[] multiplicities) {
		super();
		this.types = types;
		this.multiplicities = multiplicities;
	}
	
	@Override
	public int getColumnCount() {
		return types.length;
	}
	
	@Override
	public IMultiplicityElement getMultiplicityAt(int col) {
		return multiplicities[col];
	}
	
	@Override
	public IClassifier getTypeAt(int col) {
		return types[col];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		// Column 0 is read before the loop, so at least one column is needed; two columns A and B
		// give "[A[ma], B[mb]]", each multiplicity as Multiplicity.toString renders it.
		sb.append(types[0]);
		sb.append('[');
		sb.append(Multiplicity.toString(multiplicities[0]));
		sb.append(']');
		for (int i = 1; i < types.length; i++) {
			sb.append(", ").append(types[i]).append('[').append(Multiplicity.toString(multiplicities[i])).append(']');
		}
		sb.append(']');
		
		return sb.toString();
	}
}
