package cache;

import java.util.HashMap;
import java.util.Map;

/** Data kept in memory for the app's run, by key (a tournament's summary by its id). */
public final class MemoryCache {
    private static final Map<String, Object> MAP = new HashMap<>();

    private MemoryCache() {
    }

    public static Map<String, Object> getMap() {
        return MAP;
    }
}
