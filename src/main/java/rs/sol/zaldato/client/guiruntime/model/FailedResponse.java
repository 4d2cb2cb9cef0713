/*
 * Adds nothing; RequestBuffer routes a whole bulk of this type to failure callbacks.
 */
package rs.sol.zaldato.client.guiruntime.model;

import rs.sol.zaldato.client.common.BulkResponse;

class FailedResponse extends BulkResponse {
	private static final long serialVersionUID = -848609280192651260L;
}
