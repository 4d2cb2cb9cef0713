package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDynamicContentsPanel;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent;

/**
 * 
 * This class provides a convenient way to return the application infos. When
 * caching is enabled, the constructed information is kept and updated between
 * calls. Otherwise, the constructed information is discarded.
 * 
 */
@Deprecated
public class ApplicationInfoBuilder {

	public static ApplicationInfoBuilder instance = new ApplicationInfoBuilder();

	/**
	 * One cached info per application, kept only while caching is on.
	 */
	private ConcurrentMap<GUIApplicationComponent, UpdatableInfo> map = new ConcurrentHashMap<>();

	/**
	 * Creates an {@link ApplicationInfo} for the given application or returns
	 * an existing one if already present.
	 * 
	 * @param app
	 *            the application
	 * @return the application info
	 */
	public ApplicationInfo get(GUIApplicationComponent app) {
		ApplicationInfo result = null;
		// With caching on, the info is built once and updated on later calls; otherwise a fresh
		// one is built each call and nothing is kept.
		if (GUIConfig.instance().cache) {
			UpdatableInfo info = map.get(app);
			// Get and put are separate steps, so two threads may both build an info and the later
			// put wins.
			if (info == null) {
				info = createUpdatable(app);
				map.put(app, info);
			}
			result = (ApplicationInfo) info.update();
		} else {
			result = create(app, new State(false, null));
		}
		return result;
	}

	private UpdatableInfo createUpdatable(GUIApplicationComponent app) {
		UpdatableInfo result = new UpdatableInfo();
		// The state holds the same UpdatableInfo being filled, so the builders can register for
		// reuse.
		result.set(create(app, new State(true, result)));
		return result;
	}

	/**
	 * Validation runs first, so in strict mode an invalid tree throws before any info is built.
	 */
	private ApplicationInfo create(GUIApplicationComponent app, State s) {
		ComponentValidator validator = new ComponentValidator(app);
		validator.run();
		validator.logOrThrow();
		// The thread-local state is visible only during createInfo and is always removed, even if
		// createInfo throws.
		state.set(s);
		try {
			return (ApplicationInfo) app.createInfo();
		} finally {
			state.remove();
		}
	}

	/**
	 * Per-thread build state read by components while createInfo runs; it is null outside create.
	 */
	public static ThreadLocal<State> state = new ThreadLocal<>();

	public static class State extends UpdatableInfo.BuilderState {

		public State(boolean toBeReused, UpdatableInfo info) {
			super(toBeReused, info);
		}

		public Deque<GUISearchPanelComponent> searchForms = new ArrayDeque<>();
		public GUIDynamicContentsPanel dynamicContentsPanel;
	}

}
