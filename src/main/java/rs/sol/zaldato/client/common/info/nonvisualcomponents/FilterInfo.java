/*
 * Abstract base with no fields, extended by several of the filter descriptions here.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;

public abstract class FilterInfo extends ComponentInfo {

	private static final long serialVersionUID = 4380943001868340641L;

}
