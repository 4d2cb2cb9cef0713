/*
 * Holds one SQLDialect, chosen by database type and shared through the instance() singleton. init
 * must run with a supported type before getSQLDialect, which otherwise throws ZaldaToException.
 */
package rs.sol.zaldato.server.javaimpl.sql;

import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLSQLDialect;
import rs.sol.zaldato.server.javaimpl.db.adapters.oracle.OracleSQLDialect;
import rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa.SybaseSQLDialect;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * Factory class for the current dialect.
 * 
 */
public class SQLDialectFactory {

	static SQLDialectFactory instance;
	SQLDialect currentDialect;
	
	/**
	 * Calling init again replaces the dialect. A null or unsupported type throws and leaves any
	 * earlier dialect in place.
	 */
	public void init(SupportedDatabase dbType){
		if (SupportedDatabase.MYSQL.equals(dbType)) {
			currentDialect = new MySQLSQLDialect();
		} else if (SupportedDatabase.SYBASE_ASA.equals(dbType)) {
		 	currentDialect = new SybaseSQLDialect();
		} else if (SupportedDatabase.ORACLE.equals(dbType)) {
		 	currentDialect = new OracleSQLDialect();
		} else throw new ZaldaToException("Unsupported sql dialect: " + dbType);
	}
	
	public static SQLDialectFactory instance(){
		if (instance == null) instance = new SQLDialectFactory();
		return instance;
	}

	public SQLDialect getSQLDialect() {
		if (currentDialect == null) throw new ZaldaToException("SQLDialectFactory was not initialized!");
		return currentDialect;
	}

}
