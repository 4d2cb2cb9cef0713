/*
 * Abstract base for a container whose contents come from the subclass's
 * getDynamicContents(IElement) rather than from static children, and validate rejects any static
 * child. fillChildren appends the ContainerInfo built for a null descriptor. handle answers a
 * GetDynamicContentsRequest by passing its el to getDynamicContents and sends every other request
 * to the superclass. The Descr overload converts the descriptor to an element through DescrFactory
 * and asks the subclass for a container. It parents that container to this panel, or uses a new
 * flow panel when the subclass returns null, and returns the container's info.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.DynamicContentsPanelInfo;
import rs.sol.zaldato.client.common.requests.GetDynamicContentsRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUIDynamicContentsPanel extends GUIContainerComponent {
  @Deprecated
  public IAttributeValue<Text> refreshContents =
    new ZaldaToAttributeValue(FQPropertyNames.refreshContents, this);

  @Deprecated
  public IAttributeValue<Text> element = new ZaldaToAttributeValue(FQPropertyNames.element, this);

  public GUIDynamicContentsPanel() {
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
  }

  public static final String FQ_TYPE_NAME =
    "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicContentsPanel";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  public static final class FQPropertyNames {
    private FQPropertyNames() {}

    public static final String refreshContents = FQ_TYPE_NAME + "::refreshContents";

    public static final String element = FQ_TYPE_NAME + "::element";
  }

  public static final class PROPERTIES {
    private PROPERTIES() {}

    public static final IProperty refreshContents =
      Repository.getRepository().getProperty(FQPropertyNames.refreshContents);

    public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);
  }

  @Deprecated
  protected GUIDynamicContentsPanel(IObjectID objID) {super(objID);}

  @Deprecated
  protected GUIDynamicContentsPanel(ZaldaToCreateInstanceRequest req) {super(req);}

  @Deprecated
  public void constructor() {super.constructor();}

  /**
   * The subclass may return null; the Descr overload then substitutes an empty flow panel.
   */
  protected abstract GUIContainerComponent getDynamicContents(IElement param);

  @Deprecated
  public void validate() {
    super.validate();
    // Any static child, even one, fails validation with an IllegalComponentStateException naming
    // this panel.
    if (children.size() > 0L) {
      throw new IllegalComponentStateException(this,
        "Dynamic contents panel is not allowed to have static children");
    }
  }

  public DynamicContentsPanelInfo createSpecificInfo() {return new DynamicContentsPanelInfo();}

  protected void fillChildren(ContainerInfo result) {
    super.fillChildren(result);
    // The (Descr) cast selects the overload below, which returns a ContainerInfo, rather than the
    // abstract one, which returns a component.
    result.children.add(getDynamicContents((Descr)null));
  }

  @Deprecated
  public Object handle(Request request) {
    if (request instanceof GetDynamicContentsRequest) {
      GetDynamicContentsRequest castRequest = (GetDynamicContentsRequest)request;
      return getDynamicContents(castRequest.el);
    } else {return super.handle(request);}
  }

  @Deprecated
  public ContainerInfo getDynamicContents(Descr descr) {
    // fillChildren reaches here with a null descriptor, so the subclass receives whatever
    // toElement yields for null.
    final IElement el = DescrFactory.instance().toElement(descr);
    GUIContainerComponent dynamicContainer = getDynamicContents(el);
    if (dynamicContainer == null) {
      // no contents supplied: fall back to an empty flow panel
      dynamicContainer = GUIPanelComponent.createFlow(this);
    } else {
      // A supplied container is re-parented to this panel before its info is built; the fallback
      // panel already received this panel in createFlow.
      dynamicContainer.parent.set(this);
    }
    // The cast assumes createInfo on a container produces a ContainerInfo.
    ContainerInfo result = (ContainerInfo)dynamicContainer.createInfo();
    return result;
  }

  /**
   * ipRefreshContents and ipElement expose the two text slots typed as ISlot<?>.
   */
  public ISlot<?> ipRefreshContents() {return refreshContents;}

  public ISlot<?> ipElement() {return element;}

  public static final Logger logger = Logger.getLogger(GUIDynamicContentsPanel.class);
}
