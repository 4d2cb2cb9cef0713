/*
 * Process-wide holder of one DBFactory and its IDBManager, both created lazily on first request.
 * setInstance and setDBManager replace them. By default the manager is a JDBCManager, and a
 * DBException during its construction is rethrown wrapped in a RuntimeException; subclasses can
 * override createDBManager.
 */
package rs.sol.zaldato.server.javaimpl.db;

public class DBFactory {
	private static DBFactory instance;

	private IDBManager dbManager;

	public static DBFactory getInstance() {
		if (instance == null)
			createInstance();
		return instance;
	}

	private static void createInstance() {
		instance = new DBFactory();
	}

	public static void setInstance(DBFactory factory) {
		instance = factory;
	}

	public IDBManager getDBManager() {
		if (dbManager == null)
			dbManager = createDBManager();
		return dbManager;
	}
	
	public void setDBManager(JDBCManager manager) {
		dbManager = manager;
	}

	protected IDBManager createDBManager() {
		try {
			return new JDBCManager();
		} catch (DBException e) {
			throw new RuntimeException("Could not initialize DBManager", e);
		}
	}
}
