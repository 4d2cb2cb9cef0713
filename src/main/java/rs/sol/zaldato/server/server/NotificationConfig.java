/*
 * Loads notification settings from the configuration into static fields that other code reads.
 * These are two flags plus the classes, commands and model elements to leave out of notifications,
 * with each name resolved through the model repository.
 */
package rs.sol.zaldato.server.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.config.ConfigException;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;

public class NotificationConfig {
    /**
     * Used as sets: every key is stored with the value true.
     */
    public static Map<IMElement, Boolean> toExcludeElement = new HashMap<IMElement, Boolean>();
    public static Map<IClass, Boolean> toExcludeClass = new HashMap<IClass, Boolean>();
    public static Set<IClass> excludedCommands = new HashSet<IClass>();
    /**
     * Both flags are copied from the configuration by init and stay false until it runs.
     */
    public static boolean visitContextsOnly;
    public static boolean excludeSlotsForNewInstances;

    /**
     * Each call adds to the existing collections without clearing them and overwrites the two
     * flags. A name that does not resolve throws ConfigException at once, and any entries added
     * before it stay in place.
     */
    public synchronized static void init() throws ConfigException {
        Config.NotificationsConf nConf = Config.getInstance().getNotificationsConfiguration();
        visitContextsOnly = nConf.isVisitContexts();
        excludeSlotsForNewInstances = nConf.isExcludeSlotsForNewInstances();

        for (String exclCls : nConf.getExcludedClasses()) {
            IClass cls = Repository.getRepository().getUMLClass(exclCls);
            if (cls == null) {
                throw new ConfigException("Class not found: " + exclCls);
            }
            logger.info("Excluding class from notifications: " + exclCls);
            toExcludeClass.put(cls, true);
        }

        for (String exclCmd : nConf.getExcludedCommands()) {
            IClass cls = Repository.getRepository().getUMLClass(exclCmd);
            if (cls == null) {
                throw new ConfigException("Class not found: " + exclCmd);
            }
            logger.info("Excluding command from notifications: " + exclCmd);
            excludedCommands.add(cls);
        }

        // Element names use the general getModelElement lookup rather than the class lookup used
        // above.
        for (String exclElem : nConf.getExcludedElements()) {
            IMElement modelElement = Repository.getRepository().getModelElement(exclElem);
            if (modelElement == null) {
                throw new ConfigException("Model element not found: " + exclElem);
            }
            logger.info("Excluding element from notifications: " + exclElem);
            toExcludeElement.put(modelElement, true);
        }
    }

    public static final Logger logger = Logger.getLogger(NotificationConfig.class);

}
