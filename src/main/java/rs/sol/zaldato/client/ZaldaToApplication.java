/*
 * GWT entry point that starts the client and holds the static state that other client code reaches
 * through this class. onModuleLoad installs an uncaught-exception handler and the date format,
 * widget and spinning-wait factories, and shows a loading overlay. It then asks the RPC service
 * for the application named in the host page, or for the default one, and ApplicationAsyncCallback
 * handles the reply. removeProgressBar and setProgressBarText act on that overlay. Status bar
 * message calls fan out to every controller registered through addStatusBar. The RPC proxy also
 * acts as the serialization factory for serialize and notify.
 */
package rs.sol.zaldato.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Dictionary;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.SerializationStreamFactory;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.callback.ApplicationAsyncCallback;
import rs.sol.zaldato.client.callback.LogAsyncCallback;
import rs.sol.zaldato.client.common.ZaldatoService;
import rs.sol.zaldato.client.common.ZaldatoServiceAsync;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.guiruntime.controller.ApplicationController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.StatusBarController;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.factory.GWTWidgetFactory;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTAbsolutePanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTSpinningWaitManager;
import rs.sol.zaldato.client.i18n.ClientDynamicDateTimeFormatFactory;
import rs.sol.zaldato.client.i18n.DynamicDateTimeFormatFactory;

/**
 * ZaldaTo web application
 * 
 */
public class ZaldaToApplication implements EntryPoint {

    public static boolean DEBUG = false;

    /**
     * Filled only by addStatusBar and never cleared here. The message methods walk it in insertion
     * order and skip null entries.
     */
    private static List<StatusBarController> statusBarControllers = new ArrayList<StatusBarController>();

    /**
     * RPC service.
     */
    public static final ZaldatoServiceAsync service =
            GWT.create(ZaldatoService.class);

    /**
     * Root controller keeping the current application.
     */
    public static ApplicationController rootController;

    /**
     * HTML panel on which progress text is displayed.
     */
    private static HTMLPanel glassLayerRoot;

    /**
     * Additional progress loading indicator.
     */
    public static GWTAbsolutePanel progressBar = new GWTAbsolutePanel();

    /**
     * Empty widget styled "powered_by". addProgressBar adds it to the root panel and
     * removeProgressBar takes it away.
     */
    public static HTML html = new HTML("");

    @Override
    public void onModuleLoad() {

        // Any exception no other code catches is sent to log at ERROR, so Configuration decides
        // whether it reaches the browser log, the server or both.
        GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {

            @Override
            public void onUncaughtException(Throwable e) {
                ZaldaToApplication.log(Severity.ERROR, e.getMessage(), e);
            }
        });

        DynamicDateTimeFormatFactory
                .setInstance(new ClientDynamicDateTimeFormatFactory());

        // Progress bar
        addProgressBar();

        // Widget factory
        Controller.setWidgetFactory(GWTWidgetFactory.Instance());

        // Spinning wait manager
        Controller.setSpinningWaitManager(GWTSpinningWaitManager.Instance());

        // application name
        String name = null;
        // Dictionary.getDictionary throws when the host page defines no "application" object, and
        // get throws when it has no "name" key. Either failure falls back to the default
        // application.
        try {
            Dictionary d = Dictionary.getDictionary("application");
            name = d.get("name");
        } catch (Exception e) {
            name = null;
        }

        if (name != null) {
            GWT.log("Reading application: " + name, null);
        } else {
            GWT.log("Reading default application", null);
        }

        // Loading ZaldaTo application, using the RPC service
        if (name != null) {
            // The call is asynchronous and returns at once, so the image prefetching below runs
            // while the request is still pending.
            service.readApplication(name, new ApplicationAsyncCallback());
        } else {
            service.readApplication(new ApplicationAsyncCallback());
        }

        // Prefetching images
        Image.prefetch(Properties.FAILURE_BALL_URL);
        Image.prefetch(Properties.SUCCESS_BALL_URL);
        Image.prefetch(Properties.READING_BALL_URL);
        Image.prefetch(Properties.WRITING_BALL_URL);
        Image.prefetch(Properties.COMMAND_BALL_URL);
        Image.prefetch(Properties.SUGGESTION_BALL_URL);
        Image.prefetch(Properties.DELTED_OBJECT_URL);
        Image.prefetch(Properties.DANGLING_REFERENCE_URL);
        Image.prefetch(Properties.PROGRESS_BAR_URL);
    }

    /**
     * Serializes objects using GWT.
     * 
     * @param objects
     * @return
     */
    public static String serialize(Object... objects) {
        try {

            // The proxy from GWT.create also implements SerializationStreamFactory. The objects
            // are written in argument order, and toString on the writer yields the encoded
            // payload. Any failure is rethrown as an unchecked RuntimeException.
            SerializationStreamFactory factory =
                    (SerializationStreamFactory) ZaldaToApplication.service;
            SerializationStreamWriter writer = factory.createStreamWriter();

            for (Object o : objects) {
                writer.writeObject(o);
            }

            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Notifies the current notification service.
     * 
     * @param serialized
     */
    @SuppressWarnings("unchecked")
    public static void notify(String serialized) {
        try {

            if (serialized == null || serialized.trim().isEmpty()) {
                return;
            }

            // Keeps only the text from the first '[' to the last ']', so a GWT RPC payload such as
            // "//OK[...]" loses its prefix. If either bracket is missing, substring throws and the
            // catch rethrows it as a RuntimeException.
            int from = serialized.indexOf('[');
            int to = serialized.lastIndexOf(']');

            serialized = serialized.substring(from, to + 1);

            SerializationStreamFactory factory =
                    (SerializationStreamFactory) ZaldaToApplication.service;
            SerializationStreamReader reader =
                    factory.createStreamReader(serialized);

            // The cast is unchecked: the stream's first object must be a List of Notification, or
            // a ClassCastException surfaces later when Notifier reads its elements.
            List<Notification> notifications =
                    (List<Notification>) reader.readObject();

            Notifier.Instance().notify(notifications);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * JSNI read of the full address of the current document, including any query string and
     * fragment.
     */
    public static native String getPageURL() /*-{
                                             return $doc.location.href;
                                             }-*/;

    /**
     * Adds label and progress bar to the page.
     */
    private static void addProgressBar() {

        // progressBar is attached inside the div whose id is progressBarContainer, so that id must
        // match the one passed to add below.
        glassLayerRoot =
                new HTMLPanel("<div class=\"titleBarLabel\"></div>"

                + "<div id=\"progressBarContainer\"></div>");
        glassLayerRoot.setStyleName("glassLayerRoot");

        glassLayerRoot.add(progressBar, "progressBarContainer");

        RootPanel.get().add(glassLayerRoot);
  
        html.setStylePrimaryName("powered_by");
        RootPanel.get().add(html);
        
        progressBar.setStyleName("progressBar");

        // The Label must be progressBar's first child, because setProgressBarText reaches it as
        // widget 0 and casts it to Label. The image panel is widget 1.
        Label progressText = new Label(FineTuning.getLoadingApplicationMessage());
        Image progressImage = new Image(Properties.PROGRESS_BAR_URL);

        progressBar.add(progressText);
        FlowPanel imagePanel = new FlowPanel();
        imagePanel.setStyleName("progressBarImage");
        imagePanel.add(progressImage);
        progressBar.add(imagePanel);
    }

    /**
     * Removes loading label and progress bar.
     */
    public static void removeProgressBar() {

        // glassLayerRoot is cleared after removal, so a second call skips this block.
        if (glassLayerRoot != null) {
            RootPanel.get().remove(glassLayerRoot);
            glassLayerRoot = null;
        }

        RootPanel.get().remove(progressBar);
        RootPanel.get().remove(html);
    }

    /**
     * Sets the progress bar text.
     * 
     * @param text
     */
    public static void setProgressBarText(String text) {
        ((Label) progressBar.getWidget(0)).setText(text);
    }

    /**
     * Inform the user about an unexpected error.
     * 
     * @param caught
     *            the exception that was thrown
     */
    public static void unexpectedError(Throwable caught) {
        // The message uses the exception's toString, which gives its class name and message.
        Window
                .alert("An error has occurred (" + caught.toString()
                        + ").");
    }


    /**
     * Formats an throwable exception as a string.
     * 
     * @param e
     * @return error information as a string
     */
    public static String toString(Throwable e) {
        
        // Builds a multi-line report: the exception, its message, the frame count, then one line
        // per frame as class, method, file and line. A missing message or cause prints as "null".
        StringBuilder sb = new StringBuilder();

        sb.append("Error occured: ").append(e).append("\n");
        sb.append("Message: ").append(e.getMessage()).append("\n");

        sb.append("Stack trace (").append(e.getStackTrace().length)
                .append("): \n");
        for (StackTraceElement ste : e.getStackTrace()) {
            sb.append(ste.getClassName()).append(" ");
            sb.append(ste.getMethodName()).append(" ");
            sb.append(ste.getFileName()).append(" ");
            sb.append(ste.getLineNumber()).append("\n");
        }

        sb.append("Caused by: ").append(e.getCause()).append("\n");

        return sb.toString();
    }

    /**
     * Creates a new status bar message.
     * 
     * @param text
     *            the message text
     * @param type
     *            the message severity
     * @param duration
     *            message display duration
     * 
     * @return message id by which the message is identified
     */
    public static int addMessage(String text, int type, int duration) {
        // Returns -1 when no status bar is registered. With several bars, the id comes from the
        // last non-null controller, and changeMessage and removeMessage later send that single id
        // to every controller.
        int id = -1;

        if (statusBarControllers.isEmpty()) {
            return id;
        }

        for (StatusBarController statusBar : statusBarControllers) {
            if (statusBar != null) {
                id = statusBar.addMessage(text, type, duration);
            }
        }

        return id;
    }

    /**
     * Changes message with given id.
     * 
     * @param id
     *            message id
     * @param text
     *            the message text
     * @param type
     *            the message severity
     * @param duration
     *            message display duration
     */
    public static void changeMessage(int id, String text, int type,
            int duration) {

        // Each non-null controller receives the same id, whether or not that id came from it.
        for (StatusBarController statusBar : statusBarControllers) {
            if (statusBar != null) {
                statusBar.changeMessage(id, text, type, duration);
            }
        }
    }

    /**
     * Deletes message with the given id.
     * 
     * @param id
     *           message id
     */
    public static void removeMessage(int id) {

        for (StatusBarController statusBar : statusBarControllers) {
            if (statusBar != null) {
                statusBar.removeMessage(id);
            }
        }
    }

    /**
     * Asks every registered non-null status bar to drop all of its messages.
     */
    public static void clearMessages() {
        
        for(StatusBarController statusBar : statusBarControllers) {
            if(statusBar != null) {
                statusBar.clearMessages();
            }
        }
    }
    
    
    /**
     * Adds status bar to status bar container.
     * 
     * @param controller
     */
    public static void addStatusBar(StatusBarController controller) {
        // Duplicates are not checked, so a controller added twice receives each message call
        // twice.
        statusBarControllers.add(controller);
    }

    /**
     * Logs the message.
     * 
     * @param message
     */
    public static void log(Severity s, String message) {
        // Delegates with a null throwable, so the browser log gets no stack trace.
        log(s, message, null);
    }

    /**
     * Logs message with stack trace.
     * 
     * @param message
     * @param t
     */
    public static void log(Severity s, String message, Throwable t) {
        // Configuration decides the client and server destinations separately for each severity.
        // The server receives only the severity and the message, never the throwable.
        if (Configuration.Instance().toLogOnClient(s)) {
            GWT.log(message, t);
        }

        if (Configuration.Instance().toLogOnServer(s)) {
            service.log(s, message, new LogAsyncCallback());
        }
    }

    /**
     * Adds the catcher's class, the method name and the exception message to the text, logs it at
     * ERROR, then also prints the stack trace through printStackTrace. A null catcher or throwable
     * causes a NullPointerException.
     */
    public static void logStackTrace(Object catcher, String catcherMethod,
            Throwable t) {

        // Log stack trace
        String catcherDetails =
                "Class: " + catcher.getClass().toString() + ". Method: "
                + catcherMethod + " Message: " + t.getMessage() + ".";
        log(Severity.ERROR, catcherDetails, t);
        t.printStackTrace();
    }

    public static boolean toUseCollaboration() {

        if (rootController != null) {
            // Returns false until the application reply has set rootController. Its myInfo must be
            // an ApplicationInfo for this cast to succeed.
            return ((ApplicationInfo) rootController.myInfo).toUseCollaboration;
        }

        return false;
    }
}
