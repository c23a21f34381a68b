package lu.torrarix.Epsilon;

public interface TwoArgFunction {
    Object invoke(Object p1, Object p2);
}
