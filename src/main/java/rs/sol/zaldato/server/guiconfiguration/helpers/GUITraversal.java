/*
 * Walks trees of GUI components and gathers measurements and checks from them. getChildren
 * decides, per component type, what counts as a child. breadthFirst, depthFirst and depthFirst2
 * use it to hand each node to a visitor; depthFirst2 also passes the child index and depth, both
 * on entry and on exit. The nested classes build on these walks: Stats and the distribution
 * methods measure tree shape, FlattenedComponentEmitter turns each node into an event that
 * FlattenedComponentsIntoMySQL prints as an INSERT statement, and Bindings, Layouts and Contexts
 * fill their results in run() for their getters to return.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIMenuComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIMenuItemComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIElementComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUITableWidget;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIWidget;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.guiconfiguration.style.GUIBindingsFeature;
import rs.sol.zaldato.server.guiconfiguration.style.GUIContext;
import rs.sol.zaldato.server.guiconfiguration.style.GUIItemSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUIObjectSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUISettingFeature;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

@Deprecated
public class GUITraversal {
    /**
     * @see #breadthFirst(GUIComponent, IGUIVisitor1)
     */
    public static interface IGUIVisitor1 {
        /**
         * The given component is being visited.
         */
        void visitComponent(GUIComponent component);
    }

    private GUITraversal() {
    }

    /**
     * Traverses the given component tree in a breadth-first manner.
     */
    public static void breadthFirst(GUIComponent root, IGUIVisitor1 visitor) {
        // FIFO queue: children go to the back and nodes are taken from the front, so all nodes of
        // one depth are visited before any deeper node. No visited set is kept, so a component
        // reachable along two paths is visited twice.
        LinkedList<GUIComponent> q = new LinkedList<>();
        q.addLast(root);

        while (!q.isEmpty()) {
            GUIComponent c = q.removeFirst();
            visitor.visitComponent(c);

            List<? extends GUIComponent> children = getChildren(c);
            for (GUIComponent child : children) {
                q.addLast(child);
            }
        }
    }

    /**
     * Container children come first; an application component then adds its dialogs. An element
     * component has children only when its widget is a table widget, and those children are the
     * column components. Menus yield their items, and menu items yield their sub-menu. Any other
     * type, and null (instanceof is false for null), yields an empty list.
     */
    public static List<? extends GUIComponent> getChildren(GUIComponent c) {
        if (c instanceof GUIContainerComponent) {
            List<GUIComponent> children = ((GUIContainerComponent) c).children.read();
            if (c instanceof GUIApplicationComponent) {
                children.addAll(((GUIApplicationComponent) c).dialogs.read());
            }
            return children;
        } else if (c instanceof GUIElementComponent) {
            GUIWidget widget = ((GUIElementComponent) c).widget.val();
            if (widget instanceof GUITableWidget) {
                GUITableWidget table = (GUITableWidget) widget;
                List<? extends GUIComponent> children = table.columnComponents.read();
                return children;
            } else {
                return Collections.emptyList();
            }
        } else if (c instanceof GUIMenuComponent) {
            return ((GUIMenuComponent) c).items.read();
        } else if (c instanceof GUIMenuItemComponent) {
            return ((GUIMenuItemComponent) c).subMenu.read();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns true for every type that getChildren inspects, even when the actual list would be
     * empty, for example an element component whose widget is not a table.
     */
    public static boolean mayHaveChildren(GUIComponent c) {
        // see the above code...
        if (c instanceof GUIContainerComponent) {
            return true;
        } else if (c instanceof GUIElementComponent) {
            return true;
        } else if (c instanceof GUIMenuComponent) {
            return true;
        } else if (c instanceof GUIMenuItemComponent) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pre-order and recursive: the visitor sees a node before any of its descendants, so the
     * recursion depth equals the tree depth.
     */
    public static void depthFirst(GUIComponent c, IGUIVisitor1 visitor) {
        visitor.visitComponent(c);
        List<? extends GUIComponent> children = getChildren(c);

        for (GUIComponent child : children) {
            depthFirst(child, visitor);
        }
    }

    /**
     * Receives each node twice: once before its subtree is walked and once after, with the same
     * childIndex and level both times.
     */
    public static interface IGUIVisitor2 {
        void beginComponent(GUIComponent c, int childIndex, int level);

        void endComponent(GUIComponent c, int childIndex, int level);
    }

    public static void depthFirst2(GUIComponent c, IGUIVisitor2 visitor) {
        // The root is reported with child index 0 at level 0; each child gets its position among
        // its siblings and its parent's level plus one.
        depthFirst2(c, 0, 0, visitor);
    }

    private static void depthFirst2(GUIComponent c, int childIndex, int level, IGUIVisitor2 visitor) {
        visitor.beginComponent(c, childIndex, level);
        List<? extends GUIComponent> children = getChildren(c);

        int i = 0;
        for (GUIComponent child : children) {
            depthFirst2(child, i++, level + 1, visitor);
        }

        visitor.endComponent(c, childIndex, level);
    }

    /**
     * Computes tree-shape figures during a depthFirst2 walk; fresh counters are needed for each
     * tree, so create one instance per walk.
     */
    public static class Stats implements IGUIVisitor2 {
        /**
         * Stack of the components from the root to the current node; push adds at the front, so
         * the root sits at the back.
         */
        private LinkedList<GUIComponent> descentPath = new LinkedList<>();
        /**
         * Child indexes matching descentPath entry for entry, so xpath can pair each component
         * with its position.
         */
        private LinkedList<Integer> descentPos = new LinkedList<>();
        /**
         * The value currentOrder had on the most recent beginComponent; it is compared in
         * endComponent to detect leaves.
         */
        private int lastOrder;
        /**
         * Ticks on every begin and every end event.
         */
        private int currentOrder = 0;

        @Override
        public void beginComponent(GUIComponent c, int pos, int depth) {
            descentPath.push(c);
            descentPos.push(pos);
            lastOrder = ++currentOrder;
        }

        @Override
        public void endComponent(GUIComponent c, int pos, int depth) {
            // A node is a leaf when no other event happened between its begin and its end. For a
            // leaf: begin sets current=last=1, end sees 1==1. For a parent with one child:
            // begin(parent) 1, begin(child) 2, end(child) 2==2 then 3, end(parent) 3!=2.
            boolean isLeaf = currentOrder == lastOrder;
            // Without this increment, a parent that ends right after its last child would see
            // current equal to that child's lastOrder and be counted as a leaf.
            currentOrder++;

            int degree = getChildren(c).size();

            if (depth > maxDepth) {
                maxDepth = depth;
                // Built here, before the pop below, so the path still ends at this deepest node.
                deepestXPath = xpath();
            }
            if (pos > maxPos) {
                // Largest child index seen; getMaxDegree turns it into a child count.
                maxPos = pos;
            }

            numberOfNodes++;

            sumOfNodeDepths += depth;
            sumOfNodeDegrees += degree;

            if (isLeaf) {
                numberOfLeaves++;
                sumOfLeafDepths += depth;
            } else {
                sumOfNonLeafDegrees += degree;
            }

            descentPath.pop();
            descentPos.pop();
        }

        /**
         * Produces one "/Class[pos:siblings,name=..,label=..]" step per level, from the root down.
         */
        private String xpath() {
            StringBuilder sb = new StringBuilder();
            // descendingIterator starts at the back of the pushed stacks, so the walk starts at
            // the root.
            Iterator<GUIComponent> itc = descentPath.descendingIterator();
            Iterator<Integer> itp = descentPos.descendingIterator();

            while (itc.hasNext() && itp.hasNext()) {
                GUIComponent comp = itc.next();
                Integer pos = itp.next();

                // For the root, parent.val() is presumably null; getChildren then returns an empty
                // list, so the root step gets no pos:siblings part.
                int numberOfSiblings = getChildren(comp.parent.val()).size();

                sb.append('/');
                sb.append(comp.getClassifierUQName());
                sb.append('[');

                if (numberOfSiblings > 0) {
                    sb.append(pos);
                    sb.append(":");
                    sb.append(numberOfSiblings);
                }

                Text name = comp.name.val();
                // The name is added only when it is non-empty and differs from the class name,
                // which keeps steps like "/GUIPanelComponent[2:5]" short.
                if (name != null && !name.isEmpty() && !name.toString().equals(comp.getClassifierUQName())) {
                    sb.append(",name=").append(name);
                }

                if (comp instanceof GUILabelComponent) {
                    sb.append(",label=").append(((GUILabelComponent) comp).label.val());
                }

                sb.append(']');
            }

            return sb.toString();
        }

        /**
         * Set only when a node is deeper than every earlier node; ties keep the first one found.
         */
        private String deepestXPath;
        private int maxDepth;
        private int maxPos;
        private int numberOfLeaves;
        private int numberOfNodes;
        private int sumOfLeafDepths;
        private int sumOfNodeDepths;
        private int sumOfNonLeafDegrees;
        private int sumOfNodeDegrees;

        public String getDeepestXPath() {
            return deepestXPath;
        }

        /**
         * koja je duzina najduljeg puta od korena do lista
         */
        public int getMaxDepth() {
            return maxDepth;
        }

        /**
         * maksimalan red u stablu
         */
        public int getMaxDegree() {
            // Child indexes start at 0, so a largest index of 2 means some node has 3 children.
            // The root's index 0 makes the result at least 1.
            return maxPos + 1;
        }

        public int getNumberOfLeaves() {
            return numberOfLeaves;
        }

        public int getNumberOfNodes() {
            return numberOfNodes;
        }

        /**
         * prosecna dubina listova gledanih od korena
         */
        public double getAverageLeafDepth() {
            return sumOfLeafDepths / (double) numberOfLeaves;
        }

        /**
         * prosecna dubina cvorova gledanih od korena
         */
        public double getAverageNodeDepth() {
            return sumOfNodeDepths / (double) numberOfNodes;
        }

        /**
         * prosecan broj dece cvora
         */
        public double getAverageNodeDegree() {
            return sumOfNodeDegrees / (double) numberOfNodes;
        }

        /**
         * prosecan broj dece neterminalnog cvora
         */
        public double getAverageNonLeafDegree() {
            // A tree of only leaves (or no nodes) has no non-leaf nodes; this returns 0 instead of
            // dividing.
            if (numberOfNodes - numberOfLeaves == 0)
                return 0;
            return sumOfNonLeafDegrees / (double) (numberOfNodes - numberOfLeaves);
        }
    }

    public static Stats getStats(GUIApplicationComponent root) {
        Stats ds = new Stats();
        // One depthFirst2 pass fills all Stats counters; the getters are meaningful only after it
        // completes.
        GUITraversal.depthFirst2(root, ds);
        return ds;
    }

    public static void dumpContainerStatistics(GUIApplicationComponent appComponent, Class<? extends GUIContainerComponent> containerClass) {
        // absolute[i] is the number of containers of the given class that have exactly i children.
        int[] absolute = getContainerDegreeDistributionAbsolute(appComponent, containerClass);

        double sum_i_xi = 0; // suma stepena  * broj cvorova tog stepena
        double sum_xi = 0; // ukupan broj cvorova
        for (int i = 0; i < absolute.length; i++) {
            // Weighted sum: with absolute=[1,0,2] this is 0*1+1*0+2*2=4 over 3 containers, which
            // prints an average of 4/3.
            sum_i_xi += i * absolute[i];
            sum_xi += absolute[i];
        }

        System.out.println();
        System.out.println("Statistics for " + containerClass.getSimpleName() + ": ");
        System.out.println("Total number of containers: " + sum_xi);
        System.out.println("Number of children distribution: " + Arrays.toString(absolute));
        System.out.println("Average number of children: " + (sum_i_xi / sum_xi));
        System.out.println("Number of parents distribution: " + Arrays.toString(getParentDistribution(appComponent)));
    }

    /**
     * Builds a histogram of child counts for containers that are instances of containerClass,
     * subclasses included. It counts only the children slot, not the dialogs that getChildren
     * adds.
     */
    public static int[] getContainerDegreeDistributionAbsolute(GUIApplicationComponent appComponent, final Class<? extends GUIContainerComponent> containerClass) {
        // degree ->  number of occurrences
        final Map<Integer, MutableInt> distribution = new HashMap<>();
        final MutableInt max = new MutableInt();

        breadthFirst(appComponent, new IGUIVisitor1() {
            @Override
            public void visitComponent(GUIComponent component) {
                // Only matching containers are counted, but the walk still descends through every
                // component, so nested containers are reached.
                if (containerClass.isInstance(component)) {
                    // count it
                    Integer value = (int) ((GUIContainerComponent) component).children.size();
                    MutableInt frequency = distribution.get(value);
                    if (frequency == null) {
                        frequency = new MutableInt(0);
                        distribution.put(value, frequency);
                    }

                    frequency.increment();

                    // Tracks the largest degree so the array below can be sized to hold it.
                    if (value > max.intValue())
                        max.setValue(value);
                }
            }
        });

        // Indexes run from 0 to max inclusive. Child counts {0,2,2} give size 3 and result
        // [1,0,2]; with no matching containers max stays 0 and the result is [0].
        int size = max.intValue() + 1;
        int[] result = new int[size];

        // Degrees that never occurred are filled with 0, so the array is dense.
        for (int i = 0; i < size; i++) {
            MutableInt frequency = distribution.get(i);
            result[i] = frequency == null ? 0 : frequency.intValue();
        }

        return result;
    }

    /**
     * Histogram of how many values each component's parent slot holds, built the same way as the
     * degree distribution.
     */
    public static int[] getParentDistribution(GUIApplicationComponent appComponent) {
        // parents -> number of occurrences
        final Map<Integer, MutableInt> distribution = new HashMap<>();
        final MutableInt max = new MutableInt();

        breadthFirst(appComponent, new IGUIVisitor1() {
            @Override
            public void visitComponent(GUIComponent component) {
                Integer value = (int) component.parent.size();
                MutableInt frequency = distribution.get(value);
                if (frequency == null) {
                    frequency = new MutableInt(0);
                    distribution.put(value, frequency);
                }

                frequency.increment();

                if (value > max.intValue())
                    max.setValue(value);
            }
        });

        int size = max.intValue() + 1;
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            MutableInt frequency = distribution.get(i);
            result[i] = frequency == null ? 0 : frequency.intValue();
        }

        return result;
    }

    public static interface FlattenedComponentEventListener {
        void onComponent(FlattenedComponentEvent event);
    }

    /**
     * One flattened row describing a component: its place in the tree plus identifying data from
     * its application.
     */
    public static class FlattenedComponentEvent {
        public String system;
        public GUIApplicationComponent application;
        public GUIComponent component;
        public int depth;
        public int numberOfChildren;

        public long applicationId() {
            return application.getMyID();
        }

        public String applicationName() {
            return Text.stringValue(application.name.val());
        }

        public long componentId() {
            return component.getMyID();
        }

        public String componentName() {
            return Text.stringValue(component.name.val());
        }

        /**
         * Container status is decided by type alone, not by whether the component actually has
         * children.
         */
        public boolean isContainer() {
            return component instanceof GUIContainerComponent;
        }

        public boolean isNonVisual() {
            return component instanceof GUINonVisualComponent;
        }
    }

    /**
     * Flattens an application tree into one event per component, in the order that depthFirst2
     * visits them.
     */
    public static class FlattenedComponentEmitter {
        public final String system;
        public final GUIApplicationComponent application;
        public final FlattenedComponentEventListener listener;

        public FlattenedComponentEmitter(String system, GUIApplicationComponent application,
                                         FlattenedComponentEventListener listener) {
            this.system = system;
            this.application = application;
            this.listener = listener;
        }

        public void run() {
            // Events are emitted on entry only, so they come in pre-order; the root has depth 0.
            GUITraversal.depthFirst2(application, new GUITraversal.IGUIVisitor2() {
                @Override
                public void beginComponent(GUIComponent c, int childIndex, int level) {
                    FlattenedComponentEvent event = new FlattenedComponentEvent();

                    event.system = system;
                    event.application = application;
                    event.component = c;
                    event.depth = level;
                    // Recomputes the child list to count it, using the same getChildren that
                    // drives the walk, so this count matches the children that will follow.
                    event.numberOfChildren = GUITraversal.getChildren(c).size();

                    emit(event);
                }

                @Override
                public void endComponent(GUIComponent c, int childIndex, int level) {
                    // nothing
                }
            });
        }

        /**
         * Overridable hook; with a null listener the events are dropped.
         */
        protected void emit(FlattenedComponentEvent event) {
            if (listener != null) {
                listener.onComponent(event);
            }
        }
    }

    /**
     * Writes one INSERT statement per component to the given writer. run() does not write the
     * createTable DDL, so a caller that needs the table must print that first.
     */
    public static class FlattenedComponentsIntoMySQL implements FlattenedComponentEventListener {
        private PrintWriter out;

        public FlattenedComponentsIntoMySQL(PrintWriter out) {
            this.out = out;
        }

        public void run(String system, GUIApplicationComponent application) {
            // The emitter calls back into onComponent, which is where the output is produced.
            new FlattenedComponentEmitter(system, application, this).run();
        }

        public String createTable() {
            return "CREATE TABLE `components` ("
                    + "\n  `component_id` BIGINT  NOT NULL,"
                    + "\n  `component_class` VARCHAR(255)  NOT NULL,"
                    + "\n  `system_name` VARCHAR(255)  NOT NULL,"
                    + "\n  `application_id` BIGINT  NOT NULL,"
                    + "\n  `application_name` VARCHAR(255)  NOT NULL,"
                    + "\n  `depth` INTEGER  NOT NULL,"
                    + "\n  `number_of_children` INTEGER  NOT NULL,"
                    + "\n  `is_container` BOOLEAN  NOT NULL,"
                    + "\n  `is_nonvisual` BOOLEAN  NOT NULL,"
                    + "\n  PRIMARY KEY (`component_id`)"
                    + "\n);";
        }

        public String insert(FlattenedComponentEvent event) {
            // The column list and the VALUES list must stay in the same order; adding a column
            // means changing createTable, this list and the values together.
            return new StringBuilder("INSERT INTO `components` ")
                    .append("( ")
                    .append(" `component_id`, ")
                    .append(" `component_class`, ")
                    .append(" `system_name`, ")
                    .append(" `application_id`, ")
                    .append(" `application_name`, ")
                    .append(" `depth`, ")
                    .append(" `number_of_children`, ")
                    .append(" `is_container`, ")
                    .append(" `is_nonvisual`")
                    .append(") VALUES (")
                    .append(number(event.componentId())).append(",")
                    .append(string(event.component.getClassifierFQName())).append(",")
                    .append(string(event.system)).append(",")
                    .append(number(event.applicationId())).append(",")
                    .append(string(event.applicationName())).append(",")
                    .append(number(event.depth)).append(",")
                    .append(number(event.numberOfChildren)).append(",")
                    .append(bool(event.isContainer())).append(",")
                    .append(bool(event.isNonVisual()))
                    .append(");")
                    .toString();
        }

        protected String number(long number) {
            return Long.toString(number);
        }

        protected String string(String string) {
            // Text values are passed through escapeSQL before quoteSQL, so the escaping is applied
            // to the bare value and the quotes are added around the result.
            return EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(string));
        }


        protected String bool(boolean value) {
            // Unquoted literals that match the BOOLEAN columns in createTable.
            return value ? "true" : "false";
        }

        @Override
        public void onComponent(FlattenedComponentEvent event) {
            out.println(insert(event));
        }
    }

    /**
     * Sorts each application's output bindings into valid and invalid ones, and counts dynamic
     * bindings from search panels. All getters need run() first; before it the maps are null.
     */
    public static class Bindings {
        final List<GUIApplicationComponent> applications;

        public Bindings(List<GUIApplicationComponent> applications) {
            this.applications = applications;
        }

        /**
         * Every component reachable in each application; collectBindings uses it to check that a
         * destination lies inside its own application.
         */
        Map<GUIApplicationComponent, Set<GUIComponent>> components = null;
        private Map<GUIApplicationComponent, Set<GUIComponentBinding>> validBindings = null;
        private Map<GUIApplicationComponent, Integer> dynamicBindings = null;
        private Map<GUIApplicationComponent, Map<GUIComponentBinding, List<String>>> invalidBindings = null;

        /**
         * The component sets for all applications are built before any bindings are checked,
         * because collectBindings reads them.
         */
        public void run() {
            components = new LinkedHashMap<GUIApplicationComponent, Set<GUIComponent>>();
            for (GUIApplicationComponent app : applications) {
                collectComponents(app);
            }

            // LinkedHashMaps keep the results in the order of the applications list.
            validBindings = new LinkedHashMap<GUIApplicationComponent, Set<GUIComponentBinding>>();
            invalidBindings = new LinkedHashMap<GUIApplicationComponent, Map<GUIComponentBinding, List<String>>>();
            dynamicBindings = new LinkedHashMap<GUIApplicationComponent, Integer>();

            for (GUIApplicationComponent app : applications) {
                collectBindings(app);
            }
        }

        private void collectBindings(final GUIApplicationComponent application) {
            final Set<GUIComponent> components = this.components.get(application);
            final Set<GUIComponentBinding> validBindings = new HashSet<GUIComponentBinding>();
            final Map<GUIComponentBinding, List<String>> invalidBindings = new HashMap<GUIComponentBinding, List<String>>();
            final MutableInt dynamicBindings = new MutableInt();

            breadthFirst(application, new GUITraversal.IGUIVisitor1() {
                @Override
                public void visitComponent(GUIComponent component) {
                    for (GUIComponentBinding b : component.outputBindings.read()) {
                        // Errors accumulate, so one binding can carry several messages.
                        List<String> errors = new ArrayList<String>();

                        long size = b.destComponent.size();
                        if (size == 0) {
                            errors.add(DEST_0);
                        } else if (size > 1) {
                            // The actual size is appended to the message, for example "...greater
                            // than 1: 3".
                            errors.add(DEST_TOO_MANY + size);
                        }

                        GUIComponent destComp = b.destComponent.val();
                        if (destComp == null) {
                            errors.add("Destination is null");
                        } else if (destComp.getApplication() == null) {
                            errors.add(DEST_IS_ORPHAN);
                        } else {
                            GUIApplicationComponent destCompHome = destComp.getApplication();
                            if (destCompHome != application) {
                                errors.add(DEST_IS_IN_ANOTHER_APP + " (id=" + destCompHome.getMyID() + ")");
                            }
                        }

                        // Valid only with no errors and a destination found among this
                        // application's components. A destination that passes the application
                        // checks but is not reached by the walk is still invalid, with an empty
                        // error list.
                        if (errors.isEmpty() && components.contains(destComp)) {
                            validBindings.add(b);
                        } else {
                            invalidBindings.put(b, errors);
                        }
                    }

                    // A search panel adds, for each input in its subtree, one binding per dynamic
                    // destination.
                    if (component instanceof GUISearchPanelComponent)
                        breadthFirst(component, new DynamicInputBindingCounter(dynamicBindings, (int) ((GUISearchPanelComponent) component).dynamicBindingDest.size()));
                }
            });

            this.validBindings.put(application, validBindings);
            this.invalidBindings.put(application, invalidBindings);
            // Stored as an Integer snapshot of the counter once the walk has finished.
            this.dynamicBindings.put(application, dynamicBindings.toInteger());
        }

        public static final String DEST_0 = "Destination slot value size is 0";
        public static final String DEST_TOO_MANY = "Destination slot value is greater than 1: ";
        public static final String DEST_IS_IN_ANOTHER_APP = "Destination is a component in another application: ";
        public static final String DEST_IS_ORPHAN = "Destination is a component outside any application";

        private void collectComponents(final GUIApplicationComponent application) {
            Set<GUIComponent> components = getAllComponents(application);

            this.components.put(application, components);
        }

        public Set<GUIComponentBinding> getValidBindings(GUIApplicationComponent app) {
            return validBindings.get(app);
        }

        public Map<GUIComponentBinding, List<String>> getInvalidBindings(GUIApplicationComponent app) {
            return invalidBindings.get(app);
        }

        public Integer getDynamicBindings(GUIApplicationComponent app) {
            return dynamicBindings.get(app);
        }

    }

    /**
     * The HashSet removes duplicates; because breadthFirst does not track visited nodes, a
     * component reached twice is logged as a warning instead of being added again.
     */
    public static Set<GUIComponent> getAllComponents(GUIApplicationComponent application) {
        final Set<GUIComponent> components = new HashSet<>();

        breadthFirst(application, new GUITraversal.IGUIVisitor1() {
            @Override
            public void visitComponent(GUIComponent component) {
                boolean added = components.add(component);
                if (!added) {
                    Logger.getLogger(getClass()).warn("Already visited: " + component);
                }
            }
        });

        return components;
    }

    /**
     * Counts panels, panels without a layout, and how often each layout class occurs among panels
     * and element components; results are filled by run().
     */
    public static class Layouts {
        final GUIApplicationComponent application;

        public Layouts(GUIApplicationComponent application) {
            this.application = application;
        }

        int numberOfPanels;
        int numberOfPanelsWithoutLayout;
        Map<IClass, MutableInt> distribution;
        /**
         * Reset in run() and returned by its getter, but no code here increases it.
         */
        int numberOfGUITableWidgets;

        public void run() {
            numberOfPanels = 0;
            numberOfPanelsWithoutLayout = 0;
            distribution = new HashMap<IClass, MutableInt>();
            numberOfGUITableWidgets = 0;

            breadthFirst(application, new IGUIVisitor1() {
                @Override
                public void visitComponent(GUIComponent component) {
                    ObjectOfClass layout;

                    // Panels are counted whether or not they have a layout; those without one are
                    // counted separately and skipped.
                    if (component instanceof GUIPanelComponent) {
                        numberOfPanels++;

                        GUIPanelComponent panel = (GUIPanelComponent) component;

                        layout = panel.layout.val();

                        if (layout == null) {
                            numberOfPanelsWithoutLayout++;
                            return;
                        }
                    } else if (component instanceof GUIElementComponent) {
                        layout = ((GUIElementComponent) component).layoutData.val();

                        // Element components may lack layout data; they are skipped without being
                        // counted.
                        if (layout == null) {
                            // this is OK
                            return;
                        }
                    } else {
                        return;
                    }

                    // Keys the count by the layout object's UML class, so two panels with the same
                    // layout type add to the same entry.
                    IClass c = layout.getUMLClass();

                    MutableInt count = distribution.get(c);
                    if (count == null) {
                        count = new MutableInt(0);
                        distribution.put(c, count);
                    }

                    count.increment();
                }
            });
        }

        public int getNumberOfPanels() {
            return numberOfPanels;
        }

        public int getNumberOfPanelsWithoutLayout() {
            return numberOfPanelsWithoutLayout;
        }

        public int getNumberOfGUITableWidgets() {
            return numberOfGUITableWidgets;
        }

        /**
         * key=LayoutKind, value=count
         */
        public Map<IClass, Integer> getLayoutDistribution() {
            // Snapshot copy with plain Integer values; it needs run() first, since distribution is
            // null before that.
            Map<IClass, Integer> result = new LinkedHashMap<IClass, Integer>();
            for (Map.Entry<IClass, MutableInt> e : distribution.entrySet()) {
                result.put(e.getKey(), e.getValue().toInteger());
            }

            return result;
        }
    }

    /**
     * Gathers the GUI contexts used by one application, their supercontext closure, and the
     * settings and bindings found in them, and counts those bindings as valid or invalid.
     */
    public static class Contexts {
        final GUIApplicationComponent application;

        public Contexts(GUIApplicationComponent application) {
            this.application = application;
        }

        Set<GUIComponent> components;
        Set<GUIContext> contexts;
        private Set<GUIContext> contextsClosureByParent;
        private Set<GUIContext> rootContexts;

        private Set<GUIObjectSetting> objectSettings;
        private Set<GUIBindingsFeature> bindingsFeatures;

        /**
         * A binding counts as valid when its destination is among this application's components,
         * and as invalid otherwise.
         */
        private int validBindings = 0, invalidBindings = 0;

        /**
         * The steps depend on each other in order: the closure needs the direct contexts, and the
         * settings come from the closure.
         */
        public void run() {
            // collect components and direct contexts
            collectComponentAndContexts();

            // compute closure of contexts with respect to parent contexts
            // also find the root contexts
            collectClosureAndRootContexts();

            collectSettingsAndFeatures();

            // Bindings features sit in a set, so a feature shared by several contexts is counted
            // only once.
            for (GUIBindingsFeature f : bindingsFeatures) {
                for (GUIComponentBinding b : f.bindings.read()) {
                    GUIComponent dest = b.destComponent.val();
                    if (components.contains(dest)) {
                        ++validBindings;
                    } else {
                        ++invalidBindings;
                    }
                }
            }
        }

        private void collectSettingsAndFeatures() {
            objectSettings = new HashSet<GUIObjectSetting>();
            bindingsFeatures = new HashSet<GUIBindingsFeature>();

            // Searches the whole closure, so settings inherited from supercontexts are included as
            // well.
            for (GUIContext x : contextsClosureByParent) {
                for (GUIItemSetting s : x.settings.read()) {
                    // consider object setting first
                    if (s instanceof GUIObjectSetting) {
                        objectSettings.add((GUIObjectSetting) s);
                    }

                    // consider a feature that is nested in a setting
                    for (GUISettingFeature f : s.features.read()) {
                        if (f instanceof GUIBindingsFeature) {
                            bindingsFeatures.add((GUIBindingsFeature) f);
                        }
                    }
                }

                // consider a feature that is nested directly in the context
                for (GUISettingFeature f : x.features.read()) {
                    if (f instanceof GUIBindingsFeature) {
                        bindingsFeatures.add((GUIBindingsFeature) f);
                    }
                }
            }
        }

        /**
         * Follows each context up its supercontext chain. For A→B→C, where C has no supercontext,
         * the closure gets A, B and C, and C becomes a root context.
         */
        private void collectClosureAndRootContexts() {
            contextsClosureByParent = new HashSet<GUIContext>();
            rootContexts = new HashSet<GUIContext>();

            for (GUIContext ctx : contexts) {
                GUIContext c = ctx;
                while (c.supercontext.size() > 0) {
                    contextsClosureByParent.add(c);
                    c = c.supercontext.val();
                }

                // The top of the chain is added here because the loop stops before adding it; a
                // context with no supercontext becomes both a closure member and a root.
                contextsClosureByParent.add(c);

                rootContexts.add(c);
            }
        }

        private void collectComponentAndContexts() {
            components = new HashSet<GUIComponent>();
            contexts = new HashSet<GUIContext>();

            GUITraversal.breadthFirst(application, new GUITraversal.IGUIVisitor1() {
                @Override
                public void visitComponent(GUIComponent component) {
                    components.add(component);
                    // Only components that have their own context contribute; contexts reached
                    // only through supercontexts enter in the closure step.
                    if (component.context.val() != null) {
                        contexts.add(component.context.val());
                    }
                }
            });
        }

        public Set<GUIContext> getContexts() {
            return contexts;
        }

        public Set<GUIContext> getContextsClosureByParent() {
            return contextsClosureByParent;
        }

        public Set<GUIContext> getRootContexts() {
            return rootContexts;
        }

        public Set<GUIObjectSetting> getObjectSettings() {
            return objectSettings;
        }

        public Set<GUIBindingsFeature> getBindingsFeatures() {
            return bindingsFeatures;
        }

        public int getValidBindings() {
            return validBindings;
        }

        public int getInvalidBindings() {
            return invalidBindings;
        }

    }
}
