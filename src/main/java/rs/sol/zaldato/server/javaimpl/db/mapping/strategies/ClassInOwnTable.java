/*
 * Maps a class to a table of its own, with extra columns chosen by flags. contributeClassMapping
 * creates and registers the table once per class and adds an id column. That column is the primary
 * key and also a foreign key to the table of each class parent that is not a non-persistent
 * interface. Optional discriminator, version and lastModified columns follow, chosen by bits in
 * options. finalizeClassMapping later renames those foreign keys through the second name mapping.
 * The two factories pick a read handler and build an update handler chained to the handler of the
 * one class parent.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.mapping.DBModelInitializer;
import rs.sol.zaldato.server.javaimpl.db.mapping.IClassMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.ILastModifiedHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ITypeDiscriminatorHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IVersionHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadObject;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ObjectUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadObjectFromClassTable;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadObjectFromObjectOfClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.PKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;

public class ClassInOwnTable implements IClassMappingStrategy {

	/**
	 * Named after the runtime class, so subclasses log under their own name.
	 */
	protected final Logger log = Logger.getLogger(getClass());

	/**
	 * Bit flags OR-ed into options, e.g. WITH_VERSION | WITH_TYPE_DISCRIMINATOR |
	 * WITH_LAST_MODIFIED is 1 | 2 | 4 = 7, while DEFAULT (0) adds none of the extra columns.
	 */
	public static final int DEFAULT = 0;
	public static final int WITH_VERSION = 1;
	public static final int WITH_TYPE_DISCRIMINATOR = 1<<1;
	public static final int WITH_LAST_MODIFIED = 1<<2;

	/**
	 * Final, and each create...Column method tests its own bit here, so one instance always builds
	 * the same set of optional columns.
	 */
	protected final int options;

	public ClassInOwnTable(int options) {
		this.options = options;
	}

	public boolean hasVersion() {
		return (options & WITH_VERSION) != 0;
	}

	public boolean hasTypeDiscriminator() {
		return (options & WITH_TYPE_DISCRIMINATOR) != 0;
	}

	public boolean hasLastModified() {
		return (options & WITH_LAST_MODIFIED) != 0;
	}

	public int getOptions() {
		return options;
	}

	@Override
	public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapping) {
		// Casts without a check, so any element that is not an IClass fails with
		// ClassCastException.
		contributeClassMapping((IClass) modelElement, mapping);
	}

	@Override
	public void contributeClassMapping(IClass cls, ZaldaToDBMapper mapping) {

		ClassTable classTable = mapping.getClassTable(cls);
		if (classTable != null) {

			/*
			 * can already be mapped if is both parent and child to some class, that is,
			 * if it is not the root class or a leaf class.
			 */
			if (log.isDebugEnabled()) {
				log.debug("Already mapped - class: " + cls + " => table: " + classTable);
			}
			return;
		}

		// mapping does not exist
		classTable = createTable(cls, mapping);
		// After registration the id column comes first, then the discriminator, version and
		// lastModified columns, each skipped when its bit in options is clear.
		mapping.addMapping(cls, classTable);
		createIDColumn(classTable, cls, mapping);
		createTDiscColumn(classTable, cls, mapping);
		createVersionColumn(classTable, cls, mapping);
		createLastModifiedColumn(classTable, cls, mapping);
	}

	protected ClassTable createTable(IClass cls, ZaldaToDBMapper mapping) {

		IMElementNames names = mapping.getNameMapping();
		ClassTable classTable = new ClassTable(cls, names.getClassTableName(cls));
		DBModelInitializer.setComment(classTable, cls);

		if (log.isDebugEnabled()) {
			log.debug("Mapping class: " + cls + " => table: " + classTable);
		}

		return classTable;
	}

	protected void createIDColumn(ClassTable classTable, IClass cls, ZaldaToDBMapper mapping) {

		IMElementNames names = mapping.getNameMapping();

		IObjectIDHandler objectIDHandler = mapping.getObjectIDHandler(cls);

		Column id = new Column(classTable, names.getIdColumnName(cls),
				objectIDHandler.getColumnType(cls), objectIDHandler.getSQLType(cls));

		if (log.isDebugEnabled()) {
			log.debug("  Created id column: " + id);
		}

		// The same column holds the primary key and the foreign keys, so a row here shares its id
		// with the matching parent row.
		createPKConstraint(id, cls, mapping);
		createFKConstraints(id, cls, mapping);
	}

	protected void createPKConstraint(Column id, IClass cls, ZaldaToDBMapper mapping) {
		String pkName = mapping.getNameMapping2().getPKName(id.getTable(), cls);
		id.addConstraint(new PKConstraint(pkName));
	}

	protected void createFKConstraints(Column id, IClass cls, ZaldaToDBMapper mapping) {

		// Non-class parents and non-persistent interfaces get no foreign key.
		for (IClassifier parentClassifier : cls.getDirectParents()) {
			if (! parentClassifier.isClass()) {
				continue;
			}

			IClass parentCls = (IClass) parentClassifier;
			if (parentCls.isInterface() && ! TaggedValues.isPersistent(parentCls)) {
				continue;
			}

			// Relies on the parent class already having a table registered with the mapper; a null
			// table would fail at getPKColumn.
			ClassTable parentClsTable = mapping.getClassTable(parentCls);
			Column fkRefCol = parentClsTable.getPKColumn();

			FKConstraint fk = new FKConstraint(fkRefCol);
			id.addConstraint(fk);

			if (log.isDebugEnabled()) {
				log.debug("  Created FK on id column " + id + ", referencing " + fkRefCol);
			}
		}

	}

	@Override
	public void finalizeClassMapping(IClass cls, ZaldaToDBMapper mapper) {
		/*
		 * Rename all foreign keys of the class table that reference parent class tables.
		 */
		ClassTable classTable = mapper.getClassTable(cls);
		// Works on the table built by contributeClassMapping, so this must run after it; the
		// foreign keys looped over are those on the primary-key column.
		Column id = classTable.getPKColumn();
		IMElementNames2 names2 = mapper.getNameMapping2();

		for (FKConstraint fk : id.getFKConstraints()) {

			Column parentId = fk.getFKColumn();
			Table parentTable = parentId.getTable();

			// Only foreign keys that point into a class table are renamed; any other keeps its
			// name.
			if (parentTable instanceof ClassTable) {
				IClass parentClass = ((ClassTable) parentTable).getModelElement();

				String fkName = names2.getFKNameForSpecialization(id, fk, cls, parentClass);
				fk.setName(fkName);
			}
		}
	}

	protected void createTDiscColumn(ClassTable classTable, IClass cls, ZaldaToDBMapper mapper) {
		if ((options & WITH_TYPE_DISCRIMINATOR) != 0) {
			ITypeDiscriminatorHandler tdh = mapper.getTypeDiscriminatorHandler();
			// The name is the fixed literal t_disc, not one from the name mapping; column type and
			// SQL type come from the mapper's discriminator handler.
			Column t_disc = new Column(classTable, "t_disc", tdh.getColumnType(cls), tdh.getSQLType(cls));
			t_disc.addConstraint(ColConstraint.NOT_NULL);

			if (log.isDebugEnabled()) {
				log.debug("  Created type discriminator column: " + t_disc);
			}
		}

	}

	protected void createVersionColumn(ClassTable classTable, IClass cls, ZaldaToDBMapper mapper) {
		if ((options & WITH_VERSION) != 0) {
			IVersionHandler versionHandler = mapper.getVersionHandler();
			Column version = new Column(classTable, "version", versionHandler.getColumnType(cls), versionHandler.getSQLType(cls));
			version.addConstraint(ColConstraint.NOT_NULL);
			// Unlike the discriminator and lastModified columns, the version column is also
			// recorded on the table.
			classTable.setVersionColumn(version);

			if (log.isDebugEnabled()) {
				log.debug("  Created version column: " + version);
			}
		}

	}

	protected void createLastModifiedColumn(ClassTable classTable, IClass cls, ZaldaToDBMapper mapper) {
		if ((options & WITH_LAST_MODIFIED) != 0) {
			ILastModifiedHandler lmh = mapper.getLastModifiedHandler();
			// No NOT NULL constraint is added, unlike for the version and discriminator columns.
			Column lastModified = new Column(classTable, "lastModified", lmh.getColumnType(cls), lmh.getSQLType(cls));

			if (log.isDebugEnabled()) {
				log.debug("  Created lastModified column: " + lastModified);
			}
		}

	}

	@Override
	public IReadObject createReadObjectHandler(IClass cls, ZaldaToDBMapper mapper,
			Map<IClass, IReadObject> parentHandlers) {
		// The class-table reader is used only when the id mapping embeds the class id and
		// WITH_VERSION is set; a DEFAULT (0) instance always gets
		// ReadObjectFromObjectOfClassTable.
		if (mapper.getObjectIDMapping().hasEmbeddedClassId() && hasVersion()) {
			return new ReadObjectFromClassTable(cls, mapper);
		}

		return new ReadObjectFromObjectOfClassTable(mapper);
	}

	@Override
	public IObjectUpdates createObjectUpdatesHandler(IClass cls, ZaldaToDBMapper mapper,
			Map<IClass, IObjectUpdates> parentHandlers) {

		// Looks for at most one non-interface class parent. Non-class parents and non-persistent
		// interfaces are skipped. A persistent interface or a second class parent throws
		// IllegalArgumentException.
		List<IClassifier> parents = cls.getDirectParents();
		IClass parentCls = null;

		for (IClassifier parentClassifier : parents) {
			if (! parentClassifier.isClass()) {
				continue;
			}

			IClass parent = (IClass) parentClassifier;
			if (parent.isInterface()) {
				if (TaggedValues.isPersistent(parent)) {
					throw new IllegalArgumentException("Class " + cls
							+ " implements interface " + parent + " which is persistent, which is not supported at the moment.");
				} else {
					continue;
				}

			} else {
				if (parentCls == null) {
					parentCls = parent;
				} else {
					throw new IllegalArgumentException("Only single-inheritance is supported " +
							"for this strategy - class " + cls + " has parents " + parents);
				}
			}
		}

		assert parentCls == null || parentCls.isClass() ;

		// parentCls is null when there is no class parent; any handler stored for the parent must
		// be an ObjectUpdates, or the cast fails.
		return  new ObjectUpdates(cls, mapper, (ObjectUpdates) parentHandlers.get(parentCls));
	}

}
