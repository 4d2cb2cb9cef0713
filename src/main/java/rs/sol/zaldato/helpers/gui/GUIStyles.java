/*
 * Appends fixed style names to GUI components through each component's addStyleNames, so names
 * already on a component are kept rather than replaced. StyleUtilities also reads the public name
 * constants and writes the same names in its own way. fileUpload styles a container and hands each
 * button to the per-button methods. descriptionLabelVerticalAlignTop works on table layout data
 * rather than on the component's own styles.
 */
package rs.sol.zaldato.helpers.gui;

import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;

public class GUIStyles {
    public static final String FILE_BUTTONS_CONTAINER = "fileButtonsContainer";
    public static final String UPLOAD_BUTTON = "uploadButton";
    public static final String REMOVE_BUTTON = "removeButton";

    public static final String COLOR_CODE_INPUT = "colorCodeInput";

    public static final String SELECTION_TREE = "selectionTree";

    /**
     * The panel is always styled. Either button may be null and is then skipped, so a container
     * holding only one of the buttons can be passed.
     */
    public static void fileUpload(GUIPanelComponent panel, GUIButtonComponent uploadButton, GUIButtonComponent removeButton) {
        panel.addStyleNames(FILE_BUTTONS_CONTAINER);

        if (uploadButton != null) {
            uploadButton(uploadButton);
        }

        if (removeButton != null) {
            removeButton(removeButton);
        }
    }

    public static void uploadButton(GUIButtonComponent uploadButton) {
        uploadButton.addStyleNames(UPLOAD_BUTTON);
    }

    public static void removeButton(GUIButtonComponent removeButton) {
        removeButton.addStyleNames(REMOVE_BUTTON);
    }

    public static void colorCodeInput(GUIComponent colorCodeInput) {
        colorCodeInput.addStyleNames(COLOR_CODE_INPUT);
    }

    /**
     * styleName is passed to addStyleNames along with SELECTION_TREE without any check, unlike the
     * string-joining variant in StyleUtilities.
     */
    public static void selectionTree(GUIComponent treeComponent, String styleName) {
        treeComponent.addStyleNames(SELECTION_TREE, styleName);
    }

    public static void descriptionLabelVerticalAlignTop(GUILabelComponent component, String styleName) {

        TableLayoutData.setAlignment(component, VerticalAlignment.TOP);
        TableLayoutData.setStyleName(component, styleName);
    }
}
