/*
 * Annotation holding one name string, applied to IThreadCache methods.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

public @interface MethodInfo {
	String name();
}
