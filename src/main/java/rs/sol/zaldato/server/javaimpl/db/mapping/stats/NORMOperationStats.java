/*
 * Counts operation invocations on registered handler interfaces, keyed three ways: by model
 * element and method, by element alone, and by method alone. Registration is open from
 * construction until closeRegistrationPhase. After that the maps are only read, and counts change
 * through their AtomicInteger values. The single instance is registered as a JMX bean, and its
 * dump operations log the counts as comma-separated lines.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.stats;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.server.IOperationStatsTracker;
import rs.sol.zaldato.server.server.MBeans;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;

public final class NORMOperationStats
		implements
			IOperationStatsTracker,
			NORMOperationStatsMBean {

	private final Map<IMElement, Map<Method, AtomicInteger>> stats = new HashMap<IMElement, Map<Method, AtomicInteger>>();

	private final Map<IMElement, AtomicInteger> elementStats = new HashMap<IMElement, AtomicInteger>();

	/**
	 * Keyed by Method, whose equality covers the declaring class, name, parameter types and return
	 * type. An interface method inherited by several handler interfaces therefore shares one
	 * counter here.
	 */
	private final Map<Method, AtomicInteger> operationStats = new HashMap<Method, AtomicInteger>();

	private volatile boolean closed = false;

	public static final NORMOperationStats INSTANCE = new NORMOperationStats();

	static {
		INSTANCE.register();
	}

	public void register() {
		MBeans.registerMBean("NORM/operationsStats", this);
	}

	public void openRegistrationPhase() {
		closed = false;
	}

	public void closeRegistrationPhase() {
		closed = true;
	}

	/**
	 * Throws IllegalStateException once the phase is closed. Registering the same element again
	 * keeps its element counter and the global per-method counters, but resets each of this
	 * interface's per-element counters to zero, because put replaces them.
	 */
	public void registerHandler(IMElement element,
			Class<?> handlerInterface) {
		if (closed) {
			throw new IllegalStateException(
					"Registration phase is over.");
		}

		Map<Method, AtomicInteger> operationCounters = stats.get(element);
		if (operationCounters == null) {
			operationCounters = new HashMap<Method, AtomicInteger>();
			stats.put(element, operationCounters);
		}
		if (elementStats.get(element) == null) {
			elementStats.put(element, new AtomicInteger());
		}

		// getMethods includes public methods inherited from superinterfaces, so their invocations
		// are counted too.
		for (Method operation : handlerInterface.getMethods()) {
			operationCounters.put(operation, new AtomicInteger());
			if (operationStats.get(operation) == null) {
				operationStats.put(operation, new AtomicInteger());
			}
		}
	}

	@Override
	public void onOperationInvoked(Object tag, Method operation) {
		// A tag that is not a registered element is ignored entirely. For a registered element, a
		// method outside its handler interfaces still raises the element's count, and also the
		// global method count if another element registered that method.
		Map<Method, AtomicInteger> operationCounters = stats.get(tag);
		if (operationCounters == null) {
			// unregistered tags are ignored
			return;
		}

		AtomicInteger counter = operationCounters.get(operation);
		if (counter != null) {
			counter.incrementAndGet();
		}

		AtomicInteger elementCounter = elementStats.get(tag);
		if (elementCounter != null) {
			elementCounter.incrementAndGet();
		}

		AtomicInteger operationCounter = operationStats.get(operation);
		if (operationCounter != null) {
			operationCounter.incrementAndGet();
		}
	}

	/**
	 * Writes one line of element,methodName,count for each registered pair in HashMap order, so
	 * line order is not stable between runs.
	 */
	private void dumpStats(Appendable out) throws IOException {
		for (Map.Entry<IMElement, Map<Method, AtomicInteger>> outer : stats.entrySet()) {
			IMElement element = outer.getKey();
			for (Map.Entry<Method, AtomicInteger> inner : outer.getValue()
					.entrySet()) {
				Method operation = inner.getKey();
				AtomicInteger frequency = inner.getValue();

				out.append(String.valueOf(element));
				out.append(",");
				out.append(toString(operation));
				out.append(",");
				out.append(Integer.toString(frequency.intValue()));

				out.append("\n");
			}
		}
	}

	/**
	 * Only the name is used, so overloaded methods produce separate lines with the same label.
	 */
	private String toString(Method operation) {
		return operation.getName();
	}

	private void dumpOperationStats(Appendable out) throws IOException {
		for (Map.Entry<Method, AtomicInteger> e : operationStats.entrySet()) {
			Method operation = e.getKey();
			AtomicInteger frequency = e.getValue();

			out.append(toString(operation));
			out.append(",");
			out.append(Integer.toString(frequency.intValue()));

			out.append("\n");
		}
	}

	@Override
	public void dumpStats() {
		StringBuilder sb = new StringBuilder();
		try {
			dumpStats(sb);
			Logger.getLogger(NORMOperationStats.class).info(sb);
		} catch (IOException e) {
			Logger.getLogger(NORMOperationStats.class).warn(
					"Should have never happened", e);
		}
	}

	@Override
	public void dumpOperationStats() {
		StringBuilder sb = new StringBuilder();
		try {
			dumpOperationStats(sb);
			Logger.getLogger(NORMOperationStats.class).info(sb);
		} catch (IOException e) {
			Logger.getLogger(NORMOperationStats.class).warn(
					"Should have never happened", e);
		}
	}

}
