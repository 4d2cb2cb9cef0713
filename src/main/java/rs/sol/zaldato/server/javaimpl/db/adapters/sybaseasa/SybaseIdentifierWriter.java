/*
 * Writes an identifier into a SQL buffer wrapped in double quotes, unchanged.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;

public class SybaseIdentifierWriter extends IdentifierWriter { 
	@Override
	public void append( StringBuilder sb, String identifier) {
		sb.append('"').append(identifier).append('"');
	}
}
