/*
 * Static entry points that run core actions on model instances: creating, cloning and destroying
 * instances, reading and changing slot contents, making and removing links, and controlling
 * transactions. Most slot operations share one pattern: check the arguments, open an isolated
 * constrained group, dispatch on the slot kind (attribute value or association end) and on the
 * owner kind (data type or class instance), then commit the group in a finally block.
 * ActionExecutionFailedException passes through unchanged, and any other exception is wrapped in
 * GeneralActionExecutionException together with a diagnosticContext string naming the arguments.
 * All of these calls go to the one ICoreActions object returned by hGetCoreActions. Position -1
 * stands for the end of a slot, and executeInTransaction wraps a block in openTransaction, commit
 * and rollback.
 */
package rs.sol.zaldato.server.uml.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.ICoreActions;
import rs.sol.zaldato.server.uml.coreactions.IllegalActionGroupNestingException;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
import rs.sol.zaldato.server.uml.notifications.KernelNotificationLog;

/**
 * Represents a utility class that contains static methods for executing ZaldaTo core actions.
 */
public class Action {

    /**
     * Fills the caller's list and returns the owner's version. The values come from readSlot,
     * which opens and commits its own group, and the version comes from a second, separate
     * core-action call, so the two reads are not made inside one shared group. Values are
     * appended, so anything already in result is kept; for example, a list holding one element
     * plus a slot holding two gives three.
     */
    public static Version readSlotAndVersion(ISlot<?> slt, List<IClassifierInstance> result) {
        List<IClassifierInstance> slotValues = Action.readSlot(slt);
        if (slotValues != null)
            result.addAll(slotValues);
        // The owner instance is cast to IClassInstance, so the slot must belong to a class
        // instance; a data type owner fails here with ClassCastException, which is not wrapped.
        return Action.readVersion((IClassInstance) slt.getOwnerInstance());
    }

    /**
     * Goes straight to the CoreActions singleton rather than through hGetCoreActions, and opens no
     * constrained group of its own.
     */
    public static Version readVersion(IClassInstance inst) {
        return CoreActions.INSTANCE.readVersion(inst);
    }

    /**
     * Creates an instance of the specified classifier.
     *
     * @param cls classifier that defines the type of the instance, must not be {@code null}
     * @return newly created classifier instance
     * @throws ActionExecutionFailedException if the parameter is {@code null} or neither a class nor a data type,
     *                                        or if the creation fails
     */
    public static IClassifierInstance createInstance(IClassifier cls) throws ActionExecutionFailedException {
        // This check sits before the try block, so the parameter error reaches the caller as
        // IllegalActionParamException and is not wrapped with diagnostic context.
        if (cls == null || !cls.isClass() && !cls.isDataType())
            throw new IllegalActionParamException("Invalid or null parameter!");

        try {
            // Class instances are made by the ZaldaToFactory and data type instances by the core
            // actions. No constrained group is opened and nothing is committed here, unlike the
            // slot operations below.
            IClassifierInstance ci = cls.isClass() ? ZaldaToFactory.instance().createNewClassInstance((IClass) cls)
                    : hGetCoreActions().createDataTypeInstance((IDataType) cls);
            return ci;
        } catch (Exception e) {
            // The message is built by diagnosticContext, for example "(cls=" followed by the
            // classifier's toString and ")".
            throw new GeneralActionExecutionException(diagnosticContext("cls", cls), e);
        }
    }

    /**
     * Builds a new instance of the same classifier, runs its constructor, copies every attribute
     * value and, when asked, the association ends, all inside one isolated constrained group. The
     * group is committed in finally whether the clone succeeds or fails.
     */
    public static IClassifierInstance cloneInstance(final IClassifierInstance ci, final Boolean toCopyAssociationEnds) throws ActionExecutionFailedException {
        if (ci == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            // Uses the reflection-based hCreateClassifierInstance rather than createInstance, so a
            // class instance is made from the Java class mapped from the classifier's fully
            // qualified name.
            IClassifierInstance ciNew = hCreateClassifierInstance(ci.getClassifier());
            // The constructor runs before the copy, so any attribute value the constructor sets is
            // then overwritten by the source's value for that attribute.
            ciNew.constructor();

            hCopyAttributeValues(ci, ciNew);
            // The Boolean is unboxed here; a null flag raises NullPointerException, which the
            // generic catch below wraps as GeneralActionExecutionException.
            if (toCopyAssociationEnds) {
                // Only class instances have association ends, so a data type clone skips this step
                // even when the flag is true.
                if (ci instanceof IClassInstance) {
                    hCopyAssociationEnds((IClassInstance) ci, (IClassInstance) ciNew);
                }
            }

            hCheckPostconditions();
            return ciNew;
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("ci", ci, "toCopyAssociationEnds", toCopyAssociationEnds), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("ci", ci, "toCopyAssociationEnds", toCopyAssociationEnds), e);
            }
        }
    }

    /**
     * Chooses how to clone by instance kind. A class instance is cloned together with its
     * association ends, a primitive type instance is cloned directly by makeClone without opening
     * any constrained group, and any other data type instance is cloned by copying attributes
     * only. The argument is dereferenced straight away, so it must not be null.
     */
    public static IClassifierInstance cloneInstance(final IClassifierInstance ci) throws ActionExecutionFailedException {
        if (ci.isClassInstance()) {
            return Action.cloneInstance(ci, true);

        } else if (ci.isDataTypeInstance()) {
            if (ci instanceof IPrimitiveTypeInstance)
                return ci.makeClone();
            else
                return Action.cloneInstance(ci, false);
        }
        // Reached only when the instance reports neither class nor data type kind.
        throw new GeneralActionExecutionException("Instance to clone is neither class nor datatype instance!");
    }

    /**
     * Delegates entirely to the instance's own destroy method; no constrained group is opened and
     * nothing is committed here.
     */
    public static void destroyInstance(final IClassInstance ci) throws ActionExecutionFailedException {
        if (ci == null)
            throw new IllegalActionParamException("null parameter!");
        ci.destroy();
    }

    /**
     * Returns the number of values held by the slot. There are three cases: an attribute of a data
     * type instance, an attribute of a class instance, and an association end, each with its own
     * core size query. Any other slot kind is rejected.
     */
    public static long readSlotSize(ISlot slt) throws ActionExecutionFailedException {
        if (slt == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            // The return inside this branch is evaluated first, then the finally commit runs
            // before the caller receives the size.
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    return hGetCoreActions().readDataTypeInstanceAttributeValueSize(attrValue);
                else // class instance attribute
                    return hGetCoreActions().readClassInstanceAttributeValueSize(attrValue);
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                return hGetCoreActions().readClassInstanceAssociationEndSize(assocEnd);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
            }
        }
    }

    /**
     * Counts how many times val occurs in the slot. An attribute slot accepts only a data type
     * value, and an association end only a class instance, each of which must conform to the
     * slot's type. A value of the wrong kind fails in hCheckConformance before any count is read.
     */
    public static long readSlotCount(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                hCheckConformance(slt, val, val.isDataTypeInstance());
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    return hGetCoreActions().readDataTypeInstanceAttributeValueCount(attrValue, (IDataTypeInstance) val);
                else // class instance attribute
                    return hGetCoreActions().readClassInstanceAttributeValueCount(attrValue, (IDataTypeInstance) val);
            } else if (slt.isAssociationEnd()) {
                hCheckConformance(slt, val, val.isClassInstance());
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                return hGetCoreActions().readClassInstanceAssociationEndCount(assocEnd, (IClassInstance) val);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * Returns every value of the slot as a new ArrayList, so the caller can change the result
     * without touching the list returned by the core actions. An empty slot gives an empty list.
     */
    public static List<IClassifierInstance> readSlot(ISlot slt) throws ActionExecutionFailedException {
        if (slt == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance()) {
                    // The core result is typed as a list of data type instances; copying into a
                    // list of IClassifierInstance gives all three branches the same return type.
                    List<IClassifierInstance> dataTypeValues = new ArrayList<>();
                    dataTypeValues.addAll(hGetCoreActions().readDataTypeInstanceAttributeValue(attrValue));
                    return dataTypeValues;
                } else {
                    List<IClassifierInstance> classValues = new ArrayList<>();
                    classValues.addAll(hGetCoreActions().readClassInstanceAttributeValue(attrValue));
                    return classValues;
                }
            } else if (slt.isAssociationEnd()) {
                List<IClassifierInstance> assocEndValues = new ArrayList<>();
                assocEndValues.addAll(hGetCoreActions().readClassInstanceAssociationEnd((IAssociationEndInstance) slt));
                return assocEndValues;
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
            }
        }
    }

    /**
     * Reads the first value, or returns null when the slot is empty; this does the same as
     * readFirstValueFromSlot.
     */
    public static IClassifierInstance readValueFromSlot(ISlot slt) throws ActionExecutionFailedException {
        return hReadValueFromSlotAt(slt, 0, true);
    }

    /**
     * Reads the value at the given position with the empty check turned off, so an empty slot or
     * an out-of-range index is left for the core read to handle and may be wrapped as
     * GeneralActionExecutionException.
     */
    public static IClassifierInstance readValueFromSlotAt(ISlot slt, Integer at) throws ActionExecutionFailedException {
        return hReadValueFromSlotAt(slt, at, false);
    }

    public static IClassifierInstance readFirstValueFromSlot(ISlot slt) throws ActionExecutionFailedException {
        return hReadValueFromSlotAt(slt, 0, true);
    }

    /**
     * Position -1 selects the last value; an empty slot gives null instead of an error.
     */
    public static IClassifierInstance readLastValueFromSlot(ISlot slt) throws ActionExecutionFailedException {
        return hReadValueFromSlotAt(slt, -1, true);
    }

    /**
     * Removes every value from the slot, dispatching on slot and owner kind like the other
     * operations, inside its own committed group.
     */
    public static void clearSlot(ISlot slt) throws ActionExecutionFailedException {
        if (slt == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance()) {
                    hGetCoreActions().clearDataTypeInstanceAttributeValue(attrValue);
                } else {
                    hGetCoreActions().clearClassInstanceAttributeValue(attrValue);
                }
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                hGetCoreActions().clearClassInstanceAssociationEnd(assocEnd);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt), e);
            }
        }
    }

    /**
     * Removes val from the slot with no conformance check. A value of the wrong kind fails at the
     * cast to IDataTypeInstance or IClassInstance, and the resulting ClassCastException is wrapped
     * with the slot and value as context.
     */
    public static void removeValueFromSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance()) {
                    hGetCoreActions().removeValueFromDataTypeInstanceAttributeValue(attrValue, (IDataTypeInstance) val);
                } else {
                    hGetCoreActions().removeValueFromClassInstanceAttributeValue(attrValue, (IDataTypeInstance) val);
                }
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                hGetCoreActions().removeValueFromClassInstanceAssociationEnd(assocEnd, (IClassInstance) val);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * Same dispatch as removeValueFromSlot, but calls the core actions' removeOne operations. As
     * with removeValueFromSlot, no conformance check is made here.
     */
    public static void removeOneValueFromSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance()) {
                    hGetCoreActions().removeOneValueFromDataTypeInstanceAttributeValue(attrValue, (IDataTypeInstance) val);
                } else {
                    hGetCoreActions().removeOneValueFromClassInstanceAttributeValue(attrValue, (IDataTypeInstance) val);
                }
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                hGetCoreActions().removeOneValueFromClassInstanceAssociationEnd(assocEnd, (IClassInstance) val);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * Removes and returns the value at a position. The position is passed to the core actions as
     * given: no multiplicity check is made here, and -1 is used by removeLastValueFromSlot to
     * select the last value.
     */
    public static IClassifierInstance removeValueFromSlotAt(ISlot slt, long at) throws ActionExecutionFailedException {
        if (slt == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    return hGetCoreActions().removeValueFromDataTypeInstanceAttributeValueAt(attrValue, at);
                else // class instance attribute
                    return hGetCoreActions().removeValueFromClassInstanceAttributeValueAt(attrValue, at);
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                return hGetCoreActions().removeValueFromClassInstanceAssociationEndAt(assocEnd, at);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at", at), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at", at), e);
            }
        }
    }

    /**
     * Position 0 is the first value; an empty slot is left for the core removal to handle.
     */
    public static IClassifierInstance removeFirstValueFromSlot(ISlot slt) throws ActionExecutionFailedException {
        return Action.removeValueFromSlotAt(slt, 0);
    }

    /**
     * Position -1 selects the last value.
     */
    public static IClassifierInstance removeLastValueFromSlot(ISlot slt) throws ActionExecutionFailedException {
        return Action.removeValueFromSlotAt(slt, -1);
    }

    /**
     * Replaces the slot's whole content with the given list. Every element is checked for kind and
     * type before the core setter is called, so a single bad element aborts the call before the
     * slot is written. An empty list is passed through to the setter as it is.
     */
    public static void setSlot(ISlot slt, List<IClassifierInstance> val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");

        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                List<IDataTypeInstance> dataTypeInstancesList = new ArrayList<>();
                // Each attribute element must be a data type instance conforming to the slot type;
                // the checked elements are collected into a list of that exact type for the core
                // setter.
                for (IClassifierInstance classifierInstance : val) {
                    hCheckConformance(attrValue, classifierInstance, classifierInstance.isDataTypeInstance());
                    dataTypeInstancesList.add((IDataTypeInstance) classifierInstance);
                }

                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    hGetCoreActions().setDataTypeInstanceAttributeValue(attrValue, dataTypeInstancesList);
                else // class instance attribute
                    hGetCoreActions().setClassInstanceAttributeValue(attrValue, dataTypeInstancesList);
            } else if (slt.isAssociationEnd()) {
                // Association end elements must be class instances conforming to the end's type.
                List<IClassInstance> classInstancesList = new ArrayList<>();
                for (IClassifierInstance classifierInstance : val) {
                    hCheckConformance((IAssociationEndInstance) slt, classifierInstance, classifierInstance.isClassInstance());
                    classInstancesList.add((IClassInstance) classifierInstance);
                }
                hGetCoreActions().setClassInstanceAssociationEnd((IAssociationEndInstance) slt, classInstancesList);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * A null value is turned into an empty list, so setSlot(slt, null) goes through the same path
     * as setting an empty content; otherwise the single value is wrapped in a one-element list.
     */
    public static void setSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (val == null)
            Action.setSlot(slt, Collections.<IClassifierInstance>emptyList());
        else
            Action.setSlot(slt, Collections.singletonList(val));
    }

    /**
     * Appends val at the end by passing position -1 to the core add operation, after checking that
     * its kind and type fit the slot. No multiplicity check is made, since -1 is exempt.
     */
    public static void addValueToSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                hCheckConformance(slt, val, val.isDataTypeInstance());
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                IDataTypeInstance dataTypeValue = (IDataTypeInstance) val;
                if (ci.isDataTypeInstance())
                    hGetCoreActions().addValueToDataTypeInstanceAttributeValueAt(attrValue, dataTypeValue, -1);
                else // class instance attribute
                    hGetCoreActions().addValueToClassInstanceAttributeValueAt(attrValue, dataTypeValue, -1);
            } else if (slt.isAssociationEnd()) {
                hCheckConformance(slt, val, val.isClassInstance());
                IClassInstance clsInstValue = (IClassInstance) val;
                hGetCoreActions().addValueToClassInstanceAssociationEndAt((IAssociationEndInstance) slt, clsInstValue, -1);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * Inserts val at a given position. Any position other than -1 is bounds-checked against the
     * property's multiplicity before the conformance check, so an invalid position is reported
     * even when the value would also fail conformance.
     */
    public static void addValueToSlotAt(ISlot slt, IClassifierInstance val, Integer at) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                // -1 means append at the end and is exempt from bounds checking; any other
                // position must be 0 or more and within a limited upper bound, for example 0..3
                // accepts 0 to 3 and rejects 4.
                if (at != -1) hCheckMultiplicity(slt.getProperty(), at);
                hCheckConformance(attrValue, val, val.isDataTypeInstance());
                IClassifierInstance ci = attrValue.getOwnerInstance();
                IDataTypeInstance dataTypeValue = (IDataTypeInstance) val;
                if (ci.isDataTypeInstance())
                    hGetCoreActions().addValueToDataTypeInstanceAttributeValueAt(attrValue, dataTypeValue, at);
                else // class instance attribute
                    hGetCoreActions().addValueToClassInstanceAttributeValueAt(attrValue, dataTypeValue, at);
            } else if (slt.isAssociationEnd()) {
                // Association ends apply the same position rule as attributes, checked against the
                // end's property.
                if (at != -1) hCheckMultiplicity(slt.getProperty(), at);
                hCheckConformance((IAssociationEndInstance) slt, val, val.isClassInstance());
                IClassInstance clsInstValue = (IClassInstance) val;
                hGetCoreActions().addValueToClassInstanceAssociationEndAt((IAssociationEndInstance) slt, clsInstValue, at);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val, "at", at), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val, "at", at), e);
            }
        }
    }

    /**
     * Position 0 is bounds-checked through addValueToSlotAt, so it fails only when the
     * multiplicity rejects 0.
     */
    public static void addFirstValueToSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        Action.addValueToSlotAt(slt, val, 0);
    }

    /**
     * Appends at position -1 just as addValueToSlot does, and skips any multiplicity check.
     */
    public static void addLastValueToSlot(ISlot slt, IClassifierInstance val) throws ActionExecutionFailedException {
        if (slt == null || val == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                hCheckConformance(attrValue, val, val.isDataTypeInstance());
                IClassifierInstance ci = attrValue.getOwnerInstance();
                IDataTypeInstance dataTypeValue = (IDataTypeInstance) val;
                if (ci.isDataTypeInstance())
                    hGetCoreActions().addValueToDataTypeInstanceAttributeValueAt(attrValue, dataTypeValue, -1);
                else // class instance attribute
                    hGetCoreActions().addValueToClassInstanceAttributeValueAt(attrValue, dataTypeValue, -1);
            } else if (slt.isAssociationEnd()) {
                hCheckConformance((IAssociationEndInstance) slt, val, val.isClassInstance());
                IClassInstance clsInstValue = (IClassInstance) val;
                hGetCoreActions().addValueToClassInstanceAssociationEndAt((IAssociationEndInstance) slt, clsInstValue, -1);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val), e);
            }
        }
    }

    /**
     * Moves values between two positions inside one slot, where -1 stands for the end.
     */
    public static void reorderValuesInSlot(ISlot slt, long at1, long at2) throws ActionExecutionFailedException {
        // Positions below -1 are rejected before any group is opened; for example at1 = -2 throws
        // IllegalActionParamException, not a multiplicity error.
        if (slt == null || at1 < -1 || at2 < -1)
            throw new IllegalActionParamException("Invalid or null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            // Both positions are bounds-checked before the slot kind is examined. For a property
            // with upper bound 3, positions 2 and 5 fail on 5 with UpperBoundViolationException.
            if (at1 != -1) hCheckMultiplicity(slt.getProperty(), at1);
            if (at2 != -1) hCheckMultiplicity(slt.getProperty(), at2);
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    hGetCoreActions().reorderValuesInDataTypeInstanceAttributeValue(attrValue, at1, at2);
                else // class instance attribute
                    hGetCoreActions().reorderValuesInClassInstanceAttributeValue(attrValue, at1, at2);
            } else if (slt.isAssociationEnd()) {
                hGetCoreActions().reorderValuesInClassInstanceAssociationEnd((IAssociationEndInstance) slt, at1, at2);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at1", at1, "at2", at2), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at1", at1, "at2", at2), e);
            }
        }
    }

    /**
     * Replaces val with newVal in the slot. Both values must have the kind the slot needs and
     * conform to its type; the old value is checked first, so it is the one reported when both
     * fail.
     */
    public static void replaceValueInSlot(ISlot slt, IClassifierInstance val, IClassifierInstance newVal) throws ActionExecutionFailedException {
        if (slt == null || val == null || newVal == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                hCheckConformance(slt, val, val.isDataTypeInstance());
                hCheckConformance(slt, newVal, newVal.isDataTypeInstance());
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    hGetCoreActions().replaceValueInDataTypeInstanceAttributeValue(attrValue, (IDataTypeInstance) val, (IDataTypeInstance) newVal);
                else // class instance attribute
                    hGetCoreActions().replaceValueInClassInstanceAttributeValue(attrValue, (IDataTypeInstance) val, (IDataTypeInstance) newVal);
            } else if (slt.isAssociationEnd()) {
                hCheckConformance(slt, val, val.isClassInstance());
                hCheckConformance(slt, newVal, newVal.isClassInstance());
                hGetCoreActions().replaceValueInClassInstanceAssociationEnd((IAssociationEndInstance) slt, (IClassInstance) val, (IClassInstance) newVal);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val, "newVal", newVal), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "val", val, "newVal", newVal), e);
            }
        }
    }

    /**
     * Copies the contents of sltFrom into sltTo. Conformance is checked before the group is
     * opened, so a type mismatch throws TypeConformanceException without any open or commit. The
     * source must conform to the target, and the target's kind decides which copy runs; the source
     * is cast to the same kind.
     */
    public static void copySlot(ISlot sltTo, ISlot sltFrom) throws ActionExecutionFailedException {
        if (sltTo == null || sltFrom == null)
            throw new IllegalActionParamException("null parameter!");
        if (!sltFrom.conformsTo(sltTo))
            throw new TypeConformanceException(sltFrom.getType(), sltTo.getType());
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (sltTo.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) sltTo;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance())
                    hGetCoreActions().copyDataTypeInstanceAttributeValue(attrValue, (IAttributeValue) sltFrom);
                else // class instance attribute
                    hGetCoreActions().copyClassInstanceAttributeValue(attrValue, (IAttributeValue) sltFrom);
            } else if (sltTo.isAssociationEnd()) {
                hGetCoreActions().copyClassInstanceAssociationEnd((IAssociationEndInstance) sltTo, (IAssociationEndInstance) sltFrom);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("sltTo", sltTo, "sltFrom", sltFrom), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("sltTo", sltTo, "sltFrom", sltFrom), e);
            }
        }
    }

    /**
     * Copies every slot of ciFrom into the matching slot of ciTo, looked up by property.
     * Association ends are copied only when the flag is true; each attribute value is always
     * copied.
     */
    public static void copySlots(IClassifierInstance ciTo, IClassifierInstance ciFrom, Boolean toCopyAssociationEnds) throws ActionExecutionFailedException {
        if (ciFrom == null || ciTo == null)
            throw new IllegalActionParamException("null parameter!");
        // The target must conform to the source, so the target is expected to have a slot for
        // every property of the source; a missing one still raises IllegalActionParamException in
        // the loop.
        if (!ciTo.conformsTo(ciFrom))
            throw new IllegalActionParamException("Invalid parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            List<ISlot> slotListFrom = ciFrom.getSlots();
            // Slots are copied one by one; when a later slot fails, the earlier copies are not
            // undone here, and the finally block still commits the group.
            for (ISlot slotFrom : slotListFrom) {
                IProperty property = slotFrom.getProperty();
                ISlot slotTo = ciTo.getSlot(property);
                if (slotTo == null) throw new IllegalActionParamException("Invalid parameter!");
                // Both slots of a pair must be of the same kind; a mixed pair is rejected.
                if (slotTo.isAttributeValue() && slotFrom.isAttributeValue()) {
                    IAttributeValue attrValue = (IAttributeValue) slotTo;
                    IClassifierInstance ci = attrValue.getOwnerInstance();
                    if (ci.isDataTypeInstance())
                        hGetCoreActions().copyDataTypeInstanceAttributeValue(attrValue, (IAttributeValue) slotFrom);
                    else // class instance attribute
                        hGetCoreActions().copyClassInstanceAttributeValue(attrValue, (IAttributeValue) slotFrom);
                } else if (slotTo.isAssociationEnd() && slotFrom.isAssociationEnd()) {
                    if (toCopyAssociationEnds)
                        hGetCoreActions().copyClassInstanceAssociationEnd((IAssociationEndInstance) slotTo, (IAssociationEndInstance) slotFrom);
                } else
                    throw new IllegalActionParamException("Invalid parameter!");
            }
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("ciTo", ciTo, "ciFrom", ciFrom, "toCopyAssociationEnds", toCopyAssociationEnds), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("ciTo", ciTo, "ciFrom", ciFrom, "toCopyAssociationEnds", toCopyAssociationEnds), e);
            }
        }
    }

    /**
     * Copies association ends as well as attribute values.
     */
    public static void copySlots(IClassifierInstance ciTo, IClassifierInstance ciFrom) throws ActionExecutionFailedException {
        Action.copySlots(ciTo, ciFrom, true);
    }

    /**
     * Links two association end instances at the given positions, where -1 means no explicit
     * position. Positions below -1 are rejected before the group opens, and any other position is
     * checked against its own end's multiplicity.
     */
    public static void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2) throws ActionExecutionFailedException {
        if (aei1 == null || aei2 == null || at1 < -1 || at2 < -1)
            throw new IllegalActionParamException("Invalid parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (at1 != -1) hCheckMultiplicity(aei1.getProperty(), at1);
            if (at2 != -1) hCheckMultiplicity(aei2.getProperty(), at2);
            hGetCoreActions().createLink(aei1, aei2, at1, at2);
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("aei1", aei1, "aie2", aei2, "at1", at1, "at2", at2), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("aei1", aei1, "aie2", aei2, "at1", at1, "at2", at2), e);
            }
        }
    }

    /**
     * Leaves the second end's position as -1.
     */
    public static void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1) throws ActionExecutionFailedException {
        Action.createLink(aei1, aei2, at1, -1);
    }

    /**
     * Uses -1 for both positions, so no multiplicity check is made.
     */
    public static void createLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2) throws ActionExecutionFailedException {
        Action.createLink(aei1, aei2, -1, -1);
    }

    /**
     * Removes the link between two association end instances and follows the same argument and
     * multiplicity rules as createLink.
     */
    public static void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1, long at2) throws ActionExecutionFailedException {
        if (aei1 == null || aei2 == null || at1 < -1 || at2 < -1)
            throw new IllegalActionParamException("Invalid parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (at1 != -1) hCheckMultiplicity(aei1.getProperty(), at1);
            if (at2 != -1) hCheckMultiplicity(aei2.getProperty(), at2);
            hGetCoreActions().destroyLink(aei1, aei2, at1, at2);
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("aei1", aei1, "aie2", aei2, "at1", at1, "at2", at2), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("aei1", aei1, "aie2", aei2, "at1", at1, "at2", at2), e);
            }
        }
    }

    /**
     * Leaves the second end's position as -1.
     */
    public static void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2, long at1) throws ActionExecutionFailedException {
        Action.destroyLink(aei1, aei2, at1, -1);
    }

    /**
     * Uses -1 for both positions, so neither is bounds-checked.
     */
    public static void destroyLink(IAssociationEndInstance aei1, IAssociationEndInstance aei2) throws ActionExecutionFailedException {
        Action.destroyLink(aei1, aei2, -1, -1);
    }

    /**
     * Commits the current group or transaction in the core actions; only
     * CoreActionExecutionFailedException is wrapped, and other exceptions pass through.
     */
    public static void commit() throws ActionExecutionFailedException {
        try {
            hGetCoreActions().commit();
        } catch (CoreActionExecutionFailedException e) {
            throw new GeneralActionExecutionException(e);
        }
    }

    /**
     * Opens an isolated transaction.
     */
    public static void openTransaction() throws ActionExecutionFailedException {
        Action.openTransaction(true);
    }

    /**
     * Only CoreActionExecutionFailedException is wrapped, as in commit.
     */
    public static void rollback() throws ActionExecutionFailedException {
        try {
            hGetCoreActions().rollback();
        } catch (CoreActionExecutionFailedException e) {
            throw new GeneralActionExecutionException(e);
        }
    }

    /**
     * Looks up a class instance by its object ID; a core failure is wrapped with the ID in the
     * message.
     */
    public static IClassInstance getClassInstance(IObjectID objID) throws ActionExecutionFailedException {
        try {
            return hGetCoreActions().getClassInstance(objID);
        } catch (CoreActionExecutionFailedException e) {
            throw new GeneralActionExecutionException(diagnosticContext("objID", objID), e);
        }
    }

    /**
     * Unlike commit and rollback, any exception is wrapped here, without diagnostic context.
     */
    public static KernelNotificationLog getNotificationLog() throws ActionExecutionFailedException {
        try {
            return hGetCoreActions().getNotificationLog();
        } catch (Exception e) {
            throw new GeneralActionExecutionException(e);
        }
    }

    /**
     * A nesting error from the core actions is wrapped with the isolated flag as context; other
     * exceptions pass through.
     */
    public static void openTransaction(boolean isolated) throws ActionExecutionFailedException {
        try {
            hGetCoreActions().openTransaction(isolated);
        } catch (IllegalActionGroupNestingException e) {
            throw new GeneralActionExecutionException(diagnosticContext("isolated", isolated), e);
        }
    }

    /**
     * Calls the core actions directly with no wrapping and no group.
     */
    public static boolean exists(IObjectID objID) throws GeneralActionExecutionException {
        return hGetCoreActions().exists(objID);
    }

    // Underlying CoreAction-s object based on which all operations above are executed.
    private static ICoreActions coreActions = null;

    // Factory methods for Core Actions object.
    protected static ICoreActions hGetCoreActions() {
        // The field is set on first use; every assignment stores the same CoreActions.INSTANCE, so
        // all operations in this class share one core actions object.
        if (coreActions == null)
            coreActions = CoreActions.INSTANCE;

        return coreActions;
    }

    protected static void hCheckPostconditions() throws ConstraintFailedException {
        if (!hGetCoreActions().isOutermostConstrainedGroup())
            return;
    }

    /**
     * Makes an instance without running its constructor. For a class, the Java class name is
     * derived from the classifier's fully qualified name and an object is made by reflection, then
     * cast to IClassInstance. A data type instance comes from the core actions. Any other
     * classifier is rejected.
     */
    protected static IClassifierInstance hCreateClassifierInstance(IClassifier cls) throws IllegalActionParamException, CoreActionExecutionFailedException {
        if (cls.isClass()) {
            String javaClassName = JavaReflectionUtils.javaClassNameForUMLClassName(cls.getFQName());
            return (IClassInstance) JavaReflectionUtils.createJavaObjectOfClass(javaClassName);
        } else if (cls.isDataType())
            return hGetCoreActions().createDataTypeInstance((IDataType) cls);
        else
            throw new IllegalActionParamException("Invalid parameter!");
    }

    /**
     * Destroys an instance and, through recursion, every instance reachable over association ends
     * marked for propagated deletion.
     */
    protected static void hDestroyInstance(IClassInstance ci) throws IllegalActionParamException, CoreActionExecutionFailedException, ZaldaToException {
        if (ci == null)
            throw new IllegalActionParamException("null parameter!");

        // An instance that is already marked is skipped, which stops the recursion on cycles: if A
        // and B propagate deletion to each other, destroying A marks A and recurses to B, and B's
        // call then finds A marked and returns.
        if (ci.isMarkedAsDeleted())
            return;

        // Marking comes before the destructor and the recursion, so any later visit to this
        // instance along a cycle returns at once.
        ci.markAsDeleted();
        ci.destructor();

        // Each end is read even when it does not propagate deletion; only propagating ends have
        // their linked instances destroyed.
        for (IAssociationEndInstance assocEnd : ci.getAssociationEndInstances()) {
            List<IClassInstance> vals = hGetCoreActions().readClassInstanceAssociationEnd(assocEnd);
            if (assocEnd.isPropagatedDeletion())
                for (IClassInstance val : vals)
                    hDestroyInstance(val);
        }

        // The instance itself is destroyed only after the instances it propagates deletion to.
        hGetCoreActions().destroyClassInstance(ci);
    }

    /**
     * Checks a position against a property's multiplicity. The lower bound is read only so that it
     * can be reported in LowerBoundViolationException; it is not compared with the position. For
     * example, with bounds 1..5, position 0 passes, -3 fails as a lower bound violation, and 6
     * fails as an upper bound violation.
     */
    protected static void hCheckMultiplicity(IMultiplicityElement me, long pos) throws MultiplicityViolationException {
        // A negative position always fails; the upper bound applies only to limited
        // multiplicities, so an unlimited property accepts any position from 0.
        int min = me.getLowerBound();
        if (pos < 0)
            throw new LowerBoundViolationException(min, pos);

        if (me.isLimited() && pos > me.getUpperBound())
            throw new UpperBoundViolationException(me.getUpperBound(), pos);
    }

    /**
     * The caller computes isKindOk, such as whether the value is a data type instance for an
     * attribute slot. When the kind is wrong the type comparison is skipped, but the exception
     * still reports the value's classifier and the slot type.
     */
    protected static void hCheckConformance(ISlot slt, IClassifierInstance val, boolean isKindOk) throws ConformanceException {
        if (!isKindOk || !val.getClassifier().conformsTo(slt.getType()))
            throw new TypeConformanceException(val.getClassifier(), slt.getType());
    }

    /**
     * Sets every attribute of the target to the value read from the source attribute with the same
     * property, replacing what the target held.
     */
    private static void hCopyAttributeValues(IClassifierInstance from, IClassifierInstance to) {
        for (ISlot slotFrom : from.getAttributeValues()) {
            ISlot slotTo = to.getSlot(slotFrom.getProperty());
            slotTo.set(slotFrom.read());
        }
    }

    /**
     * Copies association ends from one class instance to another. A non-composite end is set to
     * the same linked instances as the source, so both instances refer to them. A composite end
     * has a clone of each source part added, so the copy gets its own parts.
     */
    private static void hCopyAssociationEnds(IClassInstance from, IClassInstance to) {
        for (ISlot slotFrom : from.getAssociationEndInstances()) {
            ISlot slotTo = to.getSlot(slotFrom.getProperty());
            // The composite branch adds values rather than replacing them, so anything already in
            // the target end stays there.
            if (!slotFrom.isComposite()) {
                slotTo.set(slotFrom.read());
            } else {
                for (IClassifierInstance i : (List<IClassifierInstance>) slotFrom.read())
                    slotTo.add(i.makeClone());
            }
        }
    }

    /**
     * Shared read for the single-value readers. When resultMayBeEmpty is true, the slot's size is
     * checked first and an empty slot gives null; otherwise the value at the position is read
     * directly, with -1 selecting the last value. Like the other operations, it runs in its own
     * isolated group that is committed in finally.
     */
    private static IClassifierInstance hReadValueFromSlotAt(ISlot slt, int at, boolean resultMayBeEmpty) throws ActionExecutionFailedException {
        if (slt == null)
            throw new IllegalActionParamException("null parameter!");
        try {
            hGetCoreActions().openIsolatedConstrainedGroup();
            if (slt.isAttributeValue()) {
                IAttributeValue attrValue = (IAttributeValue) slt;
                IClassifierInstance ci = attrValue.getOwnerInstance();
                if (ci.isDataTypeInstance()) {
                    // The size query is made only when empty results are allowed, so
                    // readValueFromSlotAt costs a single core call.
                    if (resultMayBeEmpty && hGetCoreActions().readDataTypeInstanceAttributeValueSize(attrValue) == 0)
                        return null;
                    return hGetCoreActions().readValueFromDataTypeInstanceAttributeValueAt(attrValue, at);
                } else {// class instance attribute
                    if (resultMayBeEmpty && hGetCoreActions().readClassInstanceAttributeValueSize(attrValue) == 0)
                        return null;
                    return hGetCoreActions().readValueFromClassInstanceAttributeValueAt(attrValue, at);
                }
            } else if (slt.isAssociationEnd()) {
                IAssociationEndInstance assocEnd = (IAssociationEndInstance) slt;
                if (resultMayBeEmpty && hGetCoreActions().readClassInstanceAssociationEndSize(assocEnd) == 0)
                    return null;
                return hGetCoreActions().readValueFromClassInstanceAssociationEndAt(assocEnd, at);
            } else
                throw new IllegalActionParamException("Invalid parameter!");
        } catch (ActionExecutionFailedException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at", at, "resultMayBeEmpty", resultMayBeEmpty), e);
        } finally {
            try {
                hGetCoreActions().commit();
            } catch (Exception e) {
                throw new GeneralActionExecutionException(diagnosticContext("slt", slt, "at", at, "resultMayBeEmpty", resultMayBeEmpty), e);
            }
        }
    }

    /**
     * Formats key and value pairs for exception messages, such as "(slt=" followed by the slot's
     * toString and ")"; a null value is appended as the text null by StringBuilder.
     */
    private static String diagnosticContext(String k, Object v) {
        return new StringBuilder("(").append(k).append("=").append(v).append(")").toString();
    }

    /**
     * Two pairs are joined by ", ", for example "(slt=..., at=2)".
     */
    private static String diagnosticContext(String k1, Object v1, String k2, Object v2) {
        return new StringBuilder("(").append(k1).append("=").append(v1).append(", ").append(k2).append("=").append(v2).append(")").toString();
    }

    /**
     * Three-pair form, used where an operation has three arguments to report.
     */
    private static String diagnosticContext(String k1, Object v1, String k2, Object v2, String k3, Object v3) {
        return new StringBuilder("(").append(k1).append("=").append(v1).append(", ").append(k2).append("=").append(v2).append(
                ", ").append(k3).append("=").append(v3).append(")").toString();
    }

    /**
     * Four-pair form, used by createLink and destroyLink.
     */
    private static String diagnosticContext(String k1, Object v1, String k2, Object v2, String k3, Object v3, String k4, Object v4) {
        return new StringBuilder("(").append(k1).append("=").append(v1).append(", ").append(k2).append("=").append(v2).append(", ").append(k3).append("="
        ).append(v3).append(", ").append(k4).append("=").append(v4).append(")").toString();
    }

    /**
     * A Callable that runs the Callable it wraps inside its own transaction each time call is
     * invoked, so the same wrapper can be called several times, each call in a separate
     * transaction.
     */
    private static class CallableInTransaction<R> implements Callable<R> {
        private final Callable<R> callable;

        public CallableInTransaction(Callable<R> callable) {
            this.callable = callable;
        }

        @Override
        public R call() throws Exception {
            return Action.executeInTransaction(callable);
        }
    }

    /**
     * Only wraps the callable; nothing runs and no transaction is opened until call is invoked on
     * the result.
     */
    public static <R> Callable<R> inTransaction(Callable<R> callable) {
        return new CallableInTransaction<R>(callable);
    }

    /**
     * Executes the given code in a new transaction, defined by the {@link #openTransaction()} and {@link #commit()} operations.
     * In case of an exception, the transaction will be rolled back.
     *
     * @param block code to be executed in a new transaction
     * @param <R>   result type of the given Callable
     * @return object of R type
     * @throws Exception if any exception occurs.
     */
    public static <R> R executeInTransaction(Callable<R> block) throws Exception {
        // The flag becomes true only after the block has returned normally, which is how the
        // finally block tells success from any exception or error.
        boolean tryCompleted = false;
        try {
            // When opening the transaction fails, the flag is still false, so a rollback is
            // attempted before the failure reaches the caller.
            Action.openTransaction();
            R result = block.call();
            tryCompleted = true;
            return result;
        } finally {
            // On success the transaction is committed; a failing commit throws in place of the
            // result.
            if (tryCompleted)
                Action.commit();
            else {
                // Rollback runtime exceptions and errors are logged and dropped, so the exception
                // that caused the rollback is the one that reaches the caller.
                try {
                    Action.rollback();
                } catch (RuntimeException rollbackEx) {
                    Logger.getLogger(Action.class).warn("Secondary exception in rollback()", rollbackEx);
                } catch (Error rollbackEr) {
                    Logger.getLogger(Action.class).warn("Secondary error in rollback()", rollbackEr);
                }
            }
        }
    }

    /**
     * Executes a given block of code in a new transaction, defined by the {@code openTransaction} and {@code commit} operations.
     * If an exception occurs the transaction will be rolled back.
     *
     * @param block code to be executed in a new transaction
     */
    public static void executeInTransaction(Runnable block) {
        // Runnable form of executeInTransaction with the same commit and rollback rules;
        // exceptions from opening, from the block or from commit reach the caller unchanged.
        boolean tryCompleted = false;
        try {
            Action.openTransaction();
            block.run();
            tryCompleted = true;
        } finally {
            // The commit runs only when run returned normally; otherwise the rollback below is
            // attempted and its own failures are logged.
            if (tryCompleted)
                Action.commit();
            else {
                try {
                    Action.rollback();
                } catch (RuntimeException rollbackEx) {
                    Logger.getLogger(Action.class).warn("Secondary exception in rollback()", rollbackEx);
                } catch (Error rollbackEr) {
                    Logger.getLogger(Action.class).warn("Secondary error in rollback()", rollbackEr);
                }
            }
        }
    }

}
