package app.dto;

/**
 * A device report with app and OS versions, device details, course and hole.
 */
public interface DeviceReport extends BaseModel {

    public String getAppVersion();

    public String getCategory();

    public String getCourseName();

    public String getDeviceId();

    public String getDetail();

    public int getHoleNumber();

    public String getManufacturer();

    public String getOsVersion();

    public String getPhoneModel();
}
