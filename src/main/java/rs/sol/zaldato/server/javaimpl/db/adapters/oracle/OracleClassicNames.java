/*
 * Oracle naming strategy that adds nothing to ClassicNames; both constructors only forward to the
 * matching superclass constructor, one of them with a maximum identifier length.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;

public class OracleClassicNames extends ClassicNames {

	public OracleClassicNames() {
		super();
	}

	public OracleClassicNames(int maxIdentifierLength) {
		super(maxIdentifierLength);
	}

}
