/*
 * Supplies a component whose values are every instance of the class named by the inherited
 * classFQName attribute, found through QueryUtils.getAllInstances. It adds no properties of its
 * own, so PROPERTIES and FQPropertyNames hold nothing. Callers build one with a create factory,
 * which sets the parent and the class name. getValues then reads that name afresh on each call.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

public class GUIFindAllInstancesSAPComponent extends
        GUIClassInstancesSAPComponent {

    public static final class PROPERTIES {
        private PROPERTIES() {
            // Nothing here.
        }
    }

    public static final class FQPropertyNames {
        private FQPropertyNames() {
            // Nothing here.
        }

    }

    @Deprecated
    protected GUIFindAllInstancesSAPComponent(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIFindAllInstancesSAPComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    // Naming API

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFindAllInstancesSAPComponent";

    public static final IClass CLASSIFIER =
            Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    // Instance constructor
    public GUIFindAllInstancesSAPComponent() {
        // Issues the create request for this type; default initialization and completion of the
        // request follow in that order.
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

    @Deprecated
    @Override
    public List<IElement> getValues(final IElement el) {
        // The result depends only on classFQName as it stands at call time. For example, with
        // classFQName set to a::B, every call returns the current instances of a::B, whatever el
        // is.
        final List<IClassInstance> instances = QueryUtils.getAllInstances(classFQName.val().toString());
        final List<IElement> elements = new ArrayList<IElement>();
        // Copying is needed because Java generics do not let a List<IClassInstance> be returned as
        // a List<IElement>; the order follows the query result.
        elements.addAll(instances);
        return elements;
    }

    public static GUIFindAllInstancesSAPComponent create(final GUIContainerComponent parent, final IClass type) {
        final GUIFindAllInstancesSAPComponent component = new GUIFindAllInstancesSAPComponent();
        component.parent.set(parent);

        // Stores the class through setClassFQName using the type's fully qualified name, whereas
        // the deprecated overload writes a new Text into classFQName directly.
        component.setClassFQName(type.getFQName());

        return component;
    }

    @Deprecated
    public static GUIFindAllInstancesSAPComponent create(GUIContainerComponent parent, String classFQName) {
        GUIFindAllInstancesSAPComponent component = new GUIFindAllInstancesSAPComponent();
        component.parent.set(parent);
        component.classFQName.set(new Text(classFQName));
        return component;
    }
}
