/*
 * Declares the list widget type that GUIInput's list factories attach, bound to its model class by
 * fully qualified name. It also produces the client-side info object for that widget.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.ListWidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUIListWidget extends GUIMultipleElementWidget {
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIListWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUIListWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    @Deprecated
    protected GUIListWidget(IObjectID objID) {
        super(objID);
    }

    /** Constructor for creating a new instance */
    @Deprecated
    public GUIListWidget() {
        // Builds the creation request from the type name string, then runs constructor() and
        // completeRequest() in that order.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    @Override
    public ListWidgetInfo createSpecificInfo() {
        // Returns a fresh ListWidgetInfo with nothing set on it, since this type declares no
        // properties of its own.
        return new ListWidgetInfo();
    }
}
