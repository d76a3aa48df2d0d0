package com.taldatec.repository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An output stream that provides the content of the stream to an in-memory
 * repository.
 */
final class RepositoryOutputStream extends ByteArrayOutputStream {

    /**
     * The target repository; content is published to it only on close.
     */
    final InMemoryRepository repository;
    private String name;

    RepositoryOutputStream(InMemoryRepository repo, String aName) {
        super();
        repository = repo;
        name = aName;
    }

  @Override
  public final void close() throws IOException {
    // toByteArray returns a copy, so later writes do not change stored content.
    super.close();
    byte[] aBytes = super.toByteArray();

    // Each close stores a new snapshot under the name; closing twice stores it twice, and the
    // later copy wins.
    repository.entries.put(name, new StoredContent(repository, aBytes));
  }
}
