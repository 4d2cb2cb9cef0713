/*
 * Implements the shared cache interface by reading objects, attribute values and association-end
 * instances straight from the database and by committing update logs. The constructor runs init,
 * which walks the model repository and asks the configured mapping strategies for read and update
 * handlers. It stores them in seven maps keyed by model element and, when stats gathering is
 * configured, replaces each non-null handler with a stats-recording proxy. Each public read takes
 * a pooled connection, checks the owning object's stored version against the cached one, delegates
 * to the matching handler and releases the connection in a finally block. commit runs a
 * NORMCommitOperation on one connection, then commits it or rolls it back. ObjectNotFoundException
 * is rethrown as is, while runtime and SQL failures are wrapped with the call's arguments.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.IDBManager;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IClassMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.stats.NORMOperationStats;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.server.LoggingOverseer;
import rs.sol.zaldato.server.server.OperationStatsInvocationHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class NORMObjectRelationalMapper implements ISharedCache
{
	/**
	 * Name of the SQL logger; the static block registers a LoggingOverseer for it under the key
	 * sql.NORM.
	 */
	public static final String SQL_LOGGER_NAME = "rs.sol.zaldato.sql.NORM";
	
	private static Logger log = Logger.getLogger(NORMObjectRelationalMapper.class);
	private static Logger sqlLog = Logger.getLogger(SQL_LOGGER_NAME);
	private static Logger packageLog = Logger.getLogger(NORMObjectRelationalMapper.class.getPackage().getName());
	/**
	 * Only the assert in the static block sets this, so it is true exactly when assertions are
	 * enabled for this class; readAssocEndInst uses it to skip a whole loop of per-object asserts
	 * that would not run anyway.
	 */
	private static boolean assertionsEnabled = false;

	static
	{
		// register logging overseers...
		new LoggingOverseer(sqlLog).register("sql.NORM");
		new LoggingOverseer(packageLog).register("NORM");
		// the assignment runs only when assertions are enabled
		assert assertionsEnabled = true;
	}
	
	// common
	private final NORMOperationStats operationStatsTracker;
	/**
	 * Supplies the repository, mapping strategies and object-ID mapping, used both to build
	 * handlers in init and, on each read, to decide whether object IDs carry their class.
	 */
	private final ZaldaToDBMapper mapper;
	/**
	 * Source of connections; each public operation takes one and closes it before returning.
	 */
	private final IDBManager connPool;

	// used for reading
	protected final Map<IClass, IReadObject>				objectReadHandlers;
	/**
	 * Filled only for owned properties that answer isAttribute, so any other property has no entry
	 * and its lookup throws.
	 */
	protected final Map<IProperty, IReadAttrValue>			attrValueReadHandlers;
	/**
	 * Holds entries only for navigable association ends.
	 */
	protected final Map<IProperty, IReadAssocEndInstance>	assocEndInstanceReadHandlers;

	// used for commiting
	protected final Map<IClass, IObjectUpdates>			objectUpdateHandlers;
	protected final Map<IProperty, IAttributeUpdates>	attributeUpdateHandlers;
	protected final Map<IAssociation, ILinkUpdates>		linkUpdateHandlers;
	/**
	 * Like the read map above, this has entries only for navigable ends; the link handlers are
	 * kept per association instead.
	 */
	protected final Map<IProperty, IAssocEndUpdates>	assocEndUpdateHandlers;
	
	
	/**
	 * The stats tracker is chosen before init runs, because init decides from it whether to wrap
	 * handlers, and all seven maps must exist before init fills them.
	 */
	public NORMObjectRelationalMapper(ZaldaToDBMapper mapper, IDBManager connPool)
	{
		if( Config.getInstance().getO2RMappingConfiguration().getGatherStats() )
			operationStatsTracker = NORMOperationStats.INSTANCE;
		else
			operationStatsTracker = null;
		this.mapper = mapper;
		this.connPool = connPool;
		this.objectReadHandlers    = new HashMap<IClass, IReadObject>();
		this.attrValueReadHandlers = new HashMap<IProperty, IReadAttrValue>();
		this.assocEndInstanceReadHandlers = new HashMap<IProperty, IReadAssocEndInstance>();
		this.objectUpdateHandlers    = new HashMap<IClass, IObjectUpdates>();
		this.attributeUpdateHandlers = new HashMap<IProperty, IAttributeUpdates>();
		this.linkUpdateHandlers      = new HashMap<IAssociation, ILinkUpdates>();
		this.assocEndUpdateHandlers  = new HashMap<IProperty, IAssocEndUpdates>();
		init();
	}

	/**
	 * Builds handlers in a fixed order: objects, attributes, associations, then the optional stats
	 * wrapping, which must come last so that every stored handler is proxied. Because the
	 * constructor calls this, an override in a subclass runs before that subclass's own fields are
	 * initialised.
	 */
	protected void init()
	{
		final Repository repo = mapper.getRepository();
		final IMElementMappingStrategies strategies = mapper.getMappingStrategies();
		// object read and update handlers for every class
		if( !mapper.getObjectIDMapping().hasEmbeddedClassId() )
		{	// object IDs don't carry the class, so a single handler reads all objects
			objectReadHandlers.put(null, new ReadObjectFromObjectOfClassTable(mapper));
		}
		// The hierarchy is walked top-down from each root, and the strategies receive the handler
		// maps, which at that point hold every handler already built.
		for(IClass rootCls : repo.getRootClasses())
		{
			VisitorUtility.breadthFirstSearchDownClassifierHierarchy(
				rootCls, 
				new IClassifierVisitorWithResult<Void>()
				{
					// Evaluated once when the visitor is created; when IDs carry no class id it is
					// the shared reader stored under the null key, so every class maps to that
					// same reader and no per-class reader is made.
					private
					final IReadObject oneForAll = 
						mapper.getObjectIDMapping().hasEmbeddedClassId()?null:objectReadHandlers.get(null);
					@Override
					public Void visitClassifier(IClassifier _cls)
					{
						// The search also visits classifiers that are not classes; those get no
						// handlers.
						if( _cls.isClass() )
						{
							IClass cls = (IClass)_cls;
							//
							IClassMappingStrategy classMappingStrategy = strategies.getClassMappingStrategy(cls);
							//
							IReadObject rob = (oneForAll!=null)?oneForAll:
								classMappingStrategy.createReadObjectHandler(cls, mapper, objectReadHandlers);
							objectReadHandlers.put(cls, rob);
							// Update handlers are always created per class, even when all classes
							// share one read handler.
							IObjectUpdates obu = classMappingStrategy.createObjectUpdatesHandler(cls, mapper, objectUpdateHandlers);
							objectUpdateHandlers.put(cls, obu);
						}
						return null;
					}
				}
			);
		}
		// handlers for the attributes of the classes
		for(IClass cls : repo.getAllClasses())
			if( cls.isClass() )
				for(IProperty attr : cls.getOwnedProperties())
					if( attr.isAttribute() )
					{
						// Only owned properties are visited, so each class gets entries for the
						// attributes it declares itself.
						IAttributeMappingStrategy attributeMappingStrategy = strategies.getAttributeMappingStrategy(attr);
						IReadAttrValue rav = attributeMappingStrategy.createReadAttributeValueHandler(attr, mapper);
						attrValueReadHandlers.put(attr, rav);
						IAttributeUpdates au = attributeMappingStrategy.createAttributeUpdatesHandler(attr, mapper);
						attributeUpdateHandlers.put(attr, au);
					}
		// handlers for the associations and their navigable ends
		for(IAssociation assoc : repo.getAssociations())
		{
			// One strategy per association creates both its link handler and the handlers for each
			// of its ends.
			IAssociationMappingStrategy str = strategies.getAssociationMappingStrategy(assoc);
			ILinkUpdates lu = str.createLinkUpdatesHandler(assoc, mapper);
			linkUpdateHandlers.put(assoc, lu);
			// Non-navigable ends get no handlers, so a read or update on such an end throws from
			// the getter below.
			for(IProperty assocEnd : assoc.getMemberEnds())
				if( assocEnd.isNavigable() )
				{
					IReadAssocEndInstance rae = str.createReadAssocEndInstanceHandler(assocEnd, mapper);
					assocEndInstanceReadHandlers.put(assocEnd, rae);
					IAssocEndUpdates aeu = str.createAssocEndUpdatesHandler(assocEnd, mapper);
					assocEndUpdateHandlers.put(assocEnd, aeu);
				}
		}
		// Wrapping happens after all maps are filled; registration is then closed on the tracker,
		// so no handler can register later.
		if( operationStatsTracker!=null )
		{	// wrap handlers to gather operation stats
			wrapForOperationStatsTracker(objectReadHandlers, IReadObject.class);
			wrapForOperationStatsTracker(attrValueReadHandlers, IReadAttrValue.class);
			wrapForOperationStatsTracker(assocEndInstanceReadHandlers, IReadAssocEndInstance.class);
			wrapForOperationStatsTracker(objectUpdateHandlers, IObjectUpdates.class);
			wrapForOperationStatsTracker(attributeUpdateHandlers, IAttributeUpdates.class);
			wrapForOperationStatsTracker(linkUpdateHandlers, ILinkUpdates.class);
			wrapForOperationStatsTracker(assocEndUpdateHandlers, IAssocEndUpdates.class);
			//
			operationStatsTracker.closeRegistrationPhase();
		}
	}

	/**
	 * Replaces values in place through Map.Entry.setValue, which does not change the map's
	 * structure, so writing during this iteration is allowed. Null handlers stay null, and the
	 * getters still throw for them. The shared reader under the null key is registered with a null
	 * element. Each element is registered with the tracker before its proxy is created.
	 */
	private <E extends IMElement, H> void wrapForOperationStatsTracker(Map<E, H> handlerMap, Class<H> handlerInterface)
	{
		for(Map.Entry<E, H> e : handlerMap.entrySet())
		{
			IMElement element = e.getKey();
			H handler = e.getValue();
			if( handler!=null )
			{
				operationStatsTracker.registerHandler(element, handlerInterface);
				handler = 
					OperationStatsInvocationHandler.createProxy(operationStatsTracker, element, handler, handlerInterface);
				e.setValue(handler);
			}
		}
	}
	
	/**
	 * This method never returns null. A missing or null handler becomes a
	 * ZaldaToPersistenceException, which the read methods wrap as
	 * CoreActionExecutionFailedException. cls may be null to select the shared reader.
	 */
	final IReadObject getReadObjectHandler(IClass cls)
	{
		IReadObject handler = objectReadHandlers.get(cls);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Class ").append(cls).
					append(" does not have an IReadObject handler.").
					toString()
				);
		return handler;
	}
	
	/**
	 * Follows the same pattern as getReadObjectHandler: a missing or null entry throws
	 * ZaldaToPersistenceException naming the property.
	 */
	final IReadAttrValue getReadAttributeValueHandler(IProperty attr)
	{
		IReadAttrValue handler = attrValueReadHandlers.get(attr);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Attribute ").append(attr).
					append(" does not have an IReadAttrValue handler.").
					toString()
				);
		return handler;
	}
	
	final IReadAssocEndInstance getReadAssocEndInstanceHandler(IProperty assocEnd)
	{
		IReadAssocEndInstance handler = assocEndInstanceReadHandlers.get(assocEnd);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Assoc.end ").append(assocEnd).
					append(" does not have an IReadAssocEndInstance handler.").
					toString()
				);
		return handler;
	}
	
	final IObjectUpdates getObjectUpdateHandler(IClass cls)
	{
		IObjectUpdates handler = objectUpdateHandlers.get(cls);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Class ").append(cls).
					append(" does not have an IObjectUpdates handler.").
					toString()
				);
		return handler;
	}
	
	final IAttributeUpdates getAttributeUpdateHandler(IProperty attr)
	{
		IAttributeUpdates handler = attributeUpdateHandlers.get(attr);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Attribute ").append(attr).
					append(" does not have an IAttributeUpdates handler.").
					toString()
				);
		return handler;
	}
	
	/**
	 * The message also lists the association's member ends, to identify which association lacks a
	 * handler.
	 */
	final ILinkUpdates getLinkUpdateHandlers(IAssociation assoc)
	{
		ILinkUpdates handler = linkUpdateHandlers.get(assoc);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Association ").append(assoc).
					append(" (").append(assoc.getMemberEnds()).append(") does not have an ILinkUpdates handler.").
					toString()
				);
		return handler;
	}
	
	final IAssocEndUpdates getAssocEndUpdateHandlers(IProperty assocEnd)
	{
		IAssocEndUpdates handler = assocEndUpdateHandlers.get(assocEnd);
		if( handler==null )
			throw new ZaldaToPersistenceException(
				new StringBuilder("Assoc.end ").append(assocEnd).
					append(" does not have an IAssocEndUpdates handler.").
					toString()
				);
		return handler;
	}

	/**
	 * Called before each try block, so a pool failure escapes as ZaldaToPersistenceException
	 * without the argument-bearing wrapper and without any release attempt.
	 */
	private Connection getConnection() throws CoreActionExecutionFailedException
	{
		try
		{
			return connPool.getConnection();
		} catch( DBException e )
		{
			throw new ZaldaToPersistenceException("Can't obtain connection", e);
		}
	}
	
	/**
	 * mayThrow is true only after the operation succeeded; on failure paths a close error is only
	 * logged, so it cannot replace the exception already propagating from the try block.
	 */
	private void release(Connection conn, boolean mayThrow) throws CoreActionExecutionFailedException
	{
		if( conn!=null )
			try
			{
				conn.close();
			} catch( Exception e )
			{
				if( mayThrow )
					throw new ZaldaToPersistenceException("Can't release connection", e);
				else
					log.warn("Can't release connection", e);
			}
	}
	
	@Override
	public CachedObject readObject(CachedObject co) throws CoreActionExecutionFailedException
	{
		// Unlike the slot reads, this does no version conflict check; the handler reads the object
		// and its version.
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			IObjectIDMapping oidm = mapper.getObjectIDMapping();
			IClass cls = null;
			// With class ids embedded in IDs the class comes from the ID itself; otherwise cls
			// stays null and the shared reader stored under the null key is used. Example: no
			// embedded id gives cls null, then objectReadHandlers.get(null).
			if( oidm.hasEmbeddedClassId() )
			{
				cls = oidm.getClassOfObject(co.myID);
				if( cls==null )
					throw new UMLClassNotFound(co.myID);
			}
			CachedObject rco = 
				getReadObjectHandler(cls).
					readObject(conn, co);
			// The handler must return an object with ID, class and version all set.
			assert(rco.myID!=null);
			assert(rco.getMyClass()!=null);
			assert(rco.getVersion()!=null);
			// Set only after the handler succeeds, so a close failure is thrown only when nothing
			// else already failed.
			completed = true;
			return rco;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readObject(co=").append(co).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readObject(co=").append(co).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	/**
	 * Same flow as readObject(CachedObject), but the handler is given only the ID.
	 */
	@Override
	public CachedObject readObject(IObjectID obid) throws CoreActionExecutionFailedException
	{
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			IObjectIDMapping oidm = mapper.getObjectIDMapping();
			IClass cls = null;
			if( oidm.hasEmbeddedClassId() )
			{
				cls = oidm.getClassOfObject(obid);
				if( cls==null )
					throw new UMLClassNotFound(obid);
			}
			CachedObject rco = 
				getReadObjectHandler(cls).
					readObject(conn, obid);
			assert(rco.myID!=null);
			assert(rco.getMyClass()!=null);
			assert(rco.getVersion()!=null);
			completed = true;
			return rco;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readObject(obid=").append(obid).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readObject(obid=").append(obid).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public void readSlotSize(CachedSlot slt) throws CoreActionExecutionFailedException
	{
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = slt.getMyProp();
			// The owning object's stored version is read and checked before the handler runs, so a
			// conflict is raised before any slot data is loaded.
			hCheckConflictAndWriteVersion(conn, slt);
			// Dispatches on the slot's runtime type; any other CachedSlot subtype fails with a
			// CoreActionExecutionFailedException that is not one of the wrapped types, so it
			// carries only its own message.
			if( slt instanceof CachedAttrValue )
				getReadAttributeValueHandler(prop).
					readSlotSize(conn, (CachedAttrValue)slt);
			else if( slt instanceof CachedAssocEndInstance )
				getReadAssocEndInstanceHandler(prop).
					readSlotSize(conn, (CachedAssocEndInstance)slt);
			else
				throw new CoreActionExecutionFailedException("Unsupported CachedSlot");
			// After the call the size must be loaded and non-negative.
			assert(slt.isSizeLoaded());
			assert(slt.getSize()>=0);
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readSlotSize(slt=").append(slt).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readSlotSize(slt=").append(slt).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public void readAttrValue(CachedAttrValue av) throws CoreActionExecutionFailedException
	{
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = av.getMyProp();
			// The check runs against av's owning object, through the overload that takes a slot.
			hCheckConflictAndWriteVersion(conn, av);
			getReadAttributeValueHandler(prop).
				readAttrValue(conn, av);
			assert(av.isSizeLoaded());
			assert(av.getSize()>=0);
			assert(av.hasAllValuesLoaded());
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValue(av=").append(av).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValue(av=").append(av).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val)
		throws CoreActionExecutionFailedException
	{
		// val must not be null, but this is checked only when assertions are on.
		assert(val!=null);
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = av.getMyProp();
			hCheckConflictAndWriteVersion(conn, av);
			// The count comes entirely from the attribute's read handler; the cached values are
			// not consulted here.
			long count = 
				getReadAttributeValueHandler(prop).
					readAttrValueCount(conn, av, val);
			return count;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValueCount(av=").append(av).append(", val=").append(val).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValueCount(av=").append(av).append(", val=").append(val).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av, long at)
		throws CoreActionExecutionFailedException
	{
		// -1 is the only negative position accepted and is passed to the handler as is; other
		// negatives fail before a connection is taken. Example: at=-1 passes, at=-2 throws
		// IllegalArgumentException, at=0 passes.
		if( at!=-1 && at<0 )
			throw new IllegalArgumentException(
				new StringBuilder("Invalid position: ").append(at).toString()
			);
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = av.getMyProp();
			hCheckConflictAndWriteVersion(conn, av);
			IDataTypeInstance val =
				getReadAttributeValueHandler(prop).
					readAttrValueAt(conn, av, at);
			assert(av.isSizeLoaded());
			assert(av.getSize()>=0);
			// After the read, the cached attribute value must hold a value at the requested
			// position.
			assert(av.getValueAt(at)!=null);
			return val;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValueAt(av=").append(av).
					append(", at=").append(at).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAttrValueAt(av=").append(av).
					append(", at=").append(at).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public void readAssocEndInst(CachedAssocEndInstance aei)
		throws CoreActionExecutionFailedException
	{
		// Cleared before the connection is taken, so the positions are emptied even when the read
		// later fails.
		aei.getAffectedSlotPossitions().clear();
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = aei.getMyProp();
			hCheckConflictAndWriteVersion(conn, aei);
			getReadAssocEndInstanceHandler(prop).
				readAssocEndInst(conn, aei);
			// The handler may leave values null; the version fix-up loop is then skipped.
			if( aei.values!=null )
			{	// fix versions
				// Linked objects may come back without a version. Example: an object with no
				// version and no class name is read fully through the shared reader, one with a
				// class name gets only its version read, and one that already has a version is
				// conflict-checked unless invalidated.
				for(CachedObject co : aei.values)
					if( co.getVersion()==null )
					{
						if( co.myClassFQName==null )
						{
							// A missing class name is expected only when IDs carry no class id,
							// which is the only case where the shared reader exists.
							assert(!mapper.getObjectIDMapping().hasEmbeddedClassId());
							getReadObjectHandler(null).
								readObject(conn, co);
						} else
						{
							Version v = 
								getReadObjectHandler(co.getMyClass()).
									readVersion(conn, co.myID);
							co.setVersion(v);
						}
					} else 
					{
						// An object that already has a version gets a conflict check unless it is
						// invalidated.
						if( !co.isInvalidated )
							hCheckConflictAndWriteVersion(conn, co);
					}
				// Guarded by the flag so the loop itself is skipped when its asserts would not
				// run.
				if( assertionsEnabled )
					for(CachedObject co : aei.values)
					{
						assert(co.myID!=null);
						assert(co.getMyClass()!=null);
						assert(co.getVersion()!=null);
					}
			}
			assert(aei.isSizeLoaded());
			assert(aei.getSize()>=0);
			assert(aei.hasAllValuesLoaded());
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInst(aei=").append(aei).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInst(aei=").append(aei).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public long readAssocEndInstCount(CachedAssocEndInstance aei, IObjectID obid)
		throws CoreActionExecutionFailedException
	{
		// Like readAttrValueCount, the count comes from the end's read handler after the owner's
		// version check.
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = aei.getMyProp();
			hCheckConflictAndWriteVersion(conn, aei);
			long count =
				getReadAssocEndInstanceHandler(prop).
					readAssocEndInstCount(conn, aei, obid);
			return count;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInstCount(aei=").append(aei).append(", obid=").append(obid).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInstCount(aei=").append(aei).append(", obid=").append(obid).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	@Override
	public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance aei,
			long at) throws CoreActionExecutionFailedException
	{
		if( at!=-1 && at<0 )
			throw new IllegalArgumentException(
				new StringBuilder("Invalid position: ").append(at).toString()
			);
		// As in readAssocEndInst, the positions are cleared before the connection is taken.
		aei.getAffectedSlotPossitions().clear();
		Connection conn = getConnection();
		boolean completed = false;
		try
		{
			final IProperty prop = aei.getMyProp();
			hCheckConflictAndWriteVersion(conn, aei);
			IObjectID val =
				getReadAssocEndInstanceHandler(prop).
					readAssocEndInstAt(conn, aei, at);
			assert(aei.isSizeLoaded());
			assert(aei.getSize()>=0);
			assert(aei.getLinkedObjectAt(at)!=null);
			{	// fix version
				// Only the object at the requested position is fixed; unlike readAssocEndInst, an
				// object that already has a version is not conflict-checked here.
				CachedObject co = aei.getLinkedObjectAt(at);
				if( co.getVersion()==null )
				{
					if( co.myClassFQName==null )
					{
						assert(!mapper.getObjectIDMapping().hasEmbeddedClassId());
						getReadObjectHandler(null).
							readObject(conn, co);
					} else
					{
						Version v = 
							getReadObjectHandler(co.getMyClass()).
								readVersion(conn, co.myID);
						co.setVersion(v);
					}
				}
			}
			return val;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( RuntimeException e )
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInstCount(aei=").append(aei).
					append(", at=").append(at).append(")").toString(), 
				e
			);
		} catch(SQLException e)
		{
			throw new CoreActionExecutionFailedException(
				new StringBuilder("readAssocEndInstCount(aei=").append(aei).
					append(", at=").append(at).append(")").toString(), 
				e
			);
		} finally
		{
			release(conn, completed);
		}
	}

	// helper methods
	
	protected void hCheckConflictAndWriteVersion(Connection conn, CachedSlot cSlot)  throws SQLException
	{
		hCheckConflictAndWriteVersion(conn, cSlot.owner);
	}
	
	/**
	 * The stored version is read, checked against the cached object first, and only then
	 * recorded, so a detected conflict leaves the cached version as it was.
	 */
	protected void hCheckConflictAndWriteVersion(Connection conn, CachedObject co) throws SQLException
	{
		// The reader is looked up by the object's class; when IDs carry no class id, every class
		// maps to the shared reader.
		Version toWrite = 
			getReadObjectHandler(co.getMyClass()).
				readVersion(conn, co.myID);
		co.checkConflict(toWrite);
		co.setVersion(toWrite);
	}
	
	/**
	 * Returns true whenever it returns at all; every failure surfaces as an exception.
	 */
	@Override
	public boolean commit(UpdateRequestLog ur) throws CoreActionExecutionFailedException
	{
		Connection conn = getConnection();
		boolean completed = false;
		// Created before the try so that its failure context is available in each catch clause.
		NORMCommitOperation commit = new NORMCommitOperation(this, conn, ur);
		try
		{
			commit.run();
			completed = true;
		} catch(ObjectNotFoundException e)
		{
			throw e;
		} catch( CoreActionExecutionFailedException e)
		{
			// The detailed context is built only when trace logging is on; the rethrown exception
			// carries the shorter failure context.
			if( log.isTraceEnabled() )
				log.trace(commit.getDetailedFailureContext());
			throw new CoreActionExecutionFailedException(
				commit.getFailureContext(), 
				e
			);
		}catch(SQLException e)
		{
			if( log.isTraceEnabled() )
				log.trace(commit.getDetailedFailureContext());
			throw new CoreActionExecutionFailedException(
				commit.getFailureContext(),
				e
			);
		} finally
		{
			// completed is reset before conn.commit(), so if commit throws, release gets false and
			// only logs a close error, leaving the commit exception to propagate.
			if( completed )
			{	// the transaction is completed... try with commit()
				try
				{
					completed = false;
					conn.commit();
					completed = true;
				} catch (SQLException e)
				{
					if( log.isTraceEnabled() )
						log.trace(commit.getDetailedFailureContext());
					throw new CoreActionExecutionFailedException(
						"Failed on conn.commit()",
						e
					);
				} finally
				{
					release(conn, completed);
				}
			} else
			{
				try
				{
					// Reached on every failure, including unchecked exceptions from run that no
					// catch above handles; a rollback error is only logged, so the original
					// exception keeps propagating.
					conn.rollback();
				} catch (SQLException e)
				{
					log.warn("Exception in conn.rollback()", e);
				} finally
				{
					release(conn, completed);
				}
			}
		}
		return true;
	}

	public static final boolean mimicOriginal = true;

	//
	// this mapper keeps no cached data of its own
	@Override
	public CacheStructure getCachedData() {
		// Callers get null here, not an empty structure.
		return null;
	}
	/**
	 * Nothing to drop: the only state held here is handlers built once in init.
	 */
	@Override
	public void clear()
	{

	}
	@Override
	public List<CachedElement> readStructure(ObjectQueryDef qd) throws CoreActionExecutionFailedException {
		// Structure queries are not supported, so every call throws.
		throw new UnsupportedOperationException();
	}
}
