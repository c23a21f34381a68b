package lu.torrarix.Epsilon;

/** A function bound to a receiver: a reference to one of the owner's methods. */
public abstract class FunctionReferenceBase extends LambdaBase {
    public final Object receiver;
    public final Class<?> owner;
    public final String name;
    public final String signature;

    protected FunctionReferenceBase(int arity, Object receiver, Class<?> owner, String name, String signature) {
        super(arity);
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
