/*
 * Holds the process-wide mapping factory chosen by database type and assembles the
 * object-to-relational mapper from configuration. init must run before instance(), which otherwise
 * throws. init picks the MySQL, Sybase ASA or Oracle subclass, which supplies the DDL generators,
 * while this base class builds the mapper. createZaldaToDBMapper calls seven protected create
 * methods in turn. Each reads an implementation class name and a URI from the shared conf, uses an
 * overridable default when the name is null, otherwise instantiates the named class reflectively,
 * and hands the URI to the component's init where it takes one.
 */
package rs.sol.zaldato.server.javaimpl.db.interfaces;

import java.lang.reflect.Constructor;
import java.net.URI;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.config.IInitWithURI;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MysqlO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.oracle.OracleO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa.SybaseASAO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.DataTypeHandlerMapping;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandlerMapping;
import rs.sol.zaldato.server.javaimpl.db.mapping.ILastModifiedHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.ITypeDiscriminatorHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IVersionHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.LastModifiedAsChar;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.TypeDiscriminatorAsInteger;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.VersionAsLong;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassicMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * 
 * Base for the mapping factories. See {@link IO2RMappingFactory}.
 * 
 */
public abstract class O2RMappingFactory implements IO2RMappingFactory {

	/**
	 * Set only by init, and replaced on every call to it; instance() returns whichever factory the
	 * last init stored.
	 */
	private static IO2RMappingFactory INSTANCE = null;

	/**
	 * Source of every implementation class name and URI read by the create methods below; given
	 * once through the constructor.
	 */
	protected final Config.O2RMappingConf conf;

	/**
	 * A dbType matching none of the three branches throws, and so does null, because equals on a
	 * constant returns false for null. Each call builds a new factory, so components made by the
	 * previous one are not shared with it.
	 */
	public static void init(SupportedDatabase dbType, Config.O2RMappingConf conf) {
		if (SupportedDatabase.MYSQL.equals(dbType)) {
			INSTANCE = new MysqlO2RMappingFactory(conf);
		} else if (SupportedDatabase.SYBASE_ASA.equals(dbType)) {
			INSTANCE = new SybaseASAO2RMappingFactory(conf);
		} else if (SupportedDatabase.ORACLE.equals(dbType)) {
			INSTANCE = new OracleO2RMappingFactory(conf);
		} else {
			throw new ZaldaToException("Unsupported sql dialect: " + dbType);
		}
	}

	/**
	 * Fails fast with a ZaldaToException rather than returning null when init has not yet run.
	 */
	public static IO2RMappingFactory instance() {
		if (INSTANCE == null) {
			throw new ZaldaToException("O2RMappingFactory was not initialized!");
		}
		return INSTANCE;
	}

	@Override
	@Deprecated
	public IdentifierWriter createIdentifierWriter() {
		// Ignores this factory and delegates to whatever dialect SQLDialectFactory currently
		// holds, so the quoting style follows the configured dialect.
		return SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter();
	}

	/**
	 * Protected so that only the dialect subclasses, created through init, construct a factory.
	 */
	protected O2RMappingFactory(Config.O2RMappingConf conf) {
		this.conf = conf;
	}

	private static Logger log = Logger.getLogger(O2RMappingFactory.class);
	
	/**
	 * Builds every mapping component from configuration and wraps any failure, checked or not, in
	 * a ZaldaToException with the cause kept.
	 */
	@Override
	public ZaldaToDBMapper createZaldaToDBMapper(Database database,
			Repository repository) {
		try {
			// The repository is passed here and to the type discriminator, because both need the
			// model; the other components are built from configuration alone.
			IObjectIDMapping oidm = createObjectIDMapping(repository);
			IMElementNames names = createNames();
			IMElementMappingStrategies strategies = createStrategies();
			
			IDataTypeHandlerMapping dthm = createDataTypeHandlerMapping(); 
			IVersionHandler vh = createVersionHandler();
			ITypeDiscriminatorHandler tdh = createTypeDiscriminatorHandler(repository);
			ILastModifiedHandler lmh = createLastModifiedHandler();
			
	        // The components are built in full before the mapper is constructed, so a failure in
	        // any one of them means no mapper is returned.
	        return new ZaldaToDBMapper(database, repository, strategies, names, oidm,  
	                dthm, vh, tdh, lmh);
		} catch (Exception e) {
			throw new ZaldaToException("Could not create ZaldaToDBMapper", e);
		}
	}
	
	/**
	 * A null impl selects createDefaultObjectIDMapping. A named class needs a public no-argument
	 * constructor; a wrong type fails at the cast with a ClassCastException, which the caller
	 * wraps.
	 */
	protected IObjectIDMapping createObjectIDMapping(Repository repository) throws Exception {
		String implClassName = conf.getObjectIDMappingImpl();
		String uri = conf.getObjectIDMappingURI();
		
		IObjectIDMapping objectIDMapping;
		if (implClassName == null) {
			log.debug("o2r-mapping.object-id-mapping.impl is null - compatibility mode will be used");
			objectIDMapping = createDefaultObjectIDMapping();
		} else {
			objectIDMapping = (IObjectIDMapping)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.object-id-mapping.impl = " + objectIDMapping.getClass().getName());
		log.debug("o2r-mapping.object-id-mapping.uri = " + uri);
		
		// Unlike the other components, the object ID mapping is always initialised, with the
		// repository and the URI. A null URI string passes null on, and a malformed one makes
		// URI.create throw IllegalArgumentException.
		objectIDMapping.init(repository, uri == null ? null : URI.create(uri));
		
		return objectIDMapping;
	}
	
	/**
	 * Same pattern as createObjectIDMapping, but the URI is used only if the component implements
	 * IInitWithURI.
	 */
	protected IMElementNames createNames() throws Exception {
		String implClassName = conf.getNameMappingImpl();
		String uri = conf.getNameMappingURI();
		
		IMElementNames names;
		if (implClassName == null) {
			log.debug("o2r-mapping.name-mapping.impl is null - compatibility mode will be used");
			names = createDefaultNames();
		} else {
			names = (IMElementNames)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.name-mapping.impl = " + names.getClass().getName());		
		
		// Components not implementing IInitWithURI never see the configured URI, so a URI set for
		// such a class is silently unused.
		if (names instanceof IInitWithURI) {
			log.debug("o2r-mapping.name-mapping.uri = " + uri);
			((IInitWithURI)names).init(uri == null ? null : URI.create(uri));			
		}
		
		return names;
	}
	
	/**
	 * Builds the mapping strategies the same way, with ClassicMElementMappingStrategies as the
	 * default.
	 */
	protected IMElementMappingStrategies createStrategies() throws Exception {
		String implClassName = conf.getMappingStrategiesImpl();
		String uri = conf.getMappingStrategiesURI();
		
		IMElementMappingStrategies strategies;
		if (implClassName == null) {
			log.debug("o2r-mapping.mapping-strategies.impl is null - compatibility mode will be used");			
			strategies = createDefaultStrategies();
		} else {
			strategies = (IMElementMappingStrategies)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.mapping-strategies.impl = " + strategies.getClass().getName());
		
		if (strategies instanceof IInitWithURI) {
			log.debug("o2r-mapping.mapping-strategies.uri = " + uri);

			((IInitWithURI)strategies).init(uri == null ? null : URI.create(uri));
		}
		
		return strategies;
	}
	
	/**
	 * Builds the data type handler mapping the same way, defaulting to DataTypeHandlerMapping.
	 */
	protected IDataTypeHandlerMapping createDataTypeHandlerMapping() throws Exception {
		String implClassName = conf.getDataTypeHandlerMappingImpl();
		String uri = conf.getDataTypeHandlerMappingURI();
		
		IDataTypeHandlerMapping dthm;
		if (implClassName == null) {
			log.debug("o2r-mapping.data-type-handler-mapping.impl is null - compatibility mode will be used");
			dthm = createDefaultDataTypeHandlerMapping();
		} else {
			dthm = (IDataTypeHandlerMapping)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.data-type-handler-mapping.impl = " + dthm.getClass().getName());
		
		if (dthm instanceof IInitWithURI) {
			log.debug("o2r-mapping.data-type-handler-mapping.uri = " + uri);
			((IInitWithURI)dthm).init(uri == null ? null : URI.create(uri));
		}
		
		return dthm;
	}
	
	/**
	 * Builds the version handler the same way, defaulting to VersionAsLong.
	 */
	protected IVersionHandler createVersionHandler() throws Exception {
		String implClassName = conf.getVersionHandlerImpl();
		String uri = conf.getVersionHandlerURI();
		
		IVersionHandler versionHandler;
		if (implClassName == null) {
			log.debug("o2r-mapping.version-handler.impl is null - compatibility mode will be used");			
			versionHandler = createDefaultVersionHandler();
		} else {
			versionHandler = (IVersionHandler)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.version-handler.impl = " + versionHandler.getClass().getName());
		
		if (versionHandler instanceof IInitWithURI) {
			log.debug("o2r-mapping.version-handler.uri = " + uri);
			((IInitWithURI)versionHandler).init(uri == null ? null : URI.create(uri));
		}
		
		return versionHandler;
	}
	
	/**
	 * Unlike the other builders, this one needs the repository at construction time, for both the
	 * default and a configured class.
	 */
	protected ITypeDiscriminatorHandler createTypeDiscriminatorHandler(Repository repository) throws Exception {
		String implClassName = conf.getTypeDiscriminatorImpl();
		String uri = conf.getTypeDiscriminatorURI();
		
		ITypeDiscriminatorHandler tdHandler;
		if (implClassName == null) {
			log.debug("o2r-mapping.type-discriminator-handler.impl is null - compatibility mode will be used");			
			tdHandler = createDefaultTypeDiscriminatorHandler(repository);
		} else {
			// A configured class must declare a public constructor taking exactly a Repository.
			// Without one, getConstructor throws NoSuchMethodException, which
			// createZaldaToDBMapper wraps in a ZaldaToException.
			Constructor<?> ctor = Class.forName(implClassName).getConstructor(Repository.class);
			tdHandler = (ITypeDiscriminatorHandler)ctor.newInstance(repository); 
		}
		
		log.debug("o2r-mapping.type-discriminator-handler.impl = " + tdHandler.getClass().getName());
		
		if (tdHandler instanceof IInitWithURI) {
			log.debug("o2r-mapping.type-discriminator-handler.uri = " + uri);
			((IInitWithURI)tdHandler).init(uri == null ? null : URI.create(uri));
		}
		
		return tdHandler;
	}

	/**
	 * Builds the last-modified handler the same way, defaulting to LastModifiedAsChar.
	 */
	protected ILastModifiedHandler createLastModifiedHandler() throws Exception {
		String implClassName = conf.getLastModifiedHandlerImpl();
		String uri = conf.getLastModifiedHandlerURI();
		
		ILastModifiedHandler lmHandler;
		if (implClassName == null) {
			log.debug("o2r-mapping.last-modified-handler.impl is null - compatibility mode will be used");
			lmHandler = createDefaultLastModifiedHandler();
		} else {
			lmHandler = (ILastModifiedHandler)Class.forName(implClassName).newInstance(); 
		}
		
		log.debug("o2r-mapping.last-modified-handler.impl = " + lmHandler.getClass().getName());
		
		if (lmHandler instanceof IInitWithURI) {
			log.debug("o2r-mapping.last-modified-handler.uri = " + uri);
			((IInitWithURI)lmHandler).init(uri == null ? null : URI.create(uri));
		}
		return lmHandler;
	}
	
	// defaults
	
	protected IMElementMappingStrategies createDefaultStrategies() {
		// These defaults apply whenever the matching impl setting is null. A subclass can override
		// any of them to change the fallback without touching the configuration-reading logic
		// above.
		return new ClassicMElementMappingStrategies();
	}

	protected IMElementNames createDefaultNames() {
		return new ClassicNames();
	}

	protected IObjectIDMapping createDefaultObjectIDMapping() {
		return new ClassicObjectIDMapping();
	}

	protected IDataTypeHandlerMapping createDefaultDataTypeHandlerMapping() {
		return new DataTypeHandlerMapping();
	}

	protected IVersionHandler createDefaultVersionHandler() {
		return new VersionAsLong();
	}

	protected ITypeDiscriminatorHandler createDefaultTypeDiscriminatorHandler(Repository repository) {
		// Passes the repository through so that the default discriminator is built with the same
		// model as the mapper.
		return new TypeDiscriminatorAsInteger(repository);
	}

	protected ILastModifiedHandler createDefaultLastModifiedHandler() {
		return new LastModifiedAsChar();
	}
	
}
