/*
 * Converts between server model elements and the Descr objects exchanged with the client, in both
 * directions, with one factory per thread. createDescr chooses a descriptor kind through the
 * visitor by element type and caches the result per element, so the nested references built for
 * parents, classifiers and slot owners reuse existing descriptors. toElement chooses by descriptor
 * class and resolves each kind through repository names, object ids, owner slots, data type
 * deserialization or a transformer. Transformed elements are cached per descriptor and can be
 * turned back into descriptors with getTransformations. Both caches last until clear removes the
 * thread's factory.
 */
package rs.sol.zaldato.server.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.ClassifierDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.MElementDescr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.descr.TransformedDescr;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.SerializationMapper;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.VisitorWithResultAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class DescrFactory {

	/**
	 * Each thread lazily gets its own factory, so caches are never shared between threads.
	 */
	private static final ThreadLocal<DescrFactory> instance = new ThreadLocal<DescrFactory>() {
		protected DescrFactory initialValue() {
			return new DescrFactory();
        }
	};

	private DescrFactory() {
	}

	public static DescrFactory instance() {
		return instance.get();
	}
	
	/**
	 * After this, the next instance() call on the thread builds a fresh factory with empty caches.
	 */
	public static void clear() {
		instance.remove();
	}

	/**
	 * Keyed by element using IElement's equals and hashCode, so equal elements share one
	 * descriptor.
	 */
	private Map<IElement, Descr> cache = new HashMap<IElement, Descr>();

	/**
	 * Returns null for null. T is chosen by the caller and is not checked here, so a wrong T fails
	 * with ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Descr> T createDescr(IElement el) {
		if (el == null) return null;
		Descr result = cache.get(el);
		// The result is stored only after the visitor returns, so nested createDescr calls made
		// while building it do not yet see an entry for this element.
		if (result == null) {
			result = el.accept(visitor);
			cache.put(el, result);
        }
		return (T) result;
    }

	/**
	 * Keeps list order, and null elements become null entries.
	 */
	public List<Descr> createDescrs(List<? extends IElement> list) {
		List<Descr> result = new ArrayList<Descr>();
		for (IElement el : list) {
			result.add(createDescr(el));
		}
		return result;
	}

	private VisitorWithResultAdapter<Descr> visitor = new VisitorWithResultAdapter<Descr>() {

		@Override
        public Descr visitElement(IElement el) {
			// Reaching this general case fails with AssertionError instead of producing a
			// descriptor.
			throw new AssertionError();
        }

		@Override
		public Descr visitClassifier(IClassifier classifier) {
			ClassifierDescr result = new ClassifierDescr();
			// Names travel as repository codes, not text; toMElement turns the code back into the
			// name through getFQName.
			result.fqName = Repository.getRepository().getFQNameCode(classifier.getFQName());
			for (IClassifier p : classifier.getDirectParents())
				result.directParents.add(DescrFactory.this.<ClassifierDescr>createDescr(p));
			return result;
		}

		@Override
		public Descr visitNamedElement(INamedElement el) {
			MElementDescr result = new MElementDescr();
			result.fqName = Repository.getRepository().getFQNameCode(el.getFQName());
			return result;
		}

		@Override
		public Descr visitClassInstance(IClassInstance instance) {
			ClassInstanceDescr result = new ClassInstanceDescr();
			result.classifier = DescrFactory.this.<ClassifierDescr>createDescr(instance.getClassifier());
			result.id = instance.getMyID();
			return result;
		}

		@Override
		public Descr visitSlot(ISlot slot) {
			SlotDescr result = new SlotDescr();
			// The slot's owner is cast to IClassInstance, so its descriptor is a
			// ClassInstanceDescr that toSlot can resolve again.
			result.instance = DescrFactory.this.createDescr((IClassInstance) slot.getOwnerInstance());
			result.propertyFQName = Repository.getRepository().getFQNameCode(slot.getFQName());
			return result;
		}

		@Override
		public Descr visitDataTypeInstance(IDataTypeInstance instance) {
			DataTypeInstanceDescr result = new DataTypeInstanceDescr();
			result.classifier = DescrFactory.this.<ClassifierDescr>createDescr(instance.getClassifier());
			// File values are sent as URLs, and other data types as SerializationMapper's
			// serialized form.
			if (instance instanceof File)
				result.value = FileService.makeURL((File) instance);
			else
				result.value = SerializationMapper.INSTANCE.serialize(instance);
			return result;
		}

	};

	/**
	 * Filled only by toTransformedElement, and keyed by the descriptor the client sent.
	 */
	private Map<TransformedDescr, IElement> transformations = new HashMap<TransformedDescr, IElement>();

	/**
	 * Builds a new map on each call, pairing each transformation request with the descriptor of
	 * its result.
	 */
	public Map<TransformedDescr, Descr> getTransformations() {
		Map<TransformedDescr, Descr> result = new HashMap<TransformedDescr, Descr>();
		for (Map.Entry<TransformedDescr, IElement> e : transformations.entrySet()) {
			result.put(e.getKey(), createDescr(e.getValue()));
        }
		return result;
    }

	public IClassifier toClassifier(ClassifierDescr descr) {
		return (IClassifier) toMElement(descr);
	}

	public IMElement toMElement(MElementDescr descr) {
		return Repository.getRepository().getModelElement(Repository.getRepository().getFQName(descr.fqName));
	}

	public IClassInstance toClassInstance(ClassInstanceDescr descr) {
		// Resolves the instance by object id through Action.getClassInstance.
		return Action.getClassInstance(ZaldaToFactory.instance().createObjectID(descr.id));
	}

	/**
	 * Throws SlotNotFoundException both when the owner does not resolve to a classifier instance
	 * and when it has no slot for the property.
	 */
	public ISlot toSlot(SlotDescr descr) {
		IElement el = toElement(descr.instance);
		if (!(el instanceof IClassifierInstance)) 
			throw new SlotNotFoundException();
		IClassifierInstance instance = (IClassifierInstance) el;
		ISlot slot = instance.getSlot(Repository.getRepository().getProperty(
				Repository.getRepository().getFQName(descr.propertyFQName)));
		if (slot == null) 
			throw new SlotNotFoundException();
		return slot;
	}

	/**
	 * With a classifier, the value is deserialized as that data type; without one,
	 * SerializationMapper is given the value alone.
	 */
	public IDataTypeInstance toDataTypeInstance(DataTypeInstanceDescr descr) {
		if (descr.classifier != null) {
			IDataType type = Repository.getRepository().getDataType(
					Repository.getRepository().getFQName(descr.classifier.fqName));
			return SerializationMapper.INSTANCE.deserialize(type, descr.value);
		} else
			return SerializationMapper.INSTANCE.deserialize(descr.value);
	}

	/**
	 * The transformer is itself a class instance named by the descriptor. Each result is cached,
	 * so the same descriptor yields the same element for the rest of this factory's life.
	 */
	public IElement toTransformedElement(TransformedDescr descr) {
		IElement result = transformations.get(descr);
		if (result == null) {
			IElement el = toElement(descr.descr);
			ITransformer transformer = (ITransformer) toClassInstance(descr.transformer);
			result = transformer.transform(el);
			transformations.put(descr, result);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T extends IElement> T toElement(Descr descr) {
		if (descr == null) return null;
		if (descr instanceof ClassInstanceDescr) {
			return (T) toClassInstance((ClassInstanceDescr) descr);
		} else if (descr instanceof DataTypeInstanceDescr) {
			return (T) toDataTypeInstance((DataTypeInstanceDescr) descr);
		} else if (descr instanceof SlotDescr) {
			return (T) toSlot((SlotDescr) descr);
		} else if (descr instanceof MElementDescr) {
			return (T) toMElement((MElementDescr) descr);
		} else if (descr instanceof TransformedDescr) {
			return (T) toTransformedElement((TransformedDescr) descr);
		} else {
			throw new AssertionError("Unexpected type: " + descr.getClass().getName());
		}
	}

	/**
	 * Values that are not descriptors are plain data handed to SerializationMapper.
	 */
	public IElement toElement(Serializable value) {
		if (value instanceof Descr)
			return toElement((Descr) value);
		else
			return SerializationMapper.INSTANCE.deserialize(value);
	}

	/**
	 * List values are converted item by item, and other values become a list with at most one
	 * element. A key whose resulting list is empty is left out; for example, {a: [], b: d} gives
	 * only b.
	 */
	public <T> Map<T, List<IElement>> deserializeMap(Map<T, Serializable> map) {
		Map<T, List<IElement>> result = new HashMap<T, List<IElement>>();
		for (Map.Entry<T, Serializable> e : map.entrySet()) {
			Serializable s = e.getValue();
			List<IElement> list;
			if (s instanceof List)
				list = deserializeList((List<Serializable>) s);
			else
				list = CollectionUtils.emptyOrSingleton(toElement(s));
			if (!list.isEmpty())
				result.put(e.getKey(), list);
		}
		return result;
	}

	/**
	 * Each item goes through toElement, so descriptors and plain values can be mixed in one list.
	 */
	public List<IElement> deserializeList(List<Serializable> list) {
		List<IElement> result = new ArrayList<IElement>();
		for (Serializable s : list)
			result.add(toElement(s));
		return result;
	}

}
