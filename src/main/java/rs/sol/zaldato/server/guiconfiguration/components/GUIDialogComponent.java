/*
 * Server model for a dialog container whose caption, modal, autoHide, singleton and hide values
 * live in UML attribute slots, keyed by fully qualified name strings. A new dialog is built in
 * three steps. The request constructor sets the three flags to FALSE, constructor() sets an empty
 * caption, and completeRequest() runs last. create builds one, sets its caption and modal flag,
 * and passes it to the owning application's addDialog. getOwner reads the application association
 * end. fillInfo copies the caption and the three flags into the DialogInfo that createSpecificInfo
 * makes.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.DialogInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIDialogComponent extends GUIContainerComponent {
  @Deprecated
  public IAttributeValue<Text> caption =
    new ZaldaToAttributeValue(FQPropertyNames.caption, this);

  @Deprecated
  public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> modal =
    new ZaldaToAttributeValue(FQPropertyNames.modal, this);

  @Deprecated
  public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> autoHide =
    new ZaldaToAttributeValue(FQPropertyNames.autoHide, this);

  @Deprecated
  public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> singleton =
    new ZaldaToAttributeValue(FQPropertyNames.singleton, this);

  @Deprecated
  public IAttributeValue<Text> hide = new ZaldaToAttributeValue(FQPropertyNames.hide, this);

  public GUIDialogComponent() {
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
  }

  public static final String FQ_TYPE_NAME =
    "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  public static final class FQPropertyNames {
    private FQPropertyNames() {}

    /**
     * Each name is FQ_TYPE_NAME followed by "::" and the property, for example
     * "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent::caption". The
     * same strings key the instance slots and the PROPERTIES lookups.
     */
    public static final String caption = FQ_TYPE_NAME + "::caption";

    public static final String modal = FQ_TYPE_NAME + "::modal";

    public static final String autoHide = FQ_TYPE_NAME + "::autoHide";

    public static final String singleton = FQ_TYPE_NAME + "::singleton";

    public static final String hide = FQ_TYPE_NAME + "::hide";

    public static final String application = FQ_TYPE_NAME + "::application";
  }

  public static final class PROPERTIES {
    private PROPERTIES() {}

    /**
     * These are resolved once from the repository when the class is initialized, using the same
     * names as the instance slots.
     */
    public static final IProperty caption = Repository.getRepository().getProperty(FQPropertyNames.caption);

    public static final IProperty modal = Repository.getRepository().getProperty(FQPropertyNames.modal);

    public static final IProperty autoHide = Repository.getRepository().getProperty(FQPropertyNames.autoHide);

    public static final IProperty singleton =
      Repository.getRepository().getProperty(FQPropertyNames.singleton);

    public static final IProperty hide = Repository.getRepository().getProperty(FQPropertyNames.hide);

    public static final IProperty application =
      Repository.getRepository().getProperty(FQPropertyNames.application);
  }

  @Deprecated
  protected GUIDialogComponent(IObjectID objID) {super(objID);}

  @Deprecated
  protected GUIDialogComponent(ZaldaToCreateInstanceRequest req) {
    super(req);
    // The slots are null until super(req) returns, so the flag defaults can only be set here,
    // after that call.
    modal.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
    autoHide.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
    singleton.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
  }

  @Deprecated
  public void constructor() {
    super.constructor();
    // The caption starts as empty Text rather than unset, so the slot holds a value from
    // construction on.
    caption.set(new Text(""));
  }

  @Deprecated
  public void validate() {
    super.validate();
    // Runs the inherited container checks first, then validateSingleChild().
    validateSingleChild();
  }

  @Deprecated
  public IAssociationEndInstance<GUIApplicationComponent> application  =
    new ZaldaToAssociationEndInstance(this, FQPropertyNames.application);

  public DialogInfo createSpecificInfo() {return new DialogInfo();}

  @Deprecated
  public GUIComponent getOwner() {return application.val();}

  protected void fillInfo(ComponentInfo result) {
    super.fillInfo(result);
    // The cast assumes result came from createSpecificInfo, which makes a DialogInfo; any other
    // ComponentInfo would throw ClassCastException.
    DialogInfo di = (DialogInfo)result;
    di.caption = Text.stringValue(caption, true);
    // The flags are read through isModal, isAutoHide and isSingleton, which call val().toBoolean()
    // directly, unlike the get* accessors, which use booleanValueSafe.
    di.modal = isModal();
    di.autoHide = isAutoHide();
    di.singleton = isSingleton();
  }

  @Deprecated
  public boolean isModal() {return modal.val().toBoolean();}

  @Deprecated
  public boolean isAutoHide() {return autoHide.val().toBoolean();}

  @Deprecated
  public boolean isSingleton() {return singleton.val().toBoolean();}

  public static GUIDialogComponent create(GUIApplicationComponent owner, String caption) {
    // Defaults to a non-modal dialog.
    return create(owner, caption, false);
  }

  public static GUIDialogComponent create(GUIApplicationComponent owner, String caption,
    boolean modal) {
    GUIDialogComponent comp = new GUIDialogComponent();
    // The caption goes through Text.fromString here, while constructor() stored new Text("").
    comp.setCaption(caption);
    comp.setModal(modal);
    // The owner is called last, after caption and modal are set; a null owner makes this line
    // throw NullPointerException.
    owner.addDialog(comp);
    return comp;
  }

  public ISlot<?> ipHide() {return hide;}

  /**
   * ipHide and ipCaption hand out the raw slots typed as ISlot<?>.
   */
  public ISlot<?> ipCaption() {return caption;}

  public String getCaption() {return Text.stringValueSafe(caption);}

  public void setCaption(String value) {caption.set(Text.fromString(value));}

  /**
   * The get* accessors use the booleanValueSafe and stringValueSafe helpers, and the set*
   * accessors wrap plain Java values into Text or the built-in Boolean.
   */
  public boolean getModal() {return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(modal);}

  public void setModal(boolean value) {modal.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));}

  public boolean getAutoHide() {return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(autoHide);}

  public void setAutoHide(boolean value) {autoHide.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));}

  public boolean getSingleton() {return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(singleton);}

  public void setSingleton(boolean value) {singleton.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));}
}
