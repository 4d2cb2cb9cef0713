package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * Command meant to swap or move values between the positions pos1 and pos2 of a slot; checking and
 * executing it both throw, so it cannot run as written.
 */
public class CmdReorderValuesInSlot extends Command {

	/**
	 * Raw, untyped attribute; its value type is defined only by the model property of the same
	 * name.
	 */
	public IAttributeValue pos1= new ZaldaToAttributeValue<>(
		"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::pos1", this);

	public IAttributeValue pos2= new ZaldaToAttributeValue<>(
		"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::pos2", this);

	/*
	 * Type name for the class CmdReorderValuesInSlot
	 */
	public static final String FQ_TYPE_NAME= "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot";
	/*
	 * UML class for CmdReorderValuesInSlot
	 */
	public static final IClass UML_CLASS= Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	/**
	 * Fully qualified model names for the properties; they must match the loaded model for the
	 * PROPERTIES lookups to resolve.
	 */
	public static final class FQPropertyNames {
		public static final String pos1= "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::pos1";
		public static final String pos2= "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::pos2";
		public static final String input= "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::input";

		private FQPropertyNames() {
		}
	}

	/**
	 * Model properties resolved once, when the class loads.
	 */
	public static final class PROPERTIES {
		public static final IProperty pos1= Repository.getRepository().getProperty(FQPropertyNames.pos1);
		public static final IProperty pos2= Repository.getRepository().getProperty(FQPropertyNames.pos2);
		public static final IProperty input= Repository.getRepository().getProperty(FQPropertyNames.input);

		private PROPERTIES() {
		}
	}

	/**
	 * Constructor for CmdReorderValuesInSlot
	 * 
	 * This constructor is for internal use.
	 * @param objId newly-generated WF::BOWFCommon::ObjectID 
	 */
	protected CmdReorderValuesInSlot(IObjectID objId) {
		super(objId);
	}

	/**
	 * Constructor for CmdReorderValuesInSlot
	 * 
	 * This constructor is for internal use.
	 * @param req create instance request
	 */
	protected CmdReorderValuesInSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
		
	/**
	 * User constructor for CmdReorderValuesInSlot
	 */
	public CmdReorderValuesInSlot() {
		// The instance is created, then constructor() runs, then the create request is completed,
		// in that order.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		
		constructor();
		
		completeRequest();
		
	}

	/**
	 * Constructor method for CmdReorderValuesInSlot.
	 * 
	 * This constructor method is always invoked from load or from a public constructor.
	 * One can specify the post-create and post-load code here
	 */
	@Override
	public void constructor() {
	}

	@Override
	public boolean checkInputPinsCoverage() {
		// Any caller that checks whether this command has enough input gets a RuntimeException.
		throw new RuntimeException("Not Implemented"); 
	}

	@Override
	protected void execute() throws ZaldaToException {
		throw new RuntimeException("Not Implemented");	
	}

	/**
	 * Declared after the constructors, but as a field initializer it still runs before any
	 * constructor body.
	 */
	public IAssociationEndInstance input= new ZaldaToAssociationEndInstance<>(this,
			"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdReorderValuesInSlot::input");

}
