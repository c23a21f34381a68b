package lu.torrarix.Epsilon;

public interface OneArgFunction {
    Object invoke(Object p1);
}
