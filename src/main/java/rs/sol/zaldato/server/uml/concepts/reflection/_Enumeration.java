/*
 * Provides enumeration behaviour over the literals a subclass supplies: a literal is found by
 * unqualified name, members consist of those literals, and visitors go to the enumeration
 * callback.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _Enumeration extends _DataType implements IEnumeration
{
	@Override
	public abstract List<IEnumerationLiteral> getOwnedLiterals()
			throws RequestFailedException;

	@Override
	public IEnumerationLiteral getOwnedLiteral(String name)
	{
		for (IEnumerationLiteral literal : getOwnedLiterals())
		{
			// The first literal with the given name is returned; null is returned when none
			// matches.
			if (literal.getUQName().equals(name)) return literal;
		}
		return null;
	}

	@Override
	public List<INamedElement> getMembers() throws RequestFailedException
	{
		// Only literals count as members, in place of the owned-feature members that classifiers
		// report.
		List<INamedElement> result = new ArrayList<>();
		result.addAll(getOwnedLiterals());
		return result;
	}

	@Override
	public void accept(IVisitor visitor)
	{
		visitor.visitEnumeration(this);
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitEnumeration(this);
	}
}
