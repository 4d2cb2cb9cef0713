package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Command that inserts the source element into the target slot at the position held in addAt.
 */
public class CmdAddValueToSlot extends CmdOnSlot {
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> addAt = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValueToSlot::addAt", this);
	
	/** The fully qualified name of the described type */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValueToSlot";
	
	/** The runtime classifier descriptor of the type */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);   
	
	/** The fully qualified names of inherited and newly defined properties */
	public static final class FQPropertyNames {
		public static final String addAt = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValueToSlot::addAt";     
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValueToSlot::source";
		/** Not to be instantiated */
		private FQPropertyNames() {}
	}
	
	/** Global accessors for the inherited and newly defined properties */
	public static final class PROPERTIES {
		public static final IProperty addAt = Repository.getRepository().getProperty(FQPropertyNames.addAt);
		public static final IProperty source = Repository.getRepository().getProperty(FQPropertyNames.source);
		/** Not to be instantiated */
		private PROPERTIES() {}
	}
	
	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdAddValueToSlot(IObjectID objID) {
		super(objID);
	}

	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdAddValueToSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
		// initialization of attribute slots
		addAt.set(new rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer(-1));
	}
	
	/**
	 * The public user constructor.
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	public CmdAddValueToSlot() {
		// The order matters: the delegated constructor builds the slots, constructor() runs the
		// user initialisation, and completeRequest() runs last, after both.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); 
		constructor();
		completeRequest();
	}
	
	/**
	 * User-implemented constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Override
	@Deprecated	public void constructor() { 
		super.constructor(); 
	}
	
	@Override
	protected void execute() {
		// the source element is present, checked in checkInputPinsCoverage
		getTargetSlot().addAt(source.val().getElement(), rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(addAt));
	}

	@Override
	public boolean checkInputPinsCoverage () {
		// Coverage needs the inherited checks plus a source element; the position is not checked
		// because it always has a default.
		if (super.checkInputPinsCoverage() && source.val() != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Overriden from CmdOnSlot 
	 */
	@Override
	protected IClassifier getSourceClassifier() {
		// Null when there is no source yet, so callers must handle a missing classifier.
		return source.val() != null ? source.val().getElement().getClassifier() : null;
	}

	/**
	 * The element to be added to the target slot.
	 */
	@Deprecated
	public IAssociationEndInstance<ClassifierInstanceDescriptor> source = new ZaldaToAssociationEndInstance<ClassifierInstanceDescriptor>(this,"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValueToSlot::source");
	
	// CONSTRUCTOR
	
	/**
	 * Creates a new CmdAddValueToSlot
	 * 
	 * @param property target property of command
	 * @artifact This constructor is not present in the super class
	 */
	public static CmdAddValueToSlot create (IProperty property){
		CmdAddValueToSlot cmd = new CmdAddValueToSlot();
		// Only the target property is set; the source and the position must be set before the
		// command can run.
		cmd.propName.set(new Text (property.getFQName()));
		
		return cmd;
	}

	// OPERATIONS

	public void setAt(int at) {
		addAt.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(at));
	}
	
	public int getAt() {
		// The safe variant is used so reading the position does not fail on an unset value.
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(this.addAt);
	}
}
