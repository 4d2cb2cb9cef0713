/*
 * Collects the commands of one context-menu feature and narrows them for each element. getCommands
 * keeps the commands from the association end whose isApplicableOn accepts the element, and
 * createInfo turns that filtered list into CommandInfo objects through ElementInfoFactory. Both
 * keep the order of the association.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Feature "Commands": the commands offered in the context menu of an element, those of the
 * feature's commands that are applicable on the element.
 */
public class GUICommandsFeature extends GUISettingFeature
{
	// Metadata
	public static final class FQPropertyNames
	{
		public static final String	commands = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUICommandsFeature::commands";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES
	{
		public static final IProperty	commands = Repository.getRepository().getProperty(FQPropertyNames.commands);
		private PROPERTIES() {}
	}
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUICommandsFeature";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	// Constructors
	@Deprecated
	protected GUICommandsFeature(IObjectID objID) { super(objID); }
	@Deprecated
	protected GUICommandsFeature(ZaldaToCreateInstanceRequest req) { super(req); }
	/**
	 * Creates a new object: the creation request comes first, constructor() initialises it through
	 * the superclass chain, and completeRequest() finishes the creation.
	 */
	public GUICommandsFeature() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	/**
	 * The commands of this feature, in the order of the menu.
	 */
	@Deprecated
	public IAssociationEndInstance<Command>	commands	= new ZaldaToAssociationEndInstance<Command>(this, FQPropertyNames.commands);
	
	/**
	 * The commands of this feature applicable on the given element.
	 */
	public List<Command> getCommands(IElement el) {
		List<Command> result = new ArrayList<Command>();
		// Each Command decides for itself whether it applies to this element. When no command
		// applies, the result is an empty list, not null.
		for (Command c : commands.read())
			if (c.isApplicableOn(el))
				result.add(c);
		return result;
	}
	
	/**
	 * Builds on getCommands, so the info list holds exactly the applicable commands, in menu
	 * order.
	 */
	@Override
	public List<CommandInfo> createInfo(IElement el, IElementPresentationProvider epp) {
		List<CommandInfo> result = new ArrayList<CommandInfo>();
		for (Command c : getCommands(el))
			result.add((CommandInfo)ElementInfoFactory.instance().getAndFill(c, epp));
		return result;
	}
}
