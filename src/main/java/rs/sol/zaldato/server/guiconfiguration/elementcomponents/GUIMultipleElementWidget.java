/*
 * Stores selection bounds, a toggle flag and three text settings for an element input widget as
 * model properties, and passes the bounds and the toggle to the client. New instances made through
 * the request constructor start with lower bound 0, upper bound 1 and isToggle false; the
 * IObjectID constructor sets none of these. validate hands both bounds to
 * GUIMultiplicityFilter.validateBounds. fillInfo copies the bounds and the toggle as plain values
 * onto a MultipleElementWidgetInfo after the superclass fills its own part.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.MultipleElementWidgetInfo;
import rs.sol.zaldato.client.common.info2.WidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUIMultiplicityFilter;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class GUIMultipleElementWidget extends GUIHasElementInputWidget {

  @Override
  public void validate() {
    // Checking the bounds is left to GUIMultiplicityFilter, which receives the attribute value
    // objects themselves.
    GUIMultiplicityFilter.validateBounds(selectionLowerBound, selectionUpperBound);
  }

  @Override
  public void fillInfo(WidgetInfo widgetInfo) {
    super.fillInfo(widgetInfo);
    // The caller must pass a MultipleElementWidgetInfo; any other WidgetInfo fails this cast with
    // a ClassCastException.
    MultipleElementWidgetInfo info = (MultipleElementWidgetInfo) widgetInfo;
    // intValue and booleanValue turn the model wrappers into the primitive fields the info
    // carries.
    info.selectionLowerBound = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(selectionLowerBound);
    info.selectionUpperBound = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(selectionUpperBound);
    info.isToggle = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(isToggle);
  }

  public static GUIMultipleElementWidget get(GUIElementComponent c) {
    // Casts the component's current widget, so it throws ClassCastException if that widget is of
    // another kind.
    return (GUIMultipleElementWidget) c.widget.val();
  }

  // persistent properties

  @Deprecated
  public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> selectionLowerBound = new ZaldaToAttributeValue<>(PROPERTIES.selectionLowerBound, this);

  @Deprecated
  public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> selectionUpperBound = new ZaldaToAttributeValue<>(PROPERTIES.selectionUpperBound, this);

  @Deprecated
  public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> isToggle = new ZaldaToAttributeValue<>(PROPERTIES.isToggle, this);

  @Deprecated
  public final IAttributeValue<Text> selection = new ZaldaToAttributeValue<>(PROPERTIES.selection, this);

  @Deprecated
  public final IAttributeValue<Text> selectAll = new ZaldaToAttributeValue<>(PROPERTIES.selectAll, this);

  @Deprecated
  public final IAttributeValue<Text> unselectAll = new ZaldaToAttributeValue<>(PROPERTIES.unselectAll, this);

  // companions

  public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget";
  /**
   * Resolved from the Repository once, at class initialisation.
   */
  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  /**
   * Each name is the type name plus "::" plus the property name, for example FQ_TYPE_NAME +
   * "::isToggle". PROPERTIES resolves these same strings.
   */
  public static final class FQPropertyNames {
    public static final String selectionLowerBound = FQ_TYPE_NAME + "::selectionLowerBound";
    public static final String selectionUpperBound = FQ_TYPE_NAME + "::selectionUpperBound";
    public static final String isToggle = FQ_TYPE_NAME + "::isToggle";
    public static final String selection = FQ_TYPE_NAME + "::selection";
    public static final String selectAll = FQ_TYPE_NAME + "::selectAll";
    public static final String unselectAll = FQ_TYPE_NAME + "::unselectAll";

    private FQPropertyNames() {}
  }

  public static final class PROPERTIES {
    public static final IProperty selectionLowerBound = Repository.getRepository().getProperty(FQPropertyNames.selectionLowerBound);
    public static final IProperty selectionUpperBound = Repository.getRepository().getProperty(FQPropertyNames.selectionUpperBound);
    public static final IProperty isToggle = Repository.getRepository().getProperty(FQPropertyNames.isToggle);
    public static final IProperty selection = Repository.getRepository().getProperty(FQPropertyNames.selection);
    public static final IProperty selectAll = Repository.getRepository().getProperty(FQPropertyNames.selectAll);
    public static final IProperty unselectAll = Repository.getRepository().getProperty(FQPropertyNames.unselectAll);

    private PROPERTIES() {}
  }

  /**
   * Defaults applied only by the request constructor.
   */
  private static final rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer DEFAULT_selectionLowerBound = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0);
  private static final rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer DEFAULT_selectionUpperBound = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(1);

  @Deprecated
  protected GUIMultipleElementWidget(IObjectID objID) {
    super(objID);
  }

  @Deprecated
  protected GUIMultipleElementWidget(ZaldaToCreateInstanceRequest req) {
    super(req);
    // Set right after super(req), so in the no-argument path the bounds are already 0 and 1 and
    // isToggle is false when constructor() runs.
    selectionLowerBound.set(DEFAULT_selectionLowerBound);
    selectionUpperBound.set(DEFAULT_selectionUpperBound);
    isToggle.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
  }

  @Deprecated
  public GUIMultipleElementWidget() {
    // Request built for this class's CLASSIFIER, then constructor() and completeRequest() run in
    // that order.
    this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
    constructor();
    completeRequest();
  }
}
