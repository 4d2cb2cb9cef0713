/*
 * Server-side model object for a deck container. The public no-argument constructor builds a
 * create-instance request for the UML type named by FQ_TYPE_NAME, runs constructor(), then calls
 * completeRequest(). The static create methods wrap that constructor and fill the inherited parent
 * and layoutData slots. createSpecificInfo hands the inherited info-building code a DeckInfo. The
 * type declares no properties of its own, so both name-holder classes are empty.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.DeckInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIDeckComponent extends GUIContainerComponent {
  public GUIDeckComponent() {
    // The order is fixed: the request-taking constructor runs first, then constructor(), and
    // completeRequest() comes last.
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
  }

  public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDeckComponent";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  public static final class FQPropertyNames {private FQPropertyNames() {}}

  public static final class PROPERTIES {private PROPERTIES() {}}

  @Deprecated
  protected GUIDeckComponent(IObjectID objID) {super(objID);}

  @Deprecated
  protected GUIDeckComponent(ZaldaToCreateInstanceRequest req) {super(req);}

  @Deprecated
  public void constructor() {super.constructor();}

  protected DeckInfo createSpecificInfo() {return new DeckInfo();}

  public static GUIDeckComponent create(GUIContainerComponent parent) {
    // A null layout is stored in the layoutData slot unchanged.
    return create(parent, null);
  }

  public static GUIDeckComponent create(GUIContainerComponent parent, LayoutData layoutData) {
    GUIDeckComponent result = new GUIDeckComponent();
    result.parent.set(parent);
    result.layoutData.set(layoutData);
    return result;
  }
}
