/*
 * Abstract base with no fields for transformer descriptions, such as the slot transformers here.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;

public abstract class TransformerInfo extends ComponentInfo {

	private static final long serialVersionUID = -8026992129901349482L;

}
