package com.taldatec.repository;

/**
 * An internal class used by {@code InMemoryRepository} to derive
 * the {@code InputStream} to be loaded by a {@code
 * RepositoryEvent}.
 */
final class StoredContent  {

    /**
     * Back reference to the owning repository; it is not used to read the content.
     */
    final InMemoryRepository repository;
    /**
     * The array is held as given, not copied; every ByteArrayInputStream opened for it reads this
     * same array.
     */
    byte[] bytes;

  /**
   * Constructor.
   *
   * @param repository the repository
   * @param aBytes the content bytes of the stored content
   */
  StoredContent(InMemoryRepository repository, byte[] aBytes) {
      this.repository = repository;
      bytes = aBytes;
  }


}
