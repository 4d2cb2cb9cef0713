/*
 * Tests InputController and its element providers outside the browser. showText installs a proxy
 * as the input widget that records each call it gets, and the anonymous controller records its
 * elements callback. Both write to calls, so a test can assert the order of widget and controller
 * steps. The tests check pattern validation, that replies with a request index other than the
 * current one are dropped, transformer sign-in with the Notifier, and SubnodesInfo descriptors.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ToSlotTransformerInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.FieldTypeInfo;
import rs.sol.zaldato.client.guiruntime.model.RequestBuffer;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;

/** The controllers' logic that runs outside the browser, on a widget that records its calls. */
public class ControllersTest {

	/**
	 * JUnit makes a new test instance for each test method, so calls and input start empty in each
	 * test.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final InputController input = new InputController() {
		// Records the point where the controller hands its elements on, so the test can check it
		// comes after closeSpinningWait.
		@Override
		public void provideElementsCallback(boolean connectElements) {
			calls.add("callback");
		}
	};

	/** An input widget holding text; each call is recorded by name and arguments. */
	private void showText(final String text) {
		// The proxy returns FALSE from boolean methods, null from void methods and text from
		// anything else. For example, showText("abc") makes the widget's text "abc", and a call of
		// setValidationResult(false) is recorded as "setValidationResult[false]".
		input.myRepresentative = (InputWidget) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { InputWidget.class }, (proxy, m, args) -> {
					// args is null for methods with no parameters, so these are recorded by name
					// alone, for example "closeSpinningWait".
					calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
					return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == void.class ? null : text;
				});
	}

	private static ClassInstanceDescr object(long id) {
		ClassInstanceDescr d = new ClassInstanceDescr();
		d.id = id;
		return d;
	}

	@Test
	public void textPatternIsCheckedWithoutMaxLength() {
		showText("abc");
		input.type = FieldTypeInfo.TEXT;
		// "abc" does not match [0-9]*, so focusLost must report the value as invalid.
		input.regularExpression = "[0-9]*";
		input.focusLost();
		assertTrue(calls.toString(), calls.contains("setValidationResult[false]"));
	}

	/** A stale failure is dropped; the current one closes the spinner before the callback. */
	@Test
	public void collectionReadFailureIsCheckedForStalenessAndClosesTheSpinner() {
		showText(null);
		// With both indices at 2, a failure with index 1 is stale and a failure with index 2 is
		// current for either kind of provider.
		input.currentReadElementsRequestIndex = input.currentReadComponentInputRequestIndex = 2;
		for (ElementsProvider provider : new ElementsProvider[] { new CollectionProvider(), new ParametrizedCollectionProvider() }) {
			calls.clear();
			provider.controller = input;
			provider.serviceFailureCallback(null, 1);
			provider.serviceFailureCallback(null, 2);
			// Only the index-2 failure adds entries, so the list holds exactly one
			// closeSpinningWait followed by one callback.
			assertEquals(provider.getClass().getSimpleName(), Arrays.asList("closeSpinningWait", "callback"), calls);
		}
	}

	/** Clearing the input while a read is pending drops its late reply and closes its spinner. */
	@Test
	public void emptyInputMakesThePendingCollectionReadStale() {
		showText(null);
		input.myInfo = new ElementComponentInfo();
		// requestBuffer is static: a new buffer is needed for the read that a non-empty list
		// issues, and it stays in place for later tests.
		Controller.requestBuffer = new RequestBuffer();
		CollectionProvider provider = new CollectionProvider();
		provider.controller = input;
		provider.provideElements(Arrays.<Descr>asList(object(1)));
		// The index of the read just issued, kept so the late reply below can carry it.
		int pending = input.currentReadElementsRequestIndex;
		calls.clear();
		provider.provideElements(new ArrayList<Descr>());
		// The reply carries one element for the superseded read, but the provider ends up with
		// none: after the empty input, index pending is stale.
		provider.serviceSuccessCallback(null, pending, new ArrayList<ElementInfo>(Arrays.asList(new ElementInfo())));
		assertEquals(0, provider.getElements().size());
		assertEquals(Arrays.asList("closeSpinningWait", "callback"), calls);
	}

	@Test
	public void transformerSignsOutOfItsOldInput() {
		TransformerController transformer = new ToSlotTransformerController();
		transformer.myInfo = new ToSlotTransformerInfo();
		Controller.requestBuffer = new RequestBuffer();
		// Both calls use the same key, so the second input replaces the first and the transformer
		// must sign out of object 1. Notifier.Instance() is shared, so these sign-ins remain for
		// later tests.
		transformer.acceptViaBinding("2e", Arrays.<Descr>asList(object(1)));
		transformer.acceptViaBinding("2e", Arrays.<Descr>asList(object(2)));
		assertFalse(Notifier.Instance().isSignedIn(transformer, object(1)));
		assertTrue(Notifier.Instance().isSignedIn(transformer, object(2)));
	}

	/** A dynamic leaf's tree item reads its subnodes' descriptors from here. */
	@Test
	public void subnodesGiveTheirValuesDescriptors() {
		ElementInfo value = new ElementInfo();
		value.primaryDescr = object(5);
		// One value whose primaryDescr is object 5 gives a list of that single descriptor.
		assertEquals(Arrays.<Descr>asList(object(5)), new SubnodesInfo(null, Arrays.asList(value)).getValueDescrs());
	}
}
