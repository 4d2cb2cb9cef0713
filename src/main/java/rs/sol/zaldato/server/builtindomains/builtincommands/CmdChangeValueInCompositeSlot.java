package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * This command replaces the value in the target slot with a new instance of the classifier
 * described by the source attribute. Non-composite property values shared with the
 * previous value are moved over to the new one.
 *
 */
public class CmdChangeValueInCompositeSlot extends CmdOnSlot {
	@Deprecated
	public IAttributeValue<Text> errorMessage = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeValueInCompositeSlot::errorMessage", this);
	
	/** The fully qualified name of the described type */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeValueInCompositeSlot";
	
	/** The runtime classifier descriptor of the type */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);   
	
	/** The fully qualified names of inherited and newly defined properties */
	public static final class FQPropertyNames {
		public static final String errorMessage = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeValueInCompositeSlot::errorMessage";     
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeValueInCompositeSlot::source";     
		/** Not to be instantiated */
		private FQPropertyNames() {}
	}
	
	/** Global accessors for the inherited and newly defined properties */
	public static final class PROPERTIES {
		public static final IProperty errorMessage = Repository.getRepository().getProperty(FQPropertyNames.errorMessage);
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
	protected CmdChangeValueInCompositeSlot(IObjectID objID) {
		super(objID);
	}

	/**
	 * Initialization constructor.
	 * IMPORTANT: Use this only if you know what you are doing!!!
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	@Deprecated
	protected CmdChangeValueInCompositeSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * The public user constructor.
	 * 
	 * @artifact This constructor is present in all generated classes
	 */
	public CmdChangeValueInCompositeSlot() {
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
		// source holds a class descriptor, so getElement() yields the classifier to instantiate,
		// not an instance.
		change(getTargetSlot(), source.val().getElement());
	}
	
	@Override
	public boolean checkInputPinsCoverage () {
		// Source is checked first, which also guarantees doCheckPreconditions can dereference
		// source.val().
		if (getSourceClassifier() != null && super.checkInputPinsCoverage()) 
			return true;
		else 
			return false;
	}
	
	@Override
	protected void doCheckPreconditions() {
		IClassifierInstance existingValue = getTargetSlot().val();
		// Rejects replacing a value with one of exactly the same classifier; a subclass or
		// superclass is still allowed. The message comes from errorMessage and may be empty when
		// none was set.
		if (existingValue != null && existingValue.getClassifier() == source.val().getElement()) {
			throw new CommandPreconditionsException(Text.stringValue(errorMessage, true));
		}
	}
	
	/**
	 * Overriden from CmdOnSlot 
	 */
	@Override
	protected IClassifier getSourceClassifier() {
		return source.val() != null ? source.val().getElement() : null;
	}

	/**
	 * Unlike the other commands, the source describes a class rather than an instance.
	 */
	@Deprecated
	public IAssociationEndInstance<ClassDescriptor> source = new ZaldaToAssociationEndInstance<ClassDescriptor>(this,"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdChangeValueInCompositeSlot::source");

	/**
	 * Replaces the value of the slot with a new instance of the given classifier.
	 * 
	 * @param slot - the target slot
	 * @param cls - the source classifier
	 * @return - the new value
	 */
	public static IClassifierInstance change(ISlot slot, IClassifier cls) {
		// Read before set so the old value's shared properties can be moved and the old value
		// destroyed.
		IClassifierInstance existingValue = slot.val();
		
		// create new value of the new classifier
		IClassifierInstance newValue = cls.createInstance(); 
		
		if (existingValue != null) {
			// Only properties of the closest common generalizer exist on both old and new
			// instances, so only those are copied.
			IClassifier firstCommon = cls.getFirstCommonGeneralizer(existingValue.getClassifier());
			
			// do the property transpositions
			for (IProperty p : firstCommon.getAllProperties()) {
				// Composite values are skipped because the owning instance holds them, and
				// destroying the old instance removes them with it. Non-composite values are
				// moved, not copied.
				if (!p.isComposite()) {
					ISlot fromSlot = existingValue.getSlot(p);
					newValue.getSlot(p).set(fromSlot.read());
					// The old slot is cleared after copying, so destroying the old instance does
					// not affect the moved values.
					fromSlot.clear();
				}
			}
			
			// finally destroy
			existingValue.destroy();
		}
		
		// fill the slot
		slot.set(newValue);

		// An empty slot just receives a fresh instance with default values.
		return newValue;
	}
	
	/**
	 * Creates a new CmdChangeValueInCompositeSlot
	 * 
	 * @param property to be set
	 * @param cls target class
	 * @artifact This constructor is not present in the super class
	 */
	public static CmdChangeValueInCompositeSlot create (IProperty property, IClass cls){
		return create(property, cls, null); 
	}

	/**
	 * Creates a new CmdChangeValueInCompositeSlot
	 * 
	 * @param property to be set
	 * @param cls target class
	 * @param errorMessage message on error
	 * @artifact This constructor is not present in the super class
	 */
	public static CmdChangeValueInCompositeSlot create(IProperty property, IClass cls, String errorMessage) {
		CmdChangeValueInCompositeSlot result = new CmdChangeValueInCompositeSlot();
		result.propName.set(new Text(property.getFQName()));
		// A null cls leaves source unset, so coverage fails until a class is given.
		if (cls != null)
			result.source.set(new ClassDescriptor(cls));
		if (errorMessage != null) 
			result.errorMessage.set(new Text(errorMessage));
		return result;
	}
	
	// OPERATIONS

	public void setErrorMessage(String message) {
		errorMessage.set(Text.fromString(message));
	}
	
	public String getErrorMessage() {
		return Text.stringValueSafe(errorMessage);
	}

}
