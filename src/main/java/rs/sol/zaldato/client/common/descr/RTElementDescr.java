/*
 * Abstract runtime-element branch of Descr that adds no members beyond its serialization id.
 */
package rs.sol.zaldato.client.common.descr;

public abstract class RTElementDescr extends Descr {

	private static final long serialVersionUID = -1183813052235459268L;

}
