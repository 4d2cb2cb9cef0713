package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.TwoPassCloneManager;
import rs.sol.zaldato.server.uml.actions.ICloneable;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

/**
 * Makes a clone of the input object. Objects implementing {@link ICloneable}
 * clone themselves; all others are cloned by {@link TwoPassCloneManager}.
 */
public class CmdCloneObject extends Command {
	
	
	
	/*****
	 * Properties
	 *****/
	
	@Deprecated
	public IAttributeValue<Text> type =  new ZaldaToAttributeValue<>(FQPropertyNames.type, this); 

		
	
	/*****
	 * Instancing methods
	 *****/

	@Deprecated
	protected CmdCloneObject(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected CmdCloneObject(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * Normal constructor, which shall be used when creating an object.
	 */
	public CmdCloneObject() {
		// Builds the instance through the protected request constructor first, then runs
		// constructor() and completeRequest() in that order, so the object is fully set up before
		// the request is finished.
		this(new ZaldaToCreateInstanceRequest(CmdCloneObject.FQ_TYPE_NAME));	
		
		constructor();

		completeRequest();
	}
	/**
	 * Constructor method. Contains the code that is run when an object is
	 * created using 'new' or class-specific command 'create ...'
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
		IClassifierInstance obj = input.val();
		if (obj == null)
			return false;
		
		// type is optional; when null, the conformance check is skipped
		IClassifier type = getType();
		if (type != null) {
			// Coverage is refused when the input's classifier does not conform to the requested
			// type, so execute() only runs on a conforming object.
			if (obj.getClassifier().conformsTo(type) == false)
				return false;
		}
		
		return true;
	}

	/*****
	 * execute() -> Executes the command.
	 *****/
	@Override
	protected void execute() throws ZaldaToException {
		// The output gets the result of clone(), which is a new object, and never the input
		// itself. The input pin is non-null here only when checkInputPinsCoverage() was honoured
		// first.
		output.set( clone(input.val()));		
	}

	/**
	 * Input pin.
	 */
	public IAssociationEndInstance<ObjectOfClass> input;
	{
		input = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.input);		 
	}
	/**
	 * Output pin.
	 */
	public IAssociationEndInstance<ObjectOfClass> output;
	{
		output = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.output);		
	}
	
	/*****
	 *  Some useful operations
	 *****/
	
	public static <T extends IClassInstance> T clone(T obj) {
		// An object implementing ICloneable decides how it is copied. Any other object goes
		// through TwoPassCloneManager.
		if (obj instanceof ICloneable)
			return (T) ((ICloneable) obj).clone();
			
		return TwoPassCloneManager.clone(obj);
		}
	
	
	/**
	 * Looks up the classifier by the fully-qualified name stored in the type attribute. The result
	 * can be null, and checkInputPinsCoverage() then skips the conformance check.
	 */
	public IClassifier getType() {
		return ReflectionUtils.getMElement(
				Text.stringValue(type), IClassifier.class );
	}

	public static CmdCloneObject create(IClass type) {
		// generic creator routine
		CmdCloneObject cmd = new CmdCloneObject();
		// Stores the class as its fully-qualified name text, not as a reference, and getType()
		// resolves it back by name. A null type fails here.
		cmd.type.set(Text.fromString(type.getFQName()));
		return cmd;
	}
	
	public void setType(IClass type) {
		this.type.set(Text.fromString(type.getFQName()));
	}
	
	
	/********
	 * Meta-model (generated)
	 ********/
	/**
	 * FQ type name of the command in ZaldaTo MM.
	 */
	public static final String FQ_TYPE_NAME = 
			"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCloneObject";
	
	/**
	 * Holder for fully-qualified property names in the MM
	 */
	public static final class FQPropertyNames {
		/**
		 * These names must match the property names in the meta-model repository, because
		 * PROPERTIES and the pin constructors look them up by these strings.
		 */
		public static final String type = CmdCloneObject.FQ_TYPE_NAME + "::type";
	    public static final String input = CmdCloneObject.FQ_TYPE_NAME + "::input";
	    public static final String output = CmdCloneObject.FQ_TYPE_NAME + "::output";
	    
	    private FQPropertyNames() {}
	}
	
	/**
	 * Reference to the MM entry of the command
	 */
	public static final IClass CLASSIFIER = 
			Repository.getRepository().getUMLClass(CmdCloneObject.FQ_TYPE_NAME);
	
	/**
	 * Holder for references to the MM properties 
	 * (meta-model classes constituting the command)
	 */
	public static final class PROPERTIES {
		public static final IProperty type = Repository.getRepository()
				.getProperty(FQPropertyNames.type);
		public static final IProperty input = Repository.getRepository()
			    .getProperty(FQPropertyNames.input);
		public static final IProperty output = Repository.getRepository()
			    .getProperty(FQPropertyNames.output);
		
		private PROPERTIES() {}
	}

	
	
}
