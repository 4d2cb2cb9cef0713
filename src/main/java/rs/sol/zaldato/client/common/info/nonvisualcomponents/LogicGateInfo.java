/*
 * Abstract base with no fields, shared by the AND, OR and NOT gate descriptions.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;

public abstract class LogicGateInfo extends ComponentInfo {

	private static final long serialVersionUID = 3456559886935742223L;

}
