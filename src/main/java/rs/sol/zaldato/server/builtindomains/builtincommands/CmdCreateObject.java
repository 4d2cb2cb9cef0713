package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ClassDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class CmdCreateObject extends Command {
	
	/*****
	 * Instancing methods
	 *****/

	@Deprecated
	protected CmdCreateObject(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated	
	protected CmdCreateObject(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * Normal constructor, which shall be used when creating an object.
	 */
	public CmdCreateObject() {
		this(new ZaldaToCreateInstanceRequest(CmdCreateObject.FQ_TYPE_NAME));	
		
		constructor();

		completeRequest();
	}
	/**
	 * Constructor method. Contains the code that is run when an object is
	 * created using 'new'.
	 */
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	
	/*****
	 * checkInputPinsCoverage() -> Does the command cover all its
	 * input pins?
	 *****/
	@Override
	public boolean checkInputPinsCoverage() {
		// Checks if the relevant pin has some object in it.
		if (input.val() != null)
			return true;
		return false;
	}

	/*****
	 * execute() -> Executes the command.
	 *****/
	@Override
	protected void execute() throws ZaldaToException {
		// Relies on the input pin being non-null, which checkInputPinsCoverage() ensures before
		// execution.
		IClass cls = input.val().getElement();
		
		// The cast assumes every class instance created through the model is an ObjectOfClass.
		ObjectOfClass newInstance = (ObjectOfClass) cls.createInstance();
	    
		output.set(newInstance);
		
	}
    
	/**
	 * Input pin.
	 */
	public IAssociationEndInstance<ClassDescriptor> input =
			new ZaldaToAssociationEndInstance<ClassDescriptor>(this, FQPropertyNames.input);
	/**
	 * Output pin.
	 */
	public IAssociationEndInstance<ObjectOfClass> output =
			new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.output);
	
	@Override
	protected void doCheckPreconditions() throws CommandPreconditionsException {
		
		// The input pin is dereferenced without a null check, so preconditions must only be
		// checked once pin coverage has passed.
		IClass cls = input.val().getElement();
		
		checkClass(cls);
		
	}
	
	/**
	 * Rejects abstract classes and interfaces before execute() calls createInstance(). The check
	 * is static so other commands can reuse it on any IClass.
	 */
	public static void checkClass(IClass cls) throws CommandPreconditionsException {
		if (cls.isAbstract()) {
			throw new CommandPreconditionsException("Cannot instantiate abstract class");
		}
		
		if (cls.isInterface()) {
			throw new CommandPreconditionsException("Cannot instantiate interface");
		}
				
	}
	
	public static CmdCreateObject create(IClass cls) {
		// generic creator routine
		CmdCreateObject cmd = new CmdCreateObject();
		// Wraps the class in a ClassDescriptor because the input pin holds a descriptor, not the
		// IClass itself. Creating the command does not check the class; that happens only in
		// doCheckPreconditions().
		cmd.input.set(new ClassDescriptor(cls));
		return cmd;
	}
	
	public void setClass(IClass cls) {
		input.set(new ClassDescriptor(cls));
	}
	
	/********
	 * Meta-model (generated)
	 ********/
	/**
	 * FQ type name of the command in ZaldaTo MM.
	 */
	public static final String FQ_TYPE_NAME = 
			"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObject";
	
	/**
	 * Holder for fully-qualified property names in the MM
	 */
	public static final class FQPropertyNames {
		public static final String input = CmdCreateObject.FQ_TYPE_NAME + "::input";
		public static final String output = CmdCreateObject.FQ_TYPE_NAME + "::output";		
	    private FQPropertyNames() {}
	}
	
	/**
	 * Reference to the MM entry of the command
	 */
	public static final IClass CLASSIFIER = 
			Repository.getRepository().getUMLClass(CmdCreateObject.FQ_TYPE_NAME);
	
	/**
	 * Holder for references to the MM properties 
	 * (meta-model classes constituting the command)
	 */
	public static final class PROPERTIES {
		public static final IProperty input = Repository.getRepository()
			    .getProperty(FQPropertyNames.input);
		public static final IProperty output = Repository.getRepository()
			    .getProperty(FQPropertyNames.output);
		
		private PROPERTIES() {}
	}

	
	
}
