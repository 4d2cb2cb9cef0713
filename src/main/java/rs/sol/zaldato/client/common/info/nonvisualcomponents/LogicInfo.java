/*
 * Abstract component description that adds no fields or methods to its base.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;

public abstract class LogicInfo extends ComponentInfo {

	private static final long serialVersionUID = 1291691414803426108L;
}
