package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;

public class OracleIdentifierWriter extends IdentifierWriter {
	
    /**
     * The "t_" prefix ensures the alias starts with a letter even when the alias itself begins
     * with an underscore or a digit.
     */
    @Override
    public void appendAlias(StringBuilder sb, String alias) {
        // Identifiers must begin with a letter; they cannot begin with an underscore 
        super.appendAlias(sb, "t_" + alias);
    }
    
}
