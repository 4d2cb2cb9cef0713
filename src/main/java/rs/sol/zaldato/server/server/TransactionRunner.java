package rs.sol.zaldato.server.server;

import java.lang.reflect.UndeclaredThrowableException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.requests.ZaldatoRequestOptions;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * Runs run() inside one transaction opened with the given isolation. At the end it commits, or
 * rolls back when commit is false. Both flags default to true.
 */
public abstract class TransactionRunner<T> {

	private final boolean isolated;
	private final boolean commit;

	public TransactionRunner() {
		this(true);
	}

	public TransactionRunner(boolean isolated) {
		this(isolated, true);
	}

	/**
	 * With commit false the work is always rolled back, even when run() succeeds.
	 */
	public TransactionRunner(boolean isolated, boolean commit) {
		this.isolated = isolated;
		this.commit = commit;
	}

	public TransactionRunner(ZaldatoRequestOptions options) {
		this.isolated = options.isolated();
		this.commit = options.commit();
	}

	/**
	 * Override this method in a subclass.
	 * 
	 * @return the value returned by {@link #execute()}
	 */
	protected abstract T run() throws Exception;

	/**
	 * Opens a transaction, runs the subclass code and then commits the
	 * transaction (or rolls it back, if configured so). On any failure the
	 * transaction is rolled back and the failure is rethrown.
	 * 
	 * @return the value returned by {@link #run()}
	 */
	public final T execute() {
		try {
			Action.openTransaction(isolated);

			Stopwatch.start();
			T result;
			// The timing sits in finally so that the run time is logged even when run() throws.
			try {
				result = run();
			} finally {
				long runtime = Stopwatch.stop();
				if (logger.isDebugEnabled()) {
					logger.debug("Transaction runner of type " + getClass().getName() + " run time: " + runtime);
				}
			}

			Stopwatch.start();
			// If commit or rollback fails here, the failure reaches the catch blocks below and a
			// second rollback is attempted.
			try {
				if (commit) {
					Action.commit();
				} else {
					Action.rollback();
				}
			} finally {
				long runtime2 = Stopwatch.stop();
				if (logger.isDebugEnabled()) {
					logger.debug("Transaction runner commit time: " + runtime2);
				}
			}
			return result;
		} catch (RuntimeException e) {
			// A failed rollback is only logged, so the original exception is the one that
			// propagates.
			try {
				logger.warn("Rolling back - RuntimeException caught in TransactionRunner: ", e);
				Action.rollback();
			} catch (Throwable e2) {
				logger.warn("Exception during rollback: ", e2);
			}
			throw e;
		} catch (Exception e) {
			// Checked exceptions are wrapped because execute() declares none.
			try {
				logger.warn("Rolling back - Exception in TransactionRunner (will be wrapped in RuntimeException): ", e);
				Action.rollback();
			} catch (Throwable e2) {
				logger.warn("Exception during rollback: ", e2);
			}
			throw new RuntimeException(e);
		} catch (Error e) {
			try {
				logger.warn("Rolling back - Error in TransactionRunner: ", e);
				Action.rollback();
			} catch (Throwable e2) {
				logger.warn("Exception during rollback: ", e2);
			}
			throw e;
		} catch (Throwable e) {
			try {
				logger.warn("Rolling back - in TransactionRunner: ", e);
				Action.rollback();
			} catch (Throwable e2) {
				logger.warn("Exception during rollback: ", e2);
			}
			throw new UndeclaredThrowableException(e);
		}
	}

	public static final Logger logger = Logger.getLogger(TransactionRunner.class);

}
