/*
 * Produces Sybase ASA schema-drop commands: database name validation, a DROP DATABASE preceded by
 * the constraint-check-off query, and the wait_for_commit switches.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa;

import java.util.Arrays;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLDropGenerator;

public class SybaseASADDLDropGenerator extends DDLDropGenerator
{
  @Override
  public boolean acceptDatabaseName(String name)
  {
    // A name passes only if every character may appear in a Java identifier and it has at most 64
    // characters; an empty name passes.
    for(char c:name.toCharArray())
      if(!Character.isJavaIdentifierPart(c)) return false;

    if(name.length() <= DATABASE_NAME_MAX_LENGTH)
      return true;
    
    return false;
  }

  @Override
  public List<String> generateDropDatabaseCommands(Database db)
  {
    // The name is quoted with double quotes, as in the create generator.
    return Arrays.asList(getTurnOffConstraintCheckingQuery(),
		         "DROP DATABASE \""+db.getName()+"\"");
  }
  
  /**
   * Setting wait_for_commit On postpones foreign-key checks until commit, so switching checking
   * off means turning the option on.
   */
  @Override
  public String getTurnOffConstraintCheckingQuery()
  { return "SET TEMPORARY OPTION wait_for_commit = On"; }

  @Override
  public String getTurnOnConstraintCheckingQuery()
  { return "SET TEMPORARY OPTION wait_for_commit = Off"; }

  public final int DATABASE_NAME_MAX_LENGTH = 64;
}
