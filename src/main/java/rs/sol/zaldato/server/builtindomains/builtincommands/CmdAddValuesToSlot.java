package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Command that appends every source element to the target slot, in the order source.read() returns
 * them.
 */
public class CmdAddValuesToSlot extends CmdOnSlot {
	/** The fully qualified name of the described type */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValuesToSlot";
	
	/** The runtime classifier descriptor of the type */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);   
	
	/** The fully qualified names of inherited and newly defined properties */
	public static final class FQPropertyNames {
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValuesToSlot::source";
		/** Not to be instantiated */
		private FQPropertyNames() {}
	}

	/** Global accessors for the inherited and newly defined properties */
	public static final class PROPERTIES {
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
	protected CmdAddValuesToSlot(IObjectID objID) {
		super(objID);
	}

	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdAddValuesToSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * The public user constructor.
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	public CmdAddValuesToSlot() {
		// Slots are created first, then constructor() runs, then completeRequest() finishes the
		// instance.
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
		// An empty source runs without error and changes nothing; there is no coverage override
		// requiring a source.
		for (ClassifierInstanceDescriptor cid : source.read())
			this.getTargetSlot().add(cid.getElement());
	}
	
	/**
	 * The elements to be added to the target slot.
	 */
	@Deprecated
	public IAssociationEndInstance<ClassifierInstanceDescriptor> source = new ZaldaToAssociationEndInstance<ClassifierInstanceDescriptor>(this,"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdAddValuesToSlot::source");


}
