package app.dto;

/**
 * A video with its link, thumbnail and description.
 */
public interface VideoModel extends BaseModel {

	public String getVideoLink();

	public String getThumbnailUrl();

	public String getDescription();

}
