package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Removes the WF::BOWFCommon::Classifier identified by source from the slot represented by propName.
 */
public class CmdRemoveValueFromSlot extends CmdOnSlot {

	// if the target slot refers to non unique collection, removes all the elements from the collection identified by source
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> removeAll =
			new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot::removeAll", this);

	// if the target slot refers to ordered collection, removes the first value in it
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> removeFirst =
			new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot::removeFirst", this);

	// if the target slot refers to ordered collection, removes the last value in it
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> removeLast =
			new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot::removeLast", this);

	// if the target slot refers to ordered collection, removes value from the index
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> removeAt =
			new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot::removeAt", this);
	
	/**
	 *  Type name for the class CmdRemoveValueFromSlot
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot";
	/**
	 * UML class definition for CmdRemoveValueFromSlot
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	/**
	 * Fully qualified model names of the command's properties; each string must match the name in
	 * the loaded model, or the lookups in PROPERTIES find nothing.
	 */
	public static final class FQPropertyNames {
		public static final String removeAll = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::"
				+ "CmdRemoveValueFromSlot::removeAll";
		public static final String removeFirst = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::"
				+ "CmdRemoveValueFromSlot::removeFirst";
		public static final String removeLast = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::"
				+ "CmdRemoveValueFromSlot::removeLast";
		public static final String removeAt = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::"
				+ "CmdRemoveValueFromSlot::removeAt";
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::"
				+ "CmdRemoveValueFromSlot::source";
		private FQPropertyNames() {
		}
	}

	/**
	 * Model properties resolved once, when the class loads, from the names in FQPropertyNames.
	 */
	public static final class PROPERTIES {
		public static final IProperty removeAll = Repository.getRepository()
				.getProperty(FQPropertyNames.removeAll);
		public static final IProperty removeFirst = Repository.getRepository()
				.getProperty(FQPropertyNames.removeFirst);
		public static final IProperty removeLast = Repository.getRepository()
				.getProperty(FQPropertyNames.removeLast);
		public static final IProperty removeAt = Repository.getRepository()
				.getProperty(FQPropertyNames.removeAt);
		public static final IProperty source = Repository.getRepository()
				.getProperty(FQPropertyNames.source);
		private PROPERTIES() {
		}
	}

	/**
	 * Constructor for CmdRemoveValueFromSlot
	 * 
	 * This constructor is for internal use.
	 * @objID newly-generated IObjectID 
	 */
	@Deprecated
	protected CmdRemoveValueFromSlot(IObjectID objID) {
		// Used when an existing instance is loaded by ID, so the attribute defaults set in the
		// request constructor are not applied here.
		super(objID);
	}
	
	/**
	 * Constructor for CmdRemoveValueFromSlot
	 * 
	 * This constructor is for internal use.
	 * @req create instance request
	 */
	@Deprecated
	protected CmdRemoveValueFromSlot(ZaldaToCreateInstanceRequest req) {
		super(req);
		
		// initialize attributes
		removeAll.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
		// All positional options start off, and removeAt starts at -1, so a new command removes
		// only by source value until one of them is set.
		removeFirst.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
		removeLast.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
		removeAt.set(new rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer(-1));
	}

	/**
	 * User constructor for CmdRemoveValueFromSlot
	 */
	public CmdRemoveValueFromSlot() {
		// Order matters: the instance is created first, then constructor() runs the post-create
		// code, and only then is the create request completed.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		
		constructor();
		
		completeRequest();
		
	}
	
	/**
	 * Constructor method for CmdRemoveValueFromSlot.
	 * 
	 * This constructor method is always invoked from load or from a public constructor.
	 * One can specify the post-create and post-load code here
	 */
	@Deprecated
	@Override
	public void constructor() {
		super.constructor();
	}
	
	@Override
	protected IClassifier getSourceClassifier() {
		// With no source set there is no classifier to check the slot against, so null is
		// returned.
		return source.val() != null ? source.val().getElement().getClassifier() : null;
	}
	
	/**
	 * The classifier instance to remove.
	 */
	@Deprecated
	public IAssociationEndInstance<ClassifierInstanceDescriptor> source = 
			new ZaldaToAssociationEndInstance<>(this, 
				"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdRemoveValueFromSlot::source");
	
	@Override
	public boolean checkInputPinsCoverage() {
		
		if (!super.checkInputPinsCoverage()) return false;
		
		// A positional removal counts as enough input only on an ordered slot. An index counts
		// from 0; the default -1 falls through to the source check.
		if (getTargetSlot().isOrdered() && (Boolean.booleanValue(removeFirst) ||
			Boolean.booleanValue(removeLast) ||
			Integer.intValue(removeAt) >= 0)) {
			return true;
		}
		
		// Otherwise the command is runnable only when a value to remove is given.
		if (source.val() != null) return true;
		
		return false;
		
	}
	
	@Override
	protected void execute() throws CommandPreconditionsException {
		
		ISlot slot = getTargetSlot();
		
		// for ordered slots remove first or last if it is requested
		if (slot.isOrdered()) {
			// At most one positional removal runs, checked in the order first, last, index; with
			// removeFirst and removeLast both set, only the first value goes.
			if (Boolean.booleanValue(removeFirst)) {
				slot.removeFirst();
			} else if (Boolean.booleanValue(removeLast)) {
				slot.removeLast();
			}  else if (Integer.intValue(removeAt) >= 0) {
				slot.removeAt(Integer.intValue(removeAt));
			}
		}
		
		// positional removal alone needs no source value
		if (source.val() == null) {
			// When no source is given, the command ends here after any positional removal.
			return;
		}
		
		// if slot is not unique, we can remove more than one value
		if (!slot.isUnique() && 
			Boolean.booleanValue(removeAll)) {
			// Every occurrence of the value is removed only when the slot allows duplicates and
			// removeAll is set; otherwise a single occurrence is removed.
			slot.remove(source.val().getElement());
		} else {
			slot.removeOne(source.val().getElement());
		}
		
	} 
	
	/**
	 * The target slot is named by the property's fully qualified name, stored in propName.
	 */
	public static CmdRemoveValueFromSlot create(IProperty property) {
		CmdRemoveValueFromSlot cmd = new CmdRemoveValueFromSlot();
		cmd.propName.set(new Text(property.getFQName()));
		return cmd;
	}
	
	public void setRemoveAll(boolean removeAll) {
		this.removeAll.set(Boolean.valueOf(removeAll));
	}
	
	public boolean getRemoveAll() {
		// The safe variant is used so that reading the option never fails on an unset value.
		return Boolean.booleanValueSafe(removeAll);
	}
	
	public void setRemoveFirst(boolean removeFirst) {
		this.removeFirst.set(Boolean.valueOf(removeFirst));
	}
	
	public boolean getRemoveFirst() {
		return Boolean.booleanValueSafe(removeFirst);
	}
	
	public void setRemoveLast(boolean removeLast) {
		this.removeLast.set(Boolean.valueOf(removeLast));
	}
	
	public boolean getRemoveLast() {
		return Boolean.booleanValueSafe(removeLast);
	}
	
	public void setRemoveAt(int at) {
		this.removeAt.set(Integer.valueOf(at));
	}
	
	public int getRemoveAt() {
		return Integer.intValueSafe(removeAt);
	}
	
}
