/*
 * Server-side model object for a container panel whose children are arranged by an associated
 * Layout. validate demands that a layout is present and then lets it check itself, while
 * validateParts hands the children to the layout, which records per-component problems in the
 * given map. fillInfo sends the layout's own info inside a PanelInfo. The static factories attach
 * the panel to a parent, set the layout and optional layout data, and several of them differ only
 * in which Layout they pass in.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.Map;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.PanelInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayerLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.Layout;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalLayout;
import rs.sol.zaldato.server.guiconfiguration.layout.XYLayout;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIPanelComponent extends GUIContainerComponent {

   /**
    * Holds the single qualified name that binds the layout association; PROPERTIES resolves it to
    * an IProperty when the class is initialized.
    */
   public static final class FQPropertyNames {
     
     public static final String layout="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIPanelComponent::layout";
     
     private FQPropertyNames(){
         
     }
     
   }
   
   public static final class PROPERTIES {
     
     public static final IProperty layout = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIPanelComponent::layout");
     
     private PROPERTIES(){
         
     }
     
   }
   

  public static final String FQ_TYPE_NAME="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIPanelComponent";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  @Deprecated
  protected GUIPanelComponent(IObjectID objID) {
    super(objID);
  }

  @Deprecated
  protected GUIPanelComponent(ZaldaToCreateInstanceRequest req) {
    super(req);
  }
  
/**
 * Creation order: make the request, run the constructor() hook, then completeRequest(); no layout
 * is set here, so validate fails until one is assigned.
 */
public GUIPanelComponent() {
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
}
  
  @Override
@Deprecated
public void constructor() {
      super.constructor();
  }
  
  @Override
  @Deprecated
  public void validate() {
	  // Inherited checks run first, so their failures are reported before a missing layout.
	  super.validate();
	  if (layout.val() == null) {
		  // The exception names this panel, so a caller can tell which component is invalid.
		  throw new IllegalComponentStateException(this,"A panel must have an associated layout");
	  } else {
		  layout.val().validate();
	  }
  }
  	  
	@Deprecated
	public IAssociationEndInstance<Layout> layout = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.layout);

	@Override
	@Deprecated
	public void validateParts(Iterable<GUIComponent> components, Map<GUIComponent,IllegalComponentStateException> exceptions) {
		super.validateParts(components, exceptions);
		// Calls the layout without a null check, so this needs a layout set, which validate
		// enforces.
		layout.val().validate(components, exceptions);
	}
  
	@Override
	protected PanelInfo createSpecificInfo() {
		return new PanelInfo();
	}
  
   @Override
   protected void fillInfo(ComponentInfo componentInfo) {
	  super.fillInfo(componentInfo);
	  PanelInfo info = (PanelInfo)componentInfo;
	  // Same precondition as validateParts: a panel without a layout cannot be described to the
	  // client.
	  info.layout=layout.val().createInfo();
	 }

  public static GUIPanelComponent create(GUIContainerComponent parent,Layout layout) {
	  // Passes null layout data, so the panel gets no placement hints from its parent's layout.
	  return create(parent,layout,null);
  }
  
  public static GUIPanelComponent create(GUIContainerComponent parent,Layout layout, LayoutData layoutData) {
	// The parent is set before the layout and layout data, and each factory below passes a freshly
	// created Layout object.
	GUIPanelComponent result = new GUIPanelComponent();
    result.parent.set(parent);
    result.setLayout(layout);
    result.setLayoutData(layoutData);
    return result;
  }
  
  public static GUIPanelComponent createFlow(GUIContainerComponent parent) {
	  return create(parent,new FlowLayout());
  }

  public static GUIPanelComponent createAbsolute(GUIContainerComponent parent) {
	  return create(parent,new XYLayout());
  }
  
  public static GUIPanelComponent createVertical(GUIContainerComponent parent) {
	  return create(parent,new VerticalLayout());
  }
  
  public static GUIPanelComponent createVertical(GUIContainerComponent parent,HorizontalAlignment horizontalAlignment) {
	  // The alignment is handed to VerticalLayout.create instead of the no-argument constructor.
	  return create(parent,VerticalLayout.create(horizontalAlignment));
  }
  
  public static GUIPanelComponent createHorizontal(GUIContainerComponent parent) {
    return create(parent,new HorizontalLayout());
  }
  
  public static GUIPanelComponent createHorizontal(GUIContainerComponent parent,VerticalAlignment verticalAlignment) {
	  return create(parent,HorizontalLayout.create(verticalAlignment));
  }
  
  public static GUIPanelComponent createTable(GUIContainerComponent parent) {
	  return create(parent,new TableLayout());
  }
  
  public static GUIPanelComponent createDock(GUIContainerComponent parent) {
    return create(parent,new DockLayout());
  }
  
  public static GUIPanelComponent createLayer(GUIContainerComponent parent) {
	return create(parent,new LayerLayout());
  }
  
  @Deprecated
  public static GUIPanelComponent createTable(GUIContainerComponent parent,String... widths) {
	  // The width strings are handed unchanged to TableLayout.create.
	  return create(parent,TableLayout.create(widths));
  }
  
  @Deprecated
  public static GUIPanelComponent createDock(GUIContainerComponent parent,String units) {
    // The units string goes straight to the DockLayout constructor.
    return create(parent,new DockLayout(units));
  }
  
public void setLayout(Layout l)  {
  this.layout.set(l);
}

public Layout getLayout() {
	return layout.val();
}

}
