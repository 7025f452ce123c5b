package app.dto;

/**
 * Video clip with an MP4 URL and a YouTube key.
 */
public interface VideoClip extends BaseModel {

	public String getMp4HighQualityURL();

	public String getYoutubeKey();
}
