/*
 * Destroys the single object linked on the input end, optionally guarded by a class name stored as
 * text in type. checkInputPinsCoverage reports readiness in three steps: with no input it is not
 * ready, with no type it is ready, and otherwise the input's classifier must conform to the class
 * that the type text names. execute reads the input, clears the link and then destroys the object.
 * create and setType fill type from a class's fully qualified name.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class CmdDestroyObject extends Command {
	@Deprecated
	public IAttributeValue<Text> type = new ZaldaToAttributeValue<Text>(
			CmdDestroyObject.FQPropertyNames.type, this);
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject";
	public static final rs.sol.zaldato.server.uml.concepts.reflection.IClass CLASSIFIER = rs.sol.zaldato.modelreader.Repository
			.getRepository().getUMLClass(
					"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject");

	public static final class FQPropertyNames {
		public static final String type = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject::type";

		public static final String input = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject::input";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty type = rs.sol.zaldato.modelreader.Repository
				.getRepository()
				.getProperty(
						"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject::type");

		public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty input = rs.sol.zaldato.modelreader.Repository
				.getRepository()
				.getProperty(
						"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject::input");

		private PROPERTIES() {
		}
	}

	@Deprecated
	protected CmdDestroyObject(
			final rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected CmdDestroyObject(
			final rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * The public constructor builds a create request under this type's fully qualified name, then
	 * runs constructor() and completeRequest() in that order, so initialisation happens before the
	 * request is completed.
	 */
	public CmdDestroyObject() {
		this(
				new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdDestroyObject"));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Override
	public boolean checkInputPinsCoverage() {
		ObjectOfClass input = this.input.val();
		if (input == null)
			return false;

		if (this.type.val() == null)
			return true; // Has input

		// The stored type text is resolved to a model class, and conformsTo then decides
		// readiness, so any input whose classifier conforms to that class passes.
		IClassifier type = ReflectionUtils.getMElement(
				Text.stringValue(this.type), IClass.class);
		return input.getClassifier().conformsTo(type);
	}

	@Override
	protected void execute() throws ZaldaToException {
		ObjectOfClass input = this.input.val();
		// The command's own link to the object is cleared before destroy is called; execute
		// expects coverage to have passed, because it does not test the input for null.
		this.input.clear();
		input.destroy();
	}

	/**
	 * This association end holds the object to destroy; both checkInputPinsCoverage and execute
	 * read it through val().
	 */
	@Deprecated
	public rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance<ObjectOfClass> input = new ZaldaToAssociationEndInstance<>(
			this, FQPropertyNames.input);

	/**
	 * The factory returns a fresh command whose type text is the class's fully qualified name, so
	 * coverage then also requires the input to conform to that class.
	 */
	public static CmdDestroyObject create(IClass type) {
		CmdDestroyObject cmd = new CmdDestroyObject();
		cmd.type.set(Text.fromString(type.getFQName()));
		return cmd;
	}

	public void setType(IClass type) {
		this.type.set(Text.fromString(type.getFQName()));
	}

}
