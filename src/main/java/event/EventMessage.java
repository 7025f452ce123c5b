package event;

/**
 * A message posted on the app's event bus, e.g. "DEVICE_TOKEN_CHANGE", "PLAY_MEDIA_ENDED" or
 * "SUBSCRIPTION_SUCCESS"; subscribers compare the text.
 */
public class EventMessage {

    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
