package rs.sol.zaldato.helpers.gui.skeletons;

import static rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE;

import rs.sol.zaldato.helpers.init.AbstractInitializer;
import rs.sol.zaldato.helpers.init.InitializerFailedException;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDeckComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIHTMLComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIMenuComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIStatusBarComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;

public class LogoMenuThreeDecksInit extends AbstractInitializer {
    // provided parts
    private final GUIApplicationComponent application;
    private final String applicationName;
    // created parts
    private GUIMenuComponent mainMenu;
    private GUIDeckComponent locationDeck;
    private GUIDeckComponent mainDeck;
    private GUIDeckComponent buttonDeck;
    private GUIStatusBarComponent statusBar;
    private GUIHTMLComponent copyright;
    private GUIPanelComponent bottomPanel;
    private GUIPanelComponent middlePanel;
    private GUIHTMLComponent titleBarLabel;
    private GUILabelComponent titleBarLogo;
    private GUIPanelComponent titleBarPanel;
    private GUIPanelComponent topPanel;
    private GUIPanelComponent rootPanel;

    public LogoMenuThreeDecksInit(GUIApplicationComponent application, String applicationName) {
        this.application = application;
        this.applicationName = applicationName;
    }

    /**
     * Creation comes first and linking second, with two exceptions. The title bar panel, logo and
     * label join their parents through children.add while being created. The status bar is both
     * created and linked at the end.
     */
    @Override
    public void init() throws InitializerFailedException {
        ////////////////
        // create parts
        ////////////////

        // root
        rootPanel = new GUIPanelComponent();
        rootPanel.addStyleNames("GUISkeleton");
        rootPanel.layout.add(new FlowLayout());

        // top panel
        topPanel = new GUIPanelComponent();
        topPanel.layout.set(new FlowLayout());
        topPanel.addStyleNames("topPanel");

        // title bar
        titleBarPanel = new GUIPanelComponent();
        // This children.add is the title bar's only link, since no parent.set call follows for it.
        topPanel.children.add(titleBarPanel);
        titleBarPanel.addStyleNames("titleBarPanel");
        titleBarPanel.layout.add(new FlowLayout());

        // title bar logo label
        titleBarLogo = new GUILabelComponent();
        titleBarLogo.label.set(new Text(""));
        titleBarLogo.addStyleNames("titleBarLogo");

        titleBarPanel.children.add(titleBarLogo);

        titleBarLabel = new GUIHTMLComponent();
        // The name is joined into the span as is: "Shop" gives <span>Shop</span>, and null gives
        // the text null.
        titleBarLabel.html.set(new Text("<span>" + applicationName + "</span>"));
        titleBarLabel.addStyleNames("titleBarLabel");

        titleBarPanel.children.add(titleBarLabel);

        mainMenu = new GUIMenuComponent();
        mainMenu.name.set(new Text("mainMenu"));
        mainMenu.horizontal.set(TRUE);
        mainMenu.addStyleNames("mainMenu");

        // The location deck is created here but linked to the top panel only in the second phase,
        // right after the main menu.
        locationDeck = new GUIDeckComponent();
        locationDeck.name.set(new Text("locationDeck"));
        locationDeck.addStyleNames("locationDeck");

        // middle panel
        middlePanel = new GUIPanelComponent();
        middlePanel.layout.set(new FlowLayout());
        middlePanel.addStyleNames("middlePanel");

        mainDeck = new GUIDeckComponent();
        mainDeck.name.set(new Text("mainDeck"));
        mainDeck.addStyleNames("mainDeck");

        // bottom panel
        bottomPanel = new GUIPanelComponent();
        bottomPanel.layout.set(new FlowLayout());
        bottomPanel.addStyleNames("bottomPanel");

        buttonDeck = new GUIDeckComponent();
        buttonDeck.name.set(new Text("buttonDeck"));
        buttonDeck.addStyleNames("buttonDeck");

        copyright = new GUIHTMLComponent();
        copyright.html.set(new Text("Copyright text here"));
        copyright.addStyleNames("copyright");

        /////////////////////////////////
        // Connect parts into hierarchy
        /////////////////////////////////

        // assign root as the app content
        rootPanel.parent.set(application);

        // assign top panel into root panel
        topPanel.parent.set(rootPanel);

        // assign main menu and location deck into top panel
        mainMenu.parent.set(topPanel);
        locationDeck.parent.set(topPanel);

        // assign middle panel into root panel
        middlePanel.parent.set(rootPanel);

        // assign main deck into middle panel
        mainDeck.parent.set(middlePanel);

        // assign bottom panel into root panel
        bottomPanel.parent.set(rootPanel);

        buttonDeck.parent.set(bottomPanel);

        // assign labels into bottom panel
        copyright.parent.set(bottomPanel);

        statusBar = new GUIStatusBarComponent();
        statusBar.parent.set(bottomPanel);
        statusBar.addStyleNames("statusBar");
    }

    public GUIApplicationComponent getApplication() {
        return application;
    }

    /**
     * Returns the name passed to the constructor, the same value shown in the title bar.
     */
    public String getApplicationName() {
        return applicationName;
    }

    public GUIMenuComponent getMainMenu() {
        return mainMenu;
    }

    /**
     * Like the other getters, this returns null if init has not run.
     */
    public GUIDeckComponent getLocationDeck() {
        return locationDeck;
    }


    public GUIDeckComponent getMainDeck() {
        return mainDeck;
    }

    public GUIDeckComponent getButtonDeck() {
        return buttonDeck;
    }

    public GUIStatusBarComponent getStatusBar() {
        return statusBar;
    }

    public GUIHTMLComponent getCopyright() {
        return copyright;
    }

    public GUIPanelComponent getBottomPanel() {
        return bottomPanel;
    }

    public GUIPanelComponent getMiddlePanel() {
        return middlePanel;
    }

    public GUIHTMLComponent getTitleBarLabel() {
        return titleBarLabel;
    }

    public GUILabelComponent getTitleBarLogo() {
        return titleBarLogo;
    }

    public GUIPanelComponent getTitleBarPanel() {
        return titleBarPanel;
    }

    public GUIPanelComponent getTopPanel() {
        return topPanel;
    }

    public GUIPanelComponent getRootPanel() {
        return rootPanel;
    }
}
