package score;

/**
 * Empty marker interface declaring no methods.
 */
public interface ScoreMarker {}
