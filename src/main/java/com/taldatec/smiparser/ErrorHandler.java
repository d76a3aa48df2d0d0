package com.taldatec.smiparser;

/**
 * An error handler interface which may be implemented by users of this package.
 */
public interface ErrorHandler {
  /**
   * Notifies the handler that a new exception has occurred.
   *
   * @param e an exception.
   */
  void onError(SMIParseException e);
}
