package com.taldatec.smi;

/**
 * <p>An import part consists of zero or more imported from clauses.</p>
 * <pre>
 * Imports ::= "IMPORTS" ImportClauseList ";" | empty 
 * ImportClauseList ::= ImportClause | ImportClauseList ImportClause 
 * ImportClause ::= AssignedIdentifierList "FROM" AssignedIdentifier 
 * AssignedIdentifierList ::= AssignedIdentifier | AssignedIdentifierList "," AssignedIdentifier 
 * </pre>
 * @see SMIImport 
 */
public interface IImport
{
   /**
    * Name of the module the symbols are imported from, as it follows FROM in an import clause.
    */
   public String getModuleName();

   /**
    * The identifiers listed before FROM in an import clause.
    */
   public String[] getSymbols();
}
