/*
 * An abstract element input whose elements come from getElements in a subclass. It turns those
 * elements into client element infos both when it describes itself and when the client asks for
 * its current input. createInfo wraps a descriptor of this input and the filled infos in a
 * ParametrizedInputInfo. handle answers ReadComponentInputRequest with the same infos and passes
 * every other request to the superclass. The type declares no model properties.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.List;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementInputInfo;
import rs.sol.zaldato.client.common.info2.ParametrizedInputInfo;
import rs.sol.zaldato.client.common.requests.ReadComponentInputRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class GUIParametrizedInput extends GUIElementInput {

  public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIParametrizedInput";
  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  public static final class FQPropertyNames {
    private FQPropertyNames() {}
  }

  public static final class PROPERTIES {
    private PROPERTIES() {}
  }

  @Deprecated
  protected GUIParametrizedInput(IObjectID objID) {
    super(objID);
  }

  @Deprecated
  protected GUIParametrizedInput(ZaldaToCreateInstanceRequest req) {
    super(req);
  }

  @Deprecated
  public GUIParametrizedInput() {
    // The request is built from the type name string; constructor() and completeRequest() follow
    // in that order.
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
  }

  public abstract List<IElement> getElements();

  public static GUIParametrizedInput get(GUIElementComponent ec) {
    // Returns the integral part held in the component's input, typed as GUIParametrizedInput.
    return ec.getIntegralPart(ec.input, GUIParametrizedInput.class);
  }

  @Override
  public ElementInputInfo createInfo() {
    ParametrizedInputInfo result = new ParametrizedInputInfo();
    result.inputDescr = DescrFactory.instance().createDescr(this);
    // getElements is called afresh on every createInfo, and the factory fills the infos in the
    // context of getOwner().
    result.elements = ElementInfoFactory.instance().getAndFill(getElements(), getOwner());
    return result;
  }

  @Override
  public Object handle(Request request) {
    // Only ReadComponentInputRequest is answered here; every other request goes to
    // GUIElementInput.
    if (request instanceof ReadComponentInputRequest) {
      return readComponentInput();
    } else {
      return super.handle(request);
    }
  }

  public List<ElementInfo> readComponentInput() {
    return ElementInfoFactory.instance().getAndFill(getElements(), getOwner());
  }
}
