/*
 * Hashes with the instance's own hashCode, so a null instance throws NullPointerException.
 */
package rs.sol.zaldato.server.javaimpl.utils;

public class DefaultHashFunction<T> implements HashFunction<T> {

	public int hashCode(T instance) {
		return instance.hashCode();
	}

}
