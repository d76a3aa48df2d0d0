package com.taldatec.repository;

/**
 * Implementations of this interface can register to observe the progress
 * of longer lasting operations on the repository.
 */
public interface ProgressCallback {

  /**
   * Reports progress of the on going process.
   *
   * @param step
   *    the step during the process.
   * @param maxSteps
   *    the number of steps in the process.
   * @param stepDescription
   *    describes the current step.
   * @return
   *    <code>true</code> if the process should continue, <code>false</code> if
   *    the process should be aborted.
   */
  boolean onProgress(int step, int maxSteps, String stepDescription);
}
