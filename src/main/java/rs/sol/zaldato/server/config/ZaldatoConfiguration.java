/*
 * Brings up the server once per process: it loads settings, picks the database, then builds the
 * SQL dialect, class-ID mapping, model, object-to-relational mapper and query implementation, in
 * that order. The singleton holds the mapper, which configureQueries and getIDGenerator read, so
 * both need configure to have run. Later steps depend on earlier ones: the model readers run after
 * the class-ID mapping is in place and then save it, and the query implementations take the
 * mapper. Any failure is wrapped as ConfigException and leaves the done flag false, so a later
 * call starts over.
 */
package rs.sol.zaldato.server.config;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.ClassIdMapping;
import rs.sol.zaldato.modelreader.DefaultClassIdMapping;
import rs.sol.zaldato.modelreader.ICustomModelReader;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDGenerator;
import rs.sol.zaldato.server.javaimpl.oql.DefaultOQLCompilerImpl;
import rs.sol.zaldato.server.javaimpl.queries.mysql.MySQLBasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.oracle.OracleQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.postgresql.PostgreSqlQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.sqlserver.SqlServerQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.sybase.SybaseBasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
import rs.sol.zaldato.server.uml.queries.Queries;

public class ZaldatoConfiguration {
	/**
	 * Set only after every step succeeds; once true, configure does nothing.
	 */
	private boolean done = false;
	private static ZaldatoConfiguration instance = new ZaldatoConfiguration();
	private ZaldaToDBMapper  mapper;
	private static Logger logger = Logger.getLogger(ZaldatoConfiguration.class);
	
	private ZaldatoConfiguration() {
	}
	
	/**
	 * Must follow model loading, since the mapper is built from the repository; the result is also
	 * registered statically with ZaldaToDBMapper.
	 */
	private void initO2RMapping() throws Exception {
		logger.info("Initializing o2r-mapping");
		O2RMappingFactory.init(Config.getInstance().getCurrentDatabaseType(),
				Config.getInstance().getO2RMappingConfiguration());
		mapper = O2RMappingFactory.instance().createZaldaToDBMapper(
				Database.getInstance(), Repository.getRepository());
		ZaldaToDBMapper.init(mapper);
	}
	
	/**
	 * The mapper is null before configure, so calling this earlier throws NullPointerException.
	 */
	public IObjectIDGenerator getIDGenerator() {
		return mapper.getObjectIDGenerator();
	}

	public static ZaldatoConfiguration getInstance() {
		return instance;
	}
	
	/**
	 * Installs the OQL compiler first, then the query implementation for the chosen database; any
	 * other database value throws ZaldaToException.
	 */
	protected void configureQueries(SupportedDatabase rdbms) {
		Queries.setOQLCompilerImpl(new DefaultOQLCompilerImpl());
		if (SupportedDatabase.MYSQL.equals(rdbms)) {
			Queries.setImplementation(new MySQLBasicQueriesImpl(mapper));
		} else if (SupportedDatabase.SYBASE_ASA.equals(rdbms)) {
			Queries.setImplementation(new SybaseBasicQueriesImpl(
					mapper));
		} else if (SupportedDatabase.ORACLE.equals(rdbms)) {
			Queries.setImplementation(new OracleQueriesImpl(mapper));
		} else if (SupportedDatabase.POSTGRESQL.equals(rdbms)) {
			Queries.setImplementation(new PostgreSqlQueriesImpl(mapper));
		} else if (SupportedDatabase.MSSQLSERVER.equals(rdbms)) {
			Queries.setImplementation(new SqlServerQueriesImpl(mapper));
		} else {
			throw new ZaldaToException(
					(new StringBuilder(
							"Could not configure queries. Unsupported database: "))
							.append(rdbms).toString());
		}
	}

	public static void loadXMIs(Repository repository) throws Exception {
		// Readers are tried in order; each one missing from the classpath or not implementing
		// ICustomModelReader is logged and skipped, while other reflection errors propagate.
		String classes[] = { "rs.sol.zaldato.modelreader.ZaldaToXMI",
				"rs.sol.fastoql.CustomXMI" };
		for (String className : classes) {
			try {
				Class<?> clazz = Class.forName(className);
				// asSubclass throws the ClassCastException caught below.
				Class<? extends ICustomModelReader> xmi = clazz
						.asSubclass(ICustomModelReader.class);
				Method method = xmi.getMethod("read", new Class<?>[0]);
				ICustomModelReader r = xmi.newInstance();
				method.invoke(r, new Object[0]);
			} catch (ClassNotFoundException e) {
				logger
						.warn((new StringBuilder(
								"Invalid model files entry: <xmi-file>"))
								.append(className).append(
										"</xmi-file>. Class is not found!")
								.toString());

			} catch (ClassCastException e) {
				logger
						.warn((new StringBuilder(
								"Invalid model files entry: <xmi-file>"))
								.append(className).append(
										"</xmi-file>. Class doesn't not implement ICustomModelReader!")
								.toString());
			}
		}
		// Saved once, after every reader has run.
		repository.getClassIdMapping().save();
	}

	/**
	 * Uses the configured ClassIdMapping class if one is named, else the default, loads it and
	 * attaches it to the repository before any model is read.
	 */
	private static void initClassIdMapping() throws Exception {
		ClassIdMapping mapping;
		String classIdMappingClass = Config.getInstance()
				.getClassIdMappingClass();
		if (classIdMappingClass != null) {
			@SuppressWarnings("unchecked")
			Class<? extends ClassIdMapping> clazz = (Class<? extends ClassIdMapping>) Class
					.forName(classIdMappingClass);
			mapping = clazz.newInstance();
		} else {
			mapping = new DefaultClassIdMapping();
		}
		mapping.load();
		Repository.getRepository().setClassIdMapping(mapping);
	}

	/**
	 * Skipped entirely once done; dbName is handed to configureRdbms before the database type is
	 * read back.
	 */
	public void configure(String dbName) throws ConfigException {
		if (!done) {
			try {
				Config.getInstance().load();
				Config.getInstance().configureRdbms(dbName);
				SupportedDatabase rdbms = Config.getInstance()
						.getCurrentDatabaseType();
				SQLDialectFactory.instance().init(rdbms);
				initClassIdMapping();
				loadXMIs(Repository.getRepository());
				initO2RMapping();
				configureQueries(rdbms);
				done = true;
				logger.info("Zaldato initialized");
			} catch (Exception e) {
				throw new ConfigException(e);
			}
		}
	}
	
	/**
	 * Static shortcut that configures the singleton.
	 */
	public static void instanceConfigure(String rdbms) throws ConfigException {
		getInstance().configure(rdbms);
	}
}
