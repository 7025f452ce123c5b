package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The team games last loaded for a member, kept under that member's player id so the game list
 * can show them again without a query.
 */
public final class TournamentCache {
    private static final Map<String, Object> map = new HashMap<>();

    private TournamentCache() {
    }

    public static Map<String, Object> getMap() {
        return map;
    }
}
