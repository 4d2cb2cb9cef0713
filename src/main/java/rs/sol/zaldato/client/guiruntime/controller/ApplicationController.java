/*
 * Root controller that turns an ApplicationInfo tree into controllers, connects their bindings and
 * sends "v". init does this in one synchronous pass. FragmentedInit spreads it over fragments:
 * SimplerIncrementalGUIBuilder adds child controllers in bounded chunks, ConnectViaBindingFragment
 * connects bindings, and Summary sends "v", sizes the first child, initializes and logs phase
 * timings, all inside one sending transaction. Dialog controllers are created in the constructor
 * and kept apart from children, so initialization, binding and incremental building each handle
 * them separately.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.core.client.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.callback.CollaborationAsyncCallback;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.DialogInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.iterator.InfoTreeDepthFirstIterator;
import rs.sol.zaldato.client.common.info.iterator.InfoTreeStructureProvider;
import rs.sol.zaldato.client.fragments.DefaultAbstractFragment;
import rs.sol.zaldato.client.fragments.Fragment;
import rs.sol.zaldato.client.fragments.FragmentExecutor;
import rs.sol.zaldato.client.guiruntime.view.ApplicationWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * The root of the controller hierarchy tree.
 */
public class ApplicationController extends ContainerController {

    private static final String BUILDING_USER_INTERFACE = "Common.buildingUI";
    /**
     * Presized for 2000 entries with load factor 0.5; the two report methods read it.
     */
    public Map<Descr, ComponentController> componentControllersMap = new HashMap<Descr, ComponentController>(2000, 0.5f);
    public boolean reloaded = false;

    /**
     * Logged at ERROR severity, as is longReport.
     */
    public void shortReport() {
        final StringBuilder report = new StringBuilder();
        report.append("Application controller's report: ");
        report.append("Map size: ").append(componentControllersMap.size()).append(".");
        ZaldaToApplication.log(Severity.ERROR, report.toString());
    }

    public void longReport() {
        shortReport();
        final StringBuilder report = new StringBuilder();
        // Counts controllers by runtime class name; three AndGateControllers and one
        // ApplicationController give two lines, "Count: 3" and "Count: 1", in HashMap key order.
        final Map<String, Integer> countsOfControllerTypes = new HashMap<String, Integer>();
        final Iterator<ComponentController> iterator = componentControllersMap.values().iterator();
        while (iterator.hasNext()) {
            final ComponentController componentController = iterator.next();
            final String controllerType = componentController.getClass().getName();
            if (countsOfControllerTypes.get(controllerType) == null) {
                countsOfControllerTypes.put(controllerType, 1);
            } else {
                final int currentCount = countsOfControllerTypes.get(controllerType).intValue();
                countsOfControllerTypes.put(controllerType, currentCount + 1);
            }
        }
        final Iterator<String> iterator1 = countsOfControllerTypes.keySet().iterator();
        while (iterator1.hasNext()) {
            final String type = iterator1.next();
            report.append("Type: ").append(type).append(". Count: ").append(countsOfControllerTypes.get(type)).append('\n');
        }
        ZaldaToApplication.log(Severity.ERROR, report.toString());
    }

    /**
     * Initializes the component collaboration structure.
     *
     * @param applicationInfo the component info structure that recursively defines the collaboration structure of the application.
     */
    public void init(ApplicationInfo applicationInfo) {
        double childrenStructureTime = 0.0;
        double bindingsTime = 0.0;
        final Duration duration = new Duration();
        // A copy, because setChildrenStructure first clears this controller's own info children,
        // which is the same list.
        setChildrenStructure(new ArrayList<ComponentInfo>(applicationInfo.children));
        // Times are seconds since the Duration was made; with 1200 ms elapsed after children and
        // 1500 ms after bindings, children time is 1.2 and bindings time is 0.3.
        childrenStructureTime = duration.elapsedMillis() / 1000.0;
        connectViaBinding(this);
        bindingsTime = (duration.elapsedMillis() / 1000.0) - childrenStructureTime;
        // Sent last, once the bindings have been connected.
        sendViaBinding("v", null);
        ZaldaToApplication.log(Severity.ERROR, " children time: " + childrenStructureTime + " bindings time: " + bindingsTime, null);
    }

    /**
     * Dialogs of the application.
     */
    public List<DialogController> dialogs = new ArrayList<DialogController>();

    public boolean maybeDraging;
    public Controller controllerToDrag;
    public int x, y, dx, dy;
    public int relativeDropX, relativeDropY;

    /**
     * Each DialogInfo's default controller is cast to DialogController, so any other controller
     * type throws ClassCastException here.
     */
    public ApplicationController(ApplicationInfo info) {
        constructor(info);
        for (DialogInfo dialogInfo : info.dialogs) {
            dialogs.add((DialogController) dialogInfo.createDefaultController());
        }
    }

    @Override
    protected Widget createRepresentative() {
        final Widget representative = widgetFactory.makeApplicationWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Dialogs are held in their own list rather than in children, so they are initialized here
        // in addition to the superclass pass.
        for (ComponentController child : dialogs) {
            child.initialize();
        }
    }

    @Override
    public void connectChildrenViaBinding(ComponentController root) {
        // Every child and every dialog connects against the same root, the application controller
        // passed in.
        for (ComponentController child : children) {
            child.connectViaBinding(root);
        }
        for (DialogController dialogController : dialogs) {
            dialogController.connectViaBinding(root);
        }
    }

    /**
     * Accepts the ApplicationController specific input messages.
     */
    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        if (handleSCROLL_TO_TOP_APPLICATION_COMPONENT_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    protected boolean handleSCROLL_TO_TOP_APPLICATION_COMPONENT_I(String destSlot, List<Descr> message) {
        // The cast relies on the representative coming from makeApplicationWidget in
        // createRepresentative.
        if ("x".equals(destSlot)) {
            ((ApplicationWidget) this.myRepresentative).scrollTo(0, 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleNEXT_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        // The five container navigation slots ("k", "j", "m", "l", "n") throw
        // UnsupportedOperationException on the application root instead of returning false, so
        // such a message stops here and no later handler sees it.
        if ("k".equals(destSlot)) {
            throw new UnsupportedOperationException();
        } else {
            return false;
        }
    }

    @Override
    protected boolean handlePREVIOUS_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("j".equals(destSlot)) {
            throw new UnsupportedOperationException();
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleFORWARD_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("m".equals(destSlot)) {
            throw new UnsupportedOperationException();
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleBACK_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("l".equals(destSlot)) {
            throw new UnsupportedOperationException();
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleVISIBLE_CHILD_CONTAINER_COMPONENT_IO(String destSlot, List<Descr> message) {
        if ("n".equals(destSlot)) {
            throw new UnsupportedOperationException();
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
        // Slot "7" is consumed whether or not DEBUG enables the debugger control.
        if ("7".equals(destSlot)) {
            if (ZaldaToApplication.DEBUG) {
                ((ApplicationWidget) myRepresentative).startDebuggerControl();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * A fragmented init for the application.
     */
    public static class FragmentedInit extends FragmentExecutor {

        private final SimplerIncrementalGUIBuilder phase1;
        private final ConnectViaBindingFragment phase3;

        public FragmentedInit(ApplicationInfo applicationInfo, ApplicationController applicationController) {
            // The chain order is fixed: build controllers, then connect bindings, then Summary;
            // phase1 and phase3 are kept so Summary can report their durations.
            super(1);
            Fragment start = DefaultAbstractFragment.chain(
              phase1 = new SimplerIncrementalGUIBuilder(applicationInfo, applicationController),
              phase3 = new ConnectViaBindingFragment(applicationController),
              new Summary(applicationController, phase1, phase3)
            );
            setNext(start);
        }

        @Override
        public void onStart() {
            // Opened before the first fragment and closed in onComplete, so the whole build runs
            // inside one sending transaction.
            Controller.openSendingTransaction();
            ZaldaToApplication.setProgressBarText(ZaldatoClientMessages.get(BUILDING_USER_INTERFACE));
        }

        @Override
        public void onComplete() {
            ZaldaToApplication.removeProgressBar();
            Controller.closeSendingTransaction();
        }
    }

    /**
     * infoStack and parentStack are parallel: the info at each position is added under the
     * controller at the same position, and both are always pushed and popped together.
     */
    private static class SimplerIncrementalGUIBuilder extends DefaultAbstractFragment {

        private final int chunkSize = FineTuning.getChunkSize();
        private final LinkedList<ComponentInfo> infoStack;
        private final LinkedList<ContainerController> parentStack;
        private final InfoTreeStructureProvider treeProvider;

        private Duration stopWatch;
        private boolean isOver = false;
        private int visitCount = 0;

        public SimplerIncrementalGUIBuilder(ApplicationInfo rootInfo, ApplicationController rootController) {
            super("SimplerIncrementalGUIBuilder");
            infoStack = new LinkedList<ComponentInfo>();
            parentStack = new LinkedList<ContainerController>();
            treeProvider = new ComponentContainerTreeStructureProvider();

            // Each pushChildren call puts its children at the front, so the last dialog's children
            // are built first, then earlier dialogs, then the application's own children.
            pushChildren(rootInfo, rootController);
            for (DialogController dialogController : rootController.dialogs) {
                DialogInfo dialogInfo = (DialogInfo) dialogController.myInfo;
                pushChildren(dialogInfo, dialogController);
            }
        }

        @Override
        protected void doRun() {
            if (infoStack.isEmpty()) {
                isOver = true;
                return;
            }

            // Pops an info, adds it under its parent and pushes its children in front, which gives
            // a depth-first preorder; the loop stops when the stack empties or after chunkSize
            // visits.
            do {
                if (infoStack.isEmpty()) {
                    isOver = true;
                    return;
                }

                ComponentInfo childInfo = infoStack.removeFirst();

                ContainerController parentController = parentStack
                  .removeFirst();

                ++visitCount;

                ComponentController childController = parentController
                  .addChildSafely(childInfo);

                // Children are pushed only when both the info is a ContainerInfo and
                // addChildSafely returned a ContainerController; otherwise that subtree is
                // skipped.
                if (childInfo instanceof ContainerInfo
                  && childController instanceof ContainerController) {
                    pushChildren(((ContainerInfo) childInfo),
                      ((ContainerController) childController));
                }
            } while (!shouldBreak());
        }

        private void pushChildren(ContainerInfo parentInfo,
                                  ContainerController parentController) {
            List<? extends Info> children = treeProvider
              .getChildren(parentInfo);
            if (children == null || children.size() == 0) {
                return;
            }
            // Iterating backwards with addFirst leaves the first child on top: children [a, b, c]
            // are pushed c, b, a and popped a, b, c.
            for (ListIterator<? extends Info> it = children
              .listIterator(children.size()); it.hasPrevious();) {
                Info _child = it.previous();
                if (_child instanceof ComponentInfo) {
                    infoStack.addFirst((ComponentInfo) _child);
                    parentStack.addFirst(parentController);
                }
            }
        }

        /**
         * Field initializers run in textual order, so chunkSize is already set; the countdown
         * persists between run calls.
         */
        private int chunkCountdown = chunkSize;

        protected boolean shouldBreak() {
            // With chunkSize 3, the third call returns true and resets the countdown to 3.
            if (--chunkCountdown == 0) {
                chunkCountdown = chunkSize;
                return true;
            }
            return false;
        }

        @Override
        public Fragment run() {
            // The stopwatch starts on the first run only, so duration covers from the first chunk
            // to the end of the latest one, including gaps between chunks.
            if (stopWatch == null) {
                stopWatch = new Duration();
            }
            doRun();
            this.duration = stopWatch.elapsedMillis() / 1000.0;
            // Returning this makes the executor call this fragment again until the stack is
            // exhausted.
            return isOver ? next : this;
        }

        @Override
        public String toString() {
            // This text labels the phase in the Summary log.
            return new StringBuilder(String.valueOf(name)).append(" (visited ")
              .append(visitCount).append(" info nodes in chunks of ")
              .append(chunkSize).append(")").toString();
        }
    }

    /**
     * An incremental builder of the user interface driven by a depth-first iterator over the
     * info tree.
     * 
     * @deprecated
     */
    @Deprecated
    private static class IncrementalGUIBuilder extends DefaultAbstractFragment {

        private final int chunkSize = FineTuning.getChunkSize();
        private final InfoTreeDepthFirstIterator iterator;
        /**
         * parentStack and parentDepthStack are parallel: each controller is paired with the depth
         * of its info.
         */
        private final LinkedList<ContainerController> parentStack;
        private final LinkedList<Integer> parentDepthStack;

        private Duration stopWatch;
        private boolean isOver = false;
        private int visitCount = 0;

        public IncrementalGUIBuilder(ApplicationInfo rootInfo,
                                     ApplicationController rootController) {
            super("IncrementalGUIBuilder");
            iterator = new InfoTreeDepthFirstIterator(rootInfo,
              new ComponentContainerTreeStructureProvider());
            // The first node the iterator returns is consumed without a visit; rootController is
            // pushed at depth 0 as the parent of what follows.
            iterator.next();
            parentStack = new LinkedList<ContainerController>();
            parentDepthStack = new LinkedList<Integer>();

            push(rootController, 0);
        }

        @Override
        protected void doRun() {
            if (!iterator.hasNext()) {
                isOver = true;
                return;
            }

            do {
                if (!iterator.hasNext()) {
                    isOver = true;
                    return;
                }

                final Info next = iterator.next();
                final Integer depth = iterator.getDepth();

                // A node that is not a ComponentInfo aborts the build with a RuntimeException.
                if (next instanceof ComponentInfo) {
                    visit((ComponentInfo) next, depth);
                } else {
                    throw new RuntimeException("Unexpected node: " + next);
                }
                ++visitCount;
            } while (!shouldBreak());
        }

        private int chunkCountdown = chunkSize;

        protected boolean shouldBreak() {
            if (--chunkCountdown == 0) {
                chunkCountdown = chunkSize;
                return true;
            }
            return false;
        }

        private void visit(ComponentInfo childInfo, Integer childDepth) {
            // Unwind to the nearest parent that lies above the child's depth
            while (childDepth <= parentDepthStack.getFirst()) {
                pop();
            }
            final ContainerController parentController = parentStack
              .getFirst();
            ComponentController childController = parentController
              .addChildSafely(childInfo);
            // Only container controllers become parents; leaf controllers are never pushed.
            if (childController instanceof ContainerController) {
                push((ContainerController) childController, childDepth);
            }
        }

        private void push(ContainerController controller, Integer depth) {
            parentStack.addFirst(controller);
            parentDepthStack.addFirst(depth);
        }

        private void pop() {
            parentStack.removeFirst();
            parentDepthStack.removeFirst();
        }

        @Override
        public Fragment run() {
            if (stopWatch == null) {
                stopWatch = new Duration();
            }
            doRun();
            this.duration = stopWatch.elapsedMillis() / 1000.0;
            return isOver ? next : this;
        }

        @Override
        public String toString() {
            return new StringBuilder(String.valueOf(name)).append(" (visited ")
              .append(visitCount).append(" info nodes in chunks of ")
              .append(chunkSize).append(")").toString();

        }
    }

    public static class ComponentContainerTreeStructureProvider implements
      InfoTreeStructureProvider {

        @Override
        public boolean hasChildren(Info node) {
            // Only ContainerInfo nodes have children; getChildren returns null for all others,
            // which pushChildren treats as empty.
            return node instanceof ContainerInfo;
        }

        @Override
        public List<? extends Info> getChildren(Info node) {
            if (node instanceof ContainerInfo) {
                final ContainerInfo containerInfo = (ContainerInfo) node;
                return containerInfo.children;
            }
            return null;
        }
    }

    /**
     * This phase sets children structure for the application controller.
     * 
     * @deprecated
     */
    @Deprecated
    private class SetChildrenStructureFragment extends DefaultAbstractFragment {

        private final ApplicationInfo applicationInfo;

        public SetChildrenStructureFragment(ApplicationInfo applicationInfo) {
            super("SetChildrenStructure");
            this.applicationInfo = applicationInfo;
        }

        @Override
        protected void doRun() {
            ApplicationController.this.setChildrenStructure(applicationInfo.children);
        }
    }

    /**
     * Connects the application controller and its children via bindings.
     */
    private static class ConnectViaBindingFragment extends DefaultAbstractFragment {

        private ApplicationController applicationController;

        public ConnectViaBindingFragment(ApplicationController applicationController) {
            super("ConnectChildrenViaBindings");
            this.applicationController = applicationController;
        }

        @Override
        protected void doRun() {
            applicationController.connectViaBinding(applicationController);
        }
    }

    /**
     * A summary fragment.
     */
    private static class Summary extends DefaultAbstractFragment {

        private ApplicationController applicationController;
        private DefaultAbstractFragment[] phases;

        /**
         * The phases are read only when doRun executes, so their durations are final by then.
         */
        public Summary(ApplicationController applicationController,
                       DefaultAbstractFragment... phases) {
            super("Final");
            this.applicationController = applicationController;
            this.phases = phases;
        }

        @Override
        protected void doRun() {
            // The same "v" message that init sends, sent here after the bindings phase has run.
            applicationController.sendViaBinding("v", null);

            // The first child's representative is cast to a GWT Widget and stretched to fill the
            // application; this is skipped when there are no children.
            if (applicationController.children.size() > 0) {
                ((com.google.gwt.user.client.ui.Widget) applicationController.children.get(0).getRepresentative()).setWidth("100%");
                ((com.google.gwt.user.client.ui.Widget) applicationController.children.get(0).getRepresentative()).setHeight("100%");
            }

            // Initialization comes after building, binding and the "v" send, and covers the
            // dialogs through the overridden initialize.
            applicationController.initialize();

            final StringBuilder sb = new StringBuilder();
            sb.append("Summary: ");
            for (DefaultAbstractFragment phase : phases) {
                sb.append("\n").append(phase).append(": ").append(phase.getDuration());
            }
            ZaldaToApplication.log(Severity.INFO, sb.toString());
            // Collaboration is requested only when enabled, and only after the interface is fully
            // built.
            if (ZaldaToApplication.toUseCollaboration()) {
                ZaldaToApplication.service.collaborate(new CollaborationAsyncCallback());
            }
        }
    }
}
