/*
 * Server-side model object for one menu entry: a separator flag, the menu that owns it, and an
 * optional submenu, on top of the text and command inherited from the command component. fillInfo
 * adds the submenu's own info when one is set and visible to the user, and it always sends the
 * separator flag. Every public factory ends in the private create method, which sets the text,
 * appends the item to the menu, and then sets the command and the flag. getApplication reaches the
 * application through the owning menu.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.MenuInfo;
import rs.sol.zaldato.client.common.info.MenuItemInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIMenuItemComponent extends GUICommandComponent {

   /**
    * Qualified names binding separator, ownerMenu and subMenu to the model; PROPERTIES resolves
    * the same strings through the Repository.
    */
   public static final class FQPropertyNames {
     
     public static final String separator="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::separator";
     public static final String ownerMenu="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::ownerMenu";
     public static final String subMenu="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::subMenu";
     
     private FQPropertyNames(){
         
     }
     
   }
   
   public static final class PROPERTIES {
     
     public static final IProperty separator = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::separator");
     public static final IProperty ownerMenu = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::ownerMenu");
     public static final IProperty subMenu = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::subMenu");
     
     private PROPERTIES(){
         
     }
     
   }
   
  @Deprecated
  public IAttributeValue<Boolean> separator = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent::separator", this);

  public static final String FQ_TYPE_NAME="rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIMenuItemComponent";

  public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

  @Deprecated
  protected GUIMenuItemComponent(IObjectID objID) {
    super(objID);
  }

  @Deprecated
  protected GUIMenuItemComponent(ZaldaToCreateInstanceRequest req) {
    super(req);
    // Runs after the field initializers, so separator exists here, and a new item starts as an
    // ordinary entry.
    separator.set(Boolean.FALSE);
  }
  
/**
 * Creation order: make the request, run the constructor() hook, then completeRequest().
 */
public GUIMenuItemComponent() {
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
  public IAssociationEndInstance<GUIMenuComponent> ownerMenu = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.ownerMenu);
  @Deprecated
  public IAssociationEndInstance<GUIMenuComponent> subMenu = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.subMenu);

  @Deprecated
  public GUIMenuComponent getOwnerMenu() {
    return ownerMenu.val();
  }

  @Deprecated
  public boolean isSeparator() {
    // Reads the stored value directly, so separator must hold a value, as it does after the
    // request constructor.
    return separator.val().toBoolean();
  }
  
  @Override
  public MenuItemInfo createSpecificInfo() {
	  return new MenuItemInfo();
  }
  
  @Override
  protected void fillInfo(ComponentInfo componentInfo) {
	  super.fillInfo(componentInfo);
	  MenuItemInfo info = (MenuItemInfo)componentInfo;
	  // A submenu the user is not authorized for is left out entirely, so info.subMenu keeps
	  // whatever MenuInfo holds by default; its createInfo leads back into
	  // GUIMenuComponent.fillInfo, which walks that submenu's items.
	  if (getSubMenu() != null && AuthorizationService.isAuthorizedFor(getSubMenu())) {
		  info.subMenu=(MenuInfo)getSubMenu().createInfo();
	  }
	  info.separator=isSeparator();
  }

  public static GUIMenuItemComponent create(GUIMenuComponent menu, String text) {
	  // The cast to Command selects the private four-argument overload for the null command.
	  return create(menu, text, (Command)null, false);
  }
  
  public static GUIMenuItemComponent create(GUIMenuComponent menu, String text, Command cmd) {
	  return create(menu, text, cmd, false);
  }

  public static GUIMenuItemComponent createSeparator(GUIMenuComponent menu) {
	  // A separator gets empty text, no command, and the flag set to true.
	  return create(menu, "", (Command)null, true);
	  }
  
  @Deprecated
  public static GUIMenuItemComponent create(GUIMenuComponent menu, Command cmd) {
	  return create(menu, "", cmd, false);
  }

  @Deprecated
  public static GUIMenuItemComponent create(GUIMenuComponent menu) {
    return create(menu, "", (Command)null, false);
  }

  /**
   * Steps run in order: set the text, append the result to the end of menu's items, then set the
   * command (which may be null) and the flag; menu must not be null.
   */
  private static GUIMenuItemComponent create(GUIMenuComponent menu, String text, Command cmd, boolean isSeparator) {
    GUIMenuItemComponent result = new GUIMenuItemComponent();
    result.setText(text);
    menu.addItem(result);
    result.setCommand(cmd);
    result.setSeparator(isSeparator);
    return result;
  }

	@Override
	@Deprecated
	public GUIApplicationComponent getApplication() {
		// Only ownerMenu is consulted, so an item that is not in a menu yields null.
		GUIComponent parentComponent = ownerMenu.val();
		if(parentComponent == null) {
			return null;
		}
		return parentComponent.getApplication();
	}

public boolean getSeparator(){
return Boolean.booleanValueSafe(this.separator);
}

public void setSeparator(boolean value){
separator.set(Boolean.valueOf(value));
}

public GUIMenuComponent getSubMenu()  {
  return subMenu.val();
}

public void setSubMenu(GUIMenuComponent menu)  {
  // Sets only this item's end; GUIMenuComponent.createSubMenu sets the menu's ownerItem
  // separately.
  subMenu.set(menu);
}

}
