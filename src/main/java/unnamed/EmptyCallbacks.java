package unnamed;

/**
 * An implementation of ClientOptions that adds no members of its own.
 */
public final class EmptyCallbacks implements ClientOptions {}
