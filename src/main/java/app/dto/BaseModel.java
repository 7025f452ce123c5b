package app.dto;

/**
 * Base type for models identified by an object id.
 */
public interface BaseModel {
    public String getObjectId();
}
