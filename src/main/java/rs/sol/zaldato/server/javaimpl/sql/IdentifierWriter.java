/*
 * Writes identifiers into SQL text, and in this class each one is appended unchanged. Every method
 * funnels through append(StringBuilder, String), so a subclass that overrides that one method
 * changes how all identifiers, aliases and escapeIdentifier results are written.
 */
package rs.sol.zaldato.server.javaimpl.sql;

public class IdentifierWriter {
	public void append(StringBuilder builder, String str) {
		builder.append(str);
	}

	public void append(StringBuilder builder, String str1, String sep, String str2) {
		append(builder, str1);
		// The separator bypasses the overridable append, so it is never treated as an identifier;
		// here toString("t", ".", "id") gives t.id.
		builder.append(sep);
		append(builder, str2);
	}

	public String toString(String alias, String sep, String alias2) {
		StringBuilder sb = new StringBuilder();
		append(sb, alias, sep, alias2);
		return sb.toString();
	}

	public String toString(String alias) {
		StringBuilder sb = new StringBuilder();
		append(sb, alias);
		return sb.toString();
	}

	public String escapeIdentifier(String identifier) {
		StringBuilder builder = new StringBuilder();
		append(builder, identifier);
		return builder.toString();
	}

	public void appendAlias(StringBuilder builder, String alias) {
		append(builder, alias);
	}	
}
