package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.TimerInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * A timer component. It counts down from an initially assigned time span
 * and offers input ports to start, stop and pause it as well as output
 * ports for the timeout and the remaining time.
 */
public class GUITimerComponent extends GUIComponent {
    /**@name Attributes */
    //@{
    @Deprecated public final IAttributeValue<Boolean> startOnInit = new ZaldaToAttributeValue<Boolean>(PROPERTIES.startOnInit, this);

    @Deprecated public final IAttributeValue<Integer> reportOnEvery = new ZaldaToAttributeValue<Integer>(PROPERTIES.reportOnEvery, this);

    @Deprecated public final IAttributeValue<Time> time = new ZaldaToAttributeValue<Time>(PROPERTIES.time, this);
    /** Input port to trigger the start of the timer. 
    */

    @Deprecated public final IAttributeValue<Text> start = new ZaldaToAttributeValue<Text>(PROPERTIES.start, this);
    /** Input port to trigger the stop of the timer. 
    */

    @Deprecated public final IAttributeValue<Text> stop = new ZaldaToAttributeValue<Text>(PROPERTIES.stop, this);
    /** Input port to trigger the pausing of a running timer. 
    */

    @Deprecated public final IAttributeValue<Text> pause = new ZaldaToAttributeValue<Text>(PROPERTIES.pause, this);
    /** Output port to signalize the end of the time given.
    */
    @Deprecated public final IAttributeValue<Text> timeout = new ZaldaToAttributeValue<Text>(PROPERTIES.timeout, this);

    /** Output port with the remaining countdown time. 
    */

    @Deprecated public final IAttributeValue<Text> timeToGo = new ZaldaToAttributeValue<Text>(PROPERTIES.timeToGo, this);
    //@}

    /**
     * The fully qualified name of the type that represents the {@code GUITimerComponent}
     * alias <code>GUITimerComponent</code>.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent";
    /**
     * Contains metadata for the alias <code>GUITimerComponent</code>.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * A static subtype of constants containing the names of all properties for {@link GUITimerComponent}.
     */
    public static final class FQPropertyNames {

        /**
         * A constant containing the name of the property <code>startOnInit</code>.
         */
        public static final String startOnInit = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::startOnInit";
        /**
         * A constant containing the name of the property <code>reportOnEvery</code>.
         */
        public static final String reportOnEvery = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::reportOnEvery";
        /**
         * A constant containing the name of the property <code>time</code>.
         */
        public static final String time = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::time";
        /**
         * A constant containing the name of the property <code>start</code>.
         */
        public static final String start = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::start";
        /**
         * A constant containing the name of the property <code>stop</code>.
         */
        public static final String stop = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::stop";
        /**
         * A constant containing the name of the property <code>pause</code>.
         */
        public static final String pause = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::pause";
        /**
         * A constant containing the name of the property <code>timeout</code>.
         */
        public static final String timeout = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeout";
        /**
         * A constant containing the name of the property <code>timeToGo</code>.
         */
        public static final String timeToGo = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeToGo";
        private FQPropertyNames() { }
    }

    /**
     * A static subtype of constants containing property descriptors for {@link GUITimerComponent}.
     */
    public static final class PROPERTIES {

        /**
         * A constant containing the descriptor of the property <code>startOnInit</code>.
         */
        public static final IProperty startOnInit = Repository.getRepository().getProperty(FQPropertyNames.startOnInit);
        /**
         * A constant containing the descriptor of the property <code>reportOnEvery</code>.
         */
        public static final IProperty reportOnEvery = Repository.getRepository().getProperty(FQPropertyNames.reportOnEvery);
        /**
         * A constant containing the descriptor of the property <code>time</code>.
         */
        public static final IProperty time = Repository.getRepository().getProperty(FQPropertyNames.time);
        /**
         * A constant containing the descriptor of the property <code>start</code>.
         */
        public static final IProperty start = Repository.getRepository().getProperty(FQPropertyNames.start);
        /**
         * A constant containing the descriptor of the property <code>stop</code>.
         */
        public static final IProperty stop = Repository.getRepository().getProperty(FQPropertyNames.stop);
        /**
         * A constant containing the descriptor of the property <code>pause</code>.
         */
        public static final IProperty pause = Repository.getRepository().getProperty(FQPropertyNames.pause);
        /**
         * A constant containing the descriptor of the property <code>timeout</code>.
         */
        public static final IProperty timeout = Repository.getRepository().getProperty(FQPropertyNames.timeout);
        /**
         * A constant containing the descriptor of the property <code>timeToGo</code>.
         */
        public static final IProperty timeToGo = Repository.getRepository().getProperty(FQPropertyNames.timeToGo);

        private PROPERTIES() { }
    }

  private static final Integer DEFAULT_reportOnEvery = Integer.valueOf(0);

    @Deprecated protected GUITimerComponent(IObjectID objID) {
        super(objID);

    }

    @Deprecated protected GUITimerComponent(ZaldaToCreateInstanceRequest req) {
        super(req);

        // Defaults are set here, in the request constructor, so every newly created timer starts
        // stopped and has a reportOnEvery of zero before constructor() runs.
        startOnInit.set(Boolean.FALSE);/* The timer must not be started at creation time */
        reportOnEvery.set(DEFAULT_reportOnEvery);

    }

    /**
     * A constructor for the {@code GUITimerComponent}
     * alias <code>GUITimerComponent</code>.
    */
    public GUITimerComponent() {
        // Unlike the other components, the request here is built from CLASSIFIER rather than from
        // FQ_TYPE_NAME.
        this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
        constructor();
        completeRequest();
    }

    /** Constructor
    */
    @Override
    @Deprecated public void constructor() {
        super.constructor();

        // A newly built timer starts with a zero time span until a factory method or setTime
        // replaces it.
        time.set(new Time(0));
    }


    /**@name Operations */
    //@{
    @Override
    protected ComponentInfo createSpecificInfo() {
        return new TimerInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo info) {
        super.fillInfo(info);

        TimerInfo specificInfo = (TimerInfo) info;
        // A null time is skipped, so the client field keeps its default value.
        if (time.val() != null) {
            // Only the first eight characters of the time's string form are sent. A string shorter
            // than eight characters would make substring throw.
            specificInfo.time = time.val().toString().substring(0, 8);
        }
        // These calls assume both attributes hold values. That is so for request-built instances,
        // because the request constructor sets them, but it is not ensured for instances created
        // from an object ID.
        specificInfo.startOnInit = startOnInit.val().toBoolean();
        specificInfo.reportOnEvery = reportOnEvery.val().toInt();
    }

    public static GUITimerComponent create(GUIContainerComponent parent, Time time) {
        return create(parent, time, null);
    }

    public static GUITimerComponent create(GUIContainerComponent parent, Time time, LayoutData layoutData) {
        // Zero is passed explicitly and matches DEFAULT_reportOnEvery.
        return create(parent, time, Integer.valueOf(0), layoutData); /* default reportOnEvery */
    }

    /** Static factory method for service clients to instantiate a new
        instance of a <tt>GUITimerComponent</tt>. A <tt>Time</tt> object
        describing the time span is a mandatory input argument.

        \param parent the parent this component should be added to
        \param time   the time span (countdown) after which the timer
                      signals its end
    */
    @Deprecated public static GUITimerComponent create(GUIContainerComponent parent, Time time, Integer reportOnEvery, LayoutData layoutData) {
        GUITimerComponent timer = new GUITimerComponent();
        timer.parent.set(parent);
        timer.time.set(time);
        timer.layoutData.set(layoutData);

        // A null argument here would store null, and fillInfo's toInt call would then fail.
        timer.reportOnEvery.set(reportOnEvery);

        return timer;
    }

    /**
     * The ip and op accessors expose the port slots used for wiring. They return the attribute
     * objects themselves, not their values.
     */
    public ISlot<?> ipTime() {
        return time;
    }

    public ISlot<?> ipStart() {
        return start;
    }

    public ISlot<?> ipStop() {
        return stop;
    }

    public ISlot<?> ipPause() {
        return pause;
    }

    public ISlot<?> opTimeout() {
        return timeout;
    }

    public ISlot<?> opTimeToGo() {
        return timeToGo;
    }

    public int getTime() {
        // A missing time is reported as 0 milliseconds instead of null.
        return time.val() != null ? time.val().getMillisecondsSinceMidnight() : 0;
    }

    public void setTime(String time) {
        this.time.set(Time.fromString(time));
    }

    public boolean getStartOnInit() {
        return Boolean.booleanValueSafe(startOnInit);
    }

    public void setStartOnInit(boolean startOnInit) {
        this.startOnInit.set(Boolean.valueOf(startOnInit));
    }

    public int getReportOnEvery() {
        return Integer.intValueSafe(reportOnEvery);
    }

    public void setReportOnEvery(int reportOnEvery) {
        this.reportOnEvery.set(Integer.valueOf(reportOnEvery));
    }
  //@} 
}
