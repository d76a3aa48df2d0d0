package com.taldatec.smiparser;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * An exception that has been thrown to signal an SMI-related error.
 */
public class SMIParseException
    extends Exception {

  /**
   * Denotes whether the exception has a type.
   */
  public boolean typedException = false;

  /**
   * The parse error type.
   */
  public int errorType = 0;

  /**
   * The parse error.
   */
  public NodeInfo fileError = null;

  /**
   * Conflicting objects (if any)
   */
  public Vector objects = null;

  /**
   * The error list.
   */
  private List errorList = null;

  /* Creates an exception with no token information.*/
  public SMIParseException() {
  }

  /**
   * Creates an exception object with file error.
   *
   * @param fileError the causing file error
   * @param errorType the error type.
   */
  public SMIParseException(NodeInfo fileError, int errorType) {
    // Every constructor with an error type marks the exception as typed; only the no-argument one
    // leaves it untyped.
    typedException = true;
    this.errorType = errorType;
    this.fileError = fileError;
  }

  /**
   * Creates an exception object with file error.
   *
   * @param fileError the causing file error
   * @param errorType the error type.
   * @param objects   the conflicting objects, null if none.
   */
  public SMIParseException(NodeInfo fileError, int errorType, Vector objects) {
    typedException = true;
    this.errorType = errorType;
    this.fileError = fileError;
    this.objects = objects;
  }

  /**
   * Constructs a new exception with the specified detail message
   * and error type.
   */
  public SMIParseException(String message, int errorType) {
    super(message);
    typedException = true;
    this.errorType = errorType;
  }

  /**
   * Constructs a new exception with the specified detail message,
   * error type and file error.
   */
  public SMIParseException(String message, int errorType, NodeInfo fileError) {
    super(message);
    typedException = true;
    this.errorType = errorType;
    this.fileError = fileError;
  }

  public SMIParseException(String message, int errorType, Vector objects) {
    super(message);
    typedException = true;
    this.errorType = errorType;
    this.objects = objects;
  }

  /**
   * Adds a new error.
   *
   * @param errorList the errorList to add the exception
   * @param e         the exception
   * @return true if the error was added
   */
  public static boolean addError(List errorList, Exception e) {
    boolean added = false;
    // Duplicates are detected through equals, so an equal error already in the list is not added
    // again.
    if (!errorList.contains(e)) {
      // A NodeInfo that is not an SMIParseException is wrapped so the list holds its kind and
      // position; other exceptions are stored as they are.
      if (((e instanceof SMIParseException) || !(e instanceof NodeInfo))) {
        errorList.add(e);
      } else {
        NodeInfo n = (NodeInfo) e;
        errorList.add(new SMIParseException(e.getMessage(), n.getKind(), n));
      }
      added = true;
    }
    return added;
  }

  /**
   * Returns the complete error list for this file.
   */
  public final List getErrorList() {
    return errorList;
  }

  /**
   * Sets the complete error list for this file.
   */
  public final void setErrorList(List errorList) {
    this.errorList = errorList;
  }

  /**
   * Discards all token images of this exception.
   */
  public final void discardTokens() {
    if (fileError != null) {
      // The self check stops discardTokens from recursing into this exception.
      if (fileError != this) {
        fileError.detachTokens();
      }
    }
    if (errorList != null) {
      for (Object aErrorList : errorList) {
        Object o = aErrorList;
        // Entries in the list are released according to their type; this exception itself is
        // skipped.
        if (o != this) {
          if (o instanceof NodeInfo) { // general ParseException
            ((NodeInfo) o).detachTokens();
          } else if (o instanceof SMIParseException) {
            ((SMIParseException) o).discardTokens();
          }
        }
      }
    }
  }

  public final boolean hasFileError() {
    return fileError != null;
  }

  @Override
  public boolean equals(Object o) {
    boolean same = false;
    if (o instanceof SMIParseException) {
      SMIParseException e = (SMIParseException) o;
      // Equal when the error types match and either the file errors are equal or both are null and
      // the messages are equal.
      same = e.errorType == this.errorType &&
          (((e.fileError != null) && (e.fileError.equals(fileError))) ||
              (e.fileError == null) && (fileError == null) &&
                  (Objects.equals(e.getMessage(), getMessage())));
    }
    return same;
  }
}
