/*
 * Represents a modeled command whose execution copies the object held in its element association
 * end into its originalElement end. The type and its two properties are looked up in the model
 * repository by fully qualified name when the class loads. Each association end is bound to this
 * instance by the same property names. New instances come from the public constructor, which
 * builds a creation request for this type, then runs the model constructor and completes the
 * request.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TableCommand extends Command {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::TableCommand";
	
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	public static final class FQPropertyNames {
		public static final String element = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::TableCommand::element";
		public static final String originalElement = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::TableCommand::originalElement";
		
		private FQPropertyNames(){
		}
	}
	
	public static final class PROPERTIES {
		public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);
		public static final IProperty originalElement = Repository.getRepository().getProperty(FQPropertyNames.originalElement);
		
		private PROPERTIES(){
		}
	}
		
	@Deprecated
	protected TableCommand(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected TableCommand(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	/**
	 * The delegated constructor runs the field initializers, so both association ends already
	 * exist when constructor() and completeRequest() are called.
	 */
	public TableCommand() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Override
	public void execute() {
		// Takes the current element value; calling execute again overwrites originalElement with
		// whatever element holds at that time.
		originalElement.set(element.val());
	}

	public IAssociationEndInstance<ObjectOfClass> element =
			new ZaldaToAssociationEndInstance<ObjectOfClass>(
					this,
					FQPropertyNames.element);
	
	public IAssociationEndInstance<ObjectOfClass> originalElement =
			new ZaldaToAssociationEndInstance<ObjectOfClass>(
					this,
					FQPropertyNames.originalElement);
}
