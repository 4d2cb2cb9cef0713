/*
 * Builds text from identifiers by appending them unchanged; the two-identifier forms put a
 * separator between them. toString, escapeIdentifier and appendAlias all go through
 * append(StringBuilder, String), the single place where an identifier is written.
 */
package rs.sol.zaldato.server.javaimpl;

public class IdentifierWriter {

  /**
   * Identifiers are appended as given, with no quoting or escaping.
   */
  public void append(StringBuilder sb, String identifier) {
    sb.append(identifier);
  }

  public void append(
      StringBuilder sb, String identifier1, String separator,
      String identifier2) {
    append(sb, identifier1);
    sb.append(separator);
    append(sb, identifier2);
  }

  public String toString(
      String identifier1, String separator, String identifier2) {
    StringBuilder sb = new StringBuilder();
    append(sb, identifier1, separator, identifier2);
    return sb.toString();
  }

  public String toString(String identifier) {
    StringBuilder sb = new StringBuilder();
    append(sb, identifier);
    return sb.toString();
  }

  @Deprecated
  public String escapeIdentifier(String identifier) {
    StringBuilder sb = new StringBuilder();
    append(sb, identifier);
    return sb.toString();
  }

  public void appendAlias(StringBuilder sb, String alias) {
    append(sb, alias);
  }
}
