package app.model;

import app.dto.UserDto;

/**
 * One occupied seat of a game group as the group's player list shows it: the linked account (null
 * for a guest) and the name shown for the seat.
 */
public class PlayerItem {
    /**
     * Null for a guest seat, and displayName is then the only identity shown.
     */
    public UserDto user;
    public String displayName;
}
