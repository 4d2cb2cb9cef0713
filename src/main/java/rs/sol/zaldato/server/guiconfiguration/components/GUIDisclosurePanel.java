/*
 * Server model for a collapsible panel with header text, suffix strings for the open and closed
 * states, and an open flag. The request constructor sets the suffixes to " «" and " »" and open to
 * FALSE. The public constructor then runs constructor() and completeRequest(). create attaches a
 * parent, header text and optional layout data. validate adds validateSingleChild to the inherited
 * checks. fillInfo copies the three texts into the DisclosurePanelInfo from createSpecificInfo;
 * open is not copied there, but it is exposed through both ipOpen and opOpen.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.DisclosurePanelInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIDisclosurePanel extends GUIContainerComponent {
  @Deprecated
  public IAttributeValue<Text> headerText =
    new ZaldaToAttributeValue(FQPropertyNames.headerText, this);

  @Deprecated
  public IAttributeValue<Text> appendWhenOpen =
    new ZaldaToAttributeValue(FQPropertyNames.appendWhenOpen, this);

  @Deprecated
  public IAttributeValue<Text> appendWhenClosed =
    new ZaldaToAttributeValue(FQPropertyNames.appendWhenClosed, this);

  @Deprecated
  public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> open =
    new ZaldaToAttributeValue(FQPropertyNames.open, this);

  public GUIDisclosurePanel() {
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
  }

  public static final String FQ_TYPE_NAME =
    "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDisclosurePanel";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  public static final class FQPropertyNames {
    private FQPropertyNames() {}

    public static final String headerText = FQ_TYPE_NAME + "::headerText";

    public static final String appendWhenOpen = FQ_TYPE_NAME + "::appendWhenOpen";

    public static final String appendWhenClosed = FQ_TYPE_NAME + "::appendWhenClosed";

    public static final String open = FQ_TYPE_NAME + "::open";
  }

  public static final class PROPERTIES {
    private PROPERTIES() {}

    public static final IProperty headerText =
      Repository.getRepository().getProperty(FQPropertyNames.headerText);

    public static final IProperty appendWhenOpen =
      Repository.getRepository().getProperty(FQPropertyNames.appendWhenOpen);

    public static final IProperty appendWhenClosed =
      Repository.getRepository().getProperty(FQPropertyNames.appendWhenClosed);

    public static final IProperty open = Repository.getRepository().getProperty(FQPropertyNames.open);
  }

  @Deprecated
  protected GUIDisclosurePanel(IObjectID objID) {super(objID);}

  @Deprecated
  protected GUIDisclosurePanel(ZaldaToCreateInstanceRequest req) {
    super(req);
    // The defaults are set after super(req), once the field initializers have created the slots.
    // Callers can replace them later through setAppendWhenOpen and setAppendWhenClose.
    appendWhenOpen.set(Text.fromString(" «"));
    appendWhenClosed.set(Text.fromString(" »"));
    open.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
  }

  @Deprecated
  public void constructor() {super.constructor();}

  @Deprecated
  public void validate() {
    super.validate();
    // Runs the inherited checks, then validateSingleChild().
    validateSingleChild();
  }

  public DisclosurePanelInfo createSpecificInfo() {return new DisclosurePanelInfo();}

  protected void fillInfo(ComponentInfo result) {
    super.fillInfo(result);
    // The cast assumes result is the DisclosurePanelInfo from createSpecificInfo; any other
    // ComponentInfo throws ClassCastException.
    DisclosurePanelInfo dpi = (DisclosurePanelInfo)result;
    dpi.headerText = Text.stringValue(headerText, true);
    dpi.appendWhenOpen = Text.stringValue(appendWhenOpen, true);
    dpi.appendWhenClosed = Text.stringValue(appendWhenClosed, true);
  }

  public static GUIDisclosurePanel create(GUIContainerComponent parent, String text) {
    // A null layout is stored in the layoutData slot unchanged.
    return create(parent, text, null);
  }

  public static GUIDisclosurePanel create(GUIContainerComponent parent, String text,
    LayoutData layoutData) {
    GUIDisclosurePanel result = new GUIDisclosurePanel();
    result.parent.set(parent);
    // Wraps text with new Text(text) directly, while setHeaderText goes through Text.fromString.
    result.headerText.set(new Text(text));
    result.layoutData.set(layoutData);
    return result;
  }

  /**
   * The same open slot is returned here and by opOpen below.
   */
  public ISlot<?> ipOpen() {return open;}

  public ISlot<?> opOpen() {return open;}

  public String getHeaderText() {return Text.stringValueSafe(headerText);}

  public void setHeaderText(String value) {headerText.set(Text.fromString(value));}

  public String getAppendWhenOpen() {return Text.stringValueSafe(appendWhenOpen);}

  public void setAppendWhenOpen(String value) {appendWhenOpen.set(Text.fromString(value));}

  /**
   * getAppendWhenClose and setAppendWhenClose read and write the appendWhenClosed slot.
   */
  public String getAppendWhenClose() {return Text.stringValueSafe(appendWhenClosed);}

  public void setAppendWhenClose(String value) {appendWhenClosed.set(Text.fromString(value));}
}
