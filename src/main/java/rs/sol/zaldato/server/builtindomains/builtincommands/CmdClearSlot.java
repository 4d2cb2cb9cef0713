package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CmdClearSlot extends CmdOnSlot {
	/** The fully qualified name of the described type */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdClearSlot";
	
	/** The runtime classifier descriptor of the type */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);   
	
	/** The fully qualified names of inherited and newly defined properties */
	public static final class FQPropertyNames {
		/** Not to be instantiated */
		private FQPropertyNames() { }
	}
	
	/** Global accessors for the inherited and newly defined properties */
	public static final class PROPERTIES {
		/** Not to be instantiated */
		private PROPERTIES() { }
	}
	
	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdClearSlot(IObjectID objID) {
		super(objID);
	}

	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdClearSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * The public user constructor.
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	public CmdClearSlot() {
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
		// empty the slot
		getTargetSlot().clear();
	}

	@Override
	public boolean checkInputPinsCoverage () {
		// Also needs a non-empty target slot, so clearing an already empty slot is never offered.
		if (super.checkInputPinsCoverage() && getTargetSlot().size() > 0) // just not to allow execution on empty slot
			return true;
		else 
			return false;
	}
	
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new CmdClearSlot
	 * 
	 * @param targetProperty target property of command
	 * @artifact This constructor is not present in the super class
	 */
	public static CmdClearSlot create (IProperty targetProperty){
		// Only the target property is set; clearing needs no source.
		CmdClearSlot cmd = new CmdClearSlot();
		cmd.propName.set(new Text (targetProperty.getFQName()));
		
		return cmd;
	}

}
