/*
 * Server-side model object for a scrolling container that defines no properties of its own, which
 * is why its FQPropertyNames and PROPERTIES classes are empty. Validation adds validateSingleChild
 * on top of the container checks, and the client receives a ScrollPanelInfo with no extra fields
 * filled in here. The create factory only attaches the new panel to its parent.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ScrollPanelInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIScrollPanel extends GUIContainerComponent{
	
	public static final class FQPropertyNames {
		
		private FQPropertyNames(){
			
		}
		
	}
	
	public static final class PROPERTIES {
		
		private PROPERTIES(){
			
		}
		
	}
	
	public static final String FQ_TYPE_NAME="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIScrollPanel";
	
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	@Deprecated
	protected GUIScrollPanel(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected GUIScrollPanel(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * Creation order: make the request, run the constructor() hook, then completeRequest().
	 */
	public GUIScrollPanel() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	@Override
	@Deprecated
	public void validate() {
		super.validate();
		// This extra check runs after the container's own validation, so those failures surface
		// first.
		validateSingleChild();
	}
	
	@Override
	protected ComponentInfo createSpecificInfo() {
		// fillInfo is not overridden, so only the inherited fields are filled into this info.
		return new ScrollPanelInfo();
	}
	
	public static GUIScrollPanel create(GUIContainerComponent parent) {
		// Unlike a GUIPanelComponent, this panel gets no layout, only its parent.
		GUIScrollPanel result = new GUIScrollPanel();
		result.parent.set(parent);
		return result;
	}
	
}
