/*
 * Supplies a component whose value is a single instance of the class named by classFQName, picked
 * where the property named by propertyName equals the element referenced by equalToValue.
 * getValues passes those three settings and the mustExist flag to QueryUtils.findSingleInstanceBy
 * on every call, then wraps the result in a one-element list. mustExist starts as false whenever
 * an instance is built through the creation request, while loading by IObjectID leaves the stored
 * value as is. The create factories and the typed getters and setters read and write the same
 * attribute fields.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

public class GUIFindSingleInstanceSAPComponent extends
		GUIClassInstancesSAPComponent {
	
	/**
	 * Repository handles for the three own properties, resolved from FQPropertyNames when this
	 * nested class is first initialized.
	 */
	public static final class PROPERTIES {
		public static final IProperty mustExist = Repository.getRepository()
				.getProperty(FQPropertyNames.mustExist);
		public static final IProperty propertyName = Repository.getRepository()
				.getProperty(FQPropertyNames.propertyName);
		public static final IProperty equalToValue = Repository.getRepository()
				.getProperty(FQPropertyNames.equalToValue);

		private PROPERTIES() {
			// Nothing here.
		}
	}

	public static final class FQPropertyNames {
		public static final String mustExist = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFindSingleInstanceSAPComponent::mustExist";
		public static final String propertyName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFindSingleInstanceSAPComponent::propertyName";
		public static final String equalToValue = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFindSingleInstanceSAPComponent::equalToValue";

		private FQPropertyNames() {
			// Nothing here.
		}
	}

	@Deprecated
	protected GUIFindSingleInstanceSAPComponent(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected GUIFindSingleInstanceSAPComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
		
		// mustExist is already assigned here because instance field initializers run right after
		// super(req) returns. Every newly created component thus starts with false, which create
		// or setMustExist can overwrite later.
		this.mustExist.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
	}
	
	// Naming API
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFindSingleInstanceSAPComponent";

	public static final IClass CLASSIFIER = Repository.getRepository()
			.getUMLClass(FQ_TYPE_NAME);

	// Instance constructor
	public GUIFindSingleInstanceSAPComponent() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

		// perform default init action
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	// Operations
	
	@Deprecated
	@Override
	public List<IElement> getValues(IElement el) {
		// Reads all four settings at call time; the compared value is the instance wrapped by the
		// equalToValue descriptor, not the descriptor itself.
		IClassInstance instance = QueryUtils.findSingleInstanceBy(classFQName
				.val().toString(), propertyName.val().toString(), equalToValue
				.val().getElement(), this.mustExist.val().toBoolean());

		List<IElement> elements = new ArrayList<IElement>();
		// The returned list always has exactly one entry, holding whatever findSingleInstanceBy
		// returned.
		elements.add(instance);
		return elements;
	}

	// Properties API
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> mustExist = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(
			FQPropertyNames.mustExist, this);

	@Deprecated
	public IAttributeValue<Text> propertyName = new ZaldaToAttributeValue<Text>(
			FQPropertyNames.propertyName, this);

	/**
	 * Holds a descriptor rather than the instance; getEqualToValue and getValues unwrap it with
	 * getElement().
	 */
	@Deprecated
	public IAssociationEndInstance<ClassifierInstanceDescriptor> equalToValue = new ZaldaToAssociationEndInstance<ClassifierInstanceDescriptor>(
			this, FQPropertyNames.equalToValue);

	// Factories
	public static GUIFindSingleInstanceSAPComponent create(GUIContainerComponent parent, String classFQName,
			String propertyName, ClassifierInstanceDescriptor equalToValue) {
		// Convenience overload that fixes mustExist to false, matching the default set by the
		// request constructor.
		return create(parent, classFQName, propertyName, equalToValue, false);
	}

	@Deprecated
	public static GUIFindSingleInstanceSAPComponent create(GUIContainerComponent parent, String classFQName,
			String propertyName, ClassifierInstanceDescriptor equalToValue, boolean mustExist) {
		// The public constructor has already completed the creation request with mustExist false,
		// so the writes below replace that default with the arguments.
		final GUIFindSingleInstanceSAPComponent component = new GUIFindSingleInstanceSAPComponent();
		component.parent.set(parent);
		component.classFQName.set(new Text(classFQName));
		component.propertyName.set(new Text(propertyName));
		component.mustExist.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(mustExist));
		component.equalToValue.set(equalToValue);
		return component;
	}

	// Class-specific custom API
	public boolean getMustExist() {
		// Converts the stored model Boolean through booleanValueSafe, while getValues calls
		// toBoolean() on the value directly.
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean
				.booleanValueSafe(this.mustExist);
	}

	public void setMustExist(boolean b) {
		this.mustExist
				.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean
						.valueOf(b));
	}

	public String getPropertyName() {
		return Text.stringValueSafe(this.propertyName);
	}

	public void setPropertyName(String propertyName) {
		this.propertyName.set(Text.fromString(propertyName));
	}

	public IClassifierInstance getEqualToValue() {
		// Returns null when no descriptor is stored; otherwise returns the instance the descriptor
		// wraps.
		return this.equalToValue.val() != null ? this.equalToValue.val()
				.getElement() : null;
	}

	public void setEqualToValue(IClassifierInstance with) {
		// Wraps the instance in a descriptor; the cast throws ClassCastException if
		// ElementDescriptor.create returns any other descriptor kind for it.
		this.equalToValue.set((ClassifierInstanceDescriptor) ElementDescriptor
				.create(with));
	}
}
