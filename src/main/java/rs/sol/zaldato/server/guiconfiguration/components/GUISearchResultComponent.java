/*
 * Server-side search-result GUI component that keeps its settings (page size, initial search,
 * counting, multiselect and the name of a search class) as model attribute values. It answers
 * execute and abort query requests by delegating to a pluggable ISearch strategy, which is
 * resolved once from searchClassName and then cached. The strategies (ClassicSearch,
 * QueryBuilderSearch, QueryDefinitionSearch with OQLSearch, and QueryResultSearch) follow the same
 * pattern: they turn the deserialized parameters into a query or a result, fetch one row past the
 * page, optionally count, and on success register an export job whose URI goes back to the client.
 * Helpers on the component turn tuples into TupleInfo and column type descriptors. They also read
 * a query builder's public static String constants, annotated with Parameter, Result or
 * OrderByAnother, to validate parameter names, label columns and remap sort keys.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.descr.ClassifierDescr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.SearchResultInfo;
import rs.sol.zaldato.client.common.info.element.ColumnInfo;
import rs.sol.zaldato.client.common.info.element.TupleInfo;
import rs.sol.zaldato.client.common.requests.AbortQueryRequest;
import rs.sol.zaldato.client.common.requests.ExecuteQueryRequest;
import rs.sol.zaldato.client.common.requests.QueryExecutionResult;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.ExportQueryResultJob;
import rs.sol.zaldato.server.guiconfiguration.helpers.ExportQueryResultJobManager;
import rs.sol.zaldato.server.i18n.TranslationUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.queries.Count;
import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.Queries;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.QueryUtils;
import rs.sol.zaldato.server.uml.queries.SearchCancelledException;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.builder.QueryBuilder;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;

// TODO treba jednostavniju implementaciju, bez QueryBuilder-a!
public class GUISearchResultComponent extends GUIComponent {

	/**
	 * Cached search strategy, set lazily by getSearchImpl. It is volatile so the unsynchronized
	 * null check in double-checked locking sees a fully built instance. Nothing in this class
	 * resets it, so a later change to searchClassName does not replace a strategy that is already
	 * cached.
	 */
	private volatile ISearch searchImpl;

	/**
	 * Resolves the strategy on first use. A null or empty class name gives ClassicSearch. A class
	 * whose instance is an ISearch is used directly. A QueryBuilder class is wrapped in
	 * QueryBuilderSearchShortcut. Any other outcome, including a missing class or a class without
	 * a public no-arg constructor, logs a warning and falls back to ClassicSearch.
	 */
	private ISearch getSearchImpl() {

		if (searchImpl == null) {
			// read field value before acquiring lock
			String searchClassName = Text.stringValue(this.searchClassName.val());
			// The second null check inside the lock stops two threads that both saw null from each
			// creating and publishing their own strategy.
			synchronized (this) {
				if (searchImpl == null) {
					if (searchClassName == null || searchClassName.isEmpty()) {
						searchImpl = new ClassicSearch();
					} else {
						try {
							// Class.forName plus newInstance needs a public no-argument
							// constructor; every reflective failure lands in the catch below.
							Object instance = Class.forName(searchClassName).newInstance();
							if (instance instanceof ISearch) {
								searchImpl = (ISearch) instance;
							} else if (instance instanceof QueryBuilder) {
								// The QueryBuilder created here only proves that the class can be
								// instantiated and is then dropped; the shortcut builds a fresh
								// builder for every search.
								searchImpl = new QueryBuilderSearchShortcut(searchClassName);
							} else {
								// Thrown on purpose so that the catch below handles a wrong type
								// the same way as a class that failed to load.
								throw new ClassCastException("Instance: " + instance + " is neither an ISearch nor a QueryBuilder");
							}
						} catch (Exception e) {
							// fall back to the classic search
							logger.warn("Couldn't instantiate searchClassName = " + searchClassName, e);
							// The fallback is cached like any other strategy, so the warning is
							// logged only once per component instance.
							searchImpl = new ClassicSearch();
						}
					}
				}
			}
		}
		// After the first call this returns the same instance every time, so any per-strategy
		// state (such as QueryResultSearch's thread map) is shared by all requests to this
		// component.
		return searchImpl;
	}

	/**
	 * Strategy contract used by handle, fillInfo and executeQuery. Each method receives the owning
	 * component, so one strategy class can serve many components.
	 */
	public static interface ISearch {

		/**
		 * Called from fillInfo when doInitialSearch is false. The result carries only column names
		 * and no rows.
		 */
		QueryExecutionResult initialSearch(GUISearchResultComponent component);

		/**
		 * offset and pageSize select the page; searchRequestId identifies the run so that
		 * abortSearch can target it. doCountResults asks for totalCount and decides what the
		 * export job runs.
		 */
		QueryExecutionResult executeSearch(GUISearchResultComponent component, Map<String, Serializable> parameters, int offset, int pageSize,
				String sortBy, boolean descending, String searchRequestId, boolean doCountResults);

		/**
		 * The shown implementations return null; the value becomes the reply to an
		 * AbortQueryRequest.
		 */
		Object abortSearch(GUISearchResultComponent component, String searchRequestId);

	}

	/**
	 * Stores only the class name. getSearchImpl reads it the first time a strategy is needed, so
	 * it must be set before the first query or info fill.
	 */
	public void setSearchClass(Class<? extends ISearch> searchClass) {
		searchClassName.set(searchClass == null ? null : Text.valueOf(searchClass.getName()));
	}

	/**
	 * Shares the searchClassName attribute with setSearchClass; getSearchImpl tells the two apart
	 * by the runtime type of the instance it creates.
	 */
	public void setQueryBuilderClass(Class<? extends QueryBuilder> queryBuilderClass) {
		searchClassName.set(queryBuilderClass == null ? null : Text.valueOf(queryBuilderClass.getName()));
	}

	/**
	 * Default strategy. It prefers the component's own newQueryBuilder hooks and falls back to the
	 * component's buildQuery when no builder is supplied.
	 */
	public static final class ClassicSearch implements ISearch {

		@Override
		public final QueryExecutionResult initialSearch(GUISearchResultComponent component) {
			QueryExecutionResult qer = new QueryExecutionResult();
			// The base newQueryBuilder returns null; in that case the result comes back with no
			// column names.
			QueryBuilder qb = component.newQueryBuilder();
			if (qb != null) {
				component.fillColumnNames(qb, qer);
			}
			return qer;
		}

		@Override
		public final QueryExecutionResult executeSearch(GUISearchResultComponent component, Map<String, Serializable> parameterDescrs, int offset,
				int pageSize, String sortBy, boolean descending, String searchRequestId, boolean doCountResults) {
			// Turns the client's serialized parameter descriptors into model elements, keyed by
			// parameter name.
			Map<String, List<IElement>> parameters = DescrFactory.instance().deserializeMap(parameterDescrs);
			QueryExecutionResult result = new QueryExecutionResult();
			SimpleQueryDefinition query, exportQuery = null;

			// Returns null when newQueryBuilder is not overridden, which selects the buildQuery
			// branch below.
			QueryBuilder qb = component.makeQueryBuilder(parameters, sortBy, descending);
			if (qb != null) {
				component.fiddleWithQueryBuilderBeforeQueryExecution(qb);
				if (offset > 0) {
					qb.setFetchOffset(offset);
				}
				// fetch one tuple more (pageSize+1) to indicate if has more
				// results
				qb.setFetchSize(pageSize + 1);
				// Column names are filled before the builder is turned into queries.
				// fillColumnNames reads the builder's getColumnNames and its annotated fields and
				// does not change the builder.
				component.fillColumnNames(qb, result);
				query = qb.buildQuery();
				// Two definitions come from the same builder. query asks for pageSize + 1 rows to
				// detect another page, and exportQuery asks for exactly pageSize rows. For
				// example, pageSize 25 gives fetch sizes 26 and 25.
				qb.setFetchSize(pageSize);
				exportQuery = qb.buildQuery();
			} else {

				try {
					// Two separate definitions are built because the count step below rewrites
					// query's projection in place. The base buildQuery throws, so unless a
					// subclass overrides it, this path logs a warning and returns the empty
					// result.
					exportQuery = component.buildQuery(parameters, sortBy, descending, result);
					query = component.buildQuery(parameters, sortBy, descending, result);
				} catch (Exception e) {
					logger.warn("Error while building query", e);
					return result;
				}
				if (query == null) {
					return result;
				}
				// Here the offset is applied unconditionally through fetch, while the builder
				// branch sets it only when it is positive.
				query.fetch(offset, pageSize + 1);
				exportQuery.fetch(offset, pageSize);
			}

			IQueryResult qResult;
			try {
				// Runs the page query under searchRequestId so that Queries.abortSearch can cancel
				// it. Cancellation surfaces as SearchCancelledException.
				qResult = Queries.executeSearch(query, searchRequestId);

				// Must run before the count below, because in the buildQuery branch the count
				// reuses and changes query.
				component.fillResult(result, qResult, pageSize);

				if (doCountResults) {
					Integer count;
					if (qb != null) {
						count = (Integer) QueryUtils.getScalarResult(Queries.executeSearch(qb.buildCountQuery(), searchRequestId));
					} else {
						// Reuses the page query as a count by replacing its projection with
						// CountAll and resetting the window to offset 0, size 0. The page rows
						// have already been read, so changing query here is harmless.
						query.getProjectionClause().clear();
						query.getProjectionClause().add(new CountAll());
						query.fetch(0, 0);
						count = (Integer) QueryUtils.getScalarResult(Queries.executeSearch(query, searchRequestId));
					}
					// getScalarResult is cast to the model Integer type; toInt turns it into the
					// Java int stored in totalCount.
					result.totalCount = count.toInt();
				}
			} catch (SearchCancelledException e) {
				// nothing to do here, result has already been updated with all
				// 'retained data' information
				return result;
			}
			// Reached only when no cancellation occurred; a cancelled result keeps
			// containsSearchResult false and gets no exportURL.
			result.containsSearchResult = true;

			ExportQueryResultJob job;
			if (doCountResults) {
				// With counting on, the export runs its own query with the window reset to offset
				// 0, size 0. Without counting it reuses the rows already fetched for this page.
				exportQuery.fetch(0, 0);
				job = new ExportQueryResultJob(component, exportQuery, result.columnDisplayNames.toArray(new String[0]));
			} else {
				job = new ExportQueryResultJob(component, qResult, result.columnDisplayNames.toArray(new String[0]));
			}
			// The job is registered under the component's ID; the returned URI is sent to the
			// client as the export link.
			URI uri = ExportQueryResultJobManager.getInstance().put(job, component.getMyID());
			result.exportURL = uri.toString();
			return result;
		}

		@Override
		public final Object abortSearch(GUISearchResultComponent component, String searchRequestId) {
			// Cancels through the query engine using the same request ID that was passed to
			// executeSearch.
			Queries.abortSearch(searchRequestId);
			return null;
		}

	}

	/**
	 * Used when searchClassName names a QueryBuilder class rather than an ISearch. It instantiates
	 * that class again for each search.
	 */
	private static final class QueryBuilderSearchShortcut extends QueryBuilderSearch {
		private final String queryBuilderClassName;

		public QueryBuilderSearchShortcut(String queryBuilderClassName) {
			this.queryBuilderClassName = queryBuilderClassName;
		}

		@Override
		protected QueryBuilder newQueryBuilder(GUISearchResultComponent component, Map<String, List<IElement>> parameters) {
			try {
				// The class was already instantiated once in getSearchImpl, so reflective failures
				// here are treated as impossible and surface as AssertionError.
				return (QueryBuilder) Class.forName(queryBuilderClassName).newInstance();
			} catch (InstantiationException e) {
				throw new AssertionError(e);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}

	}

	/**
	 * Base for strategies built on a QueryBuilder. Subclasses supply newQueryBuilder and may
	 * override the hooks filterParameters, verifyParameters, resolveSortBy,
	 * fiddleWithQueryBuilderBeforeQueryExecution, fiddleWithQueryResult and fillColumnNames. By
	 * default most hooks delegate to the component's own versions.
	 */
	public static abstract class QueryBuilderSearch implements ISearch {

		protected QueryBuilderSearch() {
		}

		@Override
		public QueryExecutionResult initialSearch(GUISearchResultComponent component) {
			QueryExecutionResult qer = new QueryExecutionResult();
			// Parameters are null here, so newQueryBuilder implementations must accept a null map.
			QueryBuilder qb = newQueryBuilder(component, null);
			if (qb != null) {
				fillColumnNames(component, qb, qer);
			}
			return qer;
		}

		@Override
		public QueryExecutionResult executeSearch(GUISearchResultComponent component, Map<String, Serializable> parameterDescrs, int offset,
				int pageSize, String sortBy, boolean descending, String searchRequestId, boolean doCountResults) {
			Map<String, List<IElement>> parameters = DescrFactory.instance().deserializeMap(parameterDescrs);

			QueryExecutionResult result = new QueryExecutionResult();

			QueryBuilder qb;
			try {
				// Unlike ClassicSearch there is no buildQuery fallback; a builder is required.
				qb = makeQueryBuilder(component, parameters, sortBy, descending);

				if (qb == null) {
					// A missing builder is turned into an exception so that the catch below wraps
					// it with the parameter context, like any other failure.
					throw new NullPointerException("makeQueryBuilder returned null");
				}
			} catch (RuntimeException e) {
				// Building the context calls toString on the parameter map, which may itself
				// throw; in that case the secondary exception's text is used so that the original
				// cause is not lost.
				String diagnosticContext;
				try {
					// preferred context
					diagnosticContext = "(parameters=" + parameters + ", sortBy=" + sortBy + ", descending=" + descending + ")";
				} catch (RuntimeException e2) {
					diagnosticContext = "(" + e2 + ")";
				}
				throw new RuntimeException("Exception in makeQueryBuilder" + diagnosticContext, e);
			}

			// Runs after parameters and ordering are applied and before the fetch window is set,
			// so this hook can change the query but not the paging set below.
			fiddleWithQueryBuilderBeforeQueryExecution(component, qb);
			if (offset > 0) {
				qb.setFetchOffset(offset);
			}
			// fetch one tuple more (pageSize+1) to indicate if has more results
			qb.setFetchSize(pageSize + 1);
			fillColumnNames(component, qb, result);
			SimpleQueryDefinition query = qb.buildQuery();
			qb.setFetchSize(pageSize);
			SimpleQueryDefinition exportQuery = qb.buildQuery();

			IQueryResult qResult;
			try {
				qResult = Queries.executeSearch(query, searchRequestId);
				// The hook may replace the raw result, for example by filtering or reordering it,
				// before rows are counted against pageSize.
				qResult = fiddleWithQueryResult(component, qResult, qb, parameters); //TODO HACK
				component.fillResult(result, qResult, pageSize);
				if (doCountResults) {
					// The count comes from the builder's own count query rather than from the page
					// query, so the page result is not changed.
					Integer count = (Integer) QueryUtils.getScalarResult(Queries.executeSearch(qb.buildCountQuery(), searchRequestId));
					result.totalCount = count.toInt();
				}
			} catch (SearchCancelledException e) {
				// nothing to do here, result has already been updated with all
				// 'retained data' information
				return result;
			}
			// The remaining steps mirror ClassicSearch: with counting on, the export runs a window
			// reset to offset 0, size 0, otherwise it reuses the rows of the current page.
			result.containsSearchResult = true;
			ExportQueryResultJob job;
			if (doCountResults) {
				exportQuery.fetch(0, 0);
				job = new ExportQueryResultJob(component, exportQuery, result.columnDisplayNames.toArray(new String[0]));
			} else {
				job = new ExportQueryResultJob(component, qResult, result.columnDisplayNames.toArray(new String[0]));
			}
			URI uri = ExportQueryResultJobManager.getInstance().put(job, component.getMyID());
			result.exportURL = uri.toString();

			return result;
		}

		@Override
		public Object abortSearch(GUISearchResultComponent component, String searchRequestId) {
			Queries.abortSearch(searchRequestId);
			return null;
		}

		/**
		 * Order matters. filterParameters runs before verifyParameters, so a filter can remove or
		 * add names before they are checked against the builder's Parameter fields. Sort
		 * resolution runs last.
		 */
		protected QueryBuilder makeQueryBuilder(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy,
				boolean descending) {
			QueryBuilder qb = newQueryBuilder(component, parameters);
			if (qb == null) {
				return null;
			}
			// Changes the map in place; the same map is later handed to fiddleWithQueryResult.
			filterParameters(component, parameters);
			verifyParameters(component, qb, parameters);
			// Raw cast: the builder receives the same map of element lists without copying.
			qb.setMultivaluedParameters((Map) parameters);
			// A null sortBy is resolved by the component's resolveNullSortBy.
			sortBy = resolveSortBy(component, qb, sortBy);
			qb.setOrderBy(sortBy, descending);
			return qb;
		}

		/**
		 * Called with null parameters from initialSearch and with the deserialized map from
		 * executeSearch. Returning null from makeQueryBuilder ends executeSearch with an
		 * exception.
		 */
		protected abstract QueryBuilder newQueryBuilder(GUISearchResultComponent component, Map<String, List<IElement>> parameters);

		/**
		 * Overrides Java API parameters map by discarding or adding new parameter
		 * values.
		 * 
		 * @param parameters
		 *            - map of parameters that will be executed in a query
		 */
		protected void filterParameters(GUISearchResultComponent component, Map<String, List<IElement>> parameters) {
			// user overrides state
		}

		/**
		 * Override this method if you need to modify the query builder in some
		 * custom way before the query is built and executed.
		 * 
		 * @param qb
		 *            - query builder
		 */
		protected void fiddleWithQueryBuilderBeforeQueryExecution(GUISearchResultComponent component, QueryBuilder qb) {
		}

		/**
		 * Override this method if you need to modify the query result in some
		 * custom way.
		 * 
		 * @param qResult
		 *            - query result
		 * @param parameters
		 *            - map of parameters transferred to query
		 * @return the query result to be used
		 */
		protected IQueryResult fiddleWithQueryResult(GUISearchResultComponent component, IQueryResult qResult, QueryBuilder qb,
				Map<String, List<IElement>> parameters) {
			return qResult;
		}

		/**
		 * Verifies if passed parameter names are compatible with the query
		 * parameters specified in the queryBuilder.
		 * 
		 * @param parameters
		 *            - map of parameters passed to this query
		 * @throws IllegalStateException
		 *             (runtime exception) in case some illegal parameters have
		 *             been passed
		 */
		protected void verifyParameters(GUISearchResultComponent component, QueryBuilder qb, Map<String, List<IElement>> parameters) {
			// Delegates to the component's reflective check, which throws IllegalStateException on
			// unknown names.
			component.verifyParameters(qb, parameters);
		}

		/**
		 * @param sortBy
		 *            - sort by property
		 * @return property used to sort by
		 */
		protected String resolveSortBy(GUISearchResultComponent component, QueryBuilder qb, String sortBy) {
			// A null sort key is first replaced by the component's default, which is the first
			// builder column. If that is also null, no sort resolution takes place.
			if (sortBy == null) {
				sortBy = resolveNullSortBy(component, qb);
				if (sortBy == null) {
					return null;
				}
			}

			// Applies the OrderByAnother remapping on the component.
			return component.resolveSortBy(qb, sortBy);
		}

		private String resolveNullSortBy(GUISearchResultComponent component, QueryBuilder qb) {
			return component.resolveNullSortBy(qb);
		}

		/**
		 * Default column naming comes from the builder's Result-annotated fields through the
		 * component.
		 */
		protected void fillColumnNames(GUISearchResultComponent component, QueryBuilder qb, QueryExecutionResult result) {
			component.fillColumnNames(qb, result);
		}

	}

	/**
	 * Base for strategies that produce a QueryDefinition directly. Paging, parameter binding and
	 * counting are applied to the definition here, and subclasses supply only buildQuery.
	 */
	public static abstract class QueryDefinitionSearch implements ISearch {

		protected QueryDefinitionSearch() {
		}

		@Override
		public QueryExecutionResult initialSearch(GUISearchResultComponent component) {
			QueryExecutionResult qer = new QueryExecutionResult();
			// Called with null parameters and sortBy; buildQuery may return null, which
			// fillColumnNames tolerates by leaving the result empty.
			QueryDefinition qd = buildQuery(component, null, null, false);
			fillColumnNames(component, qd, qer);
			return qer;
		}

		@Override
		public QueryExecutionResult executeSearch(GUISearchResultComponent component, Map<String, Serializable> parameterDescrs, int offset,
				int pageSize, String sortBy, boolean descending, String searchRequestId, boolean doCountResults) {
			Map<String, List<IElement>> parameterMap = DescrFactory.instance().deserializeMap(parameterDescrs);
			QueryExecutionResult result = new QueryExecutionResult();
			QueryDefinition query, exportQuery = null;
			try {
				// exportQuery is built separately because counting may later rewrite query's
				// projection in place. Any build failure is logged and an empty result is
				// returned.
				exportQuery = buildQuery(component, parameterMap, sortBy, descending);
				query = buildQuery(component, parameterMap, sortBy, descending);
				fillColumnNames(component, query, result);
			} catch (Exception e) {
				logger.warn("Error while building query", e);
				return result;
			}
			// A null definition means nothing to search; the result goes back without column data
			// beyond what fillColumnNames left, which is none for null.
			if (query == null) {
				return result;
			}
			// One extra row detects a further page. For example, offset 50 with pageSize 25
			// fetches rows 50 to 75, 26 in all.
			query.fetch(offset, pageSize + 1);
			exportQuery.fetch(offset, pageSize);
			// Both definitions need their own values because they are separate objects.
			bindParameters(query, parameterMap);
			bindParameters(exportQuery, parameterMap);

			IQueryResult qResult;
			try {
				qResult = Queries.executeSearch(query, searchRequestId);
				component.fillResult(result, qResult, pageSize);
				if (doCountResults) {
					// A null count leaves totalCount at its default instead of failing.
					Integer count = buildAndExecuteCountQuery(component, query, searchRequestId);
					if (count != null) {
						result.totalCount = count.toInt();
					}
				}
			} catch (SearchCancelledException e) {
				// nothing to do here, result has already been updated with all
				// 'retained data' information
				return result;
			}
			result.containsSearchResult = true;

			ExportQueryResultJob job;
			if (doCountResults) {
				exportQuery.fetch(0, 0);
				job = new ExportQueryResultJob(component, exportQuery, result.columnDisplayNames.toArray(new String[0]));
			} else {
				job = new ExportQueryResultJob(component, qResult, result.columnDisplayNames.toArray(new String[0]));
			}

			URI uri = ExportQueryResultJobManager.getInstance().put(job, component.getMyID());
			result.exportURL = uri.toString();
			return result;
		}

		@Override
		public Object abortSearch(GUISearchResultComponent component, String searchRequestId) {
			Queries.abortSearch(searchRequestId);
			return null;
		}

		protected abstract QueryDefinition buildQuery(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy,
				boolean descending);

		/**
		 * Binds every parameter that the query declares. A declared name that is missing from the
		 * map is bound to null, and map entries the query does not declare are ignored.
		 */
		protected void bindParameters(QueryDefinition query, Map<String, List<IElement>> parameterValues) {
			Map<String, rs.sol.zaldato.server.uml.queries.expressions.Parameter> queryParams = rs.sol.zaldato.server.uml.queries.expressions.Parameter
					.getParameters(query);
			for (String name : queryParams.keySet()) {
				// Double cast through a raw List, because the map holds IElement lists while the
				// query expects classifier instances.
				query.setParameterValues(name, (Collection<? extends IClassifierInstance>) (List) parameterValues.get(name));
			}
		}

		/**
		 * A SimpleQueryDefinition is changed in place into a count, so the caller must already
		 * have consumed its page result. Any other definition is wrapped in a Count query, leaving
		 * the original untouched.
		 */
		protected Integer buildAndExecuteCountQuery(GUISearchResultComponent component, QueryDefinition query, String searchRequestId) {
			if (query instanceof SimpleQueryDefinition) {
				SimpleQueryDefinition countQuery = (SimpleQueryDefinition) query;
				countQuery.getProjectionClause().clear();
				countQuery.getProjectionClause().add(new CountAll());
				// The window offset 0, size 0 is the same one used by the other count paths.
				countQuery.fetch(0, 0);
				return (Integer) QueryUtils.getScalarResult(Queries.executeSearch(countQuery, searchRequestId));
			} else {
				Count countQuery = new Count(query);
				return (Integer) QueryUtils.getScalarResult(Queries.executeSearch(countQuery, searchRequestId));
			}
		}

		/**
		 * Column names and display names have one entry per column of the result type. With the
		 * defaults below, both lists hold the same strings.
		 */
		protected void fillColumnNames(GUISearchResultComponent component, QueryDefinition qd, QueryExecutionResult qer) {
			if (qd == null) {
				return;
			}
			ITupleType type = qd.getResultType();
			final int columnCount = type.getColumnCount();
			qer.columnNames = new ArrayList<>(columnCount);
			qer.columnDisplayNames = new ArrayList<>(columnCount);
			for (int col = 0; col < columnCount; col++) {
				qer.columnNames.add(columnName(qd, col));
				qer.columnDisplayNames.add(columnDisplayName(qd, col));
			}
		}

		/**
		 * A column without a name gets a positional label; for example, column 2 becomes "_2".
		 */
		protected String columnName(QueryDefinition qd, int col) {
			String name = qd.getColumnNames().get(col);
			if (name == null) {
				name = "_" + col;
			}
			return name;
		}

		/**
		 * Subclasses can override this to give readable headings without changing the column keys.
		 */
		protected String columnDisplayName(QueryDefinition qd, int col) {
			return columnName(qd, col);
		}

	}

	/**
	 * Query-definition strategy whose query comes from an OQL string that Queries' OQL compiler
	 * turns into a definition. Compile errors propagate to the build step and are logged there.
	 */
	public static abstract class OQLSearch extends QueryDefinitionSearch {

		@Override
		protected QueryDefinition buildQuery(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy,
				boolean descending) {
			String oql = buildOQL(component, parameters, sortBy, descending);
			// Compiled on every call, so initialSearch and each executeSearch each compile the
			// text again, and executeSearch does so twice.
			QueryDefinition query = Queries.getOQLCompilerImpl().compileToQueryDefinition(oql);
			return query;
		}

		/**
		 * 
		 * @return query written in Object Query Language (OQL)
		 */
		protected abstract String buildOQL(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy,
				boolean descending);
	}

	/**
	 * Strategy for subclasses that produce an IQueryResult themselves. Aborting works by
	 * interrupting the thread that runs the search, not through the query engine.
	 */
	public static abstract class QueryResultSearch implements ISearch {

		/**
		 * Maps each running searchRequestId to the thread executing it. It is shared by all
		 * requests of the component because the strategy is cached. ConcurrentHashMap rejects null
		 * keys, so a null request ID throws before the search starts.
		 */
		protected Map<String, Thread> searchThreads = new ConcurrentHashMap<>();

		@Override
		public QueryExecutionResult initialSearch(GUISearchResultComponent component) {
			QueryExecutionResult qer = new QueryExecutionResult();
			fillColumnNames(component, qer);
			return qer;
		}

		@Override
		public QueryExecutionResult executeSearch(GUISearchResultComponent component, Map<String, Serializable> parameterDescrs, int offset,
				int pageSize, String sortBy, boolean descending, String searchRequestId, boolean doCountResults) {
			try {
				// Registered before any work, so an abort that arrives during deserialization or
				// the fetch can already find the thread.
				searchThreads.put(searchRequestId, Thread.currentThread());

				Map<String, List<IElement>> parameters = DescrFactory.instance().deserializeMap(parameterDescrs);
				QueryExecutionResult result = new QueryExecutionResult();
				// fetch one tuple more (pageSize+1) to indicate if has more results
				IQueryResult qResult = getSearchResult(component, parameters, sortBy, descending, offset, pageSize + 1);
				// Columns are filled after fetching, so implementations may compute names from
				// state prepared by getSearchResult.
				fillColumnNames(component, result);
				try {
					component.fillResult(result, qResult, pageSize);
					if (doCountResults) {
						// Counting calls getSearchResult a second time, by default over the full
						// result.
						result.totalCount = getTotalCount(component, parameters);
					}
				} catch (SearchCancelledException e) {
					// nothing to do here, result has already been updated with
					// all 'retained data' information
					return result;
				}
				result.containsSearchResult = true;

				ExportQueryResultJob job;
				if (doCountResults) {
					// The export uses a fresh result with offset 0 and size 0, the same arguments
					// getTotalCount uses to obtain the full result.
					IQueryResult exportResult = getSearchResult(component, parameters, sortBy, descending, 0, 0);
					job = new ExportQueryResultJob(component, exportResult, result.columnDisplayNames.toArray(new String[0]));
				} else {
					job = new ExportQueryResultJob(component, qResult, result.columnDisplayNames.toArray(new String[0]));
				}

				URI uri = ExportQueryResultJobManager.getInstance().put(job, component.getMyID());
				result.exportURL = uri.toString();
				return result;
			} finally {
				// Always unregisters, even on exceptions, so that a later abort with a reused ID
				// cannot interrupt an unrelated use of this thread.
				searchThreads.remove(searchRequestId);
			}
		}

		@Override
		public Object abortSearch(GUISearchResultComponent component, String searchRequestId) {
			// An ID that is not running, or has already finished, is ignored silently.
			Thread searchThread = searchThreads.get(searchRequestId);
			if (searchThread != null) {
				searchThread.interrupt();
			}
			return null;
		}

		/**
		 * Must fill columnDisplayNames as well, since executeSearch converts that list into the
		 * export job's headings.
		 */
		protected abstract void fillColumnNames(GUISearchResultComponent component, QueryExecutionResult result);

		/**
		 * offset and pageSize form the window to return; executeSearch passes pageSize + 1 to
		 * detect a further page.
		 */
		protected abstract IQueryResult getSearchResult(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy,
				boolean descending, int offset, int pageSize);

		protected int getTotalCount(GUISearchResultComponent component, Map<String, List<IElement>> parameters) {
			// Counts by materializing the whole result and narrowing its size to int.
			return (int) getSearchResult(component, parameters, null, false, 0, 0).size();
		}

	}

	/**
	 * Configuration stored as model attribute values bound to PROPERTIES; the typed getters and
	 * setters at the end of the class wrap them.
	 */
	@Deprecated
	public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> pageSize = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>(
			PROPERTIES.pageSize, this);
	@Deprecated
	public final IAttributeValue<Boolean> doInitialSearch = new ZaldaToAttributeValue<Boolean>(PROPERTIES.doInitialSearch, this);
	@Deprecated
	public final IAttributeValue<Boolean> doCountResults = new ZaldaToAttributeValue<Boolean>(PROPERTIES.doCountResults, this);
	@Deprecated
	public final IAttributeValue<Boolean> isMultiselect = new ZaldaToAttributeValue<Boolean>(PROPERTIES.isMultiselect, this);
	@Deprecated
	public final IAttributeValue<Text> selection = new ZaldaToAttributeValue<Text>(PROPERTIES.selection, this);
	@Deprecated
	public final IAttributeValue<Text> selectAll = new ZaldaToAttributeValue<Text>(PROPERTIES.selectAll, this);
	@Deprecated
	public final IAttributeValue<Text> reset = new ZaldaToAttributeValue<Text>(PROPERTIES.reset, this);
	@Deprecated
	public final IAttributeValue<Text> search = new ZaldaToAttributeValue<Text>(PROPERTIES.search, this);
	@Deprecated
	public final IAttributeValue<Text> clearParameters = new ZaldaToAttributeValue<Text>(PROPERTIES.clearParameters, this);
	@Deprecated
	public final IAttributeValue<Text> clearContents = new ZaldaToAttributeValue<Text>(PROPERTIES.clearContents, this);
	@Deprecated
	public final IAttributeValue<Text> abortSearch = new ZaldaToAttributeValue<Text>(PROPERTIES.abortSearch, this);
	/**
	 * Holds the fully qualified Java class name of an ISearch or QueryBuilder; read once by
	 * getSearchImpl.
	 */
	@Deprecated
	public final IAttributeValue<Text> searchClassName = new ZaldaToAttributeValue<Text>(PROPERTIES.searchClassName, this);

	/**
	 * Marks a public static String constant of a QueryBuilder whose value is an accepted parameter
	 * name; verifyParameters reads these constants.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	@Documented
	public static @interface Parameter {

	}

	/**
	 * Marks a public static String constant of a QueryBuilder whose value is a column name; value
	 * is a translation key for the column heading.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	@Documented
	public static @interface Result {
		String value();
	}

	/**
	 * Queries resolved with the query builder framework can declare several
	 * properties with the same name that can be used for sorting. Keep in mind
	 * that not all of them behave well. For instance, if you want to sort by
	 * <b>itName</b> of a specialization IT_Osoba <b> my_postavka.osoba.it </b>
	 * where IT_Osoba is a subclass of <b>itSubject</b> you may declare the
	 * following:
	 * <p>
	 * <b>public static final String itSubject = "it";</b><br>
	 * <b> @OrderByAnother(itSubject)<br>
	 * public static final String itIT_Osoba = "it";</b><br>
	 * <p>
	 * then field <b>itSubject</b> will be used for sorting.
	 *
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD })
	@Documented
	public static @interface OrderByAnother {
		// Value that replaces the sort key when the annotated field's value matches it; see
		// resolveSortBy.
		String value();
	}

	/**
	 * Fully qualified model names of the component's properties, used to look up the IProperty
	 * objects in PROPERTIES.
	 */
	public static final class FQPropertyNames {
		public static final String pageSize = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::pageSize";
		public static final String doInitialSearch = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::doInitialSearch";
		public static final String doCountResults = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::doCountResults";
		public static final String isMultiselect = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::isMultiselect";
		public static final String selection = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selection";
		public static final String selectAll = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::selectAll";
		public static final String reset = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::reset";
		public static final String search = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::search";
		public static final String clearParameters = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearParameters";
		public static final String clearContents = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::clearContents";
		public static final String abortSearch = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::abortSearch";
		public static final String searchClassName = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent::searchClassName";

		private FQPropertyNames() {
		}
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUISearchResultComponent";
	/**
	 * Looked up from the model repository when the class is initialized, so the repository must
	 * already hold this class.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	/**
	 * The IProperty objects each attribute value is bound to; they load when first used, during
	 * construction of the first instance.
	 */
	public static final class PROPERTIES {
		public static final IProperty pageSize = Repository.getRepository().getProperty(FQPropertyNames.pageSize);
		public static final IProperty doInitialSearch = Repository.getRepository().getProperty(FQPropertyNames.doInitialSearch);
		public static final IProperty doCountResults = Repository.getRepository().getProperty(FQPropertyNames.doCountResults);
		public static final IProperty isMultiselect = Repository.getRepository().getProperty(FQPropertyNames.isMultiselect);
		public static final IProperty selection = Repository.getRepository().getProperty(FQPropertyNames.selection);
		public static final IProperty selectAll = Repository.getRepository().getProperty(FQPropertyNames.selectAll);
		public static final IProperty reset = Repository.getRepository().getProperty(FQPropertyNames.reset);
		public static final IProperty search = Repository.getRepository().getProperty(FQPropertyNames.search);
		public static final IProperty clearParameters = Repository.getRepository().getProperty(FQPropertyNames.clearParameters);
		public static final IProperty clearContents = Repository.getRepository().getProperty(FQPropertyNames.clearContents);
		public static final IProperty abortSearch = Repository.getRepository().getProperty(FQPropertyNames.abortSearch);
		public static final IProperty searchClassName = Repository.getRepository().getProperty(FQPropertyNames.searchClassName);

		private PROPERTIES() {
		}
	}

	/**
	 * Model Integer, not java.lang.Integer; it is the page size set for newly created instances.
	 */
	private static final Integer DEFAULT_pageSize = Integer.valueOf(25);

	/**
	 * Wraps an existing object by ID; no defaults are set, since the stored values are used.
	 */
	@Deprecated
	protected GUISearchResultComponent(IObjectID objID) {
		super(objID);
	}

	/**
	 * Used for new instances; fixes the defaults page size 25, no initial search, counting on and
	 * single selection.
	 */
	@Deprecated
	protected GUISearchResultComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
		pageSize.set(DEFAULT_pageSize);
		doInitialSearch.set(Boolean.FALSE);
		doCountResults.set(Boolean.TRUE);
		isMultiselect.set(Boolean.FALSE);
	}

	/**
	 * Creates a new model instance. The request constructor sets the defaults, then constructor
	 * runs, then completeRequest finishes creation, in that order.
	 */
	public GUISearchResultComponent() {
		this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	/**
	 * The client receives a SearchResultInfo, which fillInfo then fills.
	 */
	@Override
	protected ComponentInfo createSpecificInfo() {
		return new SearchResultInfo();
	}

	/**
	 * The cast is valid because createSpecificInfo supplies a SearchResultInfo.
	 */
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		SearchResultInfo info = (SearchResultInfo) componentInfo;
		info.pageSize = Integer.intValue(pageSize);
		info.isMultiSelect = Boolean.booleanValue(isMultiselect);
		info.doInitialSearch = Boolean.booleanValue(doInitialSearch);
		info.doCountResults = Boolean.booleanValue(doCountResults);
		// When no automatic search runs, the client still receives column headers from
		// initialSearch so that it can draw the empty table.
		if (!Boolean.booleanValue(doInitialSearch)) {
			QueryExecutionResult qer = getSearchImpl().initialSearch(this);
			info.initialResult = qer;
		}
	}

	/**
	 * Rows come first, then one column type descriptor for each column of the result type.
	 */
	private void fillResult(QueryExecutionResult qer, IQueryResult queryResult, int pageSize) {
		fillTuples(qer, queryResult, pageSize);
		ITupleType type = queryResult.getType();
		fillColumnTypes(qer, type);
	}

	/**
	 * Each column type becomes a ClassifierDescr through DescrFactory; the cast assumes
	 * createDescr returns that type for tuple column types.
	 */
	private void fillColumnTypes(QueryExecutionResult result, ITupleType type) {
		for (int i = 0; i < type.getColumnCount(); i++) {
			ClassifierDescr columnTypeDescr = (ClassifierDescr) DescrFactory.instance().createDescr(type.getTypeAt(i));
			result.columnTypes.add(columnTypeDescr);
		}
	}

	/**
	 * Counts every tuple, then trims to the page. With pageSize 25 and 26 tuples, the 26th (index
	 * 25) is removed, hasMoreResults becomes true and resultCount is 25. With 10 tuples,
	 * resultCount is 10 and hasMoreResults is left unchanged.
	 */
	private void fillTuples(QueryExecutionResult result, IQueryResult queryResult, int pageSize) {
		int count = 0;
		for (ITuple tuple : queryResult) {
			result.tuples.add(createTupleInfo(tuple));
			count++;
		}
		// Only one tuple is removed, so the rule assumes the query returned at most pageSize + 1
		// rows.
		if (count > pageSize) {
			result.hasMoreResults = true;
			result.tuples.remove(pageSize);
			result.resultCount = pageSize;
		} else {
			result.resultCount = count;
		}
	}

	/**
	 * Builds one ColumnInfo per column; a null cell gives a ColumnInfo with no values, which keeps
	 * column positions aligned.
	 */
	private TupleInfo createTupleInfo(ITuple tuple) {
		TupleInfo tupleInfo = new TupleInfo();
		int cols = tuple.getType().getColumnCount();
		for (int i = 0; i < cols; i++) {
			IClassifierInstance classifierInstance = tuple.getClassifierInstanceAt(i);
			ColumnInfo col = new ColumnInfo();
			// The element info is created through ElementInfoFactory with this component as
			// context.
			if (classifierInstance != null) {
				col.values.add(ElementInfoFactory.instance().getAndFill(classifierInstance, this));
			}
			tupleInfo.columns.add(col);
		}
		return tupleInfo;
	}

	/**
	 * Fallback for ClassicSearch when no QueryBuilder is supplied. It must be overridden to be
	 * useful, since the base version throws and ClassicSearch then logs the failure and returns an
	 * empty result.
	 */
	protected SimpleQueryDefinition buildQuery(Map<String, List<IElement>> parameters, String orderBy, boolean descending,
			QueryExecutionResult result) {
		throw new RuntimeException();
	}

	/**
	 * Handles the two query requests here; every other request goes to GUIComponent.
	 */
	@Override
	@Deprecated
	public Object handle(Request request) {
		if (request instanceof ExecuteQueryRequest) {
			ExecuteQueryRequest r = (ExecuteQueryRequest) request;
			return executeQuery(r.parameters, r.offset, r.pageSize, r.sortBy, r.descending, r.queryRequestId, r.doCountResults);
		} else if (request instanceof AbortQueryRequest) {
			AbortQueryRequest r = (AbortQueryRequest) request;
			return abortQuery(r.queryRequestId);
		} else {
			return super.handle(request);
		}
	}

	/**
	 * Abort is routed to the same cached strategy that runs the searches.
	 */
	private Object abortQuery(String queryRequestId) {
		return getSearchImpl().abortSearch(this, queryRequestId);
	}

	/**
	 * Entry point for a page query. It logs the call at debug level and rethrows any runtime
	 * failure wrapped with the full argument context.
	 */
	public QueryExecutionResult executeQuery(final Map<String, Serializable> parameterDescrs, final int offset, final int pageSize, final String sortBy,
			boolean descending, final String queryRequestId, final boolean doCountResults) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(diagnosticContext_executeQuery(parameterDescrs, offset, pageSize, sortBy, descending, queryRequestId, doCountResults));
			}
			return executeQueryImpl(parameterDescrs, offset, pageSize, sortBy, descending, queryRequestId, doCountResults);
		} catch (RuntimeException e) {
			final String diagnosticContext = diagnosticContext_executeQuery(parameterDescrs, offset, pageSize, sortBy, descending, queryRequestId,
					doCountResults);
			throw new RuntimeException("Exception in executeQuery" + diagnosticContext, e);
		}
	}

	/**
	 * Builds the argument text for logs and exceptions. The map's toString may throw, in which
	 * case the text of that exception is used instead.
	 */
	protected String diagnosticContext_executeQuery(final Map<String, Serializable> parameterDescrs, final int offset, final int pageSize,
			final String sortBy, boolean descending, final String queryRequestId, final boolean doCountResults) {
		String diagnosticContext;
		try {
			// preferred context
			diagnosticContext = "(" + "parameterDescrs=" + parameterDescrs + ", offset=" + offset + ", pageSize=" + pageSize + ", sortBy=" + sortBy
					+ ", descending=" + descending + ", queryRequestId=" + queryRequestId + ", doCountResults=" + doCountResults + ")";
		} catch (RuntimeException e2) {
			diagnosticContext = "(" + e2 + ")";
		}
		return diagnosticContext;
	}

	/**
	 * Subclasses can override this to change how a query request is executed; the default passes
	 * everything to the cached strategy.
	 */
	protected QueryExecutionResult executeQueryImpl(final Map<String, Serializable> parameterDescrs, final int offset, final int pageSize,
			final String sortBy, boolean descending, final String queryRequestId, final boolean doCountResults) {
		return getSearchImpl().executeSearch(this, parameterDescrs, offset, pageSize, sortBy, descending, queryRequestId, doCountResults);
	}

	/**
	 * The base version returns null, which makes ClassicSearch use buildQuery instead of a
	 * builder.
	 */
	protected QueryBuilder newQueryBuilder() {
		/*
		 * this method is overridden in sub-classes to supply the query
		 * builder
		 */
		return null;
	}

	/**
	 * The parameter-aware hook that ClassicSearch calls; by default it ignores the parameters.
	 */
	protected QueryBuilder newQueryBuilder(Map<String, List<IElement>> parameters) {
		return newQueryBuilder();
	}

	/**
	 * ClassicSearch's builder setup. It filters parameters before validating them and resolves the
	 * sort key last, matching QueryBuilderSearch.makeQueryBuilder.
	 */
	private QueryBuilder makeQueryBuilder(Map<String, List<IElement>> parameters, String sortBy, boolean descending) {
		try {
			QueryBuilder qb = newQueryBuilder(parameters);

			if (qb == null) {
				return null;
			}

			// Changes the map in place, so the names removed here are never checked by
			// verifyParameters.
			filterParameters(parameters);
			verifyParameters(qb, parameters);
			qb.setMultivaluedParameters((Map) parameters);
			sortBy = resolveSortBy(qb, sortBy);
			qb.setOrderBy(sortBy, descending);
			return qb;
		} catch (RuntimeException e) {
			String diagnosticContext;
			try {
				// preferred context
				diagnosticContext = "(" + "parameters=" + parameters + ", sortBy=" + sortBy + ", descending=" + descending + ")";
			} catch (RuntimeException e2) {
				diagnosticContext = "(" + e2 + ")";
			}
			throw new RuntimeException("Exception in makeQueryBuilder" + diagnosticContext, e);
		}
	}

	/**
	 * Hook for ClassicSearch to change the builder after parameters and ordering are set and
	 * before paging is applied.
	 */
	protected void fiddleWithQueryBuilderBeforeQueryExecution(QueryBuilder qb) {

	}

	/**
	 * Maps the requested sort key to the key to pass to setOrderBy. A null key falls back to the
	 * first builder column, and if none exists, null is returned unchanged.
	 */
	private String resolveSortBy(QueryBuilder qb, String sortBy) {
		if (sortBy == null) {
			sortBy = resolveNullSortBy(qb);
			if (sortBy == null) { // don't resolve !!!
				return null;
			}
		}
		// check if properties defined as follows are used:
		// @OrderByAnother(itSubject)
		// public static final String itIT_Osoba = "it";
		Field[] fields = qb.getClass().getFields();
		// Only public String fields count, inherited ones included. Class.getFields gives no
		// guaranteed order, so when several constants share the matching value, the field matched
		// first is unpredictable.
		for (Field f : fields) {
			if (f.getType() != String.class) {
				continue;
			}
			String fieldValue;
			try {
				// Reading with a null target requires the field to be static; an instance field
				// would throw NullPointerException here.
				fieldValue = (String) f.get(null);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// The loop stops at the first matching field. If that field has OrderByAnother, the
			// annotation's value becomes the key; otherwise the key is kept as given.
			if (sortBy.equals(fieldValue)) {
				if (f.isAnnotationPresent(OrderByAnother.class)) {
					OrderByAnother annotation = f.getAnnotation(OrderByAnother.class);
					String sortByAnother = annotation.value();
					sortBy = sortByAnother;
					break;
				} else {
					break;
				}
			}
		}

		return sortBy;
	}

	/**
	 * The default sort key is the builder's first column; null when the builder has no columns.
	 */
	protected String resolveNullSortBy(QueryBuilder qb) {
		List<String> columnNames = qb.getColumnNames();
		if (columnNames != null && columnNames.size() > 0) {
			return columnNames.get(0);
		}
		return null;
	}

	/**
	 * Overrides Java API parameters map by discarding or adding new parameter
	 * values.
	 * <p>
	 * For example: if we are setting {@literal parameters.get("param3")} to
	 * {@code null} and if {@literal parameters.get("param2")= "Bla"}, then do
	 * not execute this query.
	 * 
	 * 
	 * 
	 * @param parameters
	 *            - map of parameters that will be executed in a query
	 */
	protected void filterParameters(Map<String, List<IElement>> parameters) {
		// user overrides state
	}

	/**
	 * Check if the first parameter is set to true. If that is true remove some
	 * other parameters from the map.
	 * 
	 * @param parameters
	 *            - map of parameters that will be executed in a query
	 * @param one
	 *            - first parameter
	 * @param removeTheOneAnyway
	 *            - remove the first parameter from the map anyway
	 * @param others
	 *            - parameters that should be removed
	 */
	protected void ifOneIsTrueCancelTheOthersAndTheOne(Map<String, List<IElement>> parameters, String one, boolean removeTheOneAnyway, String... others) {
		// Shortcut for the model Boolean TRUE; see
		// ifOneIsEqualToTheGivenValueCancelTheOthersAndOne.
		ifOneIsEqualToTheGivenValueCancelTheOthersAndOne(parameters, one, removeTheOneAnyway, Boolean.TRUE, others);
	}

	/**
	 * Check if the first parameter is set to false. If that is true remove some
	 * other parameters from the map.
	 * 
	 * @param parameters
	 *            - map of parameters that will be executed in a query
	 * @param one
	 *            - first parameter
	 * @param removeTheOneAnyway
	 *            - remove the first parameter from the map anyway
	 * @param others
	 *            - parameters that should be removed
	 */
	protected void ifOneIsFalseCancelTheOthersAndTheOne(Map<String, List<IElement>> parameters, String one, boolean removeTheOneAnyway,
			String... others) {
		// Shortcut for the model Boolean FALSE.
		ifOneIsEqualToTheGivenValueCancelTheOthersAndOne(parameters, one, removeTheOneAnyway, Boolean.FALSE, others);
	}

	/**
	 * Check if the first parameter is equal to the given value. If that is true
	 * remove some other parameters from the map.
	 * 
	 * @param parameters
	 *            - map of parameters that will be executed in a query
	 * @param one
	 *            - first parameter
	 * @param removeTheOneAnyway
	 *            - remove the first parameter from the map anyway
	 * @param givenValue
	 *            - value to compare
	 * @param others
	 *            - parameters that should be removed
	 */
	protected void ifOneIsEqualToTheGivenValueCancelTheOthersAndOne(Map<String, List<IElement>> parameters, String one, boolean removeTheOneAnyway,
			Boolean givenValue, String... others) {
		// A missing key leaves the map unchanged whatever removeTheOneAnyway says.
		if (parameters.containsKey(one)) {
			// Only the first element is compared; an empty list for this key throws
			// IndexOutOfBoundsException.
			IElement value = parameters.get(one).get(0);
			if (value != null && value.equals(givenValue)) {
				for (String other : others) {
					parameters.remove(other);
				}
				parameters.remove(one);
				return;
			}
			// Reached when the value does not match. For example, with one "x", removeTheOneAnyway
			// true and others "y", "z", a non-matching x is removed while y and z stay.
			if (removeTheOneAnyway) {
				parameters.remove(one);
			}
		}
	}

	/**
	 * Verifies if passed parameter names are compatible with the query
	 * parameters specified in the queryBuilder.
	 * 
	 * @param parameters
	 *            - map of parameters passed to this query
	 * @throws IllegalStateException
	 *             (runtime exception) in case some illegal parameters have been
	 *             passed
	 */
	private void verifyParameters(QueryBuilder qb, Map<String, List<IElement>> parameters) {
		// The accepted names are the values of the builder's public String fields annotated with
		// Parameter.
		Field[] fields = qb.getClass().getFields();
		Set<String> acceptableParameters = new HashSet<String>();

		for (Field f : fields) {
			// Fields without Parameter or not of type String are skipped.
			if (!f.isAnnotationPresent(Parameter.class) || f.getType() != String.class) {
				continue;
			}

			String paramName;
			try {
				// As in resolveSortBy, the annotated constants must be static for a read with a
				// null target.
				paramName = (String) f.get(null);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			acceptableParameters.add(paramName);
		}

		Set<String> paramNames = parameters.keySet();

		// An empty parameter map always passes. Extra names fail even if the builder would ignore
		// them.
		if (!acceptableParameters.containsAll(paramNames)) {
			// keySet is a live view, so this removes the accepted names from the caller's map
			// itself. For keys {a, b} with only a accepted, a is removed from the map and the
			// message lists [b].
			paramNames.removeAll(acceptableParameters);
			throw new IllegalStateException("Following parameter names are not valid: " + paramNames);
		}
	}

	/**
	 * Column order and keys come from qb.getColumnNames. Display names come from the Result
	 * annotation of the field whose value matches the column, translated, or else the column name
	 * itself.
	 */
	private void fillColumnNames(QueryBuilder qb, QueryExecutionResult result) {
		Field[] fields = qb.getClass().getFields();
		Map<String, String> translationMap = new HashMap<String, String>();
		for (Field f : fields) {
			if (!f.isAnnotationPresent(Result.class) || f.getType() != String.class) {
				continue;
			}

			Result annotation = f.getAnnotation(Result.class);

			String symbolicName;
			try {
				symbolicName = (String) f.get(null);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("Error while parsing symbolic names for columns", e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Error while parsing symbolic names for columns", e);
			}

			// If two Result fields have the same value, the translation put last wins.
			String humanReadableName = TranslationUtility.translate(annotation.value());
			translationMap.put(symbolicName, humanReadableName);
		}

		// The builder must return a non-null list here, since the loop below iterates it directly.
		List<String> columnNamesSymbolic = qb.getColumnNames();

		// Both lists are appended to in step, so index i in columnNames and columnDisplayNames
		// refers to the same column.
		for (String column : columnNamesSymbolic) {
			String humanReadable = translationMap.get(column);
			if (humanReadable != null) {
				result.columnDisplayNames.add(humanReadable);
			} else {
				result.columnDisplayNames.add(column);
			}
			result.columnNames.add(column);
		}
	}

	/**
	 * Slot accessors. The ip methods expose the input slots of the attribute values, and
	 * opSelection exposes the same selection slot as an output.
	 */
	public ISlot<?> ipSelection() {
		return selection;
	}

	public ISlot<?> ipSelectAll() {
		return selectAll;
	}

	public ISlot<?> ipReset() {
		return reset;
	}

	public ISlot<?> ipSearch() {
		return search;
	}

	public ISlot<?> ipClearParameters() {
		return clearParameters;
	}

	public ISlot<?> ipClearContents() {
		return clearContents;
	}

	public ISlot<?> ipAbortSearch() {
		return abortSearch;
	}

	/**
	 * Returns the same slot as ipSelection, so selection is both an input and an output.
	 */
	public ISlot<?> opSelection() {
		return selection;
	}

	/**
	 * Returns searchClassName through the null-tolerant Text accessor.
	 */
	public String getSearchClassName() {
		return Text.stringValueSafe(searchClassName);
	}

	public void setSearchClassName(String value) {
		searchClassName.set(Text.fromString(value));
	}

	public boolean getDoInitialSearch() {
		return Boolean.booleanValueSafe(doInitialSearch);
	}

	public void setDoInitialSearch(boolean value) {
		doInitialSearch.set(Boolean.valueOf(value));
	}

	public boolean getDoCountResults() {
		return Boolean.booleanValueSafe(doCountResults);
	}

	public void setDoCountResults(boolean value) {
		doCountResults.set(Boolean.valueOf(value));
	}

	public boolean getMultiselect() {
		return Boolean.booleanValueSafe(isMultiselect);
	}

	public void setMultiselect(boolean value) {
		isMultiselect.set(Boolean.valueOf(value));
	}

	/**
	 * Returns the page size through the null-tolerant Integer accessor. fillInfo instead reads
	 * pageSize with Integer.intValue.
	 */
	public int getPageSize() {
		return Integer.intValueSafe(pageSize);
	}

	public void setPageSize(int value) {
		pageSize.set(Integer.valueOf(value));
	}

	/**
	 * Shared by the component and its nested strategies, which log build failures and search-class
	 * loading problems here.
	 */
	public static final Logger logger = Logger.getLogger(GUISearchResultComponent.class);

}
