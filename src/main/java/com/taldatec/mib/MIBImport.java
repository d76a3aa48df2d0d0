package com.taldatec.mib;

import com.taldatec.smi.ext.SMIImport;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents an import from a module.
 */
public class MIBImport implements SMIImport, java.io.Serializable {

  public final static long serialVersionUID = 1000l;

  /**
   * The vector with the names of the import items.
   */
  protected Vector imports = null;

  /**
   * The name of the source module the symbols are imported from.
   */
  protected String source = null;


  /**
   * The comment.
   */
  protected String comment = null;


  /**
   * Constructs a new <code>MIBImport</code> object.
   */
  public MIBImport() {
  }

  /**
   * Create a detached copy of this object.
   */
  public MIBImport(MIBImport other) {
      this.source = other.source;
      this.comment = other.comment;
      // A source without an import vector yields a copy without one.
      if (other.imports != null) {
          imports = new Vector(5);
          Enumeration e = other.imports.elements();
          while (e.hasMoreElements()) {
              String name = (String)e.nextElement();
              imports.addElement(name);
          }
      }
  }

  /**
   * Constructs a new <code>MIBImport</code> object with module name and a vector of names.
   *
   * @param source  the name of the source module, the symbols are imported from
   * @param symbols the vector of names.
   */
  private MIBImport(String source, Vector symbols) {
      this.source = source;
      this.imports = symbols;
  }


  /**
   * Constructs a new <code>MIBImport</code> object with module name and a vector of names and comment.
   *
   * @param source  the name of the source module the symbols are imported from
   * @param symbols Vector of symbolic names of items to be imported
   * @param comment an optional comment.
   */
  public MIBImport(String source, Vector symbols, String comment) {
      this(source, symbols);
      this.comment = comment;
  }

  /**
   * Returns a MIB SMI-like string representation of this object.
   *
   * @param valRep the MIB repository used to detect ambiguous symbol names.
   * @param nl     the new line string.
   * @return a standard SMI notation
   */
  public final String format(MIBRepository valRep, String nl) {
    StringBuffer buf = new StringBuffer();
    Enumeration e = imports.elements();

    while (e.hasMoreElements()) {
      buf.append("\t");
      String imp = e.nextElement().toString();
      MIBObject[] obs = valRep.getObjectsByName(imp);
      // A symbol defined more than once in the repository is written qualified with the source
      // module so that it is unambiguous.
      if ((obs == null) || (obs.length <= 1)) {
        MIBObject.appendRaw(null, buf, imp);
      } else {
        MIBObject.appendRaw(source, buf, imp);
      }
      // Commas go between items only, so the last symbol has none before FROM.
      if (e.hasMoreElements()) {
        buf.append(",");
        buf.append(nl);
      }
    }
    buf.append(nl);
    buf.append("\t\t");
    MIBObject.appendStrong(1, buf, "FROM ");
    buf.append(source);
    if (hasComment()) {
      buf.append("\t\t");
      MIBObject.appendHighlighted(1, buf, comment, nl);
    }
    return buf.toString();
  }

  /**
   * Returns if this import has a comment.
   *
   * @return true if this import has a comment.
   */
  public final boolean hasComment() {
      return comment != null;
  }

  /**
   * Returns true if the supplied string matches any of the import symbol names.
   *
   * @param s the string to find in the vector of import symbol names.
   * @return true if the supplied string matches any of the import symbol names.
   * @see #getSymbols
   */
  public final boolean containsImport(String s) {
    return imports.contains(s);
  }

  /**
   * Returns the name of the module these symbols will be imported from.
   *
   * @return the name of the source module
   * @see #getSymbols
   */
  @Override
  public final String getModuleName() {
      return source;
  }


  /**
   * Returns an array of strings representing the symbol names to be imported.
   *
   * @return a string array containing all symbolic names.
   */
  @Override
  public final String[] getSymbols() {
    String[] names = null;

    if (imports == null) {
      names = null;
    } else {
      names = new String[imports.size()];
      // Throws ArrayStoreException if the vector holds anything that is not a String.
      imports.copyInto(names);
    }
    return names;
  }

  public final Vector getImports() {
    return imports;
  }


  /**
   * Determine, whether the supplied object
   * is equal to this instance.
   *
   * @param o the object to compare to.
   * @return "true" if the source module, the imports and the
   *         comment of the supplied object are equal to the
   *         corresponding properties of
   *         this object.
   * @see #getModuleName
   * @see #getImports
   * @see #hasComment
   */
  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (o instanceof MIBImport) {
      MIBImport oi = (MIBImport)o;
      // The comments are compared too, unlike in MIBEnum. A null source or list equals only a null
      // one.
      result = ((this.source == null ? oi.source == null :
                 this.source.equals(oi.source)) &&
                (this.imports == null ? oi.imports == null :
                 this.imports.equals(oi.imports)) &&
                (this.hasComment() ? this.comment.equals(oi.comment) :
                 !oi.hasComment()));
    }
    return result;
  }


  @Override
  public int hashCode() {
    // Hashing only the source is consistent with equals, since equal imports have the same source.
    return source != null ? source.hashCode() : 0;
  }


  /**
   * Extension of java.lang.Object method in order to perform right and easy string output.
   *
   * @return The name of the source module.
   * @see #getModuleName
   */
  @Override
  public String toString() {
    return source;
  }
}
