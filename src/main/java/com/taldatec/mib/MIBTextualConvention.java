/*
 * Holds one textual convention from a MIB repository, with its base syntax and optional display
 * hint, and renders it back to MIB source text. toMibString chooses between the full
 * TEXTUAL-CONVENTION macro form and a plain type assignment based on the inherited status field,
 * and hands the SYNTAX part to MIBSyntax.toMibText. copy goes through the private copy
 * constructor, which builds a new MIBSyntax rather than sharing the reference. equals adds syntax
 * and display hint to the inherited comparison, while hashCode uses only the name.
 */
package com.taldatec.mib;

import com.taldatec.smi.ext.SMITextualConvention;
import com.taldatec.smiparser.SMIUtil;

import java.io.Serializable;

/** This class represents a single textual convention
 *
 * @see        MIBRepository
*/
public class MIBTextualConvention extends MIBObject
                                  implements   SMITextualConvention, Serializable
{
        public static final long serialVersionUID = 1000L;

        /**
         * Base type the convention refines; toMibString dereferences it in both branches, so
         * setSyntax must have been called before rendering.
         */
        protected MIBSyntax     syntax = null;
        /**
         * Optional DISPLAY-HINT text; null and the empty string both count as absent, as
         * hasDisplayHint shows.
         */
        protected String        displayHint = null;


        public MIBTextualConvention()
        {
                super();
        }

        /**
         * Used only by copy; the syntax is rebuilt as a new MIBSyntax from the source's syntax,
         * while the display hint string reference is shared.
         */
        private MIBTextualConvention(MIBTextualConvention m)
        {
                super(m);
                syntax       = new MIBSyntax(m.syntax);
                displayHint = m.displayHint;
        }

        public MIBTextualConvention(String name)
        {
                super(name);
        }

        public MIBTextualConvention(String name, Integer o)
        {
                super(name, o);
        }

        @Override
        public final MIBObject copy()
        {
                return new MIBTextualConvention(this);
        }

        @Override
        public final String toMibString(int flags, MIBRepository repository,
                             String lineSeparator)
        {
                MIBTextualConvention   diffObj = null;
                StringBuffer     s = new StringBuffer();

                // Any ASN.1 comment is written on its own line above the definition.
                if (hasAsn1Comment()) {
                        appendHighlighted(1, s, asn1Comment, lineSeparator);
                        s.append(lineSeparator);
                }
                String objectName  = name;
                String diffObjName = (diffObj == null) ? null : diffObj.name;
                s.append(objectName);
                // The macro form needs a non-null status whose SMIUtil.statusIndex is non-zero;
                // otherwise the convention is written as a plain assignment. For example, a
                // convention with no status and INTEGER syntax renders as its name, then " ::= ",
                // then the syntax text.
                if (usesMacroNotation()
                    && (SMIUtil.statusIndex(status) != 0))
                {
                  s.append(" ::= ");
                          appendStrong(1, s, "TEXTUAL-CONVENTION");
                          s.append(lineSeparator);
                          // Skipped when the hint is null or empty.
                          if (hasDisplayHint()) {
                                  s.append('\t');
                                  appendStrong(1, s, "DISPLAY-HINT ");
                                  String diffString =
                                    (diffObj == null)
                                      ? null
                                      : (diffObj.hasDisplayHint())
                                        ? diffObj.displayHint
                                        : "";
                                  appendChangedValue(1, s, displayHint, diffString);
                                  s.append(lineSeparator);
                          }
      // The formatClauses output sits between the DISPLAY-HINT and SYNTAX clauses.
      s.append(formatClauses(lineSeparator));
      s.append('\t');
      appendStrong(1, s, "SYNTAX ");
      s.append(syntax.toMibText(1, repository, (diffObj!=null)
                                                 ? diffObj.syntax : null,
                               lineSeparator));
                }
                else {
                  s.append(" ::= ");
      s.append(syntax.toMibText(1, repository, (diffObj!=null)
                                                 ? diffObj.syntax : null,
                               lineSeparator));
                }
                // Both branches end with a line separator, so each definition finishes on a line
                // break.
                s.append(lineSeparator);
                return s.toString();
        }

        public final void setSyntax(MIBSyntax obj)
        {
                syntax = obj;
        }

        /**
         * Stores the argument unchanged as the display hint; a null or empty value removes the
         * DISPLAY-HINT clause from toMibString output.
         */
        public final void trimTrailing(String str)
        {
                displayHint = str;
        }
         /**
          *    Returns the name of the type of this object
          *@return    The typeName2 value
          */
        @Override
        public final String getMacroName() {
          return SMIUtil.MACRO_NAMES[4];
        }


        // type code of textual conventions
        @Override
        public final int getStatus() {
          return 4;
        }

        /**
         * Gets the syntax of the convention.
         */
        public final MIBSyntax getSyntax() {
          return syntax;
        }

        /**
         * Besides the inherited user data, also clears the syntax's userData; a null syntax is
         * skipped.
         */
        @Override
        public final void clearUserData() {
          super.clearUserData();
          if (syntax != null) {
            syntax.userData = null;
          }
        }

        @Override
        public boolean equals(Object obj) {
         // The subclass check and the inherited comparison must both pass before syntax and
         // display hint are compared.
         if ((obj instanceof MIBTextualConvention) &&
             super.equals(obj)) {
          MIBTextualConvention o = (MIBTextualConvention) obj;
          return equalOrNull(syntax, o.syntax) &&
                 equalOrNull(displayHint, o.displayHint);
         }
         return false;
        }

        /**
         * Tells whether this convention is declared with the TEXTUAL-CONVENTION macro; only such
         * a declaration has a status.
         */
        public final boolean usesMacroNotation() {
            return (status != null);
        }

        /**
         * Tells whether this convention requires the TEXTUAL-CONVENTION macro (to be imported),
         * which holds when it is declared with the macro.
         */
        public final boolean isRequired() {
            return usesMacroNotation();
        }

        public final String getDisplayHint2() {
            return displayHint;
        }

        /**
         * An empty string is treated like null, so it never produces a DISPLAY-HINT clause.
         */
        public final boolean hasDisplayHint() {
          return ( (displayHint != null) &&
                   (displayHint.length() > 0) );
        }

  /**
   * Uses only the name, so conventions that differ only in syntax or hint get the same hash.
   */
  @Override
  public int hashCode() {
    return name.hashCode();
  }

}
