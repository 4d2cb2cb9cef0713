/*
 * Maps classes to prefix codes read from a class-ID configuration, and uses them to mint object
 * IDs that carry their class in the top bits. init reads the configuration and records each code
 * that has a class in both the encoders map and the code tree, ignoring free ranges. It then logs
 * a warning for concrete classes left without a code. createObjectIDForNewObject uses the map and
 * getClassOfObject uses the tree. autoAssignIDs rereads the same configuration and writes a
 * completed version in which uncovered classes get free ranges; it does not change this mapping.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.ObjectIDAsLong;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class PrefixCodedObjectIDMapping extends ObjectIDAsLong implements IObjectIDMapping {

    private static Logger log = Logger.getLogger(PrefixCodedObjectIDMapping.class);

    public static final String DEFAULT_MAPPING_FILE = "classIDs.conf";

    private URI mappingURI;

    @Override
    public void init(Repository repository, URI mappingURI)
            throws Exception {
        // Opening the stream also records the location, which autoAssignIDs later reuses.
        InputStream is = getClassIDsConfStream(mappingURI);
        new ClassIDsConfReader(is, repository).load(new ClassIDsConfReader.DefaultHandler() {

            @Override
            public void code(int lineNumber, PrefixCodeIDRange code, IClass klass) {
                addCode(code, klass);
            }
        });

        List<IClass> classesWithoutCode = new LinkedList<>();
        checkCoverage(repository, classesWithoutCode);

        // Missing codes only produce a warning here; those classes fail later, in
        // createObjectIDForNewObject.
        if (!classesWithoutCode.isEmpty()) {
            StringBuilder message = new StringBuilder();
            message.append("There are ").append(classesWithoutCode.size()).append(" classes without a classID code: ");
            for (IClass klass : classesWithoutCode) {
                message.append("\n").append(klass);
            }
            log.warn(message);
        }
    }

    private InputStream getClassIDsConfStream(URI mappingURI)
            throws IOException {
        // A null location falls back to DEFAULT_MAPPING_FILE.
        if (mappingURI == null) {
            // use default
            mappingURI = URI.create(PrefixCodedObjectIDMapping.DEFAULT_MAPPING_FILE);
        }
        InputStream is;
        // A relative URI is looked up as a resource by its text, while an absolute one is opened
        // as a URL.
        if (!mappingURI.isAbsolute()) {
            is = ResourceUtils.findResource(mappingURI.toString());
        } else {
            is = mappingURI.toURL().openStream();
        }
        this.mappingURI = mappingURI;
        return is;
    }

    public void checkCoverage(Repository repository, Collection<? super IClass> classesWithoutCode) {
        for (IClass klass : repository.getAllClasses()) {
            // Interfaces, abstract classes and exception classes are not required to have a code;
            // autoAssignIDs applies the same filter.
            if (klass.isInterface() || klass.isAbstract()
                    || klass.isException()) {
                continue;
            }
            IObjectIDRange encoder = encoders.get(klass);
            if (encoder == null) {
                classesWithoutCode.add(klass);
            }
        }
    }

    /////////////////////////
    // GENERATION PART
    /////////////////////////
    protected SecureRandom random = new SecureRandom();
    /**
     * Keyed by object identity, so a lookup needs the same IClass instance that the repository
     * supplied during init.
     */
    protected Map<IClass, IObjectIDRange> encoders = new IdentityHashMap<>();
    /**
     * Holds the same codes as encoders, indexed by bit pattern so an ID can be traced back to its
     * class.
     */
    protected PrefixCodeBinaryTree<IClass> codeTree = new PrefixCodeBinaryTree<>();

    @Override
    public boolean hasEmbeddedClassId() {
        return true;
    }

    @Override
    public IObjectID createObjectIDForNewObject(IClass cls) {
        IObjectIDRange cids = encoders.get(cls);
        if (cids == null) {
            throw new NoSuchElementException("Class " + cls + " does not have a prefix code assigned.");
        }
        return cids.createObjectID(random);
    }

    @Override
    @Deprecated
    public IObjectID createObjectIDFromLong(long id) {
        return new ObjectID(id);
    }

    @Override
    public IClass getClassOfObject(IObjectID id) {
        long code = id.getValue();
        // Matches on the top bits only; an ID that falls under no stored code throws.
        IClass klass = codeTree.get(code);
        if (klass == null) {
            throw new IllegalArgumentException("Cannot find the class for objectID: " + id);
        }
        return klass;
    }

    /////////////////////////
    // BUILDING PART
    /////////////////////////
    private void addCode(PrefixCodeIDRange code, IClass klass) {
        // Free ranges carry no class and need no entry for lookups.
        if (klass == null) {
            return;
        }
        IObjectIDRange existingCode = encoders.get(klass);
        if (existingCode == null) {
            encoders.put(klass, code);
            // add it also to the tree
            codeTree.put(klass, code.classIdShifted, code.length);
        } else {
            throw new IllegalArgumentException("Multiple codes for a single class are not supported yet: " + klass);
        }
    }

    /**
     * Writes to out the codes already present, followed by new pairings of free ranges with
     * uncovered concrete classes. Classes are taken in orderOfClasses or, if that is null, in the
     * order getAllClasses returns them, and the writer is closed at the end.
     */
    public void autoAssignIDs(Repository repository, final Comparator<? super IClass> orderOfClasses, PrintWriter out)
            throws IOException {
        AutoAssignClassIDs process = new AutoAssignClassIDs();
        // Uses the location recorded by init, or the default file if init has not run.
        InputStream is = getClassIDsConfStream(this.mappingURI);
        new ClassIDsConfReader(is, repository).load(new ClassIDsConfReader.DefaultHandler() {
            @Override
            public void code(int lineNumber, PrefixCodeIDRange code, IClass klass) {
                process.addCode(code, klass);
            }
        });

        for (IClass cls : repository.getAllClasses()) {
            if (!cls.isInterface() && !cls.isAbstract() && !cls.isException()) {
                process.addClass(cls);
            }
        }

        process.setClassOrder(orderOfClasses);
        // Null keeps the free ranges in the order they appear in the file.
        process.setRangeOrder(null);
        process.run();
        process.writeTo(out);

    }

}
