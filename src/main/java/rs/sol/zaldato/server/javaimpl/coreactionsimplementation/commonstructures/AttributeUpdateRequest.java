/*
 * Describes one change to an object's attribute slot, naming the change in kind and the slot in
 * updatedAV. Each static factory checks its arguments, sets kind and fills only the fields that
 * kind uses: the values, pos1, pos2, or both positions. Values are held twice: as live instances
 * in the transient val, and as strings in serializedValues. setVal writes both. getVal rebuilds
 * the instances from the strings when only the strings are present. acceptNewRequest refuses two
 * later requests: one that destroys the slot's owner, and a set or clear of the same attribute on
 * the same owner.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public class AttributeUpdateRequest extends UpdateRequest {
    private static final long serialVersionUID = -8638097615089963200L;
    public SlotUpdateRequestKind kind;
    /**
     * Being transient, this list is skipped by Java serialization; after a round trip it is null
     * and getVal rebuilds it from serializedValues.
     */
    private transient List<IDataTypeInstance> val;

    /**
     * Holds one string per value, in the same order as val, each produced by the value's toString.
     */
    public List<String> serializedValues;

    protected AttributeUpdateRequest() {
    }

    /**
     * The factories store only non-negative positions, so -1 left here means the request's kind
     * uses no position; clear, set, removeValue, removeOneValue and replaceValue leave both at -1.
     */
    public long pos1 = -1;
    public long pos2 = -1;
    public CachedAttrValue updatedAV;

    @Override
    public boolean acceptNewRequest(UpdateRequest ur) {
        // The owner is matched by myID equality, not by object identity, so different cached
        // copies of one object still count as the same owner.
        if (ur instanceof ObjectUpdateRequest) {
            ObjectUpdateRequest newUpdate = (ObjectUpdateRequest) ur;
            if (newUpdate.isDestroyed && this.updatedAV.owner.myID.equals(newUpdate.updatedObject.myID)) {
                return false;
            }
        } else if (ur instanceof AttributeUpdateRequest) {
            AttributeUpdateRequest newUpdate = (AttributeUpdateRequest) ur;
            // All three conditions must hold: the new kind is set or clear, the property is equal
            // by getMyProp, and the owner ids are equal. Any other kind on the same attribute,
            // such as addValueAt or reorderValues, still gets true.
            if ((newUpdate.kind == SlotUpdateRequestKind.set || newUpdate.kind == SlotUpdateRequestKind.clear)
                    && (this.updatedAV.getMyProp().equals(newUpdate.updatedAV.getMyProp()))
                    && (this.updatedAV.owner.myID.equals(newUpdate.updatedAV.owner.myID))) {
                return false;
            }
        }

        return true;
    }

    public static AttributeUpdateRequest newClearAttributeRequest(CachedAttrValue cav) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.clear;
        request.updatedAV = cav;
        return request;
    }

    public static AttributeUpdateRequest newSetAttributeRequest(CachedAttrValue cav, List<? extends IDataTypeInstance> val) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (val == null) {
            throw new IllegalArgumentException("val should not be null");
        }
        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.set;
        request.updatedAV = cav;
        // The caller's list is copied, so later changes to it do not reach this request; the copy
        // is then turned into strings at once by setVal.
        request.setVal(new ArrayList<>(val));
        return request;
    }

    public static AttributeUpdateRequest newAddValueAtAttributeRequest(CachedAttrValue cav, IDataTypeInstance val, long at) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (val == null) {
            throw new IllegalArgumentException("val should not be null");
        }
        // Rejects negative positions, so an insert needs a concrete index; pos2 stays -1.
        if (at < 0) {
            throw new IllegalArgumentException("at should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.addValueAt;
        request.updatedAV = cav;
        request.setVal(Collections.singletonList(val));
        request.pos1 = at;
        return request;
    }

    public static AttributeUpdateRequest newRemoveValueAtAttributeRequest(CachedAttrValue cav, long at) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (at < 0) {
            throw new IllegalArgumentException("at should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.removeValueAt;
        request.updatedAV = cav;
        request.pos1 = at;
        return request;
    }

    public static AttributeUpdateRequest newRemoveValueAttributeRequest(CachedAttrValue cav, IDataTypeInstance val) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (val == null) {
            throw new IllegalArgumentException("val should not be null");
        }

        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.removeValue;
        request.updatedAV = cav;
        request.setVal(Collections.singletonList(val));
        return request;
    }

    public static AttributeUpdateRequest newRemoveOneValueAttributeRequest(CachedAttrValue cav, IDataTypeInstance val) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (val == null) {
            throw new IllegalArgumentException("val should not be null");
        }

        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.removeOneValue;
        request.updatedAV = cav;
        request.setVal(Collections.singletonList(val));
        return request;
    }

    /**
     * The stored list is ordered old then new, so getVal().get(0) is the value to find and get(1)
     * is its replacement. For example, replacing 3 with 7 stores [3, 7] and serializedValues ["3",
     * "7"].
     */
    public static AttributeUpdateRequest newReplaceValueAttributeRequest(CachedAttrValue cav, IDataTypeInstance val, IDataTypeInstance newVal) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (val == null) {
            throw new IllegalArgumentException("val should not be null");
        }
        if (newVal == null) {
            throw new IllegalArgumentException("newVal should not be null");
        }

        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.replaceValue;
        request.updatedAV = cav;
        request.setVal(Arrays.asList(val, newVal));
        return request;
    }

    public static AttributeUpdateRequest newReorderValuesAttributeRequest(CachedAttrValue cav, long at1, long at2) {
        if (cav == null) {
            throw new IllegalArgumentException("cav should not be null");
        }
        if (at1 < 0) {
            throw new IllegalArgumentException("at1 should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        if (at2 < 0) {
            throw new IllegalArgumentException("at2 should denote absolute position (TAIL_INDEX is not allowed here)");
        }
        AttributeUpdateRequest request = new AttributeUpdateRequest();
        request.kind = SlotUpdateRequestKind.reorderValues;
        request.updatedAV = cav;
        request.pos1 = at1;
        request.pos2 = at2;
        return request;
    }

    @Override
    public String toString() {
        // Prints kind, values and both positions, then the slot on a new line. For example, a
        // clear request prints "AttributeUpdateRequest[clear (null, -1, -1)" followed by the slot
        // and "]".
        return new StringBuilder(this.getClass().getSimpleName()).append("[").append(kind.name()).append(" (").append(getVal()).append(", ").append(pos1).append(", ").append(pos2).append(")\n").append(updatedAV).append("]").toString();
    }

    public void setVal(List<IDataTypeInstance> val) {
        this.val = val;
        // A null list leaves serializedValues as it was, so a later getVal can still rebuild the
        // values from older strings.
        if (val != null) {
            hSerializeVals();
        }
    }

    public List<IDataTypeInstance> getVal() {
        // Rebuilding happens only once: after it, val is non-null and is returned directly. Each
        // string is parsed with createDataTypeInstance, using the data type that updatedAV
        // reports, so updatedAV must already be set.
        if (val == null && serializedValues != null) {
            val = new ArrayList<>();

            for (String str : serializedValues) {
                val.add(fct.createDataTypeInstance(updatedAV.hGetDataType(), str));
            }
        }

        return val;
    }

    protected void hSerializeVals() {
        List<String> strValues = new ArrayList<>();
        // setVal calls this only after assigning a non-null val, so getVal returns that list here
        // and does not rebuild from strings.
        for (IDataTypeInstance v : getVal()) {
            strValues.add(v.toString());
        }
        serializedValues = strValues;
    }
}
