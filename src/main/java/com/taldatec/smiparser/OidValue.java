package com.taldatec.smiparser;

import com.taldatec.mib.MIBObject;
import com.taldatec.mib.ObjectID;

import java.util.ArrayList;

/**
 * An OID value assignment.
 */
public final class OidValue extends AstNode {
  private Identifier[] components;
  private Identifier   prefix;
  private String[]     cachedNames;

  public OidValue() {
    super(-17);
    // An empty prefix means resolve only builds the components and registers no symbol.
    prefix = new Identifier("", null);
  }

  /**
   * Creates the OIDvalue by assigning a prefix.
   *
   * @param prefix the prefix
   */
  public OidValue(Identifier prefix) {
    super(-17);
    this.prefix = prefix;
    cachedNames = null;
  }

  private ObjectID toObjectID() {
    return toObjectID(components);
  }

  /**
   * Returns the specified identifier array as an ObjectID instance.
   *
   * @param components an identifier array.
   * @return the OID numbers of the component array as an object ID.
   */
  public static final ObjectID toObjectID(Identifier[] components) {
    StringBuffer temp = new StringBuffer(128);

    // Joins the component names with dots, e.g. "1", "3", "6" gives "1.3.6".
    for (int i = 0; i < components.length; i++) {
      if (i > 0) {
        temp.append('.');
      }
      temp.append(components[i].name);
    }
    return new ObjectID(temp.toString());
  }

  private static String[] namesOf(Identifier[] components) {
    String[] result = new String[components.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = components[i].name;
    }
    return result;
  }

  /**
   * Returns the components as a string array.
   *
   * @param registry the module registry to resolve the OID into its components.
   * @return the string arrays of the OID parts.
   */
  public final String[] getNames(ModuleRegistry registry) {
    // Names are computed once and reused until resolve clears them.
    if (cachedNames == null) {
      cachedNames = namesOf(resolve(registry));
      return cachedNames;
    }
    return cachedNames;
  }

  /**
   * Resolves all prefixes that are known.
   */
  public final Identifier[] resolve(ModuleRegistry registry) {
    boolean hasComplete = true;
    // resolve components
    int      size    = getChildCount();
    ArrayList avector = new ArrayList();
    for (int i = 0; i < size; i++) {
      MacroReference mr = (MacroReference) getChild(i);
      String arg = mr.getArgument();
      String name      = mr.getMacroName();
      // A reference with no argument is looked up as a symbol; a known OID replaces all components
      // collected so far with its numeric parts.
      if (arg == null) { // expand symbol reference (otherwise already expanded)
        ObjectID oid = registry.getObjectId(name);
        if (oid != null) {
          String[] parts = ObjectID.split(oid.toString());
          // The list is restarted since the resolved OID is absolute and already contains the
          // earlier parts.
          avector = new ArrayList();
          for (int j = 0; j < parts.length; j++) {
            avector.add(new Identifier(parts[j], null));
          }
        } else {
          // An unknown name is kept with its token so errors can point to it, and the value is
          // marked incomplete.
          avector.add(new Identifier(name, mr.getReferenceToken()));
          hasComplete = false;
        }
      } else { // it's a primitive OID component
        avector.add(new Identifier(arg, null));
      }
    }
    components = (Identifier[]) avector.toArray(new Identifier[avector.size()]);
    cachedNames = namesOf(components);

    if (!prefix.equals("")) {
      // An incomplete OID is registered as it stands; the cached fields are cleared so a later
      // call resolves again.
      if (!hasComplete) {
        registry.addSymbols(components, prefix);
        Identifier[] result = components;
        components = null;
        cachedNames = null;
        return result;
      }
      try {
        // remove a possibly existing object with this OID before adding the new symbol
        registry.registerObject(new MIBObject(toObjectID(), prefix.name));
      } catch (SMIParseException me) {
        // ignored
      }
      registry.addSymbolWithArgs(prefix, components);
    }
    return components;
  }

  /**
   * Returns the first symbol that does not resolve into an OID part that consists of numbers only.
   *
   * @param registry a module registry instance.
   * @return the first non-numerical OID part or <code>null</code>.
   */
  public final Identifier firstNonNumeric(ModuleRegistry registry) {
    // Returns null without checking when names were already cached.
    if (cachedNames == null) {
      Identifier[] prefixes = resolve(registry);
      for (int i = 0; i < prefixes.length; i++) {
        for (int j = 0; j < prefixes[i].name.length(); j++) {
          if (!Character.isDigit(prefixes[i].name.charAt(j))) {
            return prefixes[i];
          }
        }
      }
      return null;
    }
    return null;
  }

  /**
   * Returns the OID part names as a dot-separated string.
   *
   * @return the dot-separated OID names.
   */
  @Override
  public final String toString() {
    // Gives the joined names only after getNames or resolve has filled the cache.
    return ObjectID.joinStrings(cachedNames);
  }
}
