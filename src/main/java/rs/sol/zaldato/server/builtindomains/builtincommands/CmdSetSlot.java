package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Command sets the slot designated by propName with respect to the Elements
 * contained in source. Subclasses of SlotCommand specify the path to the slot
 * (x in some formal description) Deals only with userdefined slots
 */
public class CmdSetSlot extends CmdOnSlot {
	/**
	 * Type name for the class CmdSetSlot
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdSetSlot";
	/**
	 * UML class definition for CmdSetSlot
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	/**
	 * Must match the source property name in the loaded model.
	 */
	public static final class FQPropertyNames {
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdSetSlot::source";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty source = Repository.getRepository().getProperty(FQPropertyNames.source);

		private PROPERTIES() {
		}
	}

	/**
	 * Constructor for CmdSetSlot
	 * 
	 * This constructor is for internal use.
	 * 
	 * @objID newly-generated IObjectID
	 */
	@Deprecated
	protected CmdSetSlot(IObjectID objID) {
		super(objID);
	}

	/**
	 * Constructor for CmdSetSlot
	 * 
	 * This constructor is for internal use.
	 * 
	 * @req create instance request
	 */
	@Deprecated
	protected CmdSetSlot(ZaldaToCreateInstanceRequest req) {
		super(req);

	}

	/**
	 * User constructor for CmdSetSlot
	 */
	public CmdSetSlot() {
		// Create, run the post-create code, then complete the request, in that order.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

		constructor();

		completeRequest();

	}

	/**
	 * Constructor method for CmdSetSlot.
	 * 
	 * This constructor method is always invoked from load or from a public
	 * constructor. One can specify the post-create and post-load code here
	 */
	@Deprecated
	@Override
	public void constructor() {
		super.constructor();
	}

	@Override
	protected void execute() {
		// The target slot is replaced as a whole by the elements behind all source descriptors.
		getTargetSlot().set(ElementDescriptor.getElements(source.read()));
	}

	/**
	 * The classifier instances to set into the slot.
	 */
	public IAssociationEndInstance<ClassifierInstanceDescriptor> source = new ZaldaToAssociationEndInstance<>(this,
			"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdSetSlot::source");

	@Override
	public boolean checkInputPinsCoverage() {
		// At least one source value is required, so this command cannot be used to clear a slot.
		if (super.checkInputPinsCoverage() && source.size() > 0)
			return true;

		return false;
	}

	/**
	 * Creates and sets up a command for a particular property of an instance
	 */
	public static CmdSetSlot create(IProperty property) {
		// The target slot is named by the property's fully qualified name in propName.
		CmdSetSlot result = new CmdSetSlot();
		result.propName.set(new Text(property.getFQName()));

		return result;
	}

}
