/*
 * Shows a stored file either as a download link with its size or as a localized no-file message.
 * Values arrive through update or reset as a URL string carrying a fileSize query parameter, and
 * setURL splits that string into the link target and the size label. The widget returns nothing
 * through the input interface: getInputValue gives null, getInputValueAsText gives an empty
 * string, and enable, setValidationResult, refresh and setFocus have empty bodies. The controller
 * is kept only so getController can return it.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.client.ui.HTML;

import java.io.Serializable;

import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InputController;
import rs.sol.zaldato.client.guiruntime.view.FileValueWidget;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public class GWTFileValueInput extends HTML implements InputWidget, FileValueWidget {
    private static final String NO_FILE = "Common.noFile";
    private static final String DOWNLOAD_FILE = "Common.downloadFile";

    private InputController myController;

    public GWTFileValueInput() {
        setStyleName("fileDownloadLink");
    }

    @Override
    public void setURL(String url) {
        // A null or empty URL, which erase also passes, shows only the no-file text. Otherwise
        // everything after "fileSize=" must be a plain long that runs to the end of the string, or
        // Long.parseLong throws; for example "/f/a.pdf?fileSize=2048" parses 2048.
        if (url == null || url.isEmpty()) {
            setHTML("<div>" + ZaldatoClientMessages.get(NO_FILE) + "</div>");
        } else {
            // the file size is passed in the "fileSize" query parameter and stripped from the link
            double fSize = Utilities.toMB(Long.parseLong(url.substring(url.indexOf("fileSize=", 0) + "fileSize=".length())));
            // Cutting at the first "?" drops the whole query, so "/f/a.pdf?fileSize=2048" links to
            // "/f/a.pdf"; a URL with no "?" makes this substring throw.
            url = url.substring(0, url.indexOf("?"));
            // The address is sanitized and then HTML-escaped before it goes into the href
            // attribute, and the size is printed with the locale's decimal format followed by MB.
            String href = SafeHtmlUtils.htmlEscape(UriUtils.sanitizeUri(url));
            setHTML("<strong><a href=\"" + href + "\" target=\"_blank\"> " + ZaldatoClientMessages.get(DOWNLOAD_FILE) +
                    " [" + NumberFormat.getDecimalFormat().format(fSize) + "MB]</a></strong>");
        }
    }

    //InputWidget
    @Override
    public void enable(boolean enable) {
    }

    @Override
    public void erase() {
        setURL("");
    }

    @Override
    public Serializable getInputValue() {
        return null;
    }

    @Override
    public String getInputValueAsText() {
        return "";
    }

    @Override
    public void reset(Serializable toValue) {
        update(toValue);
    }

    @Override
    public void setValidationResult(boolean ok) {
    }

    /**
     * The value must be a String or null, or the cast throws ClassCastException; reset routes
     * through here as well.
     */
    @Override
    public void update(Serializable toValue) {
        setURL((String) toValue);
    }

    @Override
    public void setToolTip(String tooltip) {
        setTitle(tooltip);
    }

    /**
     * The controller must be an InputController, or the cast throws ClassCastException.
     */
    @Override
    public void setController(Controller controller) {
        myController = (InputController) controller;
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void refresh(Info info) {
    }

    @Override
    public void openSpinningWait() {
        GWTSpinningWaitManager.open(this);
    }

    @Override
    public void closeSpinningWait() {
        GWTSpinningWaitManager.close(this);
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    @Override
    public void addStyle(String style) {
        // this method adds
        // host-styleName style-name
        // but we want to control the styles
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }

    @Override
    public boolean isLabel() {
        return false;
    }
}
