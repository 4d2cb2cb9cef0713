/*
 * Declares switches that callers can change after configuration. They cover loading a config file,
 * database use, the shared cache, commits through update requests, GUI notifications and the
 * hybrid O2R mapper with its CSV directory, plus entering or leaving a fast mode and freezing,
 * thawing, flushing or compacting caches. Most of them report failure as ConfigException.
 */
package rs.sol.zaldato.server.config;

import java.io.File;

/**
 * Interface for performance/configuration parameters
 * which must be frequently switched.
 */
public interface IZaldatoConfiguration {

	public void useDatabase(boolean bool) throws ConfigException;
	public void useSharedCache(boolean bool) throws ConfigException;
	public void useUpdateRequestsForCommit(boolean bool) throws ConfigException;
	public void configure(String configFile) throws ConfigException;
	public void flushZaldaToCache();
	public void enterZaldaToFastMode() throws ConfigException;
	public void leaveZaldaToFastMode() throws ConfigException;
	public void useGUINotifications(boolean bool) throws ConfigException;
	public void enableUpdateRequestLogOptimizations(boolean bool) throws ConfigException;
	public void useHybridO2RMapper(boolean bool, File csvDirectory) throws ConfigException;
	public File getMigrationCsvDir();

	public void freezeSharedCache(boolean bool) throws ConfigException;
	public void freezeSharedCache() throws ConfigException;
	public void thawSharedCache() throws ConfigException;
	public void compactSharedCache();
}
