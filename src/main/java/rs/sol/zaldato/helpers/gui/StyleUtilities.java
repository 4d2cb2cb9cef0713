/*
 * Older style helpers. Most of them assign one whole style string through a component's styleName
 * field, which replaces whatever style names the component had before. The first six methods
 * mirror GUIStyles and reuse its constants. The last four append names through addStyleNames
 * instead, so existing names are kept.
 */
package rs.sol.zaldato.helpers.gui;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILinkComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;

@Deprecated
public class StyleUtilities {
    private static final String SEARCH_FORM_PART = "searchFormPart";

    private static final String INTERNAL_BUTTON_PANEL = "internalButtonPanel";

    /**
     * uploadButton is used without a null check and must be non-null. Only removeButton may be
     * null, and in that case just the panel and the upload button are styled.
     */
    public static void fileUpload(GUIPanelComponent panel, GUIButtonComponent uploadButton, GUIButtonComponent removeButton) {
        panel.styleName.set(new Text(GUIStyles.FILE_BUTTONS_CONTAINER));

        uploadButton(uploadButton);

        if (removeButton != null) {
            removeButton(removeButton);
        }
    }

    public static void uploadButton(GUIButtonComponent uploadButton) {
        uploadButton.styleName.set(new Text(GUIStyles.UPLOAD_BUTTON));
    }

    public static void removeButton(GUIButtonComponent removeButton) {
        removeButton.styleName.set(new Text(GUIStyles.REMOVE_BUTTON));
    }

    public static void colorCodeInput(GUIComponent colorCodeInput) {
        colorCodeInput.styleName.set(new Text(GUIStyles.COLOR_CODE_INPUT));
    }

    /**
     * Builds one space-separated string because set replaces the whole value. For styleName "wide"
     * the result is "selectionTree wide", while null or "" gives just "selectionTree".
     */
    public static void selectionTree(GUIComponent treeComponent, String styleName) {
        if (styleName != null && !styleName.isEmpty()) {
            styleName = GUIStyles.SELECTION_TREE + " " + styleName;
        } else {
            styleName = GUIStyles.SELECTION_TREE;
        }

        treeComponent.styleName.set(new Text(styleName));
    }

    public static void descriptionLabelVerticalAlignTop(GUILabelComponent component, String styleName) {

        TableLayoutData.setAlignment(component, VerticalAlignment.TOP);
        TableLayoutData.setStyleName(component, styleName);
    }

    /**
     * Unlike the set-based helpers above, this appends, so names already on the component stay.
     */
    public static void addStyleNames(GUIComponent component, String... styleNames) {
        component.addStyleNames(styleNames);
    }

    public static void internalButtonPanel(GUIPanelComponent commandButtonPanel) {
        addStyleNames(commandButtonPanel, INTERNAL_BUTTON_PANEL);
    }

    public static void searchFormPart(GUIContainerComponent part, String partName) {
        // Adds a general name and a part-specific name. For example, partName "filters" gives
        // searchFormPart and searchFormPart-filters.
        addStyleNames(part, SEARCH_FORM_PART, SEARCH_FORM_PART + "-" + partName);
    }

    public static void helpLink(GUILinkComponent helpLink) {
        addStyleNames(helpLink, "helpLink");
    }
}
