/*
 * Abstract service-access-point component that stores one text attribute, classFQName, which names
 * a class by its fully qualified name. Because the class is abstract, it is only instantiated
 * through subclasses. Its public no-argument constructor still follows the request, constructor(),
 * completeRequest() sequence. Callers work with plain strings through getClassFQName and
 * setClassFQName, which convert to and from Text.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class GUIClassInstancesSAPComponent extends GUIServiceAccessPointComponent
{
	public static final class FQPropertyNames {
		public static final String classFQName = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIClassInstancesSAPComponent::classFQName";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		/**
		 * Looked up in the repository, by the name in FQPropertyNames, when PROPERTIES is first
		 * loaded.
		 */
		public static final IProperty classFQName = Repository.getRepository().getProperty(FQPropertyNames.classFQName);
		private PROPERTIES() {}
	}
	@Deprecated
	public IAttributeValue<Text> classFQName = new ZaldaToAttributeValue<>(FQPropertyNames.classFQName, this);

	@Deprecated
	protected GUIClassInstancesSAPComponent(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIClassInstancesSAPComponent(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIClassInstancesSAPComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public GUIClassInstancesSAPComponent()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

    @Override
    @Deprecated
	public void constructor() { super.constructor(); }

    public String getClassFQName() { return Text.stringValueSafe(classFQName); }

    /**
     * The String is wrapped with Text.fromString before it is stored, so the attribute always
     * receives a Text value.
     */
    public void setClassFQName(String value) { classFQName.set(Text.fromString(value)); }
}
