/*
 * Bootstraps the server and then lets the persistence chain be rewired at run time. configure
 * loads the settings and sets up the SQL dialect, class-id mapping, XMI models, object-relational
 * mapping, query implementation, authorizer, notifications, bundles and optional cache statistics,
 * in that order. It ends with initPersistence, which puts a shared cache in front of the database
 * mapper. The thread cache pool then reads through that shared cache, or straight through a mapper
 * when the shared cache is off. The usingDatabase and usingSharedCache flags record the current
 * wiring, and at least one of them must stay true. The fast-mode, freeze and hybrid-mapper methods
 * swap parts of the chain in place.
 */
package rs.sol.zaldato.server.server;

import java.io.File;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;
import rs.sol.zaldato.modelreader.ClassIdMapping;
import rs.sol.zaldato.modelreader.DefaultClassIdMapping;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.modelreader2.ModelReader;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.config.ConfigException;
import rs.sol.zaldato.server.config.IZaldatoConfiguration;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.i18n.BundleConfig;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.CacheStructureManager;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.prefetching.PrefetchingStrategy;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement.stats.CacheStatsTracker;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.ThreadCachePoolManager;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.DummyObject2RelationalMapper;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.Object2RelationalMapper;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.ICompactable;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.IReattachable;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.ImmutablePassThroughSharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache.SharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache.ThreadCache;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.NORMObjectRelationalMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.oql.DefaultOQLCompilerImpl;
import rs.sol.zaldato.server.javaimpl.queries.mysql.MySQLBasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.oracle.OracleQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.sybase.SybaseBasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
import rs.sol.zaldato.server.uml.queries.Queries;

public class ZaldatoConfiguration implements IZaldatoConfiguration {
	/**
	 * Set only after every configure step succeeds, so a failed configure can be run again and a
	 * successful one makes later calls no-ops.
	 */
	private boolean done = false;
	/**
	 * Created eagerly and reached only through getInstance, since the constructor is private.
	 */
	private static IZaldatoConfiguration instance = new ZaldatoConfiguration();

	public File getMigrationCsvDir() {
		return Config.getInstance().getMigrationCsvDir();
	}

	private ZaldatoConfiguration() {}

	/**
	 * Must run after the XMIs are loaded, because it builds the mapper from the filled repository;
	 * it sets this.mapper, which configureQueries and initPersistence use.
	 */
	private void initO2RMapping() throws Exception {
		logger.info("Initializing o2r-mapping");
		final SupportedDatabase dbType = Config.getInstance().getCurrentDatabaseType();
		final Config.O2RMappingConf conf = Config.getInstance().getO2RMappingConfiguration();
		O2RMappingFactory.init(dbType, conf);
		this.mapper = O2RMappingFactory.instance().createZaldaToDBMapper(Database.getInstance(), Repository.getRepository());
		ZaldaToDBMapper.init(this.mapper);
	}

	/**
	 * Builds the database mapper, the dummy mapper used when the database is off, and a shared
	 * cache over the database mapper, then points the thread cache pool at that cache; this
	 * matches the default flag values of true and true.
	 */
	protected void initPersistence() {
		this.o2rMapper = new NORMObjectRelationalMapper(this.mapper, DBFactory.getInstance().getDBManager());
		this.o2rMapperDummy = new DummyObject2RelationalMapper();
		this.sharedCache = createStandardSharedCache(this.o2rMapper);
		ThreadCachePoolManager.init(this.sharedCache, this.mapper.getObjectIDGenerator());
	}

	public static IZaldatoConfiguration getInstance() {
		return instance;
	}

	/**
	 * Clears whatever shared cache is current, whether standard or frozen.
	 */
	public void flushZaldaToCache() {
		this.sharedCache.clear();
	}

	/**
	 * Database-backed mapper; useHybridO2RMapper may replace it.
	 */
	ISharedCache o2rMapper = null;
	/**
	 * Stands in for the database mapper whenever usingDatabase is false.
	 */
	ISharedCache o2rMapperDummy = null;
	/**
	 * The shared cache currently in use, possibly wrapped by the stats tracker.
	 */
	ISharedCache sharedCache = null;

	/**
	 * Must mirror the actual wiring, because each use* method picks its branch from these flags.
	 */
	private boolean usingDatabase = true;
	private boolean usingSharedCache = true;
	private CacheStatsTracker sharedCacheStatsTracker;
	private ZaldaToDBMapper mapper;

	/**
	 * Keeps the shared cache, backs it with the dummy mapper and stops commits from making update
	 * requests; the shared cache is switched on first because useDatabase(false) throws without
	 * it.
	 */
	@Override
	public void enterZaldaToFastMode() throws ConfigException {
		useSharedCache(true);
		useDatabase(false);
		useUpdateRequestsForCommit(false);
	}

	/**
	 * Restores the same settings as restoreDefaultSettings.
	 */
	@Override
	public void leaveZaldaToFastMode() throws ConfigException {
		useSharedCache(true);
		useDatabase(true);
		useUpdateRequestsForCommit(true);
	}

	protected void restoreDefaultSettings() throws ConfigException {
		useSharedCache(true);
		useDatabase(true);
		useUpdateRequestsForCommit(true);
	}

	/**
	 * Only MYSQL, SYBASE_ASA and ORACLE are accepted. Any other value, including null, throws a
	 * ZaldaToException.
	 */
	protected void configureQueries(SupportedDatabase dbType) {
		// Installed before the branch, so the compiler stays set even when the database type is
		// rejected.
		Queries.setOQLCompilerImpl(new DefaultOQLCompilerImpl());
		if (SupportedDatabase.MYSQL.equals(dbType)) {
			Queries.setImplementation(new MySQLBasicQueriesImpl(this.mapper));
		} else if (SupportedDatabase.SYBASE_ASA.equals(dbType)) {
			Queries.setImplementation(new SybaseBasicQueriesImpl(this.mapper));
		} else if (SupportedDatabase.ORACLE.equals(dbType)) {
			Queries.setImplementation(new OracleQueriesImpl(this.mapper));
		} else {
			throw new ZaldaToException("Could not configure queries. Unsupported database: " + dbType);
		}
	}

	/**
	 * Reads each configured XMI into the repository in list order, then saves the class-id mapping
	 * so ids assigned while reading are kept; the repository must already have its mapping.
	 */
	public static void loadXMIs(final Repository r) throws Exception {
		for (final String s : Config.getInstance().getXmiFiles()) {
			logger.info("Loading XMI: " + s);
			new ModelReader(r).read(ResourceUtils.findResource(s));
		}
		r.getClassIdMapping().save();
	}

	/**
	 * A configured class name is loaded by reflection and needs a public no-argument constructor;
	 * with no name the default mapping is used, and either one is loaded before it is installed.
	 */
	@SuppressWarnings("rawtypes")
	private static void initClassIdMapping() throws Exception {
		final String s = Config.getInstance().getClassIdMappingClass();
		ClassIdMapping classIdMapping;
		if (s != null) {
			classIdMapping = (ClassIdMapping) Class.forName(s).newInstance();
		} else {
			classIdMapping = new DefaultClassIdMapping();
		}
		classIdMapping.load();
		Repository.getRepository().setClassIdMapping(classIdMapping);
	}

	private static Logger logger = Logger.getLogger(ZaldatoConfiguration.class);

	/**
	 * The step order matters: the class-id mapping must exist before loadXMIs saves it, the mapper
	 * before the queries, and the stats tracker before initPersistence so the shared cache is
	 * created through it. Any exception is wrapped in a ConfigException and leaves done false.
	 */
	public void configure(String config) throws ConfigException {
		if (this.done) {
			return;
		}
		try {
			Config.getInstance().load(config);
			new LoggingOverseer(Logger.getRootLogger()).register();
			final SupportedDatabase dbType = Config.getInstance().getCurrentDatabaseType();
			SQLDialectFactory.instance().init(dbType);
			DynamicDateTimeFormatFactory.setInstance(new ServerDynamicDateTimeFormatFactory());
			initClassIdMapping();
			loadXMIs(Repository.getRepository());
			initO2RMapping();
			configureQueries(dbType);
			String s = Config.getInstance().getAuthorizerClass();
			if (s != null) {
				AuthorizationService.setImplementation((IAuthorizer) Class.forName(s).newInstance());
			}
			NotificationConfig.init();
			BundleConfig.INSTANCE.configure();
			this.sharedCacheStatsTracker = Config.getInstance().getGatherStats() ? CacheStatsTracker.createForSharedCache() : null;
			if (this.sharedCacheStatsTracker != null) {
				this.sharedCacheStatsTracker.register();
			}
			initPersistence();
			this.done = true;
			logger.info("Zaldato initialized");
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}

	/**
	 * Turning the database on or off reattaches the shared cache's backing mapper; without a
	 * shared cache, thread caches are pointed at the database mapper directly. Turning both off
	 * throws and leaves the flag unchanged.
	 */
	public void useDatabase(boolean toUseDb) throws ConfigException {
		if (toUseDb) {
			if (this.usingSharedCache) {
				asReattachable(this.sharedCache).setMySharedCache(this.o2rMapper);
			} else {
				ThreadCachePoolManager.init(this.o2rMapper, this.mapper.getObjectIDGenerator());
			}
		} else {
			if (this.usingSharedCache) {
				asReattachable(this.sharedCache).setMySharedCache(this.o2rMapperDummy);
			} else {
				throw new ConfigException("Illegal database configuration! SharedCache is not being used, too. (must not exlcude both database and shared cache!");
			}
		}
		this.usingDatabase = toUseDb;
	}

	/**
	 * When switched on, the cache is backed by the real or dummy mapper according to
	 * usingDatabase, and the pool is re-pointed only if the cache was off before. When switched
	 * off, the pool reads from the database mapper, and this throws if the database is also off.
	 */
	public void useSharedCache(boolean toUseSc) throws ConfigException {
		if (toUseSc) {
			if (this.usingDatabase) {
				asReattachable(this.sharedCache).setMySharedCache(this.o2rMapper);
			} else {
				asReattachable(this.sharedCache).setMySharedCache(this.o2rMapperDummy);
			}
			if (!this.usingSharedCache) {
				ThreadCachePoolManager.init(this.sharedCache, this.mapper.getObjectIDGenerator());
			}
		} else {
			if (this.usingDatabase) {
				ThreadCachePoolManager.init(this.o2rMapper, this.mapper.getObjectIDGenerator());
			} else {
				throw new ConfigException("Illegal SharedCache configuration! Database is not being used, too. (must not exlcude both database and shared cache!");
			}
		}
		this.usingSharedCache = toUseSc;
	}

	/**
	 * Replaces the database mapper with the hybrid mapper or a fresh database mapper, then rebinds
	 * the current consumer: the shared cache if one is in use, otherwise the thread cache pool.
	 */
	public void useHybridO2RMapper(boolean toUse, File workingDir) throws ConfigException {
		if (toUse) {
			this.o2rMapper = new Object2RelationalMapper(this.mapper.getObjectIDMapping(), toUse, workingDir);
		} else {
			this.o2rMapper = new NORMObjectRelationalMapper(this.mapper, DBFactory.getInstance().getDBManager());
		}
		if (this.usingSharedCache) {
			asReattachable(this.sharedCache).setMySharedCache(this.o2rMapper);
		} else {
			ThreadCachePoolManager.init(this.o2rMapper, this.mapper.getObjectIDMapping());
		}
	}

	/**
	 * These three setters write static fields of ThreadCachePoolManager, so the change applies to
	 * every thread.
	 */
	public void useUpdateRequestsForCommit(boolean toUse) throws ConfigException {
		ThreadCachePoolManager.makeUpdateRequests = toUse;
	}

	public void enableUpdateRequestLogOptimizations(boolean toEnable) throws ConfigException {
		ThreadCachePoolManager.updateRequestLogOptimizationsEnabled = toEnable;
	}

	public void useGUINotifications(boolean toUse) throws ConfigException {
		ThreadCachePoolManager.useGUINotifications = toUse;
	}

	@Override
	public void freezeSharedCache() throws ConfigException {
		freezeSharedCache(true);
	}

	@Override
	public void thawSharedCache() throws ConfigException {
		freezeSharedCache(false);
	}

	/**
	 * Freezing replaces the current cache with an immutable pass-through cache that holds the
	 * current cached data; thawing replaces it with a standard cache seeded with that data. Each
	 * returns early when the cache is already of the wanted kind, so repeated calls are harmless.
	 */
	public void freezeSharedCache(boolean freeze) throws ConfigException {
		if (!this.usingSharedCache) {
			throw new ConfigException("Could not bound shared cache, because shared cache is not being used.");
		}
		if (freeze) {
			if (asImmutableSharedCache(this.sharedCache) != null) {
				return;
			}
			CacheStructure cs = this.sharedCache.getCachedData();
			// Empty data is only logged; the null structure is still handed to the new cache.
			if (cs == null) {
				Logger.getLogger(getClass()).info("Shared cache was bounded. it contains none object.");
			}
			this.sharedCache = createImmutableSharedCache(cs, this.usingDatabase ? this.o2rMapper : this.o2rMapperDummy);
			// The pool is re-pointed before the current thread cache is fetched, so that fetch
			// sees the new cache.
			ThreadCachePoolManager.init(this.sharedCache, this.mapper.getObjectIDGenerator());
			// The prefetching strategy keeps its own reference to the shared cache, so it is
			// patched by hand; only the calling thread's cache is updated this way.
			ThreadCache currentTC = ThreadCachePoolManager.INSTANCE.currentThreadCache();
			CacheStructureManager csm = (CacheStructureManager) currentTC.csMngU;
			PrefetchingStrategy ps = (PrefetchingStrategy) csm.fetchStrategy;
			ps.sharedCache = this.sharedCache;
		} else {
			if (asStandardSharedCache(this.sharedCache) != null) {
				return;
			}
			CacheStructure cs = sharedCache.getCachedData();
			if (cs == null) {
				Logger.getLogger(getClass()).info("Switched to standard shared cache. it contains none object.");
			}
			this.sharedCache = createStandardSharedCache(this.usingDatabase ? this.o2rMapper : this.o2rMapperDummy, cs);
			ThreadCachePoolManager.init(this.sharedCache, this.mapper.getObjectIDGenerator());
			ThreadCache currentTC = ThreadCachePoolManager.INSTANCE.currentThreadCache();
			CacheStructureManager csm = (CacheStructureManager) currentTC.csMngU;
			PrefetchingStrategy ps = (PrefetchingStrategy) csm.fetchStrategy;
			ps.sharedCache = this.sharedCache;
		}
	}

	/**
	 * Compacts only when some wrapper layer implements ICompactable; otherwise it does nothing.
	 */
	public void compactSharedCache() {
		ICompactable sharedCache = asCompactible(this.sharedCache);
		if (sharedCache != null) {
			sharedCache.compact();
		}
	}

	/**
	 * With statistics on, the tracker builds an instrumented cache; otherwise a plain SharedCache
	 * is used. The two overloads below follow the same rule.
	 */
	private ISharedCache createStandardSharedCache(ISharedCache o2rMapper) {
		if (this.sharedCacheStatsTracker != null) {
			return this.sharedCacheStatsTracker.createSharedCache(o2rMapper);
		} else {
			return new SharedCache(o2rMapper);
		}
	}

	private ISharedCache createStandardSharedCache(ISharedCache o2rMapper, CacheStructure cs) {
		if (this.sharedCacheStatsTracker != null) {
			return this.sharedCacheStatsTracker.createSharedCache(o2rMapper, cs);
		} else {
			return new SharedCache(o2rMapper, cs);
		}
	}

	private ISharedCache createImmutableSharedCache(CacheStructure cs, ISharedCache o2rMapper) {
		if (this.sharedCacheStatsTracker != null) {
			return this.sharedCacheStatsTracker.createImmutablePassThroughSharedCache(cs, o2rMapper);
		} else {
			return new ImmutablePassThroughSharedCache(cs, o2rMapper);
		}
	}

	/**
	 * Strips every wrapper layer before the type test, so a stats-wrapped cache is still
	 * recognized.
	 */
	private static SharedCache asStandardSharedCache(ISharedCache sharedCache) {
		sharedCache = Wrappers.unwrapFully(sharedCache);
		if (sharedCache instanceof SharedCache) {
			return (SharedCache) sharedCache;
		} else {
			return null;
		}
	}

	private static ImmutablePassThroughSharedCache asImmutableSharedCache(ISharedCache sharedCache) {
		sharedCache = Wrappers.unwrapFully(sharedCache);
		if (sharedCache instanceof ImmutablePassThroughSharedCache) {
			return (ImmutablePassThroughSharedCache) sharedCache;
		} else {
			return null;
		}
	}

	/**
	 * Returns the first layer in the wrapper chain that implements the given interface;
	 * compactSharedCache checks the result for null.
	 */
	private static IReattachable asReattachable(ISharedCache sc) {
		return Wrappers.unwrapUntil(sc, IReattachable.class);
	}

	private static ICompactable asCompactible(ISharedCache sc) {
		return Wrappers.unwrapUntil(sc, ICompactable.class);
	}

	/**
	 * Uses the same default configuration resource as the context listener.
	 */
	public static void configure() throws ConfigException {
		getInstance().configure("zaldato-config.xml");
	}

}
