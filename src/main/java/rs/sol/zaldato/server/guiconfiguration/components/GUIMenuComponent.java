/*
 * Server-side model object for a menu, holding a horizontal flag and an ordered list of menu items
 * as model properties addressed by fully qualified names. A menu is attached either to a panel
 * through parent or to a menu item through ownerItem, and getApplication climbs through whichever
 * of the two is set. To build the client description, createSpecificInfo supplies an empty
 * MenuInfo, and fillInfo fills it with the flag and with the info of each item the current user
 * may see. The static factories create the menu first, then attach it, then set the flag.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.MenuInfo;
import rs.sol.zaldato.client.common.info.MenuItemInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIMenuComponent extends GUIComponent {

   /**
    * Qualified names that bind the attribute and association ends below to the model; they must
    * match the strings used in PROPERTIES and the field initializers.
    */
   public static final class FQPropertyNames {
     
     public static final String horizontal="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::horizontal";
     public static final String items="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::items";
     public static final String ownerItem="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::ownerItem";
     
     private FQPropertyNames(){
         
     }
     
   }
   
   /**
    * Resolves the same names to IProperty objects when this nested class is initialized, so the
    * Repository has to be reachable at that moment.
    */
   public static final class PROPERTIES {
     
     public static final IProperty horizontal = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::horizontal");
     public static final IProperty items = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::items");
     public static final IProperty ownerItem = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::ownerItem");
     
     private PROPERTIES(){
         
     }
     
   }
   
  @Deprecated
  public IAttributeValue<Boolean> horizontal = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent::horizontal", this);

  public static final String FQ_TYPE_NAME="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuComponent";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  @Deprecated
  protected GUIMenuComponent(IObjectID objID) {
    // Builds the object around an existing identity without touching horizontal, so stored state
    // is left as it is.
    super(objID);
  }

  @Deprecated
  protected GUIMenuComponent(ZaldaToCreateInstanceRequest req) {
    super(req);
    // Field initializers run after super(req) returns and before this line, so horizontal already
    // exists here; new menus therefore start vertical.
    horizontal.set(Boolean.FALSE);
  }
  
/**
 * Public creation path: the delegated constructor makes a create request for this type, then the
 * constructor() hook runs, and completeRequest() runs last.
 */
public GUIMenuComponent() {
    this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
    constructor();
    completeRequest();
}
  
  @Override
@Deprecated
public void constructor() {
      super.constructor();
  }

  @Deprecated
  public IAssociationEndInstance<GUIMenuItemComponent> items = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.items);
  @Deprecated
  public IAssociationEndInstance<GUIMenuItemComponent> ownerItem = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.ownerItem);

  public List<GUIMenuItemComponent> getItems() {
    return items.read();
  }

  @Deprecated
  public GUIMenuItemComponent getOwnerItem() {
    // Null when the menu hangs under a panel rather than under an item.
    return ownerItem.val();
  }
  
  @Deprecated
  public boolean isHorizontal() {
    // Dereferences the stored value directly, unlike getHorizontal, so horizontal must hold a
    // value; menus built through the request constructor always do.
    return horizontal.val().toBoolean();
  }
  
  @Override
  public MenuInfo createSpecificInfo() {
	  return new MenuInfo();
  }
  
  @Override
  protected void fillInfo(ComponentInfo componentInfo) {
	  super.fillInfo(componentInfo);
	  // The cast holds because createSpecificInfo above returns a MenuInfo.
	  MenuInfo info = (MenuInfo)componentInfo;
	  // Items keep the order of getItems; because unauthorized items are skipped, the client list
	  // can be shorter than the model list.
	  for(GUIMenuItemComponent item : getItems()) {
		  // only items the current user is authorized for are sent to the client
		  if (AuthorizationService.isAuthorizedFor(item)) {
			  // Each item builds its own info, including any submenu it has, so nested menus are
			  // described depth-first.
			  info.items.add((MenuItemInfo)item.createInfo());
		  }
	  }
	  
	  info.horizontal=isHorizontal();
  }
  
  public static GUIMenuComponent create(GUIPanelComponent parent,boolean horizontal) {
    // For a top-level menu under a panel: only parent is set, and ownerItem stays empty.
    GUIMenuComponent menu = new GUIMenuComponent();
    menu.parent.set(parent);
    menu.horizontal.set(Boolean.valueOf(horizontal));
    return menu;
  }

public static GUIMenuComponent createSubMenu(GUIMenuItemComponent item, boolean horizontal) {
    // For a submenu: only ownerItem is set, so getApplication resolves through the item, not
    // through a panel.
    GUIMenuComponent menu = new GUIMenuComponent();
    menu.ownerItem.set(item);
    menu.horizontal.set(Boolean.valueOf(horizontal));
    return menu;
}
  
@Deprecated
  public static GUIMenuComponent create(GUIMenuItemComponent item,boolean horizontal) {
    GUIMenuComponent menu = new GUIMenuComponent();
    menu.ownerItem.set(item);
    menu.horizontal.set(Boolean.valueOf(horizontal));
    return menu;
  }

@Deprecated
  public static GUIMenuItemComponent addItem(GUIMenuComponent menu, String name, String text) {
    GUIMenuItemComponent item = new GUIMenuItemComponent();
    if( name != null) {
      item.name.set(new Text(name));
    }
    item.text.set(new Text(text));
    menu.items.add(item);
    return item;
  }
  
  @Deprecated
  public static GUIMenuItemComponent addItem(GUIMenuComponent menu, String text) {
    // Delegates with a null name, so the item gets text only.
    return addItem(menu, null, text);
  }
  
    @Deprecated
    public static GUIMenuItemComponent addSeparator(GUIMenuComponent menu) {
    // The separator item gets no name or text, only separator set to TRUE.
    GUIMenuItemComponent item = new GUIMenuItemComponent();
    item.separator.set(Boolean.TRUE);
    menu.items.add(item);
    return item;
  }
  
  @Deprecated
  public static GUIMenuItemComponent addItem(GUIMenuComponent menu, String text, GUIComponent whatToShow) {
    GUIMenuItemComponent item = addItem(menu, text);
    // Binds the item's click to the target's show, so selecting the entry displays whatToShow;
    // whatToShow must not be null.
    GUIComponentBinding.create(item.click, whatToShow.show);
    return item;
  }
  	
	@Override
	@Deprecated
	public GUIApplicationComponent getApplication() {
		// ownerItem takes precedence over parent, so a menu that has both resolves through its
		// item; null is returned when neither is set.
		GUIComponent parentComponent = (ownerItem.val() == null) ? parent.val() : ownerItem.val();
				if (parentComponent == null) {
					return null;
				}
				return parentComponent.getApplication();
	}

public boolean getHorizontal(){
return Boolean.booleanValueSafe(this.horizontal);
}

public void setHorizontal(boolean value){
horizontal.set(Boolean.valueOf(value));
}

public void setItems(List<GUIMenuItemComponent> menuItems)  {
  // Replaces the whole item list in one step, unlike addItem and removeItem, which change a single
  // entry.
  this.items.set(menuItems);
}

public void addItem(GUIMenuItemComponent c)  {
  items.add(c);
}

public void removeItem(GUIMenuItemComponent c)  {
  items.remove(c);
}

public void clearItems()  {
  items.clear();
}

}
