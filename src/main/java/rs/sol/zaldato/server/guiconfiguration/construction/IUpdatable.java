/*
 * Contract for objects that can be updated from an untyped info object.
 */
package rs.sol.zaldato.server.guiconfiguration.construction;

@Deprecated
public interface IUpdatable {
	
	void updateInfo(Object info);	

}
