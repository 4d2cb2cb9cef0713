/*
 * Translates the member names of GUI configuration classes, written as double-colon paths, into
 * short string ids and back again. Each id is a public string constant. One static initializer
 * fills PIN_NAMES from full path to id and PIN_IDS from id to full path, using the same pairs in
 * the same order, so a lookup in one map is undone by a lookup in the other. The two maps are the
 * only shared state. Java fills them during class initialization, before any code can read either
 * map.
 */
package rs.sol.zaldato.client.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and there is no instance state. A pin has two names: a full path made of
 * a fixed prefix, a category segment, the owning class and the member, such as
 * ...::Components::GUITimerComponent::start, and the compact id that the path maps to. Callers
 * turn one form into the other by calling get on PIN_NAMES or PIN_IDS.
 */
public class GUIComponentPins {

    /**
     * Ids are strings, not numbers, and the maps compare them with String.equals, so "1" and "10"
     * are different keys. The values run through the digits 0 to 9, then the lowercase letters a
     * to z, then continue as two-character strings 10, 11 and so on in the same
     * digits-then-letters order, ending at 36. No value appears twice. Ids 0, 1 and 2 are
     * registered for the click, doubleClick and rightClick members of GUIBindingsFeature under the
     * Style category.
     */
    public static final String CLICK_BINDINGS_FEATURE_O = "0";
    /**
     * Each of these fields is a static final String set from a literal, which makes it a
     * compile-time constant. Other classes that read it get the literal copied into their own
     * class files. A changed id therefore reaches them only after they are recompiled. Reading one
     * of these constants also does not trigger class initialization, so it does not fill the maps.
     */
    public static final String DOUBLE_CLICK_BINDINGS_FEATURE_O = "1";
    public static final String RIGHT_CLICK_BINDINGS_FEATURE_O = "2";
    /**
     * Ids 3 to 9 belong to the GUIComponent class under the Construction category. In order they
     * map to enabled, visible, show, showInParent, init, addStyle and removeStyle. This is the
     * only class in the table whose pins sit under Construction.
     */
    public static final String ENABLED_COMPONENT_I = "3";
    public static final String VISIBLE_COMPONENT_I = "4";
    public static final String SHOW_COMPONENT_I = "5";
    public static final String SHOW_IN_PARENT_COMPONENT_I = "6";
    public static final String INIT_COMPONENT_I = "7";
    public static final String ADD_STYLE_COMPONENT_I = "8";
    public static final String REMOVE_STYLE_COMPONENT_I = "9";
    /**
     * Ids a to g map to seven members of GUISearchResultComponent under Components: selection,
     * selectAll, reset, search, clearParameters, clearContents and abortSearch, in that order.
     */
    public static final String SELECTION_SEARCH_RESULT_COMPONENT_IO = "a";
    public static final String SELECT_ALL_SEARCH_RESULT_COMPONENT_I = "b";
    public static final String RESET_SEARCH_RESULT_COMPONENT_I = "c";
    public static final String SEARCH_SEARCH_RESULT_COMPONENT_I = "d";
    public static final String CLEAR_PARAMETERS_SEARCH_RESULT_COMPONENT_I = "e";
    public static final String CLEAR_CONTENTS_SEARCH_RESULT_COMPONENT_I = "f";
    public static final String ABORT_SEARCH_SEARCH_RESULT_COMPONENT_I = "g";
    /**
     * Ids h and i map to the input and output members of GUIContainerComponent. Ids j to q map to
     * the same class's previous, next, back, forward, visibleChild, submit, refresh and reset.
     * That makes ten consecutive ids for one class, the largest run in the table.
     */
    public static final String INPUT_CONTAINER_COMPONENT_R = "h";
    public static final String OUTPUT_CONTAINER_COMPONENT_R = "i";
    public static final String PREVIOUS_CONTAINER_COMPONENT_I = "j";
    public static final String NEXT_CONTAINER_COMPONENT_I = "k";
    public static final String BACK_CONTAINER_COMPONENT_I = "l";
    public static final String FORWARD_CONTAINER_COMPONENT_I = "m";
    /**
     * Id n maps to GUIContainerComponent::visibleChild. It sits between the navigation pins j to m
     * and the submit, refresh and reset pins o to q.
     */
    public static final String VISIBLE_CHILD_CONTAINER_COMPONENT_IO = "n";
    public static final String SUBMIT_CONTAINER_COMPONENT_I = "o";
    public static final String REFRESH_CONTAINER_COMPONENT_I = "p";
    public static final String RESET_CONTAINER_COMPONENT_I = "q";
    /**
     * Ids r and s map to the caption and hide members of GUIDialogComponent. Ids t and u each map
     * to a single member: label on GUILabelComponent and html on GUIHTMLComponent.
     */
    public static final String CAPTION_DIALOG_COMPONENT_I = "r";
    public static final String HIDE_DIALOG_COMPONENT_I = "s";
    public static final String LABEL_LABEL_COMPONENT_I = "t";
    public static final String HTML_HTMLCOMPONENT_I = "u";
    /**
     * Ids v, w and x map to the start, title and scrollToTop members of GUIApplicationComponent
     * under Components.
     */
    public static final String START_APPLICATION_COMPONENT_O = "v";
    public static final String TITLE_APPLICATION_COMPONENT_I = "w";
    public static final String SCROLL_TO_TOP_APPLICATION_COMPONENT_I = "x";
    /**
     * Ids y and z and 10 to 15 map to eight GUICommandComponent members: text, firstParam,
     * secondParam, redo, result, commandExecuted, click and command. The run crosses from the last
     * one-character id, z, to the first two-character id, 10. Code that assumes ids are one
     * character long would fail from this point on.
     */
    public static final String TEXT_COMMAND_COMPONENT_I = "y";
    public static final String FIRST_PARAM_COMMAND_COMPONENT_I = "z";
    /**
     * The value "10" follows "z" in the id order, as a two-character string. It is unrelated to
     * the single character "1" used for DOUBLE_CLICK_BINDINGS_FEATURE_O.
     */
    public static final String SECOND_PARAM_COMMAND_COMPONENT_I = "10";
    public static final String REDO_COMMAND_COMPONENT_I = "11";
    public static final String RESULT_COMMAND_COMPONENT_O = "12";
    public static final String COMMAND_EXECUTED_COMMAND_COMPONENT_O = "13";
    public static final String CLICK_COMMAND_COMPONENT_IO = "14";
    public static final String COMMAND_COMMAND_COMPONENT_I = "15";
    /**
     * Id 16 maps to GUIDisclosurePanel::open. Ids 17 and 18 map to the refreshContents and element
     * members of GUIDynamicContentsPanel.
     */
    public static final String OPEN_DISCLOSURE_PANEL_IO = "16";
    public static final String REFRESH_CONTENTS_DYNAMIC_CONTENTS_PANEL_I = "17";
    public static final String ELEMENT_DYNAMIC_CONTENTS_PANEL_I = "18";
    /**
     * Ids 19 and 1a map to GUIDynamicallyVisibleTabsComponent's refreshVisibleTabs and element.
     * Here the second character moves from 9 to the letter a, the same step the first character
     * took from 9 to a.
     */
    public static final String REFRESH_VISIBLE_TABS_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I = "19";
    public static final String ELEMENT_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I = "1a";
    /**
     * Ids 1b to 1e map to four GUILinkComponent members: target, href, caption and openLink, in
     * that order.
     */
    public static final String TARGET_LINK_COMPONENT_I = "1b";
    public static final String HREF_LINK_COMPONENT_I = "1c";
    public static final String CAPTION_LINK_COMPONENT_I = "1d";
    public static final String OPEN_LINK_LINK_COMPONENT_IO = "1e";
    /**
     * Ids 1f, 1g and 1h map to the load, unload and loaded members of GUILazyPanel under
     * Components.
     */
    public static final String LOAD_LAZY_PANEL_I = "1f";
    public static final String UNLOAD_LAZY_PANEL_I = "1g";
    public static final String LOADED_LAZY_PANEL_O = "1h";
    /**
     * Ids 1i to 1n map to six GUITimerComponent members: time, start, stop, pause, timeout and
     * timeToGo. For example, the path ending GUITimerComponent::start maps to 1j.
     */
    public static final String TIME_TIMER_COMPONENT_I = "1i";
    public static final String START_TIMER_COMPONENT_I = "1j";
    public static final String STOP_TIMER_COMPONENT_I = "1k";
    public static final String PAUSE_TIMER_COMPONENT_I = "1l";
    public static final String TIMEOUT_TIMER_COMPONENT_O = "1m";
    public static final String TIME_TO_GO_TIMER_COMPONENT_O = "1n";
    /**
     * Ids 1o and 1p map to the focusLost and enterPressed members of GUIWidget. This is the first
     * class in the ElementComponents category to appear in the id order.
     */
    public static final String FOCUS_LOST_WIDGET_O = "1o";
    public static final String ENTER_PRESSED_WIDGET_O = "1p";
    /**
     * Ids 1q, 1r and 1s map to the selection, selectAll and unselectAll members of
     * GUIMultipleElementWidget.
     */
    public static final String SELECTION_MULTIPLE_ELEMENT_WIDGET_IO = "1q";
    public static final String SELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I = "1r";
    public static final String UNSELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I = "1s";
    /**
     * Id 1t maps to GUITreeWidget::parent. Ids 1u, 1v and 1w map to GUIFieldWidget's checked,
     * unchecked and focus, in that order.
     */
    public static final String PARENT_TREE_WIDGET_O = "1t";
    public static final String CHECKED_FIELD_WIDGET_IO = "1u";
    public static final String UNCHECKED_FIELD_WIDGET_IO = "1v";
    public static final String FOCUS_FIELD_WIDGET_IO = "1w";
    /**
     * Ids 1x and 1y map to GUIElementComponent's value and clearValue members under
     * ElementComponents.
     */
    public static final String VALUE_ELEMENT_COMPONENT_IO = "1x";
    public static final String CLEAR_VALUE_ELEMENT_COMPONENT_I = "1y";
    /**
     * Ids 1z, 20 and 21 map to GUISlotEditorKind's refresh, submit and element. The id order
     * passes from 1z to 20 here, the same way it passed from z to 10 earlier.
     */
    public static final String REFRESH_SLOT_EDITOR_KIND_I = "1z";
    public static final String SUBMIT_SLOT_EDITOR_KIND_I = "20";
    public static final String ELEMENT_SLOT_EDITOR_KIND_I = "21";
    /**
     * Ids 22 to 26 each map to one member of a different ElementComponents class:
     * GUIInputKind::reset, GUIElementInput::refresh, GUISubnodesInput::element,
     * GUICollectionInput::collection and GUISlotValueInput::element.
     */
    public static final String RESET_INPUT_KIND_I = "22";
    public static final String REFRESH_ELEMENT_INPUT_I = "23";
    public static final String ELEMENT_SUBNODES_INPUT_I = "24";
    public static final String COLLECTION_COLLECTION_INPUT_I = "25";
    public static final String ELEMENT_SLOT_VALUE_INPUT_I = "26";
    /**
     * Ids 27 to 2a map to GUISingleElementComponent's click, doubleClick, rightClick and element.
     * These are separate from the GUIBindingsFeature click pins 0 to 2, which have different paths
     * under the Style category.
     */
    public static final String CLICK_SINGLE_ELEMENT_COMPONENT_IO = "27";
    public static final String DOUBLE_CLICK_SINGLE_ELEMENT_COMPONENT_IO = "28";
    public static final String RIGHT_CLICK_SINGLE_ELEMENT_COMPONENT_IO = "29";
    public static final String ELEMENT_SINGLE_ELEMENT_COMPONENT_IO = "2a";
    /**
     * Ids 2b, 2c and 2d map to GUIBufferComponent's send, output and input. This class starts the
     * run of classes under the NonVisualCompoments category, whose spelling the keys must match
     * exactly.
     */
    public static final String SEND_BUFFER_COMPONENT_I = "2b";
    public static final String OUTPUT_BUFFER_COMPONENT_O = "2c";
    public static final String INPUT_BUFFER_COMPONENT_I = "2d";
    /**
     * Ids 2e, 2f and 2g map to GUITransformerComponent's input, output and refresh. Id 2h maps to
     * GUIBroadcastComponent::send.
     */
    public static final String INPUT_TRANSFORMER_COMPONENT_I = "2e";
    public static final String OUTPUT_TRANSFORMER_COMPONENT_O = "2f";
    public static final String REFRESH_TRANSFORMER_COMPONENT_I = "2g";
    public static final String SEND_BROADCAST_COMPONENT_I = "2h";
    /**
     * Ids 2i to 2l map to GUIFilterComponent's input, yes, no and booleanResult, in that order.
     */
    public static final String INPUT_FILTER_COMPONENT_I = "2i";
    public static final String YES_FILTER_COMPONENT_O = "2j";
    public static final String NO_FILTER_COMPONENT_O = "2k";
    public static final String BOOLEAN_RESULT_FILTER_COMPONENT_O = "2l";
    /**
     * Id 2m is the only pin registered for GUINotGate, its input member. The gate output is
     * registered once, on GUILogicGateComponent, as id 2n on the next line.
     */
    public static final String INPUT_NOT_GATE_I = "2m";
    /**
     * Id 2n maps to GUILogicGateComponent::output. No output path is registered separately for
     * GUIAndGate, GUIOrGate or GUINotGate, so that single path and id is the one output entry the
     * maps hold for the gate classes.
     */
    public static final String OUTPUT_LOGIC_GATE_COMPONENT_O = "2n";
    /**
     * Ids 2o and 2p map to GUIAndGate's a and b members. Ids 2q and 2r map to GUIOrGate's a and b.
     */
    public static final String A_AND_GATE_I = "2o";
    public static final String B_AND_GATE_I = "2p";
    public static final String A_OR_GATE_I = "2q";
    public static final String B_OR_GATE_I = "2r";
    /**
     * Ids 2s and 2t map to GUISlotListenerComponent's value and element. Id 2u maps to
     * GUIRelayComponent::relay.
     */
    public static final String VALUE_SLOT_LISTENER_COMPONENT_O = "2s";
    public static final String ELEMENT_SLOT_LISTENER_COMPONENT_I = "2t";
    public static final String RELAY_RELAY_COMPONENT_R = "2u";
    /**
     * Ids 2v, 2w and 2x map to GUIGetElementAt's input, index and output. Ids 2y, 2z and 30 map to
     * GUIIndexOfElement's input, element and output.
     */
    public static final String INPUT_GET_ELEMENT_AT_I = "2v";
    public static final String INDEX_GET_ELEMENT_AT_I = "2w";
    public static final String OUTPUT_GET_ELEMENT_AT_O = "2x";
    public static final String INPUT_INDEX_OF_ELEMENT_I = "2y";
    public static final String ELEMENT_INDEX_OF_ELEMENT_I = "2z";
    public static final String OUTPUT_INDEX_OF_ELEMENT_O = "30";
    /**
     * Ids 31, 32 and 33 map to GUIServiceAccessPointComponent's element, refresh and value under
     * NonVisualCompoments.
     */
    public static final String ELEMENT_SERVICE_ACCESS_POINT_COMPONENT_I = "31";
    public static final String REFRESH_SERVICE_ACCESS_POINT_COMPONENT_I = "32";
    public static final String VALUE_SERVICE_ACCESS_POINT_COMPONENT_O = "33";
    /**
     * Ids 34, 35 and 36 map to GUICollectionFilter's input, output and refresh. A new pin needs
     * three things: a constant with a value no other constant uses, a put in the PIN_NAMES block
     * and the mirrored put in the PIN_IDS block.
     */
    public static final String INPUT_COLLECTION_FILTER_I = "34";
    public static final String OUTPUT_COLLECTION_FILTER_O = "35";
    /**
     * This is the last id in the order. Continuing the digits-then-letters pattern, the next
     * unused value would come after 36.
     */
    public static final String REFRESH_COLLECTION_FILTER_I = "36";

    // Fully qualified pin name -> compact pin id
    public static final Map<String, String> PIN_NAMES = new HashMap<>();
    // Compact pin id -> fully qualified pin name
    public static final Map<String, String> PIN_IDS;

    static {
        // Each put keys one full path, exactly as spelled, to its id. HashMap lookups use String
        // equality, so a path that differs in any character, case or segment gets null from get.
        // HashMap ignores insertion order, so the order of these lines has no effect on lookups.
        // If the same path were put twice, only the later id would be kept.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicContentsPanel::refreshContents", REFRESH_CONTENTS_DYNAMIC_CONTENTS_PANEL_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::focus", FOCUS_FIELD_WIDGET_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::refresh", REFRESH_SERVICE_ACCESS_POINT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::booleanResult", BOOLEAN_RESULT_FILTER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISubnodesInput::element", ELEMENT_SUBNODES_INPUT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::yes", YES_FILTER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::reset", RESET_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput::element", ELEMENT_SLOT_VALUE_INPUT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::clearValue", CLEAR_VALUE_ELEMENT_COMPONENT_I);
        // The Style category holds only the three GUIBindingsFeature pins, click, doubleClick and
        // rightClick, which map to ids 0, 1 and 2.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::click", CLICK_BINDINGS_FEATURE_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selection", SELECTION_SEARCH_RESULT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::focusLost", FOCUS_LOST_WIDGET_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::reset", RESET_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::input", INPUT_TRANSFORMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::output", OUTPUT_GET_ELEMENT_AT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::caption", CAPTION_LINK_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::visibleChild", VISIBLE_CHILD_CONTAINER_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::no", NO_FILTER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::command", COMMAND_COMMAND_COMPONENT_I);
        // GUIOrGate::a and GUIOrGate::b are separate keys with separate ids, 2q and 2r. Mixing
        // them up would swap the two inputs without any error being raised.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::a", A_OR_GATE_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::b", B_OR_GATE_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::unselectAll", UNSELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent::hide", HIDE_DIALOG_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::removeStyle", REMOVE_STYLE_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::input", INPUT_BUFFER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::input", INPUT_INDEX_OF_ELEMENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::output", OUTPUT_BUFFER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::doubleClick", DOUBLE_CLICK_BINDINGS_FEATURE_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::selectAll", SELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::reset", RESET_INPUT_KIND_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::a", A_AND_GATE_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::b", B_AND_GATE_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::scrollToTop", SCROLL_TO_TOP_APPLICATION_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::submit", SUBMIT_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITreeWidget::parent", PARENT_TREE_WIDGET_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::submit", SUBMIT_SLOT_EDITOR_KIND_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementInput::refresh", REFRESH_ELEMENT_INPUT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::enterPressed", ENTER_PRESSED_WIDGET_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::value", VALUE_SERVICE_ACCESS_POINT_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::load", LOAD_LAZY_PANEL_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearParameters", CLEAR_PARAMETERS_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::refresh", REFRESH_SLOT_EDITOR_KIND_I);
        // GUIRelayComponent::relay maps to 2u. It is the only pin of its class in the table.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIRelayComponent::relay", RELAY_RELAY_COMPONENT_R);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeout", TIMEOUT_TIMER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDisclosurePanel::open", OPEN_DISCLOSURE_PANEL_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::visible", VISIBLE_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::send", SEND_BUFFER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::output", OUTPUT_TRANSFORMER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::commandExecuted", COMMAND_EXECUTED_COMMAND_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::rightClick", RIGHT_CLICK_BINDINGS_FEATURE_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::element", ELEMENT_SINGLE_ELEMENT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::element", ELEMENT_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::abortSearch", ABORT_SEARCH_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::target", TARGET_LINK_COMPONENT_I);
        // Worked example: PIN_NAMES.get called with the path ending GUITimerComponent::start
        // returns "1j". PIN_IDS.get("1j") returns that same path, because the PIN_IDS block holds
        // the swapped pair.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::start", START_TIMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::checked", CHECKED_FIELD_WIDGET_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::value", VALUE_ELEMENT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::index", INDEX_GET_ELEMENT_AT_I);
        // GUIContainerComponent::input and GUIContainerComponent::output, two lines below this
        // one, map to h and i. They sit apart in the put order but next to each other in the id
        // order.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::input", INPUT_CONTAINER_COMPONENT_R);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::time", TIME_TIMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::element", ELEMENT_SLOT_EDITOR_KIND_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::init", INIT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::showInParent", SHOW_IN_PARENT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::selection", SELECTION_MULTIPLE_ELEMENT_WIDGET_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::output", OUTPUT_COLLECTION_FILTER_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::href", HREF_LINK_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::redo", REDO_COMMAND_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::element", ELEMENT_INDEX_OF_ELEMENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::pause", PAUSE_TIMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::next", NEXT_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::output", OUTPUT_INDEX_OF_ELEMENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::result", RESULT_COMMAND_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent::caption", CAPTION_DIALOG_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::previous", PREVIOUS_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILabelComponent::label", LABEL_LABEL_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::unload", UNLOAD_LAZY_PANEL_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::stop", STOP_TIMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::loaded", LOADED_LAZY_PANEL_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::rightClick", RIGHT_CLICK_SINGLE_ELEMENT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::addStyle", ADD_STYLE_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::back", BACK_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::search", SEARCH_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::refresh", REFRESH_TRANSFORMER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::click", CLICK_COMMAND_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::refresh", REFRESH_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::title", TITLE_APPLICATION_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::unchecked", UNCHECKED_FIELD_WIDGET_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::show", SHOW_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeToGo", TIME_TO_GO_TIMER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::doubleClick", DOUBLE_CLICK_SINGLE_ELEMENT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::click", CLICK_SINGLE_ELEMENT_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::value", VALUE_SLOT_LISTENER_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::start", START_APPLICATION_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::input", INPUT_FILTER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::refresh", REFRESH_COLLECTION_FILTER_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIHTMLComponent::html", HTML_HTMLCOMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selectAll", SELECT_ALL_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBroadcastComponent::send", SEND_BROADCAST_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::output", OUTPUT_CONTAINER_COMPONENT_R);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::element", ELEMENT_SERVICE_ACCESS_POINT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUICollectionInput::collection", COLLECTION_COLLECTION_INPUT_I);
        // All gate classes share this single output path, GUILogicGateComponent::output, mapped to
        // 2n. Looking up an output path under GUIAndGate, GUIOrGate or GUINotGate returns null.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUILogicGateComponent::output", OUTPUT_LOGIC_GATE_COMPONENT_O);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::secondParam", SECOND_PARAM_COMMAND_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::refreshVisibleTabs", REFRESH_VISIBLE_TABS_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::enabled", ENABLED_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::element", ELEMENT_SLOT_LISTENER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINotGate::input", INPUT_NOT_GATE_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::openLink", OPEN_LINK_LINK_COMPONENT_IO);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearContents", CLEAR_CONTENTS_SEARCH_RESULT_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::input", INPUT_COLLECTION_FILTER_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicContentsPanel::element", ELEMENT_DYNAMIC_CONTENTS_PANEL_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::forward", FORWARD_CONTAINER_COMPONENT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::input", INPUT_GET_ELEMENT_AT_I);
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::firstParam", FIRST_PARAM_COMMAND_COMPONENT_I);
        // This is the last PIN_NAMES entry. From here on, PIN_NAMES holds the full set of paths
        // that can be translated to ids.
        PIN_NAMES.put("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::text", TEXT_COMMAND_COMPONENT_I);

        // PIN_IDS is a blank final field, so Java requires exactly one assignment to it during
        // static initialization. That assignment has to come before the puts below, which would
        // not compile otherwise. PIN_NAMES is created in its own declaration, which runs earlier
        // because it appears above this block.
        PIN_IDS = new HashMap<>();
        // The puts below repeat the pairs above in the same order with key and value swapped, one
        // line each. The two blocks together make PIN_IDS the exact inverse of PIN_NAMES. Adding,
        // renaming or removing a pin means editing the matching line in both blocks. Otherwise a
        // path could translate to an id that does not translate back, or the other way round.
        PIN_IDS.put(REFRESH_CONTENTS_DYNAMIC_CONTENTS_PANEL_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicContentsPanel::refreshContents");
        PIN_IDS.put(FOCUS_FIELD_WIDGET_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::focus");
        PIN_IDS.put(REFRESH_SERVICE_ACCESS_POINT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::refresh");
        PIN_IDS.put(BOOLEAN_RESULT_FILTER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::booleanResult");
        PIN_IDS.put(ELEMENT_SUBNODES_INPUT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISubnodesInput::element");
        PIN_IDS.put(YES_FILTER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::yes");
        PIN_IDS.put(RESET_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::reset");
        PIN_IDS.put(ELEMENT_SLOT_VALUE_INPUT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotValueInput::element");
        PIN_IDS.put(CLEAR_VALUE_ELEMENT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::clearValue");
        PIN_IDS.put(CLICK_BINDINGS_FEATURE_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::click");
        PIN_IDS.put(SELECTION_SEARCH_RESULT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selection");
        PIN_IDS.put(FOCUS_LOST_WIDGET_O, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::focusLost");
        PIN_IDS.put(RESET_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::reset");
        PIN_IDS.put(INPUT_TRANSFORMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::input");
        PIN_IDS.put(OUTPUT_GET_ELEMENT_AT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::output");
        PIN_IDS.put(CAPTION_LINK_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::caption");
        PIN_IDS.put(VISIBLE_CHILD_CONTAINER_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::visibleChild");
        PIN_IDS.put(NO_FILTER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::no");
        PIN_IDS.put(COMMAND_COMMAND_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::command");
        // The mirrored GUIOrGate entries map 2q back to the a path and 2r back to the b path,
        // matching the PIN_NAMES lines for the same class.
        PIN_IDS.put(A_OR_GATE_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::a");
        PIN_IDS.put(B_OR_GATE_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIOrGate::b");
        PIN_IDS.put(UNSELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::unselectAll");
        PIN_IDS.put(HIDE_DIALOG_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent::hide");
        PIN_IDS.put(REMOVE_STYLE_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::removeStyle");
        PIN_IDS.put(INPUT_BUFFER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::input");
        PIN_IDS.put(INPUT_INDEX_OF_ELEMENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::input");
        PIN_IDS.put(OUTPUT_BUFFER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::output");
        PIN_IDS.put(DOUBLE_CLICK_BINDINGS_FEATURE_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::doubleClick");
        PIN_IDS.put(SELECT_ALL_MULTIPLE_ELEMENT_WIDGET_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::selectAll");
        PIN_IDS.put(RESET_INPUT_KIND_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::reset");
        PIN_IDS.put(A_AND_GATE_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::a");
        PIN_IDS.put(B_AND_GATE_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::b");
        PIN_IDS.put(SCROLL_TO_TOP_APPLICATION_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::scrollToTop");
        PIN_IDS.put(SUBMIT_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::submit");
        PIN_IDS.put(PARENT_TREE_WIDGET_O, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITreeWidget::parent");
        PIN_IDS.put(SUBMIT_SLOT_EDITOR_KIND_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::submit");
        PIN_IDS.put(REFRESH_ELEMENT_INPUT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementInput::refresh");
        PIN_IDS.put(ENTER_PRESSED_WIDGET_O, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::enterPressed");
        PIN_IDS.put(VALUE_SERVICE_ACCESS_POINT_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::value");
        PIN_IDS.put(LOAD_LAZY_PANEL_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::load");
        PIN_IDS.put(CLEAR_PARAMETERS_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearParameters");
        PIN_IDS.put(REFRESH_SLOT_EDITOR_KIND_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::refresh");
        PIN_IDS.put(RELAY_RELAY_COMPONENT_R, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIRelayComponent::relay");
        PIN_IDS.put(TIMEOUT_TIMER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeout");
        PIN_IDS.put(OPEN_DISCLOSURE_PANEL_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDisclosurePanel::open");
        PIN_IDS.put(VISIBLE_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::visible");
        PIN_IDS.put(SEND_BUFFER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::send");
        PIN_IDS.put(OUTPUT_TRANSFORMER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::output");
        PIN_IDS.put(COMMAND_EXECUTED_COMMAND_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::commandExecuted");
        PIN_IDS.put(RIGHT_CLICK_BINDINGS_FEATURE_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::rightClick");
        PIN_IDS.put(ELEMENT_SINGLE_ELEMENT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::element");
        PIN_IDS.put(ELEMENT_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::element");
        PIN_IDS.put(ABORT_SEARCH_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::abortSearch");
        PIN_IDS.put(TARGET_LINK_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::target");
        // Reverse of the earlier example: key "1j", the value of START_TIMER_COMPONENT_I, gives
        // the GUITimerComponent::start path. An id that no put here registers, such as a value
        // beyond 36, returns null from get.
        PIN_IDS.put(START_TIMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::start");
        PIN_IDS.put(CHECKED_FIELD_WIDGET_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::checked");
        PIN_IDS.put(VALUE_ELEMENT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::value");
        PIN_IDS.put(INDEX_GET_ELEMENT_AT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::index");
        // Keys h and i translate back to the GUIContainerComponent input and output paths. Keys j
        // to q, spread over other lines, translate back to the same class's remaining members.
        PIN_IDS.put(INPUT_CONTAINER_COMPONENT_R, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::input");
        PIN_IDS.put(TIME_TIMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::time");
        PIN_IDS.put(ELEMENT_SLOT_EDITOR_KIND_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISlotEditorKind::element");
        PIN_IDS.put(INIT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::init");
        PIN_IDS.put(SHOW_IN_PARENT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::showInParent");
        PIN_IDS.put(SELECTION_MULTIPLE_ELEMENT_WIDGET_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIMultipleElementWidget::selection");
        PIN_IDS.put(OUTPUT_COLLECTION_FILTER_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::output");
        PIN_IDS.put(HREF_LINK_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::href");
        PIN_IDS.put(REDO_COMMAND_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::redo");
        PIN_IDS.put(ELEMENT_INDEX_OF_ELEMENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::element");
        PIN_IDS.put(PAUSE_TIMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::pause");
        PIN_IDS.put(NEXT_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::next");
        PIN_IDS.put(OUTPUT_INDEX_OF_ELEMENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIIndexOfElement::output");
        PIN_IDS.put(RESULT_COMMAND_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::result");
        PIN_IDS.put(CAPTION_DIALOG_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDialogComponent::caption");
        PIN_IDS.put(PREVIOUS_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::previous");
        PIN_IDS.put(LABEL_LABEL_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILabelComponent::label");
        PIN_IDS.put(UNLOAD_LAZY_PANEL_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::unload");
        PIN_IDS.put(STOP_TIMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::stop");
        PIN_IDS.put(LOADED_LAZY_PANEL_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILazyPanel::loaded");
        PIN_IDS.put(RIGHT_CLICK_SINGLE_ELEMENT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::rightClick");
        PIN_IDS.put(ADD_STYLE_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::addStyle");
        PIN_IDS.put(BACK_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::back");
        PIN_IDS.put(SEARCH_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::search");
        PIN_IDS.put(REFRESH_TRANSFORMER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUITransformerComponent::refresh");
        PIN_IDS.put(CLICK_COMMAND_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::click");
        PIN_IDS.put(REFRESH_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::refresh");
        PIN_IDS.put(TITLE_APPLICATION_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::title");
        PIN_IDS.put(UNCHECKED_FIELD_WIDGET_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::unchecked");
        PIN_IDS.put(SHOW_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::show");
        PIN_IDS.put(TIME_TO_GO_TIMER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITimerComponent::timeToGo");
        PIN_IDS.put(DOUBLE_CLICK_SINGLE_ELEMENT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::doubleClick");
        PIN_IDS.put(CLICK_SINGLE_ELEMENT_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISingleElementComponent::click");
        PIN_IDS.put(VALUE_SLOT_LISTENER_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::value");
        PIN_IDS.put(START_APPLICATION_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent::start");
        PIN_IDS.put(INPUT_FILTER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIFilterComponent::input");
        PIN_IDS.put(REFRESH_COLLECTION_FILTER_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::refresh");
        PIN_IDS.put(HTML_HTMLCOMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIHTMLComponent::html");
        PIN_IDS.put(SELECT_ALL_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selectAll");
        PIN_IDS.put(SEND_BROADCAST_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBroadcastComponent::send");
        PIN_IDS.put(OUTPUT_CONTAINER_COMPONENT_R, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::output");
        PIN_IDS.put(ELEMENT_SERVICE_ACCESS_POINT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIServiceAccessPointComponent::element");
        PIN_IDS.put(COLLECTION_COLLECTION_INPUT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUICollectionInput::collection");
        // Key 2n translates back to GUILogicGateComponent::output, the one gate output path in the
        // table, whichever gate class produced it.
        PIN_IDS.put(OUTPUT_LOGIC_GATE_COMPONENT_O, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUILogicGateComponent::output");
        PIN_IDS.put(SECOND_PARAM_COMMAND_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::secondParam");
        PIN_IDS.put(REFRESH_VISIBLE_TABS_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicallyVisibleTabsComponent::refreshVisibleTabs");
        PIN_IDS.put(ENABLED_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::enabled");
        PIN_IDS.put(ELEMENT_SLOT_LISTENER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUISlotListenerComponent::element");
        PIN_IDS.put(INPUT_NOT_GATE_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINotGate::input");
        PIN_IDS.put(OPEN_LINK_LINK_COMPONENT_IO, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILinkComponent::openLink");
        PIN_IDS.put(CLEAR_CONTENTS_SEARCH_RESULT_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearContents");
        PIN_IDS.put(INPUT_COLLECTION_FILTER_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUICollectionFilter::input");
        PIN_IDS.put(ELEMENT_DYNAMIC_CONTENTS_PANEL_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIDynamicContentsPanel::element");
        PIN_IDS.put(FORWARD_CONTAINER_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::forward");
        PIN_IDS.put(INPUT_GET_ELEMENT_AT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::input");
        PIN_IDS.put(FIRST_PARAM_COMMAND_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::firstParam");
        // This is the last PIN_IDS entry. Once the static block finishes, both maps hold the same
        // pairs, mirrored, and any id returned by PIN_NAMES.get can be turned back into its path
        // with PIN_IDS.get.
        PIN_IDS.put(TEXT_COMMAND_COMPONENT_I, "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::text");
    }
}
