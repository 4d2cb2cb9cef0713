/*
 * Single-method predicate: accept answers true or false for one element of type T.
 */
package rs.sol.zaldato.server.uml.concepts;

public interface IFilter<T> 
{
	public boolean accept(T element);
}
