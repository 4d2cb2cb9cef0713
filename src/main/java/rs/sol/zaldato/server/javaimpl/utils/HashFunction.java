/*
 * Lets callers supply hash codes for instances in place of their own hashCode.
 */
package rs.sol.zaldato.server.javaimpl.utils;

public interface HashFunction<T> {
	int hashCode(T instance);
}
