package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Command that moves the source object under the target object as its new owner.
 */
public class CmdChangeObjectOwner extends Command {
	/** The fully qualified name of the described type */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeObjectOwner";
	
	/** The runtime classifier descriptor of the type */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);   
	
	/** The fully qualified names of inherited and newly defined properties */
	public static final class FQPropertyNames {
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeObjectOwner::source";     
		public static final String target = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeObjectOwner::target";
		/** Not to be instantiated */
		private FQPropertyNames() {}
	}

	/** Global accessors for the inherited and newly defined properties */
	public static final class PROPERTIES {
		public static final IProperty source = Repository.getRepository().getProperty(FQPropertyNames.source);
		public static final IProperty target = Repository.getRepository().getProperty(FQPropertyNames.target);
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
	protected CmdChangeObjectOwner(IObjectID objID) {
		super(objID);
	}

	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdChangeObjectOwner(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * The public user constructor.
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	public CmdChangeObjectOwner() {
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
	public boolean checkInputPinsCoverage() {
		// Runs only if both ends are set and the source has an owner slot that accepts the
		// target's classifier, so execute can assume setOwner has somewhere to attach.
		if (source.val() != null && target.val() != null && AssociationUtils.getOwnerSlot(source.val(), target.val().getClassifier()) != null)
			return true;
		else 
			return false;
	}

	@Override
	protected void execute() {
			// Assumes checkInputPinsCoverage passed; no null checks are done here.
			AssociationUtils.setOwner(source.val(), target.val());
	}
		
	@Deprecated public IAssociationEndInstance<ObjectOfClass> source = new ZaldaToAssociationEndInstance<ObjectOfClass>(this,"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeObjectOwner::source");
	@Deprecated public IAssociationEndInstance<ObjectOfClass> target = new ZaldaToAssociationEndInstance<ObjectOfClass>(this,"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeObjectOwner::target");
}
