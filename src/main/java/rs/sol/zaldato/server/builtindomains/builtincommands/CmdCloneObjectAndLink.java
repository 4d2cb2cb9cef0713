package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Clones the source (or prototype) object, as {@link CmdCloneObject} does,
 * and adds the clone to the slot of the target element resolved from the
 * type and association end name.
 */
public class CmdCloneObjectAndLink extends Command {
	
	@Deprecated
	public IAttributeValue<Text> type =  new ZaldaToAttributeValue<>(FQPropertyNames.type, this); 
	@Deprecated
	public IAttributeValue<Text> assocEndName =  new ZaldaToAttributeValue<>(FQPropertyNames.assocEndName, this);
	
	// position in the target slot; -1 by default
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> addAt =  new ZaldaToAttributeValue<>(FQPropertyNames.addAt, this); 
		
    
	
	/*****
	 * Instancing methods
	 *****/

	@Deprecated
	protected CmdCloneObjectAndLink(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated	
	protected CmdCloneObjectAndLink(ZaldaToCreateInstanceRequest req) {
		super(req);
		// The request constructor sets addAt to -1 by default, so a command built without setAt()
		// passes -1 to the slot's addAt().
		rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer addAtDefaultValue = 
				new rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer(-1);
		addAt.set(addAtDefaultValue);
		
	}
	
	/**
	 * Normal constructor, which shall be used when creating an object.
	 */
	public CmdCloneObjectAndLink() {
		this(new ZaldaToCreateInstanceRequest(CmdCloneObjectAndLink.FQ_TYPE_NAME));	
		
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
		// Both the object to clone and a resolvable target slot are needed. getTargetSlot() calls
		// getSource(), so a null source is tested first to keep it from being dereferenced.
		if (getSource() == null || getTargetSlot() == null)
			return false;

	    return true;
	}
	
	/*****
	 * execute() -> Executes the command.
	 *****/
	@Override
	protected void execute() {
		// The object is cloned before anything is linked, so the target slot receives the copy and
		// the source or prototype stays unchanged.
		ObjectOfClass clone = CmdCloneObject.clone(getSource());
		
		// addAt is read with intValue here but with intValueSafe in getAt(), so the two reads may
		// treat an unset value differently.
		getTargetSlot().addAt(clone, rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(addAt));

		output.set(clone);
	}
	
	/**
	 * Object to clone when source is not set.
	 */
	@Deprecated
	public IAssociationEndInstance<ObjectOfClass> prototype = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.prototype);
	/**
	 * Object to clone; takes precedence over prototype.
	 */
	@Deprecated
	public IAssociationEndInstance<ObjectOfClass> source = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.source);
	/**
	 * Element owning the slot the clone is added to.
	 */
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> target = new ZaldaToAssociationEndInstance<ElementDescriptor>(this, FQPropertyNames.target);
	/**
	 * Output 
	 */
	@Deprecated
	public IAssociationEndInstance<ObjectOfClass> output = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.output);
	
	
	/********
	 * Utility machinery
	 ********/
	
	public ObjectOfClass getSource() {
		// A set source always wins over the prototype. When neither is set, the result is null.
		if (source.val() != null)
			return source.val();
		else
			return  prototype.val();
	}
	

	public ISlot getTargetSlot() {
		ElementDescriptor targetObj = target.val();
		if (targetObj == null)
			return null;
		
		// The slot is resolved from the target element together with the optional type and
		// association end name. The source's classifier is also passed, so the chosen slot can
		// depend on what is being cloned. A null getSource() here would throw, which is why it is
		// guarded above.
		return CmdOnSlot.resolveSlot(
				targetObj.getElement(),
				getType(),
				Text.stringValue(assocEndName),
				getSource().getClassifier() );
	}
	
	
	/**
	 * Sets only the prototype, not the source. The association end is stored by fully-qualified
	 * name and is skipped when null. No target is set, so the command does not yet cover its pins.
	 */
	public static CmdCloneObjectAndLink create(ObjectOfClass prototype, IProperty assocEnd) {
		CmdCloneObjectAndLink result = new CmdCloneObjectAndLink();
		result.prototype.set(prototype);
		
		if (assocEnd != null)
			result.assocEndName.set(new Text(assocEnd.getFQName()));	
		return result;
	}
	
	public void setType(IClass type) {
		this.type.set(Text.fromString(type.getFQName()));
	}
	
	
	public IClass getType() {
		return ReflectionUtils.getMElement(Text.stringValue(type), IClass.class );
	}
	
	
	public void setAssocEndName (IProperty association) {
		this.assocEndName.set(Text.fromString(association.getFQName()));
	}
	
	
	/**
	 * Returns null when the stored name does not resolve to a property.
	 */
	public IProperty getAssocEndName() {
		return 	ReflectionUtils.getMElement(Text.stringValue(assocEndName), IProperty.class);
	}
	
	public void setAt(int at) {
		this.addAt.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(at));
	}
	
	public int getAt() {
		// The safe variant is used so reading an unset addAt does not fail.
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(this.addAt);
	}
	
	public void setPrototype(ObjectOfClass prototype) {
		this.prototype.set(prototype);
	}
	
	public ObjectOfClass getPrototype() {
		return this.prototype.val();
	}


	
	/********
	 * Meta-model (generated)
	 ********/
	/**
	 * FQ type name of the command in ZaldaTo MM.
	 */
	public static final String FQ_TYPE_NAME = 
			"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdCloneObjectAndLink";
	
	/**
	 * Holder for fully-qualified property names in the MM
	 */
	public static final class FQPropertyNames {
		public static final String type = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::type";
		public static final String assocEndName = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::assocEndName";
		public static final String addAt = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::addAt";
		
		public static final String prototype = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::prototype";
		    public static final String source = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::source";
		    public static final String target = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::target";
		public static final String output = CmdCloneObjectAndLink.FQ_TYPE_NAME + "::output";
	    
	    private FQPropertyNames() {}
	}
	
	/**
	 * Reference to the MM entry of the command
	 */
	public static final IClass CLASSIFIER = 
			Repository.getRepository().getUMLClass(CmdCloneObjectAndLink.FQ_TYPE_NAME);
	
	/**
	 * Holder for references to the MM properties 
	 * (meta-model classes constituting the command)
	 */
	public static final class PROPERTIES {
		public static final IProperty type = Repository.getRepository()
				.getProperty(FQPropertyNames.type);
		public static final IProperty assocEndName = Repository.getRepository()
				.getProperty(FQPropertyNames.assocEndName);
		public static final IProperty addAt = Repository.getRepository()
				.getProperty(FQPropertyNames.addAt);
		
		public static final IProperty prototype = Repository.getRepository()
			    .getProperty(FQPropertyNames.prototype);
		public static final IProperty source = Repository.getRepository()
			    .getProperty(FQPropertyNames.source);
		public static final IProperty target = Repository.getRepository()
			    .getProperty(FQPropertyNames.target);
		public static final IProperty output = Repository.getRepository()
			    .getProperty(FQPropertyNames.output);
		
		
		private PROPERTIES() {}
	}

	
	
}
