package app.util.base;

// Exception thrown when null is encountered for a required non-null value
public class NullValueException extends NullPointerException {
    public NullValueException() { super(); }
    public NullValueException(String message) { super(message); }
}
