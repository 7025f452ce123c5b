package app.util.base;

// Exception thrown when an invalid cast is attempted
public class CastFailure extends ClassCastException {
    public CastFailure() { super(); }
    public CastFailure(String message) { super(message); }
}
