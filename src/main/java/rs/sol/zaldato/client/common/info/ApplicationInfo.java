/*
 * Root description of an application. It carries application-wide settings, localisation bundles
 * and dialogs next to the children inherited from ContainerInfo, and it creates an
 * ApplicationController from itself.
 */
package rs.sol.zaldato.client.common.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.guiruntime.controller.ApplicationController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.i18n.Bundle;
import rs.sol.zaldato.client.i18n.DynamicDateTimeConstants;

public class ApplicationInfo extends ContainerInfo {

	private static final long serialVersionUID = 4824551543281283667L;
	
	/**
	 * Keyed by string and empty until filled.
	 */
	public Map<String, Bundle> bundles = new HashMap<String, Bundle>();
	public DynamicDateTimeConstants dateTimeConstants = null;
	public boolean toUseCollaboration = false;
	/**
	 * Unlike the other collections here, this map starts as null until it is assigned.
	 */
	public Map<Integer, String> fqNameCodesToFQNames;
	public boolean debug = false;
	public boolean usingLayoutPanels;
	public List<DialogInfo> dialogs = new ArrayList<DialogInfo>();
	
	public Controller createDefaultController() {
		return new ApplicationController(this);
	}
}
