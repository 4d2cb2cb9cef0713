/*
 * Picks one database-specific mapping factory for the process and uses it to assemble a
 * ZaldaToDBMapper from seven configurable parts. init chooses the subclass for the given
 * SupportedDatabase and stores it in a static slot, so instance() only works after init has run.
 * Each create method reads an implementation class name and a URI from the shared conf. With no
 * class name it falls back to an overridable createDefault method; otherwise it loads the named
 * class by reflection. Every part, default or configured, can then receive the configured URI.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.net.URI;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config$O2RMappingConf;
import rs.sol.zaldato.server.config.IInitWithURI;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MysqlO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.oracle.OracleO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.postgresql.PostgreSqlO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.sqlserver.SqlServerO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.adapters.sybaseasa.SybaseASAO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.LastModifiedAsChar;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.TypeDiscriminatorAsInteger;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.VersionAsLong;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassicMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * Provides all necessary objects for mapping configuration.
 */
public abstract class O2RMappingFactory implements IO2RMappingFactory {

    /**
     * Static and shared by all callers. It stays null until a supported dialect reaches init, and
     * each later successful init replaces it.
     */
    private static IO2RMappingFactory INSTANCE = null;

    /**
     * Dialects are compared in a fixed order. A null or unrecognised value falls through to the
     * exception and leaves any earlier INSTANCE in place. For example, null gives "Unsupported sql
     * dialect: null", because the enum's equals returns false for null.
     */
    public static void init(SupportedDatabase sqlDila, Config$O2RMappingConf conf) {
        if (SupportedDatabase.MYSQL.equals(sqlDila)) INSTANCE = new MysqlO2RMappingFactory(conf);
        else if (SupportedDatabase.SYBASE_ASA.equals(sqlDila)) INSTANCE = new SybaseASAO2RMappingFactory(conf);
        else if (SupportedDatabase.ORACLE.equals(sqlDila)) INSTANCE = new OracleO2RMappingFactory(conf);
        else if (SupportedDatabase.POSTGRESQL.equals(sqlDila)) INSTANCE = new PostgreSqlO2RMappingFactory(conf);
        else if (SupportedDatabase.MSSQLSERVER.equals(sqlDila)) INSTANCE = new SqlServerO2RMappingFactory(conf);
        else {
            throw new ZaldaToException("Unsupported sql dialect: " + sqlDila);
        }
    }

    /**
     * Throws rather than returning null, so a caller that forgot init fails at its first lookup.
     */
    public static IO2RMappingFactory instance() {
        if (INSTANCE == null) throw new ZaldaToException("O2RMappingFactory was not initialized!");
        else return INSTANCE;
    }

    /**
     * Every create method reads this same configuration object. Subclasses receive it only through
     * the protected constructor.
     */
    protected final Config$O2RMappingConf conf;

    protected O2RMappingFactory(Config$O2RMappingConf conf) {
        this.conf = conf;
    }

    private static Logger log = Logger.getLogger(O2RMappingFactory.class);

    @Override
    public ZaldaToDBMapper createZaldaToDBMapper(Database db, Repository rep) {
        // Every part is built in a fixed order and any checked or runtime failure in any step is
        // rethrown as one ZaldaToException carrying the cause, so callers see a single failure
        // type.
        try {
            final IObjectIDMapping oidm = createObjectIDMapping(rep);
            final IMElementNames names = createNames();
            final IMElementMappingStrategies strategies = createStrategies();
            final IDataTypeHandlerMapping dtm = createDataTypeHandlerMapping();
            final IVersionHandler version = createVersionHandler();
            // The type discriminator handler and the object ID mapping are the only parts that are
            // given the repository.
            final ITypeDiscriminatorHandler type = createTypeDiscriminatorHandler(rep);
            final ILastModifiedHandler lastModified = createLastModifiedHandler();
            // The constructor takes names after strategies, which is the reverse of the build
            // order above. When adding a part, match arguments to parameters by type, not by the
            // order in which they were built.
            return new ZaldaToDBMapper(db, rep, strategies, names, oidm, dtm, version, type, lastModified);
        } catch (Exception e) {
            // A ZaldaToException thrown by one of the steps is also caught here and wrapped a
            // second time, so look at the cause to find the real failure.
            throw new ZaldaToException("Could not create ZaldaToDBMapper", e);
        }
    }

    /**
     * Unlike the other parts, the object ID mapping is always initialised with the repository and
     * the URI. It does not depend on implementing IInitWithURI.
     */
    protected IObjectIDMapping createObjectIDMapping(final Repository rep) throws Exception {
        final String oidmImpl = conf.getObjectIDMappingImpl();
        final String oidmURI = conf.getObjectIDMappingURI();
        if (oidmImpl == null) log.debug("o2r-mapping.object-id-mapping.impl is null - compatibility mode will be used");
        // Without an impl class name the subclass's default is used; otherwise the named class
        // must be on the classpath, implement IObjectIDMapping and have a public no-arg
        // constructor, or the failure surfaces as the wrapped ZaldaToException from
        // createZaldaToDBMapper.
        final IObjectIDMapping objectIDMapping = oidmImpl == null ? createDefaultObjectIDMapping() : (IObjectIDMapping) Class.forName(oidmImpl).newInstance();
        log.debug("o2r-mapping.object-id-mapping.impl = " + objectIDMapping.getClass().getName());
        log.debug("o2r-mapping.object-id-mapping.uri = " + oidmURI);
        objectIDMapping.init(rep, oidmURI == null ? null : URI.create(oidmURI));
        return objectIDMapping;
    }

    /**
     * Builds the name mapping from the configured class, or from createDefaultNames when none is
     * set. The configured URI is used, and logged, only if the result implements IInitWithURI;
     * otherwise it is silently ignored.
     */
    protected IMElementNames createNames() throws Exception {
        final String namesImpl = conf.getNameMappingImpl();
        final String namesURI = conf.getNameMappingURI();
        if (namesImpl == null) log.debug("o2r-mapping.name-mapping.impl is null - compatibility mode will be used");
        final IMElementNames names = namesImpl == null ? createDefaultNames() : (IMElementNames) Class.forName(namesImpl).newInstance();
        log.debug("o2r-mapping.name-mapping.impl = " + names.getClass().getName());
        // This check also covers the default instance, so a configured URI reaches the default
        // whenever the default implements IInitWithURI.
        if (names instanceof IInitWithURI) {
            log.debug("o2r-mapping.name-mapping.uri = " + namesURI);
            ((IInitWithURI) names).init(namesURI == null ? null : URI.create(namesURI));
        }
        return names;
    }

    /**
     * Same pattern as createNames for the mapping strategies: configured class or default, then
     * URI initialisation only through IInitWithURI.
     */
    protected IMElementMappingStrategies createStrategies() throws Exception {
        final String mappingStrategiesImpl = conf.getMappingStrategiesImpl();
        final String mappingStrategiesURI = conf.getMappingStrategiesURI();
        if (mappingStrategiesImpl == null) log.debug("o2r-mapping.mapping-strategies.impl is null - compatibility mode will be used");
        final IMElementMappingStrategies mappingStrategies = mappingStrategiesImpl == null ? createDefaultStrategies() : (IMElementMappingStrategies) Class.forName(mappingStrategiesImpl).newInstance();
        log.debug("o2r-mapping.mapping-strategies.impl = " + mappingStrategies.getClass().getName());
        if (mappingStrategies instanceof IInitWithURI) {
            log.debug("o2r-mapping.mapping-strategies.uri = " + mappingStrategiesURI);
            ((IInitWithURI) mappingStrategies).init(mappingStrategiesURI == null ? null : URI.create(mappingStrategiesURI));
        }
        return mappingStrategies;
    }

    /**
     * Same pattern for the data type handler mapping. A configured class needs a public no-arg
     * constructor, because Class.newInstance is used.
     */
    protected IDataTypeHandlerMapping createDataTypeHandlerMapping() throws Exception {
        final String dataTypeHandlerMappingImpl = conf.getDataTypeHandlerMappingImpl();
        final String dataTypeHandlerMappingURI = conf.getDataTypeHandlerMappingURI();
        if (dataTypeHandlerMappingImpl == null)
            log.debug("o2r-mapping.data-type-handler-mapping.impl is null - compatibility mode will be used");
        final IDataTypeHandlerMapping dataTypeHandlerMapping = dataTypeHandlerMappingImpl == null ? createDefaultDataTypeHandlerMapping() : (IDataTypeHandlerMapping) Class.forName(dataTypeHandlerMappingImpl).newInstance();
        log.debug("o2r-mapping.data-type-handler-mapping.impl = " + dataTypeHandlerMapping.getClass().getName());
        if (dataTypeHandlerMapping instanceof IInitWithURI) {
            log.debug("o2r-mapping.data-type-handler-mapping.uri = " + dataTypeHandlerMappingURI);
            ((IInitWithURI) dataTypeHandlerMapping).init(dataTypeHandlerMappingURI == null ? null : URI.create(dataTypeHandlerMappingURI));
        }
        return dataTypeHandlerMapping;
    }

    /**
     * Same pattern for the version handler, with createDefaultVersionHandler as the fallback when
     * no class is configured.
     */
    protected IVersionHandler createVersionHandler() throws Exception {
        final String versionHandlerImpl = conf.getVersionHandlerImpl();
        final String versionHandlerURI = conf.getVersionHandlerURI();
        if (versionHandlerImpl == null)
            log.debug("o2r-mapping.version-handler.impl is null - compatibility mode will be used");
        final IVersionHandler versionHandler = versionHandlerImpl == null ? createDefaultVersionHandler() : (IVersionHandler) Class.forName(versionHandlerImpl).newInstance();
        log.debug("o2r-mapping.version-handler.impl = " + versionHandler.getClass().getName());
        if (versionHandler instanceof IInitWithURI) {
            log.debug("o2r-mapping.version-handler.uri = " + versionHandlerURI);
            ((IInitWithURI) versionHandler).init(versionHandlerURI == null ? null : URI.create(versionHandlerURI));
        }
        return versionHandler;
    }

    /**
     * Unlike the other configured parts, the discriminator class is built through its constructor
     * that takes a Repository, not through a no-arg constructor.
     */
    protected ITypeDiscriminatorHandler createTypeDiscriminatorHandler(final Repository rep) throws Exception {
        final String typeDiscriminatorImpl = conf.getTypeDiscriminatorImpl();
        final String typeDiscriminatorURI = conf.getTypeDiscriminatorURI();
        if (typeDiscriminatorImpl == null)
            log.debug("o2r-mapping.type-discriminator-handler.impl is null - compatibility mode will be used");
        // getConstructor finds only public constructors. A class without a public (Repository)
        // constructor throws NoSuchMethodException, and createZaldaToDBMapper wraps it.
        final ITypeDiscriminatorHandler typeDiscriminatorHandler = typeDiscriminatorImpl == null ? createDefaultTypeDiscriminatorHandler(rep) :
                (ITypeDiscriminatorHandler) Class.forName(typeDiscriminatorImpl).getConstructor(Repository.class).newInstance(rep);
        log.debug("o2r-mapping.type-discriminator-handler.impl = " + typeDiscriminatorHandler.getClass().getName());
        if (typeDiscriminatorHandler instanceof IInitWithURI) {
            log.debug("o2r-mapping.type-discriminator-handler.uri = " + typeDiscriminatorURI);
            ((IInitWithURI) typeDiscriminatorHandler).init(typeDiscriminatorURI == null ? null : URI.create(typeDiscriminatorURI));
        }
        return typeDiscriminatorHandler;
    }

    /**
     * Same pattern for the last-modified handler: configured class or
     * createDefaultLastModifiedHandler, then optional URI initialisation.
     */
    protected ILastModifiedHandler createLastModifiedHandler() throws Exception {
        final String lastModifiedImpl = conf.getLastModifiedHandlerImpl();
        final String lastModifiedURI = conf.getLastModifiedHandlerURI();
        if (lastModifiedImpl == null)
            log.debug("o2r-mapping.last-modified-handler.impl is null - compatibility mode will be used");
        final ILastModifiedHandler lastModifiedHandler = lastModifiedImpl == null ? createDefaultLastModifiedHandler() : (ILastModifiedHandler) Class.forName(lastModifiedImpl).newInstance();
        log.debug("o2r-mapping.last-modified-handler.impl = " + lastModifiedHandler.getClass().getName());
        if (lastModifiedHandler instanceof IInitWithURI) {
            log.debug("o2r-mapping.last-modified-handler.uri = " + lastModifiedURI);
            ((IInitWithURI) lastModifiedHandler).init(lastModifiedURI == null ? null : URI.create(lastModifiedURI));
        }
        return lastModifiedHandler;
    }

    /**
     * Fallback used only when the mapping-strategies impl is unset. It is protected so a dialect
     * subclass can return a different default without touching the configuration logic.
     */
    protected IMElementMappingStrategies createDefaultStrategies() {
        return new ClassicMElementMappingStrategies();
    }

    /**
     * Fallback for the name mapping when no class is configured. It still goes through the
     * IInitWithURI check in createNames.
     */
    protected IMElementNames createDefaultNames() {
        return new ClassicNames();
    }

    /**
     * Fallback object ID mapping. createObjectIDMapping still calls its init with the repository
     * and the configured URI.
     */
    protected IObjectIDMapping createDefaultObjectIDMapping() {
        return new ClassicObjectIDMapping();
    }

    /**
     * Fallback data type handler mapping, created with no arguments. Any URI reaches it only
     * through IInitWithURI.
     */
    protected IDataTypeHandlerMapping createDefaultDataTypeHandlerMapping() {
        return new DataTypeHandlerMapping();
    }

    /**
     * Fallback version handler. A subclass may override this to change the default for its
     * dialect.
     */
    protected IVersionHandler createDefaultVersionHandler() {
        return new VersionAsLong();
    }

    /**
     * Fallback discriminator, given the same repository that a configured discriminator class
     * would receive.
     */
    protected ITypeDiscriminatorHandler createDefaultTypeDiscriminatorHandler(final Repository rep) {
        return new TypeDiscriminatorAsInteger(rep);
    }

    /**
     * Fallback last-modified handler. Like every default, it is built before the URI check, so a
     * configured URI with no impl can still initialise it.
     */
    protected ILastModifiedHandler createDefaultLastModifiedHandler() {
        return new LastModifiedAsChar();
    }
}
