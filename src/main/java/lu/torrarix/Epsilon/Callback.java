package lu.torrarix.Epsilon;

public interface Callback<T> {
    T call();
}
