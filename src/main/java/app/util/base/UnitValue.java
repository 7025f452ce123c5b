/*
 * Single shared instance, created once, whose toString always returns the fixed text kotlin.Unit.
 */
package app.util.base;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
    private UnitValue() {}
    @Override
    public String toString() { return "kotlin.Unit"; }
}
