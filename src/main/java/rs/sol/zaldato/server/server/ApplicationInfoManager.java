/*
 * Keeps one ApplicationInfo per application name in memory, each paired with a dirty flag. getInfo
 * returns the cached info unless it is missing or dirty; otherwise the info is rebuilt from the
 * matching application component under the instance lock. setDirty marks every cached name for
 * rebuilding on its next request. serializeInfo and deserialize store an info as a .dat file in
 * the configured file repository, and a successful load also caches it as clean.
 */
package rs.sol.zaldato.server.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;

public class ApplicationInfoManager {
	
	public static Logger logger = Logger.getLogger(ApplicationInfoManager.class);

	/**
	 * Every code path that adds a name here also sets its flag in dirtyFlags, so cached names
	 * always have a flag.
	 */
	private Map<String, ApplicationInfo> applicationInfos = new HashMap<String, ApplicationInfo>();
	private Map<String, Boolean> dirtyFlags = new HashMap<String, Boolean>();
	private static ApplicationInfoManager instance = null;
	
	private ApplicationInfoManager(){}
	
	public static ApplicationInfoManager getInstance()
	{
		if(instance == null)
		{
			instance = new ApplicationInfoManager();
		}
		
		return instance;
	}

	/**
	 * Writes to the repository path plus separator plus name plus ".dat"; for example, repository
	 * /data and name Shop give /data/Shop.dat. Errors are only printed, so the caller cannot tell
	 * whether the write succeeded.
	 */
	public void serializeInfo(ApplicationInfo info)
	{
		ObjectOutputStream oos = null;
		try
		{
		    // Create an ObjectOutputStream to put objects into save file.
			String filename = Config.getInstance().getFileRepository() + System.getProperty("file.separator") + info.name + ".dat";
			logger.info("Serializing application info " + filename);
			
			long count = System.currentTimeMillis();
			
			oos = new ObjectOutputStream(new FileOutputStream(new File(filename)));
		    oos.writeObject(info);
		    
		    logger.info("Serializing application info " + filename + " completed in " +
		    		(System.currentTimeMillis() - count) + "ms");
		} 
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) { e.printStackTrace(); }
		finally
		{
			if(oos != null)
				try { oos.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * Returns null on a missing file, read error or unknown class. In that case the cache is left
	 * as it was.
	 */
	public ApplicationInfo deserialize(String appName)
	{
		ObjectInputStream ois = null;
		try
		{
			String filename = Config.getInstance().getFileRepository() + System.getProperty("file.separator") + 
					appName + ".dat";
			
			logger.info("Deserializing application info " + filename);
			long count = System.currentTimeMillis();
			
			// Deserialize from a file
			ois = new ObjectInputStream(new FileInputStream(new File(filename)));
			ApplicationInfo appInfo = (ApplicationInfo) ois.readObject();
			applicationInfos.put(appName, appInfo);
			dirtyFlags.put(appName, false);
			
			logger.info("Deserializing application info " + filename + " completed in " +
		    		(System.currentTimeMillis() - count) + "ms");
			return appInfo;
		}
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) { e.printStackTrace(); }
		catch (ClassNotFoundException e) { e.printStackTrace(); }
		finally
		{
			if(ois != null)
				try { ois.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return null;
	}
	
	/**
	 * This first check runs without the lock. createInfo repeats it under the lock, so a thread
	 * that waited for another thread's rebuild finds a clean entry and does not rebuild again.
	 */
	public ApplicationInfo getInfo(String name)
	{
		if(!applicationInfos.containsKey(name) || dirtyFlags.get(name))
		{
			return createInfo(name);
		}
		
		return applicationInfos.get(name);
	}
	
	private synchronized ApplicationInfo createInfo(String name)
	{
		if(!applicationInfos.containsKey(name) || dirtyFlags.get(name))
		{
			ApplicationInfo info = doCreateInfo(name);
			return info;
		}
		
		return applicationInfos.get(name);
	}
	
	/**
	 * Fails with IllegalArgumentException when no component has this name, and caches nothing.
	 */
	private ApplicationInfo doCreateInfo(String name)
	{
		GUIApplicationComponent app = getAppByName(name);
		if(app == null)
			throw new IllegalArgumentException("Application with name " + name + " was not found.");
		ApplicationInfo appInfo = JavaSerialClone.clone((ApplicationInfo) app.createInfo());
		applicationInfos.put(name, appInfo);
		dirtyFlags.put(name, false);
		return appInfo;
	}
	
	/**
	 * Linear search over the servlet's application components, comparing the string form of each
	 * name slot. The first match wins, and null means none matched.
	 */
	public GUIApplicationComponent getAppByName(String name)
	{
		Iterator<GUIApplicationComponent> iterator = 
				ZaldatoServiceServlet.getApplicationComponents().iterator();
		GUIApplicationComponent app = null;
		while(iterator.hasNext())
		{
			app = iterator.next();
			if(app.name.val().toString().equals(name))
				return app;
		}
		
		return null;
	}
	
	/**
	 * Marks every cached application info as dirty or clean.
	 */
	public void setDirty(boolean isDirty)
	{
		// Only names already cached are affected. Putting to existing keys does not change the
		// map's structure, so the iteration stays valid.
		for(String s : dirtyFlags.keySet())
			dirtyFlags.put(s, isDirty);
	}

}
