/*
 * Creates a new instance of a model class and inserts it into a slot of an existing element, with
 * all inputs and outputs held in model attributes and association ends. The class comes from the
 * source end, or from the stored className when source is empty. The slot is found by
 * CmdOnSlot.resolveSlot from the target element, the stored type, the assocEndName text and that
 * class. checkInputPinsCoverage reports whether both resolve, doCheckPreconditions validates the
 * class, and execute creates the object, inserts it at addAt and publishes it on output.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ClassDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class CmdCreateObjectAndLinkToObject extends Command {
	/**
	 * Each attribute is keyed by the same fully qualified name listed in FQPropertyNames; type
	 * holds the class passed to resolveSlot, not the class being created.
	 */
	@Deprecated
	public IAttributeValue<Text> type = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::type", this);
	@Deprecated
	public IAttributeValue<Text> assocEndName = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::assocEndName", this);
	@Deprecated
	public IAttributeValue<Text> className = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::className", this);
	/**
	 * Insertion position for the target slot; the request constructor sets it to -1 and execute
	 * passes it to ISlot.addAt unchanged.
	 */
	@Deprecated
	public IAttributeValue<Integer> addAt = new ZaldaToAttributeValue<Integer>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::addAt", this);
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject";
	/**
	 * Resolved once at class initialization, so the repository must already hold this model type
	 * when the class is first loaded.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
		public static final String type = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::type";
		public static final String assocEndName = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::assocEndName";
		public static final String className = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::className";
		public static final String addAt = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::addAt";
		public static final String target = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::target";
		public static final String output = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::output";
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCreateObjectAndLinkToObject::source";
		
		private FQPropertyNames() {
			
		}
	}
	
	public static final class PROPERTIES {
		public static final IProperty type = 
				Repository.getRepository().getProperty(FQPropertyNames.type);
		public static final IProperty assocEndName = 
				Repository.getRepository().getProperty(FQPropertyNames.assocEndName);
		public static final IProperty className = 
				Repository.getRepository().getProperty(FQPropertyNames.className);
		public static final IProperty addAt = 
				Repository.getRepository().getProperty(FQPropertyNames.addAt);
		public static final IProperty target = 
				Repository.getRepository().getProperty(FQPropertyNames.target);
		public static final IProperty output = 
				Repository.getRepository().getProperty(FQPropertyNames.output);
		public static final IProperty source = 
				Repository.getRepository().getProperty(FQPropertyNames.source);
		
		private PROPERTIES() {
			
		}
	}

	@Deprecated
	protected CmdCreateObjectAndLinkToObject(IObjectID objID) {
		super(objID);
	}
	
	/**
	 * Used for new instances only: sets addAt to -1 after every field initializer has run,
	 * including the association ends declared further down; the objID constructor leaves stored
	 * values untouched.
	 */
	@Deprecated
	protected CmdCreateObjectAndLinkToObject(ZaldaToCreateInstanceRequest req) {
		super(req);
		addAt.set(new Integer(-1));
	}
	
	/**
	 * Runs constructor() and then completeRequest() on a request for this type; subclasses chain
	 * to the request constructor instead, so constructor() runs once per object.
	 */
	public CmdCreateObjectAndLinkToObject() {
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
		if(getSourceClass() == null || getTargetSlot() == null)
			return false;
		return true;
	}

	@Override
	protected void execute( ) {
		// Class and slot are resolved again here rather than cached, so they reflect the ends and
		// attributes at execution time.
		IClassifierInstance newInstance = getSourceClass().createInstance();
		this.getTargetSlot().addAt(newInstance, Integer.intValue(addAt));
		// The cast needs the created instance to be an ObjectOfClass; if it is not, a
		// ClassCastException is thrown after the instance is already in the slot.
		this.output.set((ObjectOfClass)newInstance);
	}
	
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> target = new ZaldaToAssociationEndInstance<ElementDescriptor>(this, FQPropertyNames.target);
	
	@Deprecated
	public IAssociationEndInstance<ObjectOfClass> output = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.output);
	
	@Deprecated
	public IAssociationEndInstance<ClassDescriptor> source = new ZaldaToAssociationEndInstance<ClassDescriptor>(this, FQPropertyNames.source);

	@Override
	protected void doCheckPreconditions() throws CommandPreconditionsException {
		// Uses the same class check as CmdCreateObject, applied to whichever class getSourceClass
		// resolves.
		CmdCreateObject.checkClass(getSourceClass());
	}

	@Deprecated
	public IClass getSourceClass() {
		if(this.source.val() != null)
			return this.source.val().getElement();
		return ReflectionUtils.getMElement(Text.stringValue(className), IClass.class);
	}
	
	@Deprecated
	public ISlot getTargetSlot() {
		if(this.target.val() == null)
			return null;
		final IClass assoc = this.getType();
		return CmdOnSlot.resolveSlot(this.target.val().getElement(), assoc, Text.stringValue(assocEndName), this.getSourceClass());
	}

	public void setType(IClass type) {
		this.type.set(Text.fromString(type.getFQName()));
	}
	
	public IClass getType() {
		return ReflectionUtils.getMElement(Text.stringValue(type), IClass.class);
	}

	public void setClassName(IClass className) {
		this.className.set(Text.fromString(className.getFQName()));
	}
	
	public IClass getClassName() {
		return ReflectionUtils.getMElement(Text.stringValue(className), IClass.class);
	}

	public void setAssocEndName(IProperty association) {
		this.assocEndName.set(Text.fromString(association.getFQName()));
	}

	public IProperty getAssocEndName() {
		return ReflectionUtils.getMElement(Text.stringValue(assocEndName), IProperty.class);
	}

	public void setAt(int at) {
		this.addAt.set(Integer.valueOf(at));
	}

	public int getAt() {
		return Integer.intValueSafe(addAt);
	}

	/**
	 * Leaves className unset when cls is null, so the class must then come from the source end;
	 * assocEnd is dereferenced unconditionally, and type and target are not set here.
	 */
	public static CmdCreateObjectAndLinkToObject create(IClass cls, IProperty assocEnd) {
		CmdCreateObjectAndLinkToObject cmd = new CmdCreateObjectAndLinkToObject();
		if(cls != null)
			cmd.className.set(new Text(cls.getFQName()));
		cmd.assocEndName.set(new Text(assocEnd.getFQName()));
		return cmd;
	}
}
