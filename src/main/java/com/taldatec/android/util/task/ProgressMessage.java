/*
 * Carries a status text for a managed task together with either a numeric progress or an arbitrary
 * payload.
 */
package com.taldatec.android.util.task;

/**
 * Message with a text and a progress indicator.
 * <p/>
 */
public final class ProgressMessage {
  private String message;
  private Integer progress;
  private Object payload;

  public ProgressMessage(String message, Integer progress) {
    this.message = message;
    this.progress = progress;
  }

  /**
   * A payload message has a null progress, so ProgressTaskDialog leaves its bar unchanged and only
   * updates the text.
   */
  public ProgressMessage(String message, Object payload) {
    this(message, null);
    this.payload = payload;
  }

  public final String getMessage() {
    return message;
  }

  public final Integer getProgress() {
    return progress;
  }

  public final Object getPayload() {
    return payload;
  }

  @Override
  public final String toString() {
    return "ProgressMessage{" +
      "message='" + message + '\'' +
      ", progress=" + progress +
      '}';
  }
}
