package rs.sol.zaldato.server.uml.actions;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;

/**
 * An interface that represents clonable classes.
 */
public interface ICloneable {

	/**
	 * Returns a copy of this class.
	 */
	public IClassInstance clone();

}
