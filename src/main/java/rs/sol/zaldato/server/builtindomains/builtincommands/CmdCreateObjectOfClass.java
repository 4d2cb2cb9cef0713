/*
 * Creates one instance of a model class named by a stored fully qualified name and publishes it on
 * the output association end. create or setClass writes the name as Text, and execute resolves it
 * through ReflectionUtils only when it runs, not when the name is stored.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class CmdCreateObjectOfClass extends Command {
	@Deprecated
	public IAttributeValue<Text> className = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectOfClass::className", this);
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectOfClass";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
		public static final String className = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectOfClass::className";
		public static final String output = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectOfClass::output";
		
		private FQPropertyNames() {
			
		}
	}
	
	public static final class PROPERTIES {
		public static final IProperty className = 
				Repository.getRepository().getProperty(FQPropertyNames.className);
		public static final IProperty output = 
				Repository.getRepository().getProperty(FQPropertyNames.output);
		
		private PROPERTIES() {
			
		}
	}

	@Deprecated
	protected CmdCreateObjectOfClass(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected CmdCreateObjectOfClass(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * Runs constructor() and then completeRequest() on a request for this type; className stays
	 * empty until create or setClass is called.
	 */
	public CmdCreateObjectOfClass() {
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
	protected void execute()throws ZaldaToException {
		// cls is dereferenced directly, so className must name an existing class before execute
		// runs.
		IClass cls = ReflectionUtils.getMElement(Text.stringValue(className), IClass.class);
		// The cast needs the created instance to be an ObjectOfClass; output is set only after
		// creation and the cast succeed.
		ObjectOfClass newInstance = (ObjectOfClass) cls.createInstance();
		output.set(newInstance);
	}

	@Deprecated
	public IAssociationEndInstance<ObjectOfClass> output = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.output);
	
	/**
	 * cls must be non-null; its fully qualified name is the only input this command takes.
	 */
	public static CmdCreateObjectOfClass create(IClass cls) {
		CmdCreateObjectOfClass cmd = new CmdCreateObjectOfClass();
		cmd.className.set(Text.fromString((cls).getFQName()));
		return cmd;
	}

	/**
	 * Overwrites any name stored earlier, so the last call decides which class is created.
	 */
	public void setClass(IClass cls) {
		className.set(Text.fromString((cls).getFQName()));
	}
}
