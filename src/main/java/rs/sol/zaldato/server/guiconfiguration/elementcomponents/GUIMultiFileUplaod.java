/*
 * Builds, on each refresh, a table of upload rows for the objects linked to a master element
 * through an association end named at run time. getDynamicContents looks up that end and the file
 * attribute by the names stored in fileAssocEndName and fileAttributeName. It wraps the master and
 * each file object in buffers and binds those buffers to a value display, a slot editor, and
 * upload, browse and remove controls. An add button follows the last row, or stands alone when
 * there are no files. Executing the add or remove command fires refreshContents, which rebuilds
 * the table. Instances are normally made through create, which sets all four properties and the
 * parent.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDynamicContentsPanel;
import rs.sol.zaldato.server.guiconfiguration.components.GUIHTMLComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.layout.CellLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUIBufferComponent;
import rs.sol.zaldato.server.i18n.TranslationUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIMultiFileUplaod extends GUIDynamicContentsPanel {
    /**
     * Name of the association end on the master object that holds the file objects; it is resolved
     * by name on every rebuild.
     */
    @Deprecated
    public final IAttributeValue<Text> fileAssocEndName = new ZaldaToAttributeValue<>(GUIMultiFileUplaod.PROPERTIES.fileAssocEndName, this);
    /**
     * Name of the property on each file object that both editors in a row are built for.
     */
    @Deprecated
    public final IAttributeValue<Text> fileAttributeName = new ZaldaToAttributeValue<>(GUIMultiFileUplaod.PROPERTIES.fileAttributeName, this);
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod";
    /**
     * Looked up once in the Repository when the class initialises, under the same fully qualified
     * name as FQ_TYPE_NAME.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod");

    /**
     * Fully qualified model names of the four properties; PROPERTIES resolves the same strings to
     * IProperty objects.
     */
    public static final class FQPropertyNames {
	public static final String fileAssocEndName = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::fileAssocEndName";
	public static final String fileAttributeName = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::fileAttributeName";
	public static final String addFileCommand = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::addFileCommand";
	public static final String removeFileCommand = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::removeFileCommand";

	private FQPropertyNames() {}
    }

    public static final class PROPERTIES {
	public static final IProperty fileAssocEndName = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::fileAssocEndName");
	public static final IProperty fileAttributeName = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::fileAttributeName");
	public static final IProperty addFileCommand = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::addFileCommand");
	public static final IProperty removeFileCommand = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultiFileUplaod::removeFileCommand");

	private PROPERTIES() {}
    }

    @Deprecated
    protected GUIMultiFileUplaod(IObjectID objID) {
	super(objID);
    }

    @Deprecated
    protected GUIMultiFileUplaod(ZaldaToCreateInstanceRequest req) {
	super(req);
    }

    /**
     * Creates a new model instance: the request is built for CLASSIFIER, then constructor() runs,
     * then completeRequest(). create calls this first and only afterwards sets the properties.
     */
    public GUIMultiFileUplaod() {
	this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
	constructor();
	completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
	super.constructor();
    }

    @Deprecated
    public final IAssociationEndInstance<Command> addFileCommand = new ZaldaToAssociationEndInstance<>(this, GUIMultiFileUplaod.PROPERTIES.addFileCommand);
    @Deprecated
    public final IAssociationEndInstance<Command> removeFileCommand = new ZaldaToAssociationEndInstance<>(this, GUIMultiFileUplaod.PROPERTIES.removeFileCommand);

    @Override
    protected GUIContainerComponent getDynamicContents(IElement el) {
	// Seed for the per-row browse ids. It grows by one per row, so if getMyID() returns 500 the
	// rows get browseMulti500, browseMulti501 and so on.
	long uniqueId = getMyID();
	GUIPanelComponent rootTable = GUIPanelComponent.createTable(this);
	rootTable.styleName.set(Text.fromString("multiUploadTable"));
	IClassInstance masterObject = (IClassInstance) el;
	// With no master element an empty styled table is returned, and no buffers or buttons are
	// made.
	if (masterObject == null) {
	    return rootTable;
	}
	IProperty fileAssocEnd = Repository.getRepository().findPropertyByName(fileAssocEndName.val().toString());
	GUIBufferComponent masterObjectBuffer = GUIBufferComponent.create(rootTable, true, masterObject);
	// Each file object read from the end becomes one row, in list order.
	List<ObjectOfClass> fileObjects = masterObject.getAssociationEndInstance(fileAssocEnd).read();
	int row = 0;
	int column = 0;
	// Cells per row: value 0, upload 1, remove 2, editor 3, browse 4, and on the last row add at
	// 5. column goes back to 0 after each row.
	for (ObjectOfClass fileObject : fileObjects) {
	    GUIBufferComponent fileObjectBuffer = GUIBufferComponent.create(rootTable, true, fileObject);
	    IProperty fileAttribute = Repository.getRepository().findPropertyByName(fileAttributeName.val().toString());

	    // First slot editor kind, made with flag true; its element is fed from the file object's
	    // buffer just below.
	    GUIElementComponent slotValue = GUIElementComponent.create(rootTable, GUISlotEditorKind.create(fileAttribute, true), new GUIFieldWidget(), new TableLayoutData(row, column++));
	    CellLayoutData.setAlignment(slotValue, VerticalAlignment.MIDDLE);
	    slotValue.styleName.set(Text.fromString("multiUploadSlotValue"));
	    GUIComponentBinding.create(fileObjectBuffer.output, GUISlotEditorKind.get(slotValue).element);

	    // The upload button has no command; its click is bound further down to the slot editor's
	    // submit.
	    GUIButtonComponent uploadFileButton = GUIButtonComponent.create(rootTable, " ", null, new TableLayoutData(row, column++), false);
	    uploadFileButton.tooltip.set(Text.fromString("${multiUpload.uploadTooltip}"));
	    CellLayoutData.setAlignment(uploadFileButton, VerticalAlignment.MIDDLE);
	    uploadFileButton.styleName.set(Text.fromString("multiUploadUploadBtn"));
	    // Replaces the tooltip set just above with the translated text plus the size limit.
	    updateTooltip(uploadFileButton);

	    GUIButtonComponent removeFileButton = GUIButtonComponent.create(rootTable, " ", removeFileCommand.val(), new TableLayoutData(row, column++), false);
	    removeFileButton.confirmationRequired.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
	    removeFileButton.confirmationMessage.set(Text.fromString("${multiUpload.removeMessage}"));
	    removeFileButton.tooltip.set(Text.fromString("${multiUpload.removeTooltip}"));
	    CellLayoutData.setAlignment(removeFileButton, VerticalAlignment.MIDDLE);
	    removeFileButton.styleName.set(Text.fromString("multiUploadRemoveBtn"));

	    // The remove command gets this row's file object, and finishing it rebuilds the table.
	    GUIComponentBinding.create(fileObjectBuffer.output, removeFileButton.firstParam);
	    GUIComponentBinding.create(removeFileButton.commandExecuted, refreshContents);

	    GUIElementComponent slotEditor = GUIElementComponent.create(rootTable, GUISlotEditorKind.create(fileAttribute, false), new GUIFieldWidget(), new TableLayoutData(row, column++));
	    CellLayoutData.setAlignment(slotEditor, VerticalAlignment.MIDDLE);
	    GUIComponentBinding.create(fileObjectBuffer.output, GUISlotEditorKind.get(slotEditor).element);
	    // Clicking upload submits this editor, which is bound to the same file object buffer.
	    GUIComponentBinding.create(uploadFileButton.click, GUISlotEditorKind.get(slotEditor).submit);

	    // the browse button targets the slot editor through this per-row id
	    slotEditor.styleName.set(Text.fromString("#browseMulti" + uniqueId + " " + "multiUploadSlotEditor"));
	    // Appends uniqueId before incrementing it, so the button carries the same id as the
	    // editor's style name on the line above; the next row then gets the next id.
	    GUIHTMLComponent browse = GUIHTMLComponent.create(rootTable, new StringBuilder().append("<button type=\"button\" class=\"gwt-Button browseFolder\" onclick=\"triggerBrowse('browseMulti").append(uniqueId++).append("');\">").toString(), row, column++);
	    browse.styleName.set(Text.fromString("browseBtnHTML"));
	    browse.tooltip.set(Text.fromString("${FileBrowser.browseTooltip}"));
	    // Only the last row gets the add button: with three files it lands in row 2, column 5.
	    if (row == fileObjects.size() - 1) {
		GUIButtonComponent addFileButton = GUIButtonComponent.create(rootTable, " ", addFileCommand.val(), new TableLayoutData(row, column++), false);
		addFileButton.tooltip.set(Text.fromString("${multiUpload.addMoreTooltip}"));
		CellLayoutData.setAlignment(addFileButton, VerticalAlignment.MIDDLE);
		addFileButton.styleName.set(Text.fromString("multiUploadAddMoreBtn"));

		// The add command receives the master object, not a file object.
		GUIComponentBinding.create(masterObjectBuffer.output, addFileButton.firstParam);
		GUIComponentBinding.create(addFileButton.commandExecuted, refreshContents);
	    }
	    column = 0;
	    row++;
	}

	// With no file objects, a single labelled add button fills cell (0,0) in place of any rows.
	if (fileObjects.size() == 0) {
	    GUIButtonComponent addFileButton = GUIButtonComponent.create(rootTable, "${multiUpload.add}", addFileCommand.val(), new TableLayoutData(0, 0), true);
	    CellLayoutData.setAlignment(addFileButton, VerticalAlignment.MIDDLE);
	    addFileButton.styleName.set(Text.fromString("multiUploadAddBtn"));

	    GUIComponentBinding.create(masterObjectBuffer.output, addFileButton.firstParam);
	    GUIComponentBinding.create(addFileButton.commandExecuted, refreshContents);
	}
	return rootTable;
    }

    /**
     * Builds a new instance with the no-argument constructor, then stores both names and both
     * commands and attaches it to parent.
     */
    public static GUIMultiFileUplaod create(GUIContainerComponent parent, String fileAssocEndName, String fileAttributeName, Command addFileCommand, Command removeFileCommand) {
	GUIMultiFileUplaod multiFile = new GUIMultiFileUplaod();
	multiFile.fileAssocEndName.set(Text.fromString(fileAssocEndName));
	multiFile.fileAttributeName.set(Text.fromString(fileAttributeName));
	multiFile.addFileCommand.set(addFileCommand);
	multiFile.removeFileCommand.set(removeFileCommand);
	multiFile.parent.set(parent);

	return multiFile;
    }

    private void updateTooltip(GUIButtonComponent uploadBtn) {
	// The limit is read from Config each time a row's upload button is built.
	int max = Config.getInstance().getMaxFileSize();
	// A max below 1024 is shown as KB; otherwise it is shown as whole MB by integer division. For
	// example, 500 gives 500KB and 2560 gives 2MB.
	uploadBtn.tooltip.set(Text.fromString(TranslationUtility.translate("${multiUpload.uploadTooltip}") + " \n[" + TranslationUtility.translate("${multiUpload.maxSize}") + " " + (max < 1024 ? max + "KB" : (max / 1024) + "MB") + "]"));
    }

    public String getFileAssocEndName() {
	return Text.stringValueSafe(fileAssocEndName);
    }

    public void setFileAssocEndName(String value) {
	fileAssocEndName.set(Text.fromString(value));
    }

    public String getFileAttributeName() {
	return Text.stringValueSafe(fileAttributeName);
    }

    public void setFileAttributeName(String value) {
	fileAttributeName.set(Text.fromString(value));
    }

    public Command getAddFileCommand() {
	return addFileCommand.val();
    }

    public void setAddFileCommand(Command c) {
	addFileCommand.set(c);
    }

    public Command getRemoveFileCommand() {
	return removeFileCommand.val();
    }

    public void setRemoveFileCommand(Command c) {
	removeFileCommand.set(c);
    }
}
