package lu.torrarix.Epsilon;

/** A mutable holder that a task can read after its creator set it. */
public final class ObjectRef<T> {
    public T element;
}
