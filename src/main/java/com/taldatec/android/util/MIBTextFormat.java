/*
 * Renders and parses OIDs and variable values through a MIB repository, serving SNMP4J as both its
 * OID and its variable text format. OID formatting splits an OID into object and instance suffix,
 * then decodes the suffix with converters built for the table entry's index objects; on any
 * failure it falls back to the repository's short name. Value formatting builds a ValueConverter
 * from the object's resolved textual convention, with the user value format acting as fallback or
 * override for OCTET STRING values. Parsing a module-qualified name first loads matching modules
 * from the repository manager, and syncModules loads or removes modules to match a list of name
 * patterns. Index converter arrays are cached in the entry's userData field.
 */
package com.taldatec.android.util;

import com.taldatec.mib.IndexStruct;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.repository.ProgressCallback;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMIUtil;
import com.taldatec.snmp.IndexConverter;
import com.taldatec.snmp.ValueConverter;
import com.objectspace.jgl.Pair;

import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.OIDTextFormat;
import org.snmp4j.util.VariableTextFormat;

public class MIBTextFormat implements OIDTextFormat, VariableTextFormat {

    private RepositoryManager repositoryManager;
    private MIBRepository mibRepository;
    /**
     * Used only by parse(String) to report each module it loads.
     */
    private PrintStream printStream;
    /**
     * Display hint supplied by the user; null or empty means no override, and the special checks
     * in format compare against it directly.
     */
    private String valueFormat;

    public MIBTextFormat(RepositoryManager repositoryManager,
                         MIBRepository repository, PrintStream printStream) {
        this.repositoryManager = repositoryManager;
        this.mibRepository = repository;
        this.printStream = printStream;
    }

    /**
     * Builds a converter from the object's syntax after resolving textual conventions, so both the
     * base syntax and its display hint apply.
     */
    private ValueConverter createConverter(MIBObjectType entry) {
        MIBTextualConvention mtc = mibRepository.resolveSyntax(entry.getSyntax());
        String hint = mtc.getDisplayHint2();
        // The user value format (a default for OCTET STRING values) is used only when the textual
        // convention gives no display hint.
        if ((hint == null) && (valueFormat != null) && (valueFormat.length() > 0) &&
                (SMIUtil.syntaxIndex(mtc.getSyntax().getName()) == 1)) {
            hint = valueFormat;
        }
        ValueConverter converter = new ValueConverter(entry, mtc.getSyntax(), hint);
        return converter;
    }

    /**
     * Yields the object name, a dot, and the decoded index text when the tail is present and its
     * getValue() is positive. Any exception, including a failed cast or a null pair, ends in the
     * repository's short name. A NullPointerException during index decoding is printed and then
     * falls through to the same fallback.
     */
    private String formatInstanceOid(ObjectID oid) {
        try {
            Pair p = mibRepository.splitOid(oid);
            if (p.second != null && ((ObjectID) p.second).getValue() > 0) {
                ObjectID head = (ObjectID) p.first;
                ObjectID tail = (ObjectID) p.second;
                MIBObject mibObject = mibRepository.getObjectById(head);
                MIBObjectType parentEntry = (MIBObjectType) mibRepository.getParent(mibObject);
                if (parentEntry != null) {
                    if (parentEntry.getIndexPart().isAugments()) {
                        // is augmenting, so get instances from base table
                        parentEntry =
                                (MIBObjectType) mibRepository.resolveName(parentEntry.getIndexPart().getIndexNames()[0]);
                    }
                    // Index structures are read from the entry that actually defines the index,
                    // which is the base table for an augmenting entry.
                    IndexStruct[] is = parentEntry.getIndexPart().getIndexStructs(mibRepository);
                    if (is != null) {
                        try {
                            ObjectID[] indexIds =
                                    MIBRepository.splitIndexIds(tail, is);
                            ValueConverter[] conv = getIndexConverters(parentEntry);
                            return mibObject.getTypeName()+"."+IndexConverter.convertIndex(conv, is, indexIds);
                        }
                        catch (NullPointerException e) {
                            // ignore that but log
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception catchAllBecauseObjectMightBeUnsplittable) {

        }
        return mibRepository.getShortName(oid);
    }

    /**
     * Builds one converter per object returned by getRelatedObjects for the entry and caches the
     * array in the entry's userData, so later calls reuse it. It returns null when the entry has
     * no entries.
     */
    private ValueConverter[] getIndexConverters(MIBObjectType parentEntry) {
        ValueConverter[] conv = null;
        if (parentEntry.hasEntries()) {
            Vector v = mibRepository.getRelatedObjects(parentEntry, true, false);
            if (parentEntry.userData instanceof ValueConverter[]) {
                conv = (ValueConverter[]) parentEntry.userData;
            }
            else {
                conv = new ValueConverter[v.size()];
                for (int c = 0; c < conv.length; c++) {
                    MIBObjectType c2 = (MIBObjectType) v.elementAt(c);
                    MIBTextualConvention mtc = mibRepository.resolveSyntax(c2.getSyntax());
                    conv[c] = new ValueConverter(c2, mtc.getSyntax(), mtc.getDisplayHint2());
                }
                parentEntry.userData = conv;
            }
        }
        return conv;
    }

    public final String getValueFormat() {
        return valueFormat;
    }

    public final void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * For each available module name, decides whether any pattern fully matches it and whether the
     * repository already holds it. It loads interesting modules that are missing and removes
     * uninteresting modules that are present. A failure to list modules returns before any change,
     * and indexes are rebuilt once after the whole pass.
     */
    public final void syncModules(String[] interestingModules, ProgressCallback callback) {
        List availableModuleNames;
        try {
            availableModuleNames = Arrays.asList(repositoryManager.getAvailableModuleNames());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        List<Pattern> interesting = new ArrayList<Pattern>(interestingModules.length);
        for (String s : interestingModules) {
            interesting.add(Pattern.compile(s));
        }
        int i = 0;
        for (Iterator it = availableModuleNames.iterator(); it.hasNext(); i++) {
            String s = (String) it.next();
            boolean isInteresting = false;
            for (Pattern pattern : interesting) {
                // Every pattern is tried and the results are ORed, so a match by any single
                // pattern marks the module as interesting.
                isInteresting |= pattern.matcher(s).matches();
            }
            MIBModule module = mibRepository.getModuleByName(s);
            boolean isAvailable = module != null;
            if (isInteresting && !isAvailable) {
                try {
                    // Objects are loaded with their aliases first, then the module itself, its own
                    // objects and finally the collected aliases are added.
                    MIBModule m = repositoryManager.getModule(s);
                    Hashtable aliases = new Hashtable();
                    MIBObject[] o = repositoryManager.loadObjects(aliases, s);
                    mibRepository.addObjects(o);
                    mibRepository.addObject(m);
                    mibRepository.addObjects(m.getObjectArray());
                    mibRepository.addAliases(aliases);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A module that fails to load is skipped without a progress report; i still
                    // advances because the increment sits in the loop header.
                    continue;
                }
                if (callback != null) {
                    callback.onProgress(i, availableModuleNames.size(), "Loaded " + s);
                }
            }
            else if (!isInteresting && isAvailable) {
                // Modules whose sequence is a key of the alias table are kept and reported as not
                // removed.
                if (!mibRepository.getAliases().containsKey(module.getSequence())) {
                    mibRepository.removeModule(s);
                    if (callback != null) {
                        callback.onProgress(i, availableModuleNames.size(), "Removed " + s);
                    }
                }
                else {
                    if (callback != null) {
                        callback.onProgress(i, availableModuleNames.size(), "Not removed " + s);
                    }
                }
            }
        }
        mibRepository.rebuildIndexes();
    }

    /**
     * Follows the same split and index lookup as formatInstanceOid, but returns one string per
     * index component instead of a joined name. It returns null on any failure, including a
     * NullPointerException, which is also printed. A two-part table index yields a two-element
     * array.
     */
    public final String[] getIndexValues(ObjectID oid) {
        try {
            Pair p = mibRepository.splitOid(oid);
            if (p.second != null && ((ObjectID) p.second).getValue() > 0) {
                ObjectID head = (ObjectID) p.first;
                ObjectID tail = (ObjectID) p.second;
                MIBObject mibObject = mibRepository.getObjectById(head);
                MIBObjectType parentEntry = (MIBObjectType) mibRepository.getParent(mibObject);
                if (parentEntry != null) {
                    if (parentEntry.getIndexPart().isAugments()) {
                        // is augmenting, so get instances from base table
                        parentEntry =
                                (MIBObjectType) mibRepository.resolveName(parentEntry.getIndexPart().getIndexNames()[0]);
                    }
                    IndexStruct[] is = parentEntry.getIndexPart().getIndexStructs(mibRepository);
                    if (is != null) {
                        try {
                            ObjectID[] indexIds =
                                    MIBRepository.splitIndexIds(tail, is);
                            ValueConverter[] conv = getIndexConverters(parentEntry);
                            Variable[] indexVars =
                                    IndexConverter.toVariables(is, indexIds);
                            String[] result = new String[indexVars.length];
                            for (int i = 0; i < indexVars.length; i++) {
                                // Converters are paired with index variables by position. A null
                                // converted value becomes the text "null" through the string
                                // concatenation.
                                result[i] = ""+conv[i].toJavaValue(indexVars[i], true);
                            }
                            return result;
                        }
                        catch (NullPointerException e) {
                            // ignore that but log
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception catchAllBecauseObjectMightBeUnsplittable) {

        }
        return null;
    }

    @Override
    public String format(OID oid, Variable variable, boolean mibLookup) {
        StringBuilder sb = new StringBuilder();
        // With mibLookup the text becomes the formatted OID, " = ", then the value.
        if (mibLookup) {
            sb.append(format(oid.getValue()));
            sb.append(" = ");
        }
        MIBObjectType entry = mibRepository.getObjectType(new ObjectID(oid.getValue()));
        ValueConverter vc;
        if (entry != null) {
            vc = createConverter(entry);
        }
        else {
            // When the OID has no object type in the repository, the variable's own class decides
            // the conversion.
            vc = new ValueConverter(variable.getClass());
        }
        // A set value format overrides the converter's own hint for OCTET STRING values.
        if ((valueFormat != null) && (valueFormat.length() > 0) &&
                (variable instanceof OctetString)) {
            vc.setOverrideDisplayHint(valueFormat);
        }
        // TimeTicks without a display hint are shown as time, not as their number of ticks.
        if ((variable instanceof TimeTicks) && (vc.getDisplayHint() == null)) {
            return sb.append(variable.toString()).toString();
        }
        Object result = vc.toJavaValue(variable, true);
        // With the printable-text hint 255a or an empty format, an OCTET STRING result that is not
        // printable is converted again with the colon-separated hex hint 1x:.
        if (("255a".equals(valueFormat) || "".equals(valueFormat)) &&
                (variable instanceof OctetString) &&
                (result != null)) {
            if (!new OctetString(result.toString()).isPrintable()) {
                vc.setOverrideDisplayHint("1x:");
                result = vc.toJavaValue(variable, true);
            }
        }
        // When the converter yields null, the variable's own text is used.
        if (result != null) {
            sb.append(result.toString());
        }
        else {
            sb.append(variable.toString());
        }
        return sb.toString();
    }

    @Override
    public String format(int[] subIds) {
        ObjectID oid = new ObjectID(subIds);
        return formatInstanceOid(oid);
    }

    /**
     * Returns the plain short name and does no index decoding, unlike format.
     */
    @Override
    public String formatForRoundTrip(int[] subIds) {
        ObjectID oid = new ObjectID(subIds);
        return mibRepository.getShortName(oid);
    }

    /**
     * Parsing by an integer parameter is not supported here; the result is always null.
     */
    @Override
    public Variable parse(int iParam, String sParam) {
        return null;
    }

    /**
     * Only OIDs that resolve to an object type in the repository can be parsed; for all others the
     * result is null.
     */
    @Override
    public Variable parse(OID oid, String value) {
        MIBObjectType entry = mibRepository.getObjectType(new ObjectID(oid.getValue()));
        ValueConverter vc;
        if (entry != null) {
            vc = createConverter(entry);
        }
        else {
            vc = null;
        }
        if (vc != null) {
            return vc.fromString(value);
        }
        return null;
    }

    /**
     * An empty string gives an empty array. A leading uppercase letter marks a module prefix,
     * ended by the first ':' or, failing that, the first '.'. For example, "MOD:x.1" loads modules
     * matching MOD and then resolves "x.1". An uppercase string with no separator is resolved
     * whole.
     */
    @Override
    public int[] parse(String sParam) throws ParseException {
        if (sParam.length() == 0) {
            return new int[0];
        }
        int dotPos = -1;
        String oid = sParam;
        // check if we have a module name
        if (Character.isUpperCase(sParam.charAt(0))) {
            dotPos = sParam.indexOf(':');
            if (dotPos < 0) {
                dotPos = sParam.indexOf('.');
            }
            if (dotPos > 0) {
                String module = sParam.substring(0, dotPos);
                try {
                    // The prefix is compiled as a regular expression and must fully match an
                    // available module name. Each matching module is loaded, even when the
                    // repository already holds it.
                    String[] interestingModules = new String[]{module};
                    HashSet interesting = new HashSet();
                    String[] available = repositoryManager.getAvailableModuleNames();
                    List<Pattern> interestingPatterns = new ArrayList<Pattern>(interestingModules.length);
                    for (String s : interestingModules) {
                        interestingPatterns.add(Pattern.compile(s));
                    }
                    for (int i = 0; i < available.length; i++) {
                        for (int j = 0; j < interestingModules.length; j++) {
                            if (!interesting.contains(i) &&
                                    interestingPatterns.get(j).matcher(available[i]).matches()) {
                                interesting.add(i);
                                Hashtable aliases = new Hashtable();
                                MIBModule m = repositoryManager.getModule(available[i]);
                                MIBObject[] o = repositoryManager.loadObjects(aliases, available[i]);
                                mibRepository.addObjects(o);
                                mibRepository.addObject(m);
                                mibRepository.addObjects(m.getObjectArray());
                                mibRepository.addAliases(aliases);
                                printStream.println("MIB '"+available[i]+"' loaded successfully");
                            }
                        }
                    }
                    mibRepository.rebuildIndexes();
                } catch (IOException e) {
                    // Any IOException while listing or loading becomes a ParseException naming the
                    // module prefix.
                    throw new ParseException("MIB module '"+module+"' not found", 0);
                }
                oid = sParam.substring(dotPos + 1);
            }
        }
        // A null expansion or a failure to turn the result into integers both end in a
        // ParseException.
        ObjectID resolved = mibRepository.expandOid(new ObjectID(oid));
        if (resolved == null) {
            throw new ParseException("Could not resolve OID '"+sParam+"'", 0);
        }
        int[] ints;
        try {
            ints = resolved.getInts();
        } catch (ObjectIDFormatException e) {
            throw new ParseException("Could not resolve OID '"+resolved+"'", 0);
        }
        return ints;
    }

    /**
     * Parsing a whole variable binding is not supported here; the result is always null.
     */
    @Override
    public VariableBinding parseVariableBinding(String sParam) {
        return null;
    }
}
