package app.dto;

import java.util.Date;

/**
 * An app message with version bounds, destination and read or fetch flags.
 */
public interface MessageModel extends BaseModel {
    public String getAction();

    public Number getAvailableAboveVersion();

    public Number getAvailableBelowVersion();

    public String getAvailableForVersion();

    public Date getCreatedAt();

    public String getDestination();

    public String getDetailDestination();

    public String getMessage();

    public String getMessageId();

    public String getTitle();

    public String getUserImageUrl();

    public boolean isFetched();

    public boolean isPublicMessage();

    public boolean isRead();
}
