package com.taldatec.mib;

import com.taldatec.smi.IObject;
import com.taldatec.smiparser.SMIUtil;
import com.taldatec.util.IteratorEnumeration;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.e;
import com.objectspace.jgl.g;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The MIBRepository provides a repository for a set of SMIv1/2 MIB modules.
 */
public class MIBRepository
    implements Serializable
{

    public static final long serialVersionUID = 100;

    private transient Vector               pendingList;

    // maps module names to MIBModule instances
    private transient HashMap              modulesByName = null; 

    // maps module sequence numbers to MIBModule instances
    private transient HashMap              modulesByOid = null; 


    // maps sequence numbers to module name aliases
    private transient HashMap              aliases = null; 

    /**
     * <p>Holds a set of MIBObjects. The key used in the OrderedMap is
     * the object ID.
     * <p>Multiple objects with the same ObjectID may be stored.
     */
    private transient OrderedMap         objectsById = null;

    /**
     * <p>Holds a set of MIBObjects. The key used in the OrderedMap is
     * the type name of the object.
     */
    private transient OrderedMap         objectsByName = null;


    /**
     * Default constructor that creates a new empty MIB repository.
     */
    public MIBRepository()
    {
        // initialize the objects
        init(false);
    }

    /**
     * This constructor automatically loads the builtin objects, if
     * <code>loadDefaults</code> is true.
     * @param loadDefaults Indicates whether the builtin objects should be
     * loaded.
     */
    public MIBRepository(boolean loadDefaults)
    {
        // initialize the objects
        init(loadDefaults);
    }

    /**
     * Converts an object array to  a <code>Vector</code>.
     * @param array an object array
     * @return a Vector from <code>array</code> or <code>null</code>.
     */
    public static Vector toVector(Object[] array)
    {
        if (array == null)
            return null;
        Vector v = new Vector(array.length > 0 ? array.length : 1);
        for (int i=0; i<array.length; i++)
            v.add(array[i]);
        return v;
    }

    /**
     * Removes the MIB module <code>mib</code> and all objects that have
     * the same sequence number as the MIB module <code>mib</code>.
     * @param mib the MIBModule instance to be removed.
     */
    private synchronized void removeModule(MIBModule mib)
    {
        // The module is dropped from both module maps before its objects are scanned. Objects are
        // matched by sequence number, so every object of the module is removed from both indexes,
        // including the module's own entry.
        modulesByName.remove(mib.getName());
        modulesByOid.remove(mib.getSequence());

        e iter = objectsById.b();
        Pair p1;
        MIBObject o;
        while (!iter.b())
        {
            p1 = (Pair)iter.c();
            o = (MIBObject)p1.second;
            if ((o != null) && (o.getSequence() != null) && (o.getSequence().equals(mib.getSequence())))
            {
                // Erasing invalidates the iterator, so the scan restarts at the first entry still
                // under the removed object's OID. Entries with that OID which come before it are
                // not looked at again.
                objectsById.a(iter);
                iter = objectsById.c(o.getOid());
            }
            else
                iter.a();
        }

        iter = objectsByName.b();
        while (!iter.b())
        {
            p1 = (Pair)iter.c();
            o  = (MIBObject)p1.second;
            if ((o != null) && (o.getSequence() != null) && (o.getSequence().equals(mib.getSequence())))
            {
                // Erasing invalidates the iterator, so the scan restarts at the first entry still
                // under the removed object's type name.
                objectsByName.a(iter);
                iter = objectsByName.c(o.getTypeName());
            }
            else
                iter.a();
        }
    }


    private void init(boolean loadDefaults)
    {
        pendingList = new Vector(5);
        objectsById = new OrderedMap(ObjectIDPredicate.INSTANCE, true);
        objectsByName = new OrderedMap(LexicographicPredicate.instance, true);

        modulesByName = new HashMap(150);
        modulesByOid = new HashMap(150);
        aliases = new HashMap(100);

        if (loadDefaults)
            loadBuiltins();
        rebuildIndexes();
    }

    /**
     * This method tests whether the object with name <code>varName</code>
     * is compliant to the SMI compliance module <code>cm</code> module
     * specified by mib.
     * @param varName a string with an optionally prepended module name.
     * @param mib the matching MIBModule object
     * @param cm the matching compliance module object
     * @return true if the object is compliant
     */
    public static boolean isObjectCompliant(String varName, MIBModule mib,
                                            MIBComplianceModule cm)
    {
        String[] sa = splitModuleName(varName);
        String modname = sa[0];
        String objname = sa[1];

        // Both branches reject a mismatch in the same way. When mib has no name, any given module
        // name leads to false.
        if (modname != null)
            if (mib.getName() != null)
            {
                if (!modname.equals(mib.getName()))
                    return false;
            }
            else if (!modname.equals(mib.getName()))
                return false;

        // Returns true as soon as a mandatory group, or a conditional group among the variations,
        // lists the object. Group names are looked up in mib.
        if (cm.hasMandatory())
            for (Iterator it = cm.getMandatory().iterator();
                 it.hasNext(); )
            {
                IObject entity = mib.trimTrailing((String)it.next());
                if (entity instanceof MIBGroup)
                {
                    MIBGroup group = (MIBGroup)entity;
                    if (group.containsObject(objname))
                        return true;
                }
            }
        if (cm.hasVariations())
        {
            Vector v = cm.getVariations();
            for (Enumeration e = v.elements(); e.hasMoreElements(); )
            {
                MIBVariation variation = (MIBVariation)e.nextElement();
                if (variation instanceof MIBCondGroup)
                {
                    MIBCondGroup var = (MIBCondGroup)variation;
                    IObject entity = mib.trimTrailing(var.getVariation());
                    if (entity instanceof MIBGroup)
                    {
                        MIBGroup group = (MIBGroup)entity;
                        if (group.containsObject(objname))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This method tries to split the index OIDs from the specified
     * <code>oid</code>, using the specified array <code>index</code>
     * that provides the index specification (max_lengths and implied
     * information).
     * @param oid the instance OID of the tabular object
     * @param indexes the IndexStruct array that contains the index
     * specification, hence how much of the OID value is used by the
     * index objects and whether implied is active or not.
     * @return an array of ObjectID instances that contain all partial
     * object IDs used by the index objects. This could e.g. be
     * <code>new ObjectID[0]</code>. The method returns null if it
     * is not possible to parse <code>oid</code> according to the
     * specification in <code>index</code>.
     */
    public static ObjectID[] splitIndexIds(ObjectID oid, IndexStruct[] indexes)
    {
        try {
        ObjectID[] index = new ObjectID[indexes.length];
        for (int i=0; i<indexes.length; i++)
        {
            // An IMPLIED index consumes the rest of the OID. Any later index entries are left null
            // in the returned array.
            if (indexes[i].impliedLength)
            { // IMPLIED is the final element in a tabular IndexPart
                index[i] = oid;
                return index;
            }
        
            if ((indexes[i].impliedLength) ||
                (indexes[i].minLength == indexes[i].maxLength))
                index[i] = oid.prefix(indexes[i].maxLength);
            else
                // complicated case e.g. OCTET STRING/OBJECT IDENTIFIER
                index[i] = oid.prefix((int)oid.getSubID(0) + 1);

            // The rest of the OID is whatever follows the sub-identifiers just taken. It is parsed
            // by the next index entry.
            oid = oid.suffix(oid.getValue() - index[i].getValue());
        }
        return index;
        } catch (ObjectIDFormatException e) {
            return null;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    /**
     * Registers the specified object with its module. For table entries
     * the children that are listed as entries are marked as columnar
     * objects.
     * @param obj the MIBObject to register.
     */
    private void registerObject(MIBObject obj)
    {
        MIBModule mod = (MIBModule)modulesByOid.get(obj.getSequence());
        if (mod != null)
            mod.addObject(obj);

        if (obj instanceof MIBObjectType)
        {
            MIBObjectType objtype = (MIBObjectType)obj;
            if (objtype.hasEntries())
            {
                String[] names = objtype.getEntryNames();
                // The entry names are sorted so that the binarySearch below is valid. The array
                // returned by getEntryNames is sorted in place.
                Arrays.sort(names);
                Vector children = getChildren(obj);
                for (Enumeration e = children.elements(); e.hasMoreElements();)
                {
                    Object child = e.nextElement();
                    if (child instanceof MIBObjectType)
                    {
                        MIBObjectType ot = (MIBObjectType)child;
                        // A child is marked columnar only if its type name is listed among the
                        // entries. Every other MIBObjectType child is explicitly set to
                        // non-columnar.
                        boolean columnar =
                         Arrays.binarySearch(names, ot.getTypeName()) >= 0;

                        ot.setColumnarObject(columnar);
                    }
                }
            }
        }
    }

    private static String[] splitModuleName(final String name)
    {
        // Only a name that starts with an upper-case letter, is longer than two characters and has
        // a dot after the first character counts as module-qualified. It is split at the first
        // dot, so "Mod.obj.x" yields the module "Mod" and the name "obj.x".
        if ((name != null) && (name.length() > 2) &&
            (Character.isUpperCase(name.charAt(0))) &&
            (name.indexOf('.') > 0))
        {
            return new String[] {
             name.substring(0, name.indexOf('.')), name.substring(name.indexOf('.') + 1)
            };
        }
        // For an unqualified name, the module slot is null.
        return new String[] { null, name };
    }

    private void loadBuiltins()
    {
        for (int i=0; i<SMIUtil.ROOT_OIDS.length; i++)
        {
            MIBObject obj = new MIBObject(new ObjectID(SMIUtil.ROOT_OIDS[i][1]),
                                          SMIUtil.ROOT_OIDS[i][0]);
            objectsById.a(obj.getOid(), obj);
            objectsByName.a(obj.getTypeName(), obj);
        }
    }

    /**
     * Returns the number of objects in this repository.
     */
    public final int getObjectCount()
    {
        return objectsById.size();
    }

    /**
     * Gets the MIBModule instance that is registered for the
     * sequence number <code>lastObject</code>.
     * @param lastObject the sequence number of the module.
     * @return a MIBModule instance or null
     * @see #getModuleName(Object)
     */
    public final MIBModule getModule(Object lastObject)
    {
        return (MIBModule)modulesByOid.get(lastObject);
    }

    /**
     * This method resolves the textual conventions that are recursively used
     * by <code>syntax</code>.
     * @param syntax a MIBSyntax object to be iteratively resolved
     * @return a textual convention that holds the resolved syntax.
     */
    public final MIBTextualConvention resolveSyntax(MIBSyntax syntax)
    {
        MIBObject tc = null;
        MIBSyntax sp = new MIBSyntax();

        MIBTextualConvention rc = new MIBTextualConvention();
        if (syntax.isBitsType())
            sp.setEnums((MIBEnum[])syntax.getEnums());
        if (syntax.isEnumerated())
            sp.setRanges((MIBRange[])syntax.getRanges());
        rc.setSyntax(sp);

        MIBTextualConvention textualConvention;
        // Each pass follows one textual convention down to its own syntax. The loop goes on only
        // while that syntax has base type 3, and it stops when a name is unknown or resolves to
        // something other than a textual convention.
        do {
            String name = syntax.getName();
            tc = null;
            MIBObject candidate = null;

            g ge = objectsByName.d(name);
            // The range returned for the name may run past the last element with that name. Each
            // pair's key is therefore compared with the name before its object is used as a
            // candidate.
            if (ge != null && !ge.a.b())
            {
                // prefer a definition from an SMIv2 module, else take the last one found
                while (ge.a.hasMoreElements())
                {
                    if (((Pair)ge.a.c()).first.equals(name))
                    {
                        candidate = (MIBObject)((Pair)ge.a.c()).second;
                        MIBModule module = getModule(candidate.getSequence());
                        if (module != null && module.getSmiVersion() > 1)
                        {
                            tc = candidate;
                            break;
                        }
                    }
                    ge.a.a();
                }
                if (tc == null)
                    tc = candidate;
            }

            if (tc == null){ // cannot find
                sp.setSyntax(syntax.getName());
                sp.setType(syntax.getBaseType());
                return rc;
            }

            if (!(tc instanceof MIBTextualConvention))
                return rc;

            textualConvention = (MIBTextualConvention)tc;

            // Only the first textual convention met on the chain supplies the name of the result.
            // Display hints are overwritten on each pass, so the innermost convention that has a
            // hint wins.
            if(rc.getTypeName() == null) {
                rc.setName(textualConvention.getTypeName());
            }
            if (textualConvention.hasDisplayHint()) {
                rc.trimTrailing(textualConvention.getDisplayHint2());
            }

            if (textualConvention.getSyntax().isBitsType())
            {
                Enumeration e =
                 textualConvention.getSyntax().getEnums2().elements();
                while (e.hasMoreElements())
                {
                    MIBEnum smien =
                     (MIBEnum)e.nextElement();

                    // When an enum is already present it is removed and added again. This makes a
                    // deeper convention's definition replace an outer one that compares equal.
                    if (!sp.isBitsType())
                        sp.addEnum(new MIBEnum(smien));
                    else
                    {
                        sp.getEnums2().removeElement(smien);
                        sp.addEnum(new MIBEnum(smien));
                    }

                }
            }
            else if (textualConvention.getSyntax().isEnumerated())
            {
                // A syntax without ranges of its own takes every range of the convention.
                boolean inherit = !sp.isEnumerated();
                Enumeration e =
                 textualConvention.getSyntax().getRanges2().elements();
                while (e.hasMoreElements())
                {
                    MIBRange smirange =
                     (MIBRange)e.nextElement();
                    // do not override already defined ranges!

                    if (!sp.hasRange(smirange) && (inherit || sp.coversRange(smirange)))
                    {
                        sp.addRange(smirange);

                    }
                }
            }

            // resolve the associated syntax
            syntax = textualConvention.getSyntax();
        } while (textualConvention.getSyntax().getBaseType() == 3);

        sp.setSyntax(textualConvention.getSyntax().getName());
        sp.setType(textualConvention.getSyntax().getBaseType());
        return rc;
    }

    /**
     * Gets the object ID for a specific type name for any ASN.1 module.
     * @param name the name of the object
     * @return a ObjectID instance or <code>null</code> if the object ID
     * could not be found. If you want to
     * get all objects take a look at {@link #getObjectsByName(String)}.
     */
    public final ObjectID getOid(String name)
    {
        MIBObject obj = (MIBObject)objectsByName.get(name);
        return (obj != null) ? obj.getOid() : null;
    }

    /**
     * Gets the OID for a name within a module.
     * @param mibMname a string that specifies the mibModuleName
     * @param name the object name
     * @return the ObjectID object or null
     */
    public final ObjectID getOid(String mibMname, String name)
    {
        ObjectID oid = null;
        MIBModule mib = getModuleByName(mibMname);
        if (mib != null)
        {
            MIBObject obj = mib.toQuotedString(name);
            if (obj != null)
                oid = obj.getOid();
        }
        return oid;
    }

    /**
     * Gets the name of the object registered for the object ID.
     * @param oid an OBJECT IDENTIFIER
     * @return the name or <code>null</code> if no object is registered.
     */
    public final String getName(ObjectID oid)
    {
        MIBObject obj = (MIBObject)objectsById.get(oid);
        return (obj != null) ? obj.getTypeName() : null;
    }

    /**
     * Gets the matching name for the requested object ID. The last
     * prefix of the OID that has a name is replaced by that name and the
     * remaining sub-identifiers are appended.
     * @param oid an OBJECT IDENTIFIER
     * @param findLongest if true and the name of the matched object is
     * defined more than once, the module name is prepended.
     * @return the matching name, a string containing the OID, or an
     * empty string if <code>oid</code> is null
     */
    public final String getNameForOid(ObjectID oid, boolean findLongest)
    {
        String  result;
        StringBuffer oidstr  = new StringBuffer(), // as written in the oid
                namestr = new StringBuffer(); // as resolved in names

        if (oid == null)
        {
            result = "";
        }
        else
        {
            StringTokenizer tok = new StringTokenizer(oid.toString(), ".", false);
            int tokCount = tok.countTokens();

            ObjectID oidmatch = null; // the matching object id
            for (int i=0; i<tokCount; i++)
            {
                if (i > 0)
                {
                    oidstr.append(".");
                    namestr.append(".");
                }

                String tokenstr = tok.nextToken();

                oidstr.append(tokenstr);
                ObjectID oidtok = new ObjectID(oidstr.toString());
                String dummy = getName(oidtok);
                if (dummy == null)
                { // still not found, take the OID string
                    namestr.append(tokenstr);
                }
                else
                { // name found, take this
                    namestr = new StringBuffer(dummy);
                    oidmatch = oidtok;
                }
            }
            // prepend the module name if the matched name is ambiguous
            if (findLongest && (oidmatch != null))
            {
                MIBObject matchObj = getObjectById(oidmatch);
                if (matchObj != null)
                {
                    Object[] objs = getObjectsByName(matchObj.getTypeName());
                    if ((objs != null) && (objs.length > 1))
                    {
                        String modname = getModuleName(matchObj.getSequence());
                        if (modname != null) // prepend module name
                            namestr = new StringBuffer(modname + "." +
                                                       namestr.toString());
                    }
                }
            }
            result = namestr.toString();
        }
        return result;
    }

    /**
     * Adds module name aliases. The specified map is reversed, so that
     * its values become the keys, and the result is added to the aliases.
     * @param maIds a map from module names to sequence numbers.
     * @return the reversed map.
     * @see #getModuleName(Object)
     */
    public final Map addAliases(Map maIds)
    {
        // When two module names map to the same sequence number, only one of them is kept. Which
        // one depends on the iteration order of maIds.
        HashMap reversed = new HashMap(maIds.size());
        // reverse the mapping here b/c objects are returned by oid
        for (Iterator objectIds = maIds.keySet().iterator(); objectIds.hasNext(); )
        {
            Object objectId = objectIds.next();
            reversed.put(maIds.get(objectId), objectId);
        }
        aliases.putAll(reversed);
        return reversed;
    }


    /**
     * Finds the objects related to the table entry <code>xref</code>.
     * @param module the MIBModule instance in which the object
     * is defined
     * @param xref the specified objecttype
     * @param incParent includes the index objects of the table if set
     * to true.
     * @param includeMandatory includes the entry objects whose category
     * is not 0.
     * @return a Vector instance that contains the related objects, or
     * null if <code>xref</code> is not an entry, <code>module</code> is
     * null or the index part could not be resolved.
     */
    public final Vector getRelatedObjects(MIBModule module,
                                          MIBObjectType xref,
                                          boolean incParent,
                                          boolean includeMandatory)
    {
        if ((xref == null) || (!xref.hasEntries()))
            return null;
        Vector objects = new Vector();
        if (module == null)
            return null;
        MIBObjectType rootobj;
        if (incParent)
        {
            rootobj = xref;
            if (rootobj.getIndexPart().isAugments())
            { // find the parent OID type in another way
                // With AUGMENTS, the table's type is looked up by the augmented entry's name. An
                // object from the same module is preferred, and after that one the module imports.
                MIBObject[] idx = getObjectsByName(rootobj.getIndexPart().getIndexNames()[0]);
                MIBObject parentType = null;
                for (int i = 0; i < idx.length; i++)
                {
                    if (idx[i].getSequence().equals(xref.
                                                    getSequence()))
                    {
                        parentType = idx[i];
                        break;
                    }
                }
                if (parentType == null)
                {
                    for (int i = 0; i < idx.length; i++)
                    {
                        String mibName = getModuleName(idx[i].getSequence());
                        if (mibName != null && module.hasImportOf(idx[i].
                             getTypeName(), mibName))
                        {
                            parentType = idx[i];
                            break;
                        }
                    }
                }
                else
                {
                    parentType = (idx.length == 1) ? idx[0] : parentType;
                }
                rootobj = (MIBObjectType) parentType;
            }

            if ((rootobj == null) || (!rootobj.hasIndexPart()))
                return null;

            for (Enumeration e = rootobj.getIndexPart().getIndexVector().
                 elements(); e.hasMoreElements(); )
            {
                String iname = (String)e.nextElement();
                MIBObject[] objs = getObjectsByName(iname);
                MIBObject mp = null;
                // When an index name is defined more than once, the object in the same module as
                // xref wins. After that comes one the module imports, and if neither is found the
                // name is left out.
                if (objs.length > 1)
                {
                    for (int i = 0; i < objs.length; i++)
                    {
                        if (objs[i].getSequence().equals(xref.
                                                         getSequence()))
                        {
                            mp = objs[i];
                            break;
                        }
                    }
                    if (mp == null)
                    { // seems to be an alias reference
                        for (int i = 0; i < objs.length; i++)
                        {
                            MIBModule mm =
                                getModule(objs[i].getSequence());
                            if (mm != null && module.hasImportOf(objs[
                                    i].getTypeName(), mm.getName()))
                            {
                                mp = objs[i];
                                break;
                            }
                        }
                    }
                }
                else if (objs.length == 1)
                    mp = objs[0];

                if (mp != null)
                {
                    objects.addElement(mp);
                }
            }
        }

        if (includeMandatory)
        {
            rootobj = xref;
            Enumeration e = rootobj.getEntries().elements();
            while (e.hasMoreElements())
            {
                MIBObjectType ot =
                    (MIBObjectType)getObject(module.getName(), (String)e.nextElement());
                // Entry objects are looked up only in module, and only those whose access is not
                // not-accessible (index 0) are added.
                if (ot != null && SMIUtil.indexOfAccess(ot.getAccessName()) != 0)
                    objects.add(ot);
            }
        }
        return objects;
    }

    /**
     * Finds the objects related to the table entry <code>xref</code>
     * within the module of <code>xref</code>.
     * @param xref the specified objecttype
     * @param incParent includes the index objects of the table if set
     * to true.
     * @param includeMandatory includes the entry objects whose category
     * is not 0.
     * @return a Vector instance that contains the related objects or null.
     */
    public final Vector getRelatedObjects(MIBObjectType xref,
                                          boolean incParent,
                                          boolean includeMandatory)
    {
        return getRelatedObjects(getModule(xref.getSequence()), xref, incParent, includeMandatory);
    }

    /**
     * Add a MIB object instance to this repository.
     * <p>An object already registered with the same module, type name
     * and object ID is replaced.
     * @param obj the MIBObject instance that is to be added.
     */
    public final synchronized void addObject(MIBObject obj)
    {

        Integer module = obj.getSequence(); // could be null!

        if (module != null)
        {
            MIBModule oldMod = (MIBModule)modulesByOid.get(module);
            if (oldMod != null)
                oldMod.removeObject(obj);
        }
        // Objects with an empty OID are indexed by name only, never by ID.
        if (obj.getOid().getValue() > 0)
        {
            // Both indexes allow duplicate keys. An existing entry is replaced only when the
            // module, type name and OID all match, so the same name in another module is kept.
            e iter = objectsById.c(obj.getOid());
            while (!iter.b())
            {
                MIBObject to = (MIBObject)((Pair)iter.c()).second;
                // The iterator begins at the lower bound of the OID. The scan ends as soon as the
                // OID differs.
                if (!to.getOid().equals(obj.getOid()))
                    break;

                // A module of null makes this test false, so no entry is removed and a duplicate
                // can remain.
                if (to.getSequence() != null && to.getSequence().equals(module) &&
                    to.getTypeName().equals(obj.getTypeName()))
                { // found the same
                    objectsById.a(iter);
                    break;
                }
                iter.a();
            }
        }

        e iter = objectsByName.c(obj.getTypeName());
        while (!iter.b())
        {
            MIBObject to = (MIBObject)((Pair)iter.c()).second;
            if (!to.getTypeName().equals(obj.getTypeName()))
                break;
            // .. is matching

            if (to.getSequence() != null && to.getSequence().equals(module) &&
                (obj.getOid() == null && to.getOid() == null ||
                 obj.getOid() != null && obj.getOid().equals(to.getOid())))
            { // found the same
                objectsByName.a(iter);
                break;
            }
            iter.a();
        }

        if (obj.getOid().getValue() > 0)
            objectsById.a(obj.getOid(), obj);
        objectsByName.a(obj.getTypeName(), obj);

        if (obj instanceof MIBModule)
        {
            MIBModule mod = (MIBModule)obj;

            // A module registers itself under its name and its sequence number. It also becomes
            // one of its own objects.
            modulesByName.put(mod.getName(), mod);
            modulesByOid.put(mod.getSequence(), mod);

            ((MIBModule)obj).addObject(obj);
        } else {
            MIBModule mod = (MIBModule)modulesByOid.get(obj.getSequence());
            if (mod != null)
                mod.addObject(obj);
        }
    }

    /**
     * This method can be used to update a MIB object instance
     * if its name or ObjectID have changed. It helps to update both
     * the object name index as well as the OID index in this repository.
     * @param o the MIB object instance that will be updated or added.
     * @param id the new OID value
     * @param name the new name
     */
    public final void updateObject(MIBObject o, ObjectID id, String name)
    {
        // Entries are removed and added again instead of being changed in place, because the key
        // decides where an entry sits in the ordered map.
        if (!o.getTypeName().equals(name))
        { // name changed
            if (o.getSequence() != null)
            {
                MIBModule m = (MIBModule)modulesByOid.get(o.getSequence());
                if (m != null)
                {
                    m.removeObject(o);
                    if (!o.getTypeName().equals(name))
                        m.renameReference(o.getTypeName(), name);
                }
            }

            // The entry under the old name is removed from the index.
            e iter = objectsByName.b();
            while (iter.hasMoreElements())
            {
                if (((MIBObject)((Pair)iter.c()).second).equals(o))
                {
                    objectsByName.a(iter);
                    break;
                }
                iter.a();
            }
            o.setName(name);
            objectsByName.a(name, o);
        }
        if (!o.getOid().equals(id))
        { // OID changed
            e iter = objectsById.b();
            while (iter.hasMoreElements())
            {
                // Here the match is by identity, unlike the equals() test used for the name index
                // above.
                if (((MIBObject)((Pair)iter.c()).second) == o)
                {
                    objectsById.a(iter);
                    break;
                }
                iter.a();
            }
            o.setOid(id);
            objectsById.a(id, o);
        }
    }

    /**
     * This method adds an array of MIB objects to this repository.
     * @see #addObject(MIBObject)
     */
    public final void addObjects(MIBObject[] objs)
    {
        for (int i=0; i<objs.length; i++)
            addObject(objs[i]);
        // Indexes are rebuilt once after the whole batch rather than once per object.
        rebuildIndexes();
    }

    /**
     * Gets the number of MIB modules that are loaded into this repository.
     */
    public final int getModuleCount()
    {
        return modulesByName.size();
    }

    /**
     * Finds a MIB object for the specified module name and the relative
     * name.
     * @param mname the name of the module in which the object name
     * <code>name</code> is intended to be found.
     * @param name an object name.
     * @return the matching object or null.
     */
    public final MIBObject getObject(String mname, String name)
    {
        MIBModule mod = getModuleByName(mname);
        if (mod == null)
        { // try all as a last resort
            MIBObject[] objs = getObjectsByName(name);
            for (int i = 0; i < objs.length; i++)
            {
                if (mname.equals(getModuleName(objs[i].getSequence())))
                    return objs[i];
            }
            return null;
        }
        return mod.toQuotedString(name);
    }

    /**
     * Splits the OID <code>oid</code> into the registered OID that is a
     * prefix of it and the remaining OID suffix (e.g. an index).
     * @param oid the ObjectID to split.
     * @return a Pair that contains the matching ObjectID (or
     * <code>oid</code> itself) in Pair.first and the remaining part in
     * Pair.second
     */
    public final Pair splitOid(ObjectID oid)
        throws ObjectIDFormatException
    {

        Pair rc = new Pair();
        // The lower bound lands on an exact match or on the next higher OID. Stepping back one
        // gives the closest registered OID that sorts before the argument.
        e iter = objectsById.c(oid);
        if (iter.b())
        {
            rc = new Pair(oid, new ObjectID());
        }
        else if (((Pair)iter.c()).first.equals(oid))
        {
            rc.first = oid;
            rc.second = new ObjectID();
        }
        else
        {
            MIBObject obj; // the resolved object
            iter.f();
            // Stepping back from the first element or from an empty slot means no registered
            // object precedes oid. The whole OID is then returned with an empty suffix.
            if (iter.e() || (iter.c() == null))
            {
                rc = new Pair(oid, new ObjectID());
            }
            else
            {
                obj = (MIBObject)((Pair)iter.c()).second;
                // The preceding OID is used only if it really is a prefix. Otherwise it is just a
                // neighbour in sort order.
                if (!obj.getOid().isDescendantOf(oid))
                {
                    rc.first = oid;
                    rc.second = new ObjectID();
                }
                else
                {
                    rc.first = obj.getOid();
                    // For a registered 1.3.6.1.2.1.2.2.1.1 and an oid of 1.3.6.1.2.1.2.2.1.1.5,
                    // the result is that OID paired with suffix 5.
                    rc.second = oid.suffix(oid.getValue() -
                         obj.getOid().getValue());
                }
            }
        }

        return rc;
    }


    /**
     * Gets the module name for the sequence number <code>lastObject</code>.
     * @param lastObject a module sequence number.
     * @return the matching module name, or the registered alias, or null.
     * @see #getModule(Object)
     */
    public final String getModuleName(Object lastObject)
    {
        Object m = modulesByOid.get(lastObject);
        return (m != null) ? ((MIBModule)m).getName() :
            (String)aliases.get(lastObject);
    }

    /**
     * Finds all <CODE>MIBObject</CODE>s that are children of
     * <CODE>parent</CODE> by their object identifiers.
     * @param parent returns all child objects of the specified object
     * @see MIBObject
     * @return a <CODE>Vector</CODE> of <CODE>MIBObject</CODE>s.
     */
    public final Vector getChildren(MIBObject parent)
    {
        ObjectID id    = parent.getOid();

        Vector target = new Vector();
        e iter = objectsById.a(id);

        // Children are collected only if the parent's own OID is registered. If it is not, the
        // result is empty.
        if (!iter.b() &&
            (((MIBObject)((Pair)iter.c()).second).getOid().equals(id)))
        {
            iter.a();
            while (!iter.b())
            {
                MIBObject currentObj = (MIBObject)((Pair)iter.c()).second;
                // Entries equal to the parent's OID, or equal to the last added child's OID, are
                // skipped. This keeps duplicate registrations from adding the same child twice.
                if (!currentObj.getOid().equals(id) &&
                    ((target.size() <= 0) || ((!currentObj.getOid().equals(
                     ((MIBObject)target.lastElement()).getOid())))))
                {
                    if (currentObj.getOid().isChildOf(id))
                    { // direct descendants
                        target.addElement(currentObj);
                    }
                    else if (id.isDescendantOf(currentObj.getOid()))
                    {
                        // skip descendants of the last added child
                        if ((target.size() > 0) &&
                            ((MIBObject)target.lastElement()).getOid().isDescendantOf(
                            currentObj.getOid()))
                        {
                        }
                        else // definitely a child
                            target.addElement(currentObj);
                    }

                    // The map is ordered, so the first entry outside the parent's subtree ends the
                    // scan.
                    if (!id.isDescendantOf(currentObj.getOid()))
                        return target;
                }
                iter.a();
            }
        }
        return target;
    }

    /**
     * Gets all MIB objects that have the specified name.
     * @param name a string object that should be found in this repository.
     * @return a array MIB objects
     */
    public final MIBObject[] getObjectsByName(String name)
    {
        // The array is sized from the count of entries with that key, and then filled from the
        // lower bound on.
        MIBObject[] objs = new MIBObject[objectsByName.b(name)];
        if (objs.length == 0)
            return objs;

        e iter = objectsByName.c(name);

        for (int i=0; !iter.b() && (i<objs.length); i++)
        {
            objs[i] = (MIBObject)((Pair)iter.c()).second;
            iter.a();
        }
        return objs;
    }

    /**
     * Returns an iterator of all loaded modules in this MIBRepository.
     */
    public final Iterator moduleIterator()
    {
        return modulesByName.values().iterator();

    }

    /**
     * Returns all descendants of the <CODE>MIBObject</CODE> specified by
     * the <CODE>objType</CODE> parameter.
     * @param objType the parent node object that is to be searched
     * for descendant objects.
     * @return a Vector of MIBObject objects instances.
     * @see MIBObject
     */
    public final Vector getDescendants(MIBObject objType)
    {
        Vector mobs = new Vector(10, 10);
        Vector children =
            getChildren(objType);

        if (children != null)
        {
            for (Enumeration e = children.elements();
                 e.hasMoreElements(); )
            {
                MIBObject node = (MIBObject)e.nextElement();
                mobs.addElement(node);
                Vector v = getDescendants(node);
                for (Enumeration e1 = v.elements();
                     e1.hasMoreElements(); )
                    mobs.addElement(e1.nextElement());
            }
        }
        return mobs;
    }


    /**
     * Gets the objects registered for the object ID.
     * @param oid find the object with the specified oid in the repository.
     * @return the MIBObject instances for the requested OID.
     */
    public final MIBObject[] getObjectsById(ObjectID oid)
    {
        MIBObject[] objs = new MIBObject[objectsById.b(oid)];
        if (objs.length == 0)
            return objs;

        e iter = objectsById.c(oid);

        for (int i=0; !iter.b() && (i<objs.length); i++)
        {
            objs[i] = (MIBObject)((Pair)iter.c()).second;
            iter.a();
        }

        return objs;
    }

    /**
     * Retrieves all MIB objects with names beginning with prefix.
     * @param prefix find all objects with the specified name prefix
     * in the repository.
     * @return the MIBObject instances at the requested position.
     */
    public final MIBObject[] getObjectsByNamePrefix(String prefix)
    {
        List objects = new ArrayList();
        // The lower bound of the prefix in lexicographic order is the first name that can start
        // with it. Matching names follow one after another until the first one that does not.
        e iter = objectsByName.c(prefix);

        while (!iter.b())
        {
            MIBObject o = (MIBObject)((Pair)iter.c()).second;
            if (!o.getTypeName().startsWith(prefix))
                break;
            objects.add(o);
            iter.a();
        }
        return (MIBObject[])objects.toArray(new MIBObject[objects.size()]);
    }


    @Override
    public Object clone()
    {
        // The new instance is built without builtins, and its maps are then replaced. The maps are
        // cloned, but the MIBObject and MIBModule instances are shared with this repository. The
        // pending list is not copied.
        MIBRepository  r = new MIBRepository();
        r.objectsById = (OrderedMap)objectsById.clone();

        r.objectsByName = (OrderedMap)objectsByName.clone();
        r.modulesByName = (HashMap)modulesByName.clone();
        r.modulesByOid = (HashMap)modulesByOid.clone();
        r.aliases = (HashMap)aliases.clone();
        return r;
    }

    /**
     * Returns the "parent" of the specified <CODE>MIBObject</CODE>, that
     * is the object registered for the nearest ancestor of its object
     * identifier.
     * @param objType the object for which the parent is to be found.
     * @return <CODE>null</CODE> if the object was not found or
     * the <CODE>MIBObject</CODE> that refers to the parent.
     */
    public final MIBObject getParent(MIBObject objType)
    {
        MIBObject parent = null;

        // Returns null for an object whose OID is unregistered or empty. Otherwise it walks up one
        // sub-identifier at a time until a registered ancestor is found, and the empty OID itself
        // is never looked up.
        if ((objectsById.a(objType.getOid()).b()) || (objType
		.getOid().getValue() == 0))
        {
            // Object has not been added to the collection.
            return parent;
        }

        ObjectID parentId = ObjectID.parentOf(objType.getOid());
        for (; (parent == null) && (parentId.getValue() > 0);
             parentId = ObjectID.parentOf(parentId))
        {
            parent = (MIBObject)objectsById.get(parentId);
        }
        return parent;
    }

    /**
     * Gets the <code>MIBObject</code> for a specific object identifier.
     * @param oid the object id for which the object is to be searched
     * @return an MIBObjct instance or <code>null</code>
     */
    public final MIBObject getObjectById(ObjectID oid)
    {
        return (MIBObject)objectsById.get(oid);
    }


    /**
     * Gets all defined modules
     * @return a sorted list of MIB module instances.
     */
    public final Enumeration getModules()
    {
        // Modules are copied into a map ordered by name, because HashMap iteration has no defined
        // order.
        OrderedMap sortedMap = new OrderedMap(LexicographicPredicate.instance);
        Enumeration objects = new IteratorEnumeration(modulesByName.values().iterator());
        while (objects.hasMoreElements())
        {
            MIBModule module = (MIBModule)objects.nextElement();
            sortedMap.put(module.getName(), module);
        }
        return sortedMap.elements();
    }

    /**
     * Removes a module from this repository and returns the success.
     * Every object that is associated with this module is removed, too.
     * @param name the string module name
     * @return true if successful and false if the module could not be found.
     */
    public final synchronized boolean removeModule(String name)
    {
        MIBModule module = (MIBModule)modulesByName.get(name);
        if (module != null)
        {
            removeModule(module);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Tries to locate a module by its name
     * @param name the module name
     * @return an MIBModule instance or null if no module was found
     */
    public final MIBModule getModuleByName(String name)
    {
        return (MIBModule)modulesByName.get(name);
    }

    /**
     * This method returns the MIBObjectType with entries that is either
     * <code>obj</code> itself or its first child.
     * @see MIBObjectType
     * @return the matching MIBObjectType or null if no such MIBObjectType
     * could be found.
     */
    public final MIBObjectType getObjectType(MIBObject obj)
    {
        if (obj instanceof MIBObjectType)
        {
            MIBObjectType sot = (MIBObjectType)obj;
            if (sot.hasEntries())
                return sot;
            else
            {
                // When obj has no entries, only its first child in OID order is checked.
                Vector subs = getChildren(sot);
                if (subs.size() == 0)
                    return null;
                Object o = subs.firstElement();
                if ((o instanceof MIBObjectType) &&
                    (((MIBObjectType)o).hasEntries()))
                    return (MIBObjectType)o;
            }
        }
        return null;
    }

    /**
     * Returns a container iterator for <code>oid</code> in the
     * object ID index.
     * @return a container iterator
     * @param oid an instance of ObjectID.
     */
    public final e searchById(ObjectID oid)
    {
        return objectsById.a(oid);
    }

    /**
     * Returns an enumeration of all objects of this repository ordered
     * by their object IDs.
     * @return an Enumeration of MIBObject objects
     * @see #elementsByName
     */
    public final Enumeration elementsById()
    {
        return objectsById.elements();
    }

    /**
     * Finds the object for <code>name</code>.
     * @param name a name, optionally qualified by a module name
     * @return a MIB object
     */
    public final MIBObject resolveName(String name)
    {
        String[] sa = splitModuleName(name);
        if (sa[0] != null)
        {
            return getObject(sa[0], sa[1]);
        }
        else
            return (MIBObject)objectsByName.get(sa[1]);
    }

    /**
     * Gets the short name of the OBJECT IDENTIFIER <code>oid</code>,
     * which is never qualified with a module name.
     * @param oid the an object identifier
     * @return a String instance that contains the short name.
     * @see #getNameForOid(ObjectID, boolean)
     */
    public final String getShortName(ObjectID oid)
    {
        return getNameForOid(oid, false);
    }


    /**
     * Gets an enumeration of all objects ordered by their names.
     * @return a Enumeration that contains all MIB objects.
     */
    public final Enumeration elementsByName()
    {
        return objectsByName.elements();
    }

    /**
     * Resolves the syntax of type <code>name</code> through its
     * textual conventions.
     * @param name the string name
     * @return the associated syntax for the name <code>name</code>.
     */
    public final MIBSyntax getSyntax(String name)
    {
        MIBSyntax base = null;
        // to start with the specified object is used
        while (true)
        {
		    MIBObject object = (MIBObject)objectsByName.get(name);
		    if (object == null || !(object instanceof MIBTextualConvention))
			    return base;
		
		    MIBTextualConvention textualConvention = (MIBTextualConvention)object;
		    if (textualConvention.getSyntax().getBaseType() == 3)
		    {
		    	base = textualConvention.getSyntax();
		    	name = textualConvention.getSyntax().getName();
		    }
		    else
		    {
		    	base = textualConvention.getSyntax();
			    break;
		    }
        }
        return base;
    }


    /**
     * Replaces the leading name of <code>argOid</code> by its object ID.
     * @param argOid an object ID that may start with a name
     * @return the expanded object ID, or null if the name is unknown.
     */
    public final ObjectID expandOid(ObjectID argOid)
    {
        String firstName = argOid.getFirstName();
        if (firstName != null)
        {
            ObjectID base = getOid(firstName);
            if (base != null)
            {
                String smiBaseOid = base.toString();
                // The name's first occurrence in the OID string is replaced, and the text after it
                // is kept, so "ifTable.1.2" becomes the table's OID followed by ".1.2".
                int i = argOid.toString().indexOf(firstName);
                i += firstName.length();
                String rest = "";
                if ((i >= 0) && (i < argOid.toString().length()))
                    rest = argOid.toString().substring(i);
                argOid = new ObjectID(smiBaseOid + rest);
            }
            else
                argOid = null;
        }
        return argOid;
    }


    /**
     * Rebuilds the indexes necessary for automatically indexed tables
     * by registering all objects again.
     */
    public final synchronized void rebuildIndexes()
    {
        // Objects are registered again in OID order, so that columnar flags are set from the entry
        // lists.
        for (Enumeration e = objectsById.elements();
             e.hasMoreElements();)
        {
            MIBObject obj = (MIBObject)e.nextElement();
            registerObject(obj);
        }

        MIBObject emptyObject = new MIBObject();
        for (Enumeration e = objectsByName.elements();
             e.hasMoreElements();)
        {
            MIBObject obj = (MIBObject)e.nextElement();

            // Textual conventions and plain MIBObjects are registered a second time through the
            // name index. This includes entries that have no OID and so are not in the ID index.
            if (obj instanceof MIBTextualConvention ||
                obj.getClass().equals(emptyObject.getClass()))
            {
                registerObject(obj);
            }
        }
    }


    /**
     * Returns the MIBObjectType registered for the longest known prefix
     * of the instance OID <code>id</code>.
     * @param id the instance oid which is used to find the
     * <code>MIBObjectType</code>.
     * @return the MIBObjectType or null if none was found
     */
    public final MIBObjectType getObjectType(ObjectID id)
    {
        try {
        Pair p = splitOid(id);
        if (p == null)
            return null;
        MIBObject c = getObjectById((ObjectID)p.first);
        if (c instanceof MIBObjectType)
            return (MIBObjectType)c;
        } catch (ObjectIDFormatException e) {}
        return null;
    }

    /**
     * Gets the instance of the aliases map.
     */
    public final Map getAliases()
    {
        // This is the live map and not a copy, so changes made through it affect getModuleName.
        return aliases;
    }

    /**
     * This method returns the next object from this repository
     * after the OBJECT IDENTIFIER <code>oid</code>.
     * @param oid a object identifier that specifies the requested location
     * in the SMI tree.
     * @return the MIBObject instance associated with that OID or null if
     * no such object was found.
     */
    public final MIBObject getNextObject(ObjectID oid)
    {
        e it = objectsById.c(oid);
        for (; !it.b(); it.a())
        {
            MIBObject o = (MIBObject)((Pair)it.c()).second;
            // Entries equal to oid are skipped, so the first object with a higher OID is returned.
            if (!o.getOid().equals(oid))
            {
                return o;
            }
        }
        return null;
    }


    /**
     * Clears the user data of all objects.
     */
    public final void refreshAll()
    {
        for (Enumeration objects = objectsByName.elements();
             objects.hasMoreElements();)
        {
            MIBObject obj = (MIBObject)objects.nextElement();
            obj.clearUserData();
        }
    }
}
