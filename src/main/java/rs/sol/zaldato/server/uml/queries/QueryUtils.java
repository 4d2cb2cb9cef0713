/*
 * Builds SimpleQueryDefinition queries over model classes, runs them through Queries, and unpacks
 * the result tuples into lists, single instances, scalars, vectors or sets. The getAllInstances
 * overloads all funnel into the four-argument form, with size 0 meaning no fetch limit and, unless
 * disabled, a default sort taken from DefaultOrderAttributes. The single-instance lookups request
 * at most two rows and use the row count to tell "none", "one" and "too many" apart.
 * getLinkedObjects finds objects on the far end of an association but skips the query when the
 * association or either class is mapped as not stored in the database.
 */
package rs.sol.zaldato.server.uml.queries;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.DefaultOrderAttributes;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.AssocNotStoredInDatabase;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassNotStoredInDatabase;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.IsNull;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

public class QueryUtils {

	private static Logger log = Logger.getLogger(QueryUtils.class);

	static {
		// See JavaReflectionUtils.QueryUtils.getLinkedObjectsMethod
		try {
			// Class loading fails if JavaReflectionUtils cannot locate getLinkedObjects, so a
			// rename of that method shows up when QueryUtils is first used rather than later at
			// the reflective call site.
			Method m = JavaReflectionUtils.QueryUtils.getLinkedObjectsMethod();
			if (m == null) {
				throw new NullPointerException();
			}
		} catch (Exception e) {
			// An ExceptionInInitializerError leaves the class unusable, so every later access to
			// QueryUtils fails as well.
			throw new ExceptionInInitializerError(new StringBuilder("Method ")
					.append("getLinkedObjects is called from elsewhere via reflection, but it ")
					.append("does not exist in ").append(QueryUtils.class)
					.append(" class. Please refactor.").toString());
		}
	}

	/**
	 * A name containing "::" is treated as absolute and looked up in the repository; any other
	 * name is searched breadth-first up the hierarchy starting at cls. Both branches throw
	 * NoSuchElementException instead of returning null, so callers never get a null property.
	 */
	private static IProperty getProperty(IClass cls, final String propName) {
		// decide if this is rel. name or abs. name
		IProperty byProperty;

		// we need to be able to distinguish between rel. name and abs. name. we
		// do this by checking whether there is member.sep. in the name
		if (propName.contains("::")) {

			// look in repository for attribute having this abs. name
			byProperty = Repository.getRepository().findPropertyByName(propName);
			if (byProperty == null) {
				throw new NoSuchElementException(new StringBuilder("Property ").append(propName)
						.append(" not found in repository.").toString());
			}
		} else {
			// search the class hierarchy for the given property
			byProperty = VisitorUtility.breadthFirstSearchUpClassifierHierarchy(cls,
					new IClassifierVisitorWithResult<IProperty>() {
						@Override
						public IProperty visitClassifier(IClassifier cls) {
							// A null result means this classifier does not own a property with
							// that name.
							IProperty prop = cls.getOwnedProperty(propName);
							return prop;
						}
					});

			if (byProperty == null) {
				throw new NoSuchElementException(new StringBuilder("Property ").append(propName)
						.append(" not found in class ").append(cls).toString());
			}
		}
		return byProperty;
	}

	/**
	 * The shorter overloads fill in size 0, which leaves the query without a fetch size, and
	 * useDefaultSort true.
	 */
	public static <T extends IClassInstance> List<T> getAllInstances(String classFQName) {
		return getAllInstances(classFQName, 0, true);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(String classFQName,
			boolean useDefaultSort) {
		return getAllInstances(classFQName, 0, useDefaultSort);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(String classFQName, int size) {
		return getAllInstances(classFQName, size, true);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(String classFQName, int size,
			boolean useDefaultSort) {
		IClass clasz = Repository.getRepository().findClassByName(classFQName);
		return getAllInstances(clasz, size, useDefaultSort);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls) {
		return getAllInstances(cls, 0, true);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls,
			boolean useDefaultSort) {
		return getAllInstances(cls, 0, useDefaultSort);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls, int size) {
		return getAllInstances(cls, size, true);
	}

	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls, int size,
			boolean useDefaultSort) {
		// ptrDirection is a one-element out-parameter; when the default sort is off it stays 0 and
		// orderBy stays null, so no ordering is added.
		IProperty orderBy = null;
		int[] ptrDirection = new int[1];

		if (useDefaultSort) {
			orderBy = getDefaultOrderByAttribute(cls, ptrDirection);
		}
		return getAllInstances(cls, size, orderBy, ptrDirection[0]);
	}

	/**
	 * Converts the direction code written by DefaultOrderAttributes: 0 stays 0, 1 becomes -1, and
	 * any other value passes through unchanged. For example, a class whose default order code is 1
	 * reaches orderBy with direction -1. A null ptrDirection is allowed and only the attribute is
	 * returned.
	 */
	public static IProperty getDefaultOrderByAttribute(IClass cls, int[] ptrDirection) {
		IProperty attr = DefaultOrderAttributes.getDefaultOrderByAttribute(cls, ptrDirection);

		if (ptrDirection != null) {
			if (ptrDirection[0] == 0) {
				ptrDirection[0] = 0;
			} else if (ptrDirection[0] == 1) {
				ptrDirection[0] = -1;
			}
		}
		return attr;
	}

	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls, IProperty orderBy,
			int direction) {
		return getAllInstances(cls, 0, orderBy, direction);
	}

	/**
	 * Runs SELECT term FROM term for cls and returns column 0 of each tuple in result order. The
	 * sort is applied only when orderBy is an attribute; any other kind of property is silently
	 * ignored.
	 */
	public static <T extends IClassInstance> List<T> getAllInstances(IClass cls, int size,
			IProperty orderBy, int direction) {
		ObjectTerm term = new ObjectTerm(cls);
		SimpleQueryDefinition query = new SimpleQueryDefinition(term).select(term).from(term);

		// Zero or a negative size leaves the fetch size unset, so all instances are returned.
		if (size > 0) {
			query.fetchSize(size);
		}

		if (orderBy != null) {
			if (orderBy.isAttribute()) {
				AttributeTerm sortByTerm = new AttributeTerm(term, orderBy);
				query.orderBy(sortByTerm, direction);
			}
		}

		IQueryResult queryResult = Queries.execute(query);

		List<T> result = new ArrayList<>();
		for (ITuple tuple : queryResult) {
			result.add(tuple.getInstanceAt(0));
		}
		return result;
	}

	public static <T extends IClassInstance> T getSingleInstance(IClass cls) {
		return getSingleInstance(cls, true);
	}

	/**
	 * A fetch size of 2 is enough to distinguish zero, one and several instances without loading
	 * them all. For example, if five instances exist, two rows come back and "More than one
	 * instance found" is thrown. Sorting is turned off because order does not matter here.
	 */
	public static <T extends IClassInstance> T getSingleInstance(IClass cls, boolean mustExist) {

		if (cls == null) {
			throw new IllegalArgumentException("cls should not be null");
		}

		List<IClassInstance> list = getAllInstances(cls, 2, false);

		if (list.size() == 0) {
			if (mustExist) {
				throw new QueriesException(new StringBuilder("No instances found: ")
						.append("cls=").append(cls).append(", ").append("mustExist=")
						.append(mustExist).toString());
			} else {
				return null;
			}
		}

		if (list.size() > 1) {
			throw new QueriesException(new StringBuilder("More than one instance found: ")
					.append("cls=").append(cls).append(", ").append("mustExist=").append(mustExist)
					.toString());
		}

		// Unchecked cast: a caller that asks for the wrong T gets a ClassCastException at its own
		// assignment, not here.
		return (T) list.get(0);
	}

	public static <T extends IClassInstance> T findSingleInstanceBy(String clsFQName,
			String byPropName, IClassifierInstance equalToValue) {
		return QueryUtils.findSingleInstanceBy(clsFQName, byPropName, equalToValue, true);
	}

	public static <T extends IClassInstance> T findSingleInstanceBy(IClass cls,
			IProperty byProperty, IClassifierInstance equalToValue) {
		return QueryUtils.findSingleInstanceBy(cls, byProperty, equalToValue, true);
	}

	/**
	 * Resolves the class by name and throws NoSuchElementException if it is missing. byPropName
	 * may be relative or absolute, as accepted by getProperty.
	 */
	public static <T extends IClassInstance> T findSingleInstanceBy(String clsFQName,
			String byPropName, IClassifierInstance equalToValue, boolean mustExist) {
		IClass cls = Repository.getRepository().findClassByName(clsFQName);

		if (cls == null) {
			throw new NoSuchElementException(new StringBuilder("Class ").append(clsFQName)
					.append(" not found in repository.").toString());
		}

		IProperty byProperty = getProperty(cls, byPropName);

		return findSingleInstanceBy(cls, byProperty, equalToValue, mustExist);
	}

	public static <T extends IClassInstance> T findSingleInstanceBy(IClass cls,
			IProperty byProperty, IClassifierInstance equalToValue, boolean mustExist) {
		// Offset 0 and size 2 are enough to report a duplicate match without reading every match.
		List<T> instances = findInstancesBy(cls, byProperty, equalToValue, 0, 2);

		if (instances.size() == 0) {
			if (mustExist) {
				throw new QueriesException(new StringBuilder("No instances found: ")
						.append("cls=").append(cls).append(", ").append("byProperty=")
						.append(byProperty).append(", ").append("equalToValue=")
						.append(equalToValue).append(", ").append("mustExist=").append(mustExist)
						.toString());
			} else {
				return null;
			}
		}

		if (instances.size() > 1) {
			throw new QueriesException(new StringBuilder("More than one instance found: ")
					.append("cls=").append(cls).append(", ").append("byProperty=")
					.append(byProperty).append(", ").append("equalToValue=").append(equalToValue)
					.append(", ").append("mustExist=").append(mustExist).toString());
		}

		return instances.get(0);
	}

	public static <T extends IClassInstance> List<T> findInstancesBy(String clsFQName,
			String byPropName, IClassifierInstance equalToValue, int fetchOffset, int fetchSize) {
		IClass cls = Repository.getRepository().findClassByName(clsFQName);

		if (cls == null) {
			throw new NoSuchElementException(new StringBuilder("Class ").append(clsFQName)
					.append(" not found in repository.").toString());
		}

		IProperty byProperty = getProperty(cls, byPropName);

		return findInstancesBy(cls, byProperty, equalToValue, fetchOffset, fetchSize);
	}

	/**
	 * Returns instances of cls whose byProperty slot equals equalToValue, or whose slot is null
	 * when equalToValue is null. The result window comes from fetchOffset and fetchSize, and the
	 * class's default order is always applied when it names an attribute.
	 */
	public static <T extends IClassInstance> List<T> findInstancesBy(IClass cls,
			IProperty byProperty, IClassifierInstance equalToValue, int fetchOffset, int fetchSize) {

		if (cls == null) {
			throw new IllegalArgumentException("cls should not be null");
		}

		if (byProperty == null) {
			throw new IllegalArgumentException("byProperty should not be null");
		}

		boolean useDefaultSort = true;

		// SELECT is
		// FROM cls as is
		// WHERE is.byProperty = :value (or IS NULL)
		ObjectTerm is = new ObjectTerm(cls);
		// hop navigates from the instance term to its slot for byProperty, which the WHERE clause
		// then compares.
		SlotTerm name = is.hop(byProperty);

		SimpleQueryDefinition query = new SimpleQueryDefinition(is).select(is).from(is);
		// A null value must become IS NULL because an equality test against a null parameter would
		// not match empty slots.
		if (equalToValue == null) {
			query.where(new IsNull(new Variable(name)));
		} else {
			String paramName = "value";
			query.where(
					new Equal(new Variable(name), new Parameter(paramName, byProperty.getType())));
			query.setParameterValue(paramName, equalToValue);
		}

		query.fetch(fetchOffset, fetchSize);

		if (useDefaultSort) {
			IProperty orderBy = null;
			int[] ptrDirection = new int[1];

			if (useDefaultSort) {
				orderBy = getDefaultOrderByAttribute(cls, ptrDirection);
			}
			if (orderBy != null) {
				if (orderBy.isAttribute()) {
					AttributeTerm sortByTerm = new AttributeTerm(is, orderBy);
					query.orderBy(sortByTerm, ptrDirection[0]);
				}
			}
		}

		IQueryResult result = Queries.execute(query);

		// The result size is cast to int only to presize the list.
		List<T> list = new ArrayList<>((int) result.size());

		for (ITuple t : result) {
			T instance = t.getInstanceAt(0);

			list.add(instance);
		}

		return list;
	}

	/**
	 * Chooses which association end to query from the ends that are navigable slots of instance
	 * and the opposite ends navigable toward it. With one owned slot, it queries through the
	 * single opposite end; if both opposite ends have the same type, it queries through the owned
	 * slot's property; if their types differ, or there is no opposite end, it returns false. With
	 * no owned slot, exactly one opposite end is required. When there is exactly one owned slot,
	 * that slot is also reported through out_navigableSlotOfInstance, if that list is given.
	 */
	@Deprecated
	public static boolean getLinkedObjects(IClassInstance instance, IAssociation association,
			List<? super IClassInstance> out_linkedObjects,
			List<? super ISlot> out_navigableSlotOfInstance) {
		List<ISlot> navigableSlotsOwnedByInstance = new ArrayList<>(2);
		List<IProperty> oppositePropertiesNavigableTowardsInstance = new ArrayList<>(2);
		AssociationUtils.classifyAssociationEndsWithRespectToInstance(instance, association,
				navigableSlotsOwnedByInstance, oppositePropertiesNavigableTowardsInstance);

		if (navigableSlotsOwnedByInstance.size() == 2) {
			throw new ZaldaToException("can't decide which one");
		}
		if (navigableSlotsOwnedByInstance.size() == 1) {
			if (out_navigableSlotOfInstance != null) {
				out_navigableSlotOfInstance.add(navigableSlotsOwnedByInstance.get(0));
			}

			if (oppositePropertiesNavigableTowardsInstance.size() == 1) {
				return getLinkedObjects(instance, oppositePropertiesNavigableTowardsInstance.get(0),
						out_linkedObjects);
			} else if (oppositePropertiesNavigableTowardsInstance.size() == 0) {
				return false;
			} else if (oppositePropertiesNavigableTowardsInstance.size() == 2) {
				if (oppositePropertiesNavigableTowardsInstance.get(0)
						.getType() == oppositePropertiesNavigableTowardsInstance.get(1).getType()) {
					return getLinkedObjects(instance,
							navigableSlotsOwnedByInstance.get(0).getProperty(), out_linkedObjects);
				} else {
					return false;
				}
			} else {
				throw new ZaldaToException("impossible");
			}
		} else if (navigableSlotsOwnedByInstance.size() == 0) {
			if (oppositePropertiesNavigableTowardsInstance.size() == 1) {
				return getLinkedObjects(instance, oppositePropertiesNavigableTowardsInstance.get(0),
						out_linkedObjects);
			} else if (oppositePropertiesNavigableTowardsInstance.size() == 0) {
				throw new IllegalArgumentException(new StringBuilder("Association ")
						.append(association)
						.append(" does not have an end that could point to ")
						.append(instance).toString());
			} else if (oppositePropertiesNavigableTowardsInstance.size() == 2) {
				// Both ends point toward the instance and are navigable from
				// the opposite end, so the linked objects can't be resolved
				// unambiguously to a single slot.
				throw new ZaldaToException("Unsupported");
			} else {
				throw new ZaldaToException("impossible");
			}
		} else {
			throw new ZaldaToException("impossible");
		}
	}

	/**
	 * Runs SELECT y FROM Y y, y.endTowardsInstance x WHERE x = :instance, where Y is the class
	 * that owns endTowardsInstance, and appends every y to out_linkedObjects without clearing it.
	 * Returns false without querying when the association, Y or the instance's class is not
	 * persistent, or when out_linkedObjects is null. Returns true once the query has run, even
	 * when it finds nothing.
	 */
	public static boolean getLinkedObjects(IClassInstance instance, IProperty endTowardsInstance,
			List<? super IClassInstance> out_linkedObjects) {

		if (instance == null) {
			throw new IllegalArgumentException("instance should not be null");
		}

		if (endTowardsInstance == null) {
			throw new IllegalArgumentException("endTowardsInstance should not be null");
		}

		//
		// SELECT y FROM Y as y , y.endTowardsInstance as x
		// WHERE x = :instance

		IClass Y = endTowardsInstance.getUMLClass();
		IClass X = instance.getUMLClass();
		IAssociation assoc = endTowardsInstance.getAssociation();

		ZaldaToDBMapper mapper = ZaldaToDBMapper.getInstance();

		// The persistence checks come before any query building, so an association or class that
		// is not stored in the database is never queried.
		if (!isPersistent(mapper, assoc)) {
			if (log.isDebugEnabled()) {
				log.debug(endTowardsInstance + " is not persistent. Query execution skipped.");
			}
			return false;
		}

		if (!isPersistent(mapper, Y)) {
			if (log.isDebugEnabled()) {
				log.debug(
						new StringBuilder("Class ").append(Y).append(" is not persistent. Query ")
								.append("execution skipped.").toString());
			}
			return false;
		}
		if (!isPersistent(mapper, X)) {
			if (log.isDebugEnabled()) {
				log.debug(
						new StringBuilder("Class ").append(X).append(" is not persistent. Query ")
								.append("execution skipped.").toString());
			}
			return false;
		}

		// The "y" and "x" aliases name the terms in the generated query.
		ObjectTerm y = (ObjectTerm) new ObjectTerm(Y).as("y");

		// x represents the Slot of y that holds the linked objects values
		AssocEndTerm x = (AssocEndTerm) y.hop(endTowardsInstance).as("x");

		SimpleQueryDefinition query = new SimpleQueryDefinition(y).select(y).from(y, x)
				.where(new Equal(new Variable(x),
						new Parameter("instance", endTowardsInstance.getType())));

		query.setParameterValue("instance", instance);

		// This check comes after the query is built, but it still prevents execution; the caller
		// only sees false and a warning in the log.
		if (out_linkedObjects == null) {
			log.warn("Warning: you didn't provide out_linkedObjects. Query execution skipped.");
			return false;
		}

		IQueryResult queryResult = Queries.execute(query);

		for (ITuple tuple : queryResult) {
			out_linkedObjects.add(tuple.getInstanceAt(0));
		}

		return true;

	}

	/**
	 * An association counts as persistent unless its mapping strategy is AssocNotStoredInDatabase;
	 * the class overload below applies the same rule with ClassNotStoredInDatabase.
	 */
	private static boolean isPersistent(ZaldaToDBMapper mapper, IAssociation assoc) {
		return !(mapper.getMappingStrategies().getAssociationMappingStrategy(
				assoc) instanceof AssocNotStoredInDatabase);
	}

	private static boolean isPersistent(ZaldaToDBMapper mapper, IClass cls) {
		return !(mapper.getMappingStrategies().getClassMappingStrategy(
				cls) instanceof ClassNotStoredInDatabase);
	}

	public static <T extends IClassifierInstance> T getScalarResult(String scalarQuery) {
		IQueryResult result = Queries.executeOQL(scalarQuery);
		return getScalarResult(result);
	}

	public static <T extends IClassifierInstance> T getScalarResult(
			SimpleQueryDefinition scalarQuery) {
		IQueryResult result = Queries.execute(scalarQuery);
		return getScalarResult(result);
	}

	/**
	 * Row count is checked before column count, so an empty result returns null even when it has
	 * several columns. Otherwise the result must have exactly one row and one column, and that
	 * single cell is returned.
	 */
	public static <T extends IClassifierInstance> T getScalarResult(IQueryResult result) {
		if (result.size() > 1) {
			throw new QueriesException("Result not scalar - more than one row returned");
		}

		if (result.size() == 0) {
			return null;
		}

		if (result.getType().getColumnCount() > 1) {
			throw new QueriesException("Result not scalar - more than one column returned");
		}
		if (result.getType().getColumnCount() == 0) {
			throw new QueriesException("Result not scalar - no columns returned");
		}

		return result.asList().get(0).getClassifierInstanceAt(0);
	}

	/**
	 * Performs a query and places all values (primitive or class instances) of
	 * the first column of the query result in a vector.
	 */
	public static <T extends IClassifierInstance> List<T> getVectorResult(
			SimpleQueryDefinition vectorQuery) {
		// Columns are validated before iterating, so a query with zero or several columns never
		// yields a partial list. Duplicates are kept, and the order follows the result.
		IQueryResult result = Queries.execute(vectorQuery);

		if (result.getType().getColumnCount() > 1) {
			throw new QueriesException("Result not vector - more than one column returned");
		}
		if (result.getType().getColumnCount() == 0) {
			throw new QueriesException("Result not vector - no columns returned");
		}

		List<T> vector = new ArrayList<>((int) result.size());

		for (ITuple tuple : result) {
			vector.add(tuple.getClassifierInstanceAt(0));
		}

		return vector;
	}

	/**
	 * The LinkedHashSet drops values that are equal according to equals and keeps first-seen
	 * order. For example, the column values A, B, A give the set {A, B}.
	 */
	public static <T extends IClassifierInstance> Set<T> getUniqueVectorResult(
			SimpleQueryDefinition vectorQuery) {
		IQueryResult result = Queries.execute(vectorQuery);

		if (result.getType().getColumnCount() > 1) {
			throw new QueriesException("Result not vector - more than one column returned");
		}
		if (result.getType().getColumnCount() == 0) {
			throw new QueriesException("Result not vector - no columns returned");
		}

		Set<T> vector = new LinkedHashSet<>((int) result.size());

		for (ITuple tuple : result) {
			vector.add(tuple.getClassifierInstanceAt(0));
		}

		return vector;
	}

	/**
	 * Prints each tuple's toString on its own line, then a "Total" line that uses result.size().
	 */
	public static void printTuples(PrintStream out, IQueryResult result) {
		for (ITuple tuple : result) {
			out.println(tuple);
		}
		out.println(new StringBuilder("Total: ").append(result.size()).append(" tuple(s)").toString());
	}
}
