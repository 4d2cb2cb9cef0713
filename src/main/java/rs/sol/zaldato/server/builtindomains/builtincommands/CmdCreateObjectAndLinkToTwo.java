/*
 * Extends the create-and-link command so the new object is also inserted into a second slot. The
 * inherited execute creates the instance, inserts it into the first slot and sets output; the
 * override then reads output and adds the same object to the slot resolved from target2, type2 and
 * assocEndName2, at position addAt2. Both slots are resolved against the same source class, and
 * input coverage requires both to resolve.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * The static create inherited from the parent still builds a plain CmdCreateObjectAndLinkToObject,
 * so instances of this type come from the public constructor.
 */
public class CmdCreateObjectAndLinkToTwo extends CmdCreateObjectAndLinkToObject {
	@Deprecated
	public IAttributeValue<Text> type2 = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::type2", this);
	@Deprecated
	public IAttributeValue<Text> assocEndName2 = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::assocEndName2", this);
	@Deprecated
	public IAttributeValue<Integer> addAt2 = new ZaldaToAttributeValue<Integer>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::addAt2", this);
	
	/**
	 * Hides the parent's FQ_TYPE_NAME and CLASSIFIER; code that refers to the parent's names gets
	 * the parent's model type.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
		public static final String type2 = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::type2";
		public static final String assocEndName2 = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::assocEndName2";
		public static final String addAt2 = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::addAt2";
		public static final String target2 = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToTwo::target2";
		
		private FQPropertyNames() {
			
		}
	}
	
	public static final class PROPERTIES {
		public static final IProperty type2 = 
				Repository.getRepository().getProperty(FQPropertyNames.type2);
		public static final IProperty assocEndName2 = 
				Repository.getRepository().getProperty(FQPropertyNames.assocEndName2);
		public static final IProperty addAt2 = 
				Repository.getRepository().getProperty(FQPropertyNames.addAt2);
		public static final IProperty target2 = 
				Repository.getRepository().getProperty(FQPropertyNames.target2);
		
		private PROPERTIES() {
			
		}
	}

	@Deprecated
	protected CmdCreateObjectAndLinkToTwo(IObjectID objID) {
		super(objID);
	}
	
	/**
	 * Chains to the parent's request constructor, which sets addAt to -1, then sets addAt2 to -1
	 * as well.
	 */
	@Deprecated
	protected CmdCreateObjectAndLinkToTwo(ZaldaToCreateInstanceRequest req) {
		super(req);
		addAt2.set(new Integer(-1));
	}
	
	/**
	 * Calls this(req) rather than the parent's no-argument constructor, so constructor() and
	 * completeRequest() run once, with the request carrying this type's name.
	 */
	public CmdCreateObjectAndLinkToTwo() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	};

	@Override
	public boolean checkInputPinsCoverage() {
		// Short-circuits: the second slot is resolved only when the first class and slot both
		// resolve.
		if(super.checkInputPinsCoverage() == false || getTargetSlot2() == null)
			return false;
		return true;
	}

	@Override
	protected void execute() throws ZaldaToException {
		// Must run first: output is set only by the parent's execute, and the second insertion
		// reads it.
		super.execute();
		this.getTargetSlot2().addAt(output.val(), Integer.intValue(addAt2));
	}
	
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> target2 = new ZaldaToAssociationEndInstance<ElementDescriptor>(this, FQPropertyNames.target2);
	
	public ISlot getTargetSlot2() {
		if(this.target2.val() == null)
			return null;
		final IClass assoc = this.getType2();
		// Reuses the first command's source class, so one class drives both slot resolutions; the
		// second end name is passed as raw text, as in the parent.
		return CmdOnSlot.resolveSlot(this.target2.val().getElement(), assoc, Text.stringValue(assocEndName2), this.getSourceClass());
	}

	public void setType2(IClass type) {
		this.type2.set(Text.fromString(type.getFQName()));
	}
	
	public IClass getType2() {
		return ReflectionUtils.getMElement(Text.stringValue(type2), IClass.class);
	}

	public void setAssocEndName2(IProperty association) {
		this.assocEndName2.set(Text.fromString(association.getFQName()));
	}

	public IProperty getAssocEndName2() {
		return ReflectionUtils.getMElement(Text.stringValue(assocEndName2), IProperty.class);
	}

	public void setAt2(int at) {
		this.addAt2.set(Integer.valueOf(at));
	}

	public int getAt2() {
		return Integer.intValueSafe(addAt2);
	}
}
