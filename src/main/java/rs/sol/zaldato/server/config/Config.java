/*
 * Loads the server's settings from one XML file into a single shared Config object, using Apache
 * Commons Configuration. Callers get the object from getInstance and call load, which reads the
 * database type and its properties resource, the file and migration directories, the model file
 * list, the locale, the authorizer and a set of boolean switches. It then fills three nested
 * holders: translation bundles, notification exclusions and object-to-relational mapping settings.
 * The getters only return fields, so until load has run they give field initializers or null.
 * Reading problems are raised as ConfigException, and the library's ConfigurationException is
 * wrapped in one.
 */
package rs.sol.zaldato.server.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.dom4j.Document;

import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;

public class Config {
	
	/**
	 * Bundle configuration data.
	 */
	public static class BundleConf {
		String name;
		boolean isClient;
		boolean isDefault;
		
		public String getName() {
			return name;
		}

		public boolean isClient() {
			return isClient;
		}

		public boolean isDefault() {
			return isDefault;
		}

		/**
		 * Built once per bundle element by readBundleConfiguration, which passes false for the
		 * client and default flags when those attributes are absent.
		 */
		public BundleConf(String name, boolean isClient, boolean isDefault) {
			super();
			this.name = name;
			this.isClient = isClient;
			this.isDefault = isDefault;
		}

	}
	
	/**
	 * Configuration of the notification framework.
	 */
	public static class NotificationsConf {
		boolean excludeSlotsForNewInstances;
		boolean visitContexts;

		public boolean isExcludeSlotsForNewInstances() {
			return excludeSlotsForNewInstances;
		}

		public boolean isVisitContexts() {
			return visitContexts;
		}

		public NotificationsConf(boolean excludeSlotsForNewInstances,
				boolean visitContexts) {
			super();
			this.excludeSlotsForNewInstances = excludeSlotsForNewInstances;
			this.visitContexts = visitContexts;
			excludedClasses = new ArrayList<String>();
			excludedCommands = new ArrayList<String>();
			excludedElements = new ArrayList<String>();
		}

		/**
		 * These null initializers are declared after the constructor, but Java runs them before
		 * the constructor body, so the lists the constructor creates are kept.
		 */
		List<String> excludedClasses = null;
		List<String> excludedCommands = null;
		List<String> excludedElements = null;

		/**
		 * The getters hand out the lists themselves, so a change a caller makes is seen by every
		 * later reader of this configuration.
		 */
		public List<String> getExcludedCommands() {
			return excludedCommands;
		}

		public List<String> getExcludedElements() {
			return excludedElements;
		}

		public List<String> getExcludedClasses() {
			return excludedClasses;
		}

		/**
		 * The add methods only append, so duplicates are kept and the order follows the XML.
		 */
		public void addExcludedClass(String classPath) {
			excludedClasses.add(classPath);
		}
		public void addExcludedCommand(String classPath) {
			excludedCommands.add(classPath);
		}
		public void addExcludedElement(String classPath) {
			excludedElements.add(classPath);
		}
	}
	
	/**
	 * Object to relational mapping configuration data.
	 */
	public static class O2RMappingConf {
		/**
		 * When the o2r-mapping element is absent every field keeps its Java default, false or
		 * null, because readO2RMappingConfiguration then stores a fresh instance without reading
		 * anything.
		 */
		boolean gatherStats;
		String mappingStrategiesImpl;
		String mappingStrategiesURI;

		String nameMappingImpl;
		String nameMappingURI;
		String objectIDMappingImpl;
		String objectIDMappingURI;
		String dataTypeHandlerMappingImpl;
		String dataTypeHandlerMappingURI;
		String versionHandlerImpl;
		String versionHandlerURI;
		String typeDiscriminatorImpl;
		String typeDiscriminatorURI;
		String lastModifiedHandlerImpl;
		String lastModifiedHandlerURI;
		
		/**
		 * The keys below are relative to the o2r-mapping element, and a dotted key such as
		 * name-mapping.impl selects the impl child of a name-mapping child.
		 */
		public static final String GATHER_STATS = "gather-stats";
		public static final String DATA_TYPE_HANDLER_MAPPING_IMPL = "data-type-handler-mapping.impl";
		public static final String DATA_TYPE_HANDLER_MAPPING_URI = "data-type-handler-mapping.uri";
		public static final String LAST_MODIFIED_HANDLER_IMPL = "last-modified-handler.impl";
		public static final String LAST_MODIFIED_HANDLER_URI = "last-modified-handler.uri";
		public static final String MAPPING_STRATEGIES_IMPL = "mapping-strategies.impl";
		public static final String MAPPING_STRATEGIES_URI = "mapping-strategies.uri";
		public static final String NAME_MAPPING_IMPL = "name-mapping.impl";
		public static final String NAME_MAPPING_URI = "name-mapping.uri";
		/**
		 * This is the only key resolved from the configuration root rather than from inside the
		 * o2r-mapping element.
		 */
		public static final String O2R_MAPPING_ROOT = "o2r-mapping";
		public static final String OBJECT_ID_MAPPING_IMPL = "object-id-mapping.impl";
		public static final String OBJECT_ID_MAPPING_URI = "object-id-mapping.uri";
		public static final String TYPE_DISCRIMINATOR_HANDLER_IMPL = "type-discriminator-handler.impl";
		public static final String TYPE_DISCRIMINATOR_HANDLER_URI = "type-discriminator-handler.uri";
		public static final String VERSION_HANDLER_IMPL = "version-handler.impl";
		public static final String VERSION_HANDLER_URI = "version-handler.uri";

		public String getObjectIDMappingImpl() {
			return objectIDMappingImpl;
		}

		public String getObjectIDMappingURI() {
			return objectIDMappingURI;
		}

		public String getMappingStrategiesImpl() {
			return mappingStrategiesImpl;
		}

		public String getMappingStrategiesURI() {
			return mappingStrategiesURI;
		}

		public String getNameMappingImpl() {
			return nameMappingImpl;
		}

		public String getNameMappingURI() {
			return nameMappingURI;
		}

		public String getDataTypeHandlerMappingImpl() {
			return dataTypeHandlerMappingImpl;
		}

		public String getDataTypeHandlerMappingURI() {
			return dataTypeHandlerMappingURI;
		}

		public String getVersionHandlerImpl() {
			return versionHandlerImpl;
		}

		public String getVersionHandlerURI() {
			return versionHandlerURI;
		}

		public String getTypeDiscriminatorImpl() {
			return typeDiscriminatorImpl;
		}

		public String getTypeDiscriminatorURI() {
			return typeDiscriminatorURI;
		}

		public String getLastModifiedHandlerImpl() {
			return lastModifiedHandlerImpl;
		}

		public String getLastModifiedHandlerURI() {
			return lastModifiedHandlerURI;
		}

		public boolean getGatherStats() {
			return gatherStats;
		}

	}

	/**
	 * readBundleConfiguration appends to this list and nothing clears it, so a second load call
	 * adds its bundles after the first ones.
	 */
	private List<BundleConf> translationBundles = new ArrayList<BundleConf>();

	private NotificationsConf notificationsConfiguration = null;

	/**
	 * Null until load runs. After a successful load it is always set, even with no o2r-mapping
	 * section, so getGatherStats can dereference it.
	 */
	private O2RMappingConf o2rMappingConfiguration = null;

	public NotificationsConf getNotificationsConfiguration() {
		return notificationsConfiguration;
	}

	public O2RMappingConf getO2RMappingConfiguration() {
		return o2rMappingConfiguration;
	}

	public List<BundleConf> getTranslationBundles() {
		return translationBundles;
	}

	/**
	 * maxFileSize keeps this value unless the configuration has a maxFileSize key.
	 */
	private static final int DEFAULT_MAX_FILE_SIZE = 5120;

	/**
	 * Created lazily by getInstance, and the private constructor makes that the only way to obtain
	 * a Config.
	 */
	private static Config instance;

	/**
	 * A resource name taken from the dbPropFile attribute of the rdbms element and looked up
	 * through ResourceUtils.findResource.
	 */
	private String dbPropertiesFile;  
	private Properties dbProperties;  

	/**
	 * Set by loadDatabaseProperties from the text after the last slash of the url property.
	 */
	private String dbName;

	private SupportedDatabase currentRdbms;

	private String classIdMappingClass;

	/**
	 * load appends to this list and never clears it, and load rejects the file if the list is
	 * still empty afterwards.
	 */
	private List<String> xmiFiles = new ArrayList<String>();

	private boolean useSharedCache = true;

	private boolean collaboration = false;

	private boolean readGUIFromCache = false;

	/**
	 * prikazivati debug informacije
	 */
	private boolean debug = false;

	/**
	 * fajl u koji se smestaju fajlovi
	 */
	private File fileRepository;  

	/**
	 * maximalna velicina fajla koji se sme uneti
	 */
	private int maxFileSize = DEFAULT_MAX_FILE_SIZE;

	/**
	 * klasa koja vrsi autorizaciju
	 */
	private String authorizerClass;  
	
	/**
	 * foler za izvoz i uvoz migracionih csv fajlova
	 */
	private File migrationCsvDir;
	
	/**
	 * podrazumevani jezik
	 */
	public Locale defaultLocale;  

	/**
	 * MetaData
	 */
	private Document document;

	public int getMaxFileSize() {
		return maxFileSize;
	}

	public File getMigrationCsvDir() {
		return migrationCsvDir;
	}

	public String getAuthorizerClass() {
		return authorizerClass;
	}

	public void setAuthorizerClass(String authorizerClass) {
		this.authorizerClass = authorizerClass;
	}

	/**
	 * The first call creates the instance and later calls return the same object. Its settings
	 * keep their field defaults until load is called on it.
	 */
	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	/**
	 * The dbPropFile attribute is checked before the rdbms name, so a missing attribute is
	 * reported first. Only mysql is matched case-sensitively: Oracle or SYBASE_ASA are accepted,
	 * while MySQL falls to the unsupported branch, as does a missing rdbms value.
	 */
	protected void configureRdbms(XMLConfiguration config) throws ConfigException {
		String rdbms = config.getString("rdbms");

		this.dbPropertiesFile = config.getString("rdbms[@dbPropFile]");
		if(dbPropertiesFile == null){
			throw new ConfigException("Database properties file was not defined for ["+rdbms+"].");
		}

		if ("mysql".equals(rdbms)) {
			currentRdbms = SupportedDatabase.MYSQL;
		}
		else if ("sybase_asa".equalsIgnoreCase(rdbms)) {
			currentRdbms = SupportedDatabase.SYBASE_ASA;
		}
		else if ("oracle".equalsIgnoreCase(rdbms)) {
			currentRdbms = SupportedDatabase.ORACLE;
		}
		else {
			throw new ConfigException("RDBMS "+rdbms+" is not currently supported! Only (mysql, sybase_asa, oracle).");
		}
		// Properties are loaded only after the database type is recognised, so an unsupported type
		// never triggers a resource lookup.
		loadDatabaseProperties();
	}
	
	
	protected void configureMigrationCsvDir(XMLConfiguration config) {
		
		String mgrCsvDir = config.getString("migration-csv-dir");
		// Without a migration-csv-dir key the field keeps its earlier value, which is null on the
		// first load.
		if (mgrCsvDir == null){
			return;
		}
		migrationCsvDir = new File(mgrCsvDir);
	}

	protected void initFileRepository(XMLConfiguration config) {
		String fileRepository = config.getString("file-repository");
		if (fileRepository != null) {
			// Resolved to an absolute path at load time, so a relative value is taken against the
			// working directory at that moment. Without the key, the user.dir directory is used.
			this.fileRepository = new File(fileRepository).getAbsoluteFile();
		}
		else {
			this.fileRepository = new File(System.getProperty("user.dir")).getAbsoluteFile();
		}
	}

	/**
	 * Database settings are resolved first, so an unknown RDBMS or an unreadable properties
	 * resource stops loading before anything else is read.
	 */
	@SuppressWarnings("unchecked")
	public void load(String configFile) throws ConfigException {

		try {
			XMLConfiguration configuration = new XMLConfiguration(configFile);

			this.configureRdbms(configuration);
			this.initFileRepository(configuration);
			this.configureMigrationCsvDir(configuration);
			
			// 
			// fajlovi za obradu
			//
			for (String xmiFilePath: (List<String>) configuration.getList("model-files.xmi-file")) {
				this.xmiFiles.add(xmiFilePath);
			}
			
			// Checked after collecting, so a file whose model-files section lists no xmi-file
			// entries is rejected.
			if (this.xmiFiles.isEmpty()) {
				throw new ConfigException("Couldn't read from configuration: xmi-file");
			}

			String defaultLocaleCode = configuration.getString("default-locale");
			if (defaultLocaleCode != null) {
				// A code such as sr_RS becomes a Locale with language sr and country RS, through
				// toLocale.
				defaultLocale = toLocale(defaultLocaleCode);
			}
			else {
				defaultLocale = Locale.ENGLISH;
			}
			
			authorizerClass = configuration.getString("authorizer");
			// Each switch from here on has a fixed fallback, because containsKey is checked before
			// getBoolean or getInt reads the key.
			useSharedCache = configuration.containsKey("use-shared-cache") ? configuration.getBoolean("use-shared-cache") : true;

			collaboration = configuration.containsKey("collaboration") ? configuration.getBoolean("collaboration") : false;
			
			// This falls back to true, so the field's false initializer only holds before load.
			readGUIFromCache = configuration.containsKey("readGUIFromCache") ? configuration.getBoolean("readGUIFromCache") : true;
		
			
			// Falls back to the current field value, which is DEFAULT_MAX_FILE_SIZE on the first
			// load.
			maxFileSize = configuration.containsKey("maxFileSize") ? configuration.getInt("maxFileSize") : maxFileSize;
			// When their keys are absent, cacheLazyPanel falls back to false and cacheAppInfos to
			// true.
			cacheLazyPanel = configuration.containsKey("cacheLazyPanel") ? configuration.getBoolean("cacheLazyPanel") : false;
			cacheAppInfos = configuration.containsKey("cacheAppInfos") ? configuration.getBoolean("cacheAppInfos") : true;

			debug = configuration.containsKey("debug") ? configuration.getBoolean("debug") : false;
			
			/**
			 * Config sections
			 */
			readBundleConfiguration(configuration);
			// A missing notifications element fails the whole load, while the bundle and
			// o2r-mapping sections may be left out.
			readNotificationsConfiguration(configuration);
			readO2RMappingConfiguration(configuration);
			
		} catch (ConfigurationException e) {
			throw new ConfigException(e);
		}

	}

	/**
	 * Two or more o2r-mapping elements are rejected before configurationAt is called, because
	 * configurationAt needs its key to select exactly one node.
	 */
	protected void readO2RMappingConfiguration(XMLConfiguration config) throws ConfigException {
		O2RMappingConf o2rm = new O2RMappingConf();
		
		@SuppressWarnings("unchecked")
		List<HierarchicalConfiguration> o2rMappingSubConfs = 
			config.configurationsAt(O2RMappingConf.O2R_MAPPING_ROOT);
		if ( (o2rMappingSubConfs==null) || (o2rMappingSubConfs.isEmpty()) ) {
			// no o2r-mapping section: defaults are used
			o2rMappingConfiguration = o2rm;
			return;
		}
		//! Safety check.
		if (o2rMappingSubConfs.size() > 1) {
			throw new ConfigException("More than one o2r-mapping element in ZaldaTo config file!");
		}

		HierarchicalConfiguration subConf = config.configurationAt(O2RMappingConf.O2R_MAPPING_ROOT);
		
		//! 
		//! gather mapper usage statistics or not
		//!
		o2rm.gatherStats = subConf.getBoolean(O2RMappingConf.GATHER_STATS, false);

		//!
		//! Mapper implementation
		//! 
		o2rm.mappingStrategiesImpl 
			= subConf.getString(O2RMappingConf.MAPPING_STRATEGIES_IMPL, null);
		o2rm.mappingStrategiesURI 
			= subConf.getString(O2RMappingConf.MAPPING_STRATEGIES_URI, null);
		
		//! 
		//! Name mapping
		//! 
		o2rm.nameMappingImpl = subConf.getString(O2RMappingConf.NAME_MAPPING_IMPL, null);
		o2rm.nameMappingURI = subConf.getString(O2RMappingConf.NAME_MAPPING_URI, null);

		//! 
		//! Object ID mapping
		//!
		o2rm.objectIDMappingImpl = subConf.getString(O2RMappingConf.OBJECT_ID_MAPPING_IMPL, null);
		o2rm.objectIDMappingURI = subConf.getString(O2RMappingConf.OBJECT_ID_MAPPING_URI, null);

		//! 
		//! Data type handler mapping
		//!
		o2rm.dataTypeHandlerMappingImpl = subConf.getString(O2RMappingConf.DATA_TYPE_HANDLER_MAPPING_IMPL, null);
		o2rm.dataTypeHandlerMappingURI = subConf.getString(O2RMappingConf.DATA_TYPE_HANDLER_MAPPING_URI, null);
		
		//! 
		//! Version handler related.
		//! 
		o2rm.versionHandlerImpl = subConf.getString(O2RMappingConf.VERSION_HANDLER_IMPL, null);
		o2rm.versionHandlerURI = subConf.getString(O2RMappingConf.VERSION_HANDLER_URI, null);

		//! 
		//! Type discriminator related.
		//! 
		o2rm.typeDiscriminatorImpl = subConf.getString(O2RMappingConf.TYPE_DISCRIMINATOR_HANDLER_IMPL, null);
		o2rm.typeDiscriminatorURI = subConf.getString(O2RMappingConf.TYPE_DISCRIMINATOR_HANDLER_URI, null);

		//! 
		//! Last modified handler related.
		//! 
		o2rm.lastModifiedHandlerImpl = subConf.getString(O2RMappingConf.LAST_MODIFIED_HANDLER_IMPL, null);
		o2rm.lastModifiedHandlerURI = subConf.getString(O2RMappingConf.LAST_MODIFIED_HANDLER_URI, null);
		
		// Assigned only after every key is read, so when the duplicate check throws, the previous
		// value stays.
		o2rMappingConfiguration = o2rm;
	}

	@SuppressWarnings("unchecked")
	protected void readNotificationsConfiguration(XMLConfiguration config) throws ConfigException {
		// A missing notifications section is reported as ConfigException (configurationAt throws
		// when no element matches); the excludeSlotsForNewInstances and visitContexts attributes
		// are read with no default.
		HierarchicalConfiguration nConf = config.configurationsAt("notifications").isEmpty() ? null : config.configurationAt("notifications");
		if (nConf == null) {
			throw new ConfigException("Notification configuration is not defined in ZaldaTo config file!");
		}

		// Replaces any earlier NotificationsConf, so the exclusion lists start empty on each load.
		notificationsConfiguration = new NotificationsConf(
				nConf.getBoolean("[@excludeSlotsForNewInstances]"),
				nConf.getBoolean("[@visitContexts]"));
		
		// Every excluded-class, excluded-element and excluded-command entry under notifications is
		// appended in document order.
		for (String exclCls: (List<String>) nConf.getList("excluded-class")) {
			notificationsConfiguration.addExcludedClass(exclCls);
		}
		for (String exclCls: (List<String>) nConf.getList("excluded-element")) {
			notificationsConfiguration.addExcludedElement(exclCls);
		}
		for (String exclCls: (List<String>) nConf.getList("excluded-command")) {
			notificationsConfiguration.addExcludedCommand(exclCls);
		}
	}

	@SuppressWarnings("unchecked")
	protected void readBundleConfiguration(XMLConfiguration config) {
		// Selects each bundle element under resource-bundles; with none, the list stays as it was.
		List<HierarchicalConfiguration> bundleConfigs = config.configurationsAt("resource-bundles.bundle");
		for (HierarchicalConfiguration bundleConf: bundleConfigs) {
			translationBundles.add(new BundleConf(
					bundleConf.getString("[@name]"),
					bundleConf.getBoolean("[@client]", false),
					bundleConf.getBoolean("[@default]", false)));
		}
	}
	
	/**
	 * Expects the resource to exist and to define url. The username and password entries may be
	 * absent, and then they stay null.
	 */
	private void loadDatabaseProperties() throws ConfigException {
		dbProperties = new Properties();
		
		InputStream stream = ResourceUtils.findResource(dbPropertiesFile);
		if(stream == null){
			throw new ConfigException("Could not load dabatase properties from file: "+dbPropertiesFile);
		}
		
		try {
			dbProperties.load(stream);
		} catch (IOException e) {
			throw new ConfigException("Could not load dabatase properties from file: "+dbPropertiesFile);
		}
		
		String url = dbProperties.getProperty("url");
		dbUsername = dbProperties.getProperty("username");
		dbPassword = dbProperties.getProperty("password");
		
		dbName = url.substring(url.lastIndexOf('/') + 1);
	}
	
	/**
	 * Filled from the username and password entries of the database properties resource.
	 */
	String dbUsername;
	String dbPassword;
	public String getDbUsername() {
		return dbUsername;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public String getDBPropertiesFile(){
		return dbPropertiesFile;
	}
	
	public File getFileRepository() {
		return this.fileRepository;
	}

	public String getClassIdMappingClass() {
		return this.classIdMappingClass;
	}

	public List<String> getXmiFiles() {
		return this.xmiFiles;
	}

	public boolean getUseSharedCache() {
		return this.useSharedCache;
	}
	
	public boolean isCollaboration() {
		return collaboration;
	}

	public boolean isReadGUIFromCache() {
		return readGUIFromCache;
	}
	
	public boolean isDebug() {
		return this.debug;
	}

	/**
	 * Splits on underscores and uses up to three parts as language, country and variant. For
	 * example, en gives only a language, sr_RS adds country RS, and any parts after the third are
	 * ignored. A code made only of underscores, such as _, splits into no parts and gives null.
	 */
	public static Locale toLocale(String code) {
		String[] parts = code.split("\\_");
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		else if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		else if (parts.length >= 3) {
			return new Locale(parts[0], parts[1], parts[2]);
		}
		else {
			return null;
		}
	}

	public String getDatabaseName() {
		throw new UnsupportedOperationException("This is not implemented. Check an operaton which sets this attribute.");
	}

	private Config() {
		super();
	}

	public SupportedDatabase getCurrentDatabaseType() {
		return this.currentRdbms;
	}

	private boolean cacheLazyPanel;

	public boolean getCacheLazyPanel() {
		return this.cacheLazyPanel;
	}
	
	private boolean cacheAppInfos;

	public boolean getCacheAppInfos() {
		return this.cacheAppInfos;
	}

	/**
	 * Requires load to have run, because the O2R holder is null before that.
	 */
	public boolean getGatherStats() {
		return this.getO2RMappingConfiguration().getGatherStats();
	}
}
