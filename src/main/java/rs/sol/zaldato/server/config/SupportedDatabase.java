/*
 * Lists the three database kinds that Config.configureRdbms accepts from the rdbms key.
 */
package rs.sol.zaldato.server.config;

public enum SupportedDatabase {
	MYSQL,
	SYBASE_ASA,
	ORACLE
	;
}
