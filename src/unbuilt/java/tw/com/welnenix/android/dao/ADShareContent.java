/*
 * Copies server-side ad objects (coupon, form, gallery, magazine, phone, video) into Serializable
 * plain data objects, so one shared content item can travel as a single serialized value. Each
 * setAD…Data method that takes a parse object builds a new inner data object and copies its fields
 * one by one. Galleries and magazine articles both turn their pixel lists into data objects
 * through getADGalleryPixelContentList. The setAd… setters and the getters only store or return
 * references. The inner classes are non-static, so each one holds its enclosing ADShareContent,
 * and only code inside ADShareContent can fill their private fields.
 */
package tw.com.welnenix.android.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.welnenix.android.parseobject.ADCoupon;
import tw.com.welnenix.android.parseobject.ADForm;
import tw.com.welnenix.android.parseobject.ADGallery;
import tw.com.welnenix.android.parseobject.ADGalleryPixel;
import tw.com.welnenix.android.parseobject.ADMagazine;
import tw.com.welnenix.android.parseobject.ADMagazineArticle;
import tw.com.welnenix.android.parseobject.ADPhone;
import tw.com.welnenix.android.parseobject.ADVideo;

public class ADShareContent implements Serializable {
    private final static String TAG = ADShareContent.class.getName();
    private List<String> content;
    private String tempImageURL;
    private List<ADGalleryData> adGalleryDataList;
    private List<ADMagazineData> adMagazineDataList;
    private String scrollDownTitle;
    /**
     * Stored and returned as given; nothing here checks it against the size of content.
     */
    private int contentIndex;
    private String type;
    private String adContentObjectId;
    private ADCouponData adCouponData;
    private ADFormData adFormData;
    private ADVideoData adVideoData;
    private ADPhoneData adPhoneData;
    private String adPixelObjectId;

    /**
     * Builds a new list in the same order as the input and skips null entries, so the output can
     * be shorter. For example, [p1, null, p2] gives two items. A null list throws
     * NullPointerException in the for-each.
     */
    private List<ADGalleryPixelData> getADGalleryPixelContentList(List<ADGalleryPixel> galleryPixelList) {
        List<ADGalleryPixelData> adGalleryPixelDataList = new ArrayList<>();

        for (ADGalleryPixel adGalleryPixel : galleryPixelList) {
            if (adGalleryPixel == null) {
                continue;
            }

            ADGalleryPixelData adGalleryPixelData = new ADGalleryPixelData();
            // Each value is stored as the getter returns it, with no copy made here.
            adGalleryPixelData.objectId = adGalleryPixel.getObjectId();
            adGalleryPixelData.buttonAction = adGalleryPixel.getButtonAction();
            adGalleryPixelData.buttonColor = adGalleryPixel.getButtonColor();
            adGalleryPixelData.buttonDestination = adGalleryPixel.getButtonDestination();
            adGalleryPixelData.buttonTitle = adGalleryPixel.getButtonTitle();
            adGalleryPixelData.buttonTitleColor = adGalleryPixel.getButtonTitleColor();
            adGalleryPixelData.imageURL = adGalleryPixel.getImageURL();
            adGalleryPixelData.text = adGalleryPixel.getText();

            adGalleryPixelDataList.add(adGalleryPixelData);
        }
        return adGalleryPixelDataList;
    }

    /**
     * Keeps the input order but does no null checks. A null article, or an article whose pixel
     * list is null, throws NullPointerException before the list is returned.
     */
    private List<ADMagazineArticleData> getADMagazineArticleContentList(List<ADMagazineArticle> magazineArticleList) {
        List<ADMagazineArticleData> adMagazinesArticleList = new ArrayList<>();

        for (ADMagazineArticle article : magazineArticleList) {
            ADMagazineArticleData magazineArticleData = new ADMagazineArticleData();
            magazineArticleData.objectId = article.getObjectId();
            magazineArticleData.title = article.getTitle();
            magazineArticleData.type = article.getType();
            // Pixel lists go through the same helper as galleries, so null pixels are dropped here
            // too.
            magazineArticleData.galleryPixels = getADGalleryPixelContentList(article.getGalleryPixels());
            magazineArticleData.aspectRatio = article.getAspectRatio();
            // The Date is stored as returned, without a copy, so later changes to that Date object
            // show up here.
            magazineArticleData.createdAt = article.getCreatedAt();

            adMagazinesArticleList.add(magazineArticleData);
        }

        return adMagazinesArticleList;
    }

    /**
     * Builds and returns one ADGalleryData without storing it in adGalleryDataList;
     * setADGalleriesData calls it once for each gallery. A null adGallery throws
     * NullPointerException.
     */
    public ADGalleryData getADGalleryData(ADGallery adGallery) {
        ADGalleryData adGalleryData = new ADGalleryData();
        adGalleryData.objectId = adGallery.getObjectId();
        adGalleryData.aspectRatio = adGallery.getAspectRatio();
        adGalleryData.captionTitle = adGallery.getCaptionTitle();
        adGalleryData.galleryPixels = getADGalleryPixelContentList(adGallery.getGalleryPixels());
        adGalleryData.type = adGallery.getType();

        return adGalleryData;
    }

    public String getAdContentObjectId() {
        return adContentObjectId;
    }

    public ADCouponData getAdCouponData() {
        return adCouponData;
    }

    public ADFormData getAdFormData() {
        return adFormData;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object.
     */
    public List<ADGalleryData> getAdGalleryDataList() {
        return adGalleryDataList;
    }

    public List<ADMagazineData> getAdMagazineDataList() {
        return adMagazineDataList;
    }

    public ADPhoneData getAdPhoneData() {
        return adPhoneData;
    }

    public String getAdPixelObjectId() {
        return adPixelObjectId;
    }

    public ADVideoData getAdVideoData() {
        return adVideoData;
    }

    public List<String> getContent() {
        return content;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getScrollDownTitle() {
        return scrollDownTitle;
    }

    public String getTempImageURL() {
        return tempImageURL;
    }

    public String getType() {
        return type;
    }

    /**
     * Replaces any earlier adCouponData with a new object before reading adCoupon. With a null
     * adCoupon, the field already holds an empty ADCouponData when getObjectId throws
     * NullPointerException.
     */
    public void setADCouponData(ADCoupon adCoupon) {
        adCouponData = new ADCouponData();
        adCouponData.objectId = adCoupon.getObjectId();
        adCouponData.buttonColor = adCoupon.getButtonColor();
        adCouponData.buttonTitle = adCoupon.getButtonTitle();
        adCouponData.buttonTitleColor = adCoupon.getButtonTitleColor();
        adCouponData.submittedButtonTitle = adCoupon.getSubmittedButtonTitle();
        adCouponData.imageURL = adCoupon.getImageURL();
        adCouponData.note = adCoupon.getNote();
        adCouponData.type = adCoupon.getType();
        adCouponData.count = adCoupon.getCount();
    }

    /**
     * Uses the same pattern as setADCouponData: it replaces the field first, then copies, so a
     * null adForm leaves an empty ADFormData in place when the exception is thrown.
     */
    public void setADFormData(ADForm adForm) {
        adFormData = new ADFormData();
        adFormData.objectId = adForm.getObjectId();
        adFormData.buttonColor = adForm.getButtonColor();
        adFormData.buttonTitle = adForm.getButtonTitle();
        adFormData.buttonTitleColor = adForm.getButtonTitleColor();
        adFormData.submittedButtonTitle = adForm.getSubmittedButtonTitle();
        adFormData.message = adForm.getMessage();
        adFormData.title = adForm.getTitle();
        // Keeps the list reference returned by the form rather than a copy.
        adFormData.fields = adForm.getFields();
        adFormData.isNotAllowedToReSubmit = adForm.isNotAllowedToReSubmit();
    }

    /**
     * A null list gives an empty list, not null. For example, setADGalleriesData(null) leaves
     * getAdGalleryDataList() returning [].
     */
    public void setADGalleriesData(List<ADGallery> adGalleryList) {
        adGalleryDataList = new ArrayList<>();
        if (adGalleryList != null) {
            for (ADGallery adGallery : adGalleryList) {
                ADGalleryData adGalleryData = getADGalleryData(adGallery);
                adGalleryDataList.add(adGalleryData);
            }
        }
    }

    /**
     * Unlike setADGalleriesData, a null list throws NullPointerException here, after
     * adMagazineDataList has already been replaced with an empty list.
     */
    public void setADMagazinesData(List<ADMagazine> adMagazineList) {
        adMagazineDataList = new ArrayList<>();

        // Numbers the magazines from 0 in input order with no gaps, so three magazines get indexes
        // 0, 1 and 2, matching their positions in adMagazineDataList.
        int magazineIndex = 0;

        for (ADMagazine adMagazine : adMagazineList) {
            ADMagazineData adMagazineData = new ADMagazineData();
            adMagazineData.objectId = adMagazine.getObjectId();
            adMagazineData.coverImageURL = adMagazine.getCoverImageURL();
            adMagazineData.title = adMagazine.getTitle();
            adMagazineData.magazineArticles = getADMagazineArticleContentList(adMagazine
                    .getMagazineArticles());
            adMagazineData.index = magazineIndex;
            magazineIndex++;
            new StringBuilder().append("coverImageURL = ").append(adMagazineData.coverImageURL);
            new StringBuilder().append("title = ").append(adMagazineData.title);
            new StringBuilder().append("magazineArticles = ").append(adMagazineData.magazineArticles);

            adMagazineDataList.add(adMagazineData);
        }

    }

    /**
     * Replaces the field first, then copies the values; a null adPhone throws NullPointerException
     * and leaves an empty ADPhoneData in place.
     */
    public void setADPhoneData(ADPhone adPhone) {
        adPhoneData = new ADPhoneData();
        adPhoneData.objectId = adPhone.getObjectId();
        adPhoneData.title = adPhone.getTitle();
        adPhoneData.message = adPhone.getMessage();
        adPhoneData.phoneNumber = adPhone.getPhoneNumber();
    }

    /**
     * Uses the same replace-then-copy pattern as the other converters, so a null adVideo leaves an
     * empty ADVideoData when the exception is thrown.
     */
    public void setADVideoData(ADVideo adVideo) {
        adVideoData = new ADVideoData();
        adVideoData.objectId = adVideo.getObjectId();
        adVideoData.type = adVideo.getType();
        adVideoData.aspectRatio = adVideo.getAspectRatio();
        adVideoData.videoURL = adVideo.getVideoURL();
    }

    public void setAdContentObjectId(String adContentObjectId) {
        this.adContentObjectId = adContentObjectId;
    }

    /**
     * Stores the object as given, including null; setADCouponData is the method that builds one
     * from an ADCoupon.
     */
    public void setAdCouponData(ADCouponData adCouponData) {
        this.adCouponData = adCouponData;
    }

    public void setAdFormData(ADFormData adFormData) {
        this.adFormData = adFormData;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getAdGalleryDataList.
     */
    public void setAdGalleryDataList(List<ADGalleryData> adGalleryDataList) {
        this.adGalleryDataList = adGalleryDataList;
    }

    public void setAdMagazineDataList(List<ADMagazineData> adMagazineDataList) {
        this.adMagazineDataList = adMagazineDataList;
    }

    public void setAdPhoneData(ADPhoneData adPhoneData) {
        this.adPhoneData = adPhoneData;
    }

    public void setAdPixelObjectId(String adPixelObjectId) {
        this.adPixelObjectId = adPixelObjectId;
    }

    public void setAdVideoData(ADVideoData adVideoData) {
        this.adVideoData = adVideoData;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setScrollDownTitle(String scrollDownTitle) {
        this.scrollDownTitle = scrollDownTitle;
    }

    public void setTempImageURL(String tempImageURL) {
        this.tempImageURL = tempImageURL;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class: creating one needs an enclosing instance, as in content.new
     * ADCouponData(), and serializing it also writes the enclosing ADShareContent through its
     * hidden outer reference.
     */
    public class ADCouponData implements Serializable {
        private String objectId;
        private String buttonColor;
        private String buttonTitle;
        private String buttonTitleColor;
        private String submittedButtonTitle;
        private String imageURL;
        private String note;
        private String type;
        private int count;

        /**
         * Exposes no setters, so an instance built outside setADCouponData keeps null strings and
         * a count of 0.
         */
        public ADCouponData() {
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getButtonTitleColor() {
            return buttonTitleColor;
        }

        public int getCount() {
            return count;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getNote() {
            return note;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getSubmittedButtonTitle() {
            return submittedButtonTitle;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Filled only by setADFormData; the getters return the copied values unchanged.
     */
    public class ADFormData implements Serializable {
        private String objectId;
        private String message;
        private String title;
        private List<String> fields;
        /**
         * Copied from ADForm.isNotAllowedToReSubmit and returned through a getter of the same
         * name.
         */
        private boolean isNotAllowedToReSubmit;
        private String buttonColor;
        private String buttonTitle;
        private String buttonTitleColor;
        private String submittedButtonTitle;

        public ADFormData() {
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getButtonTitleColor() {
            return buttonTitleColor;
        }

        public List<String> getFields() {
            return fields;
        }

        public String getMessage() {
            return message;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getSubmittedButtonTitle() {
            return submittedButtonTitle;
        }

        public String getTitle() {
            return title;
        }

        public boolean isNotAllowedToReSubmit() {
            return isNotAllowedToReSubmit;
        }
    }

    /**
     * Built only by getADGalleryData. Like every inner class here, serializing it also writes the
     * enclosing ADShareContent.
     */
    public class ADGalleryData implements Serializable {
        private String objectId;
        private float aspectRatio;
        private String captionTitle;
        private String type;
        /**
         * Comes from getADGalleryPixelContentList, so it is never null and never holds null
         * entries.
         */
        private List<ADGalleryPixelData> galleryPixels;

        public ADGalleryData() {
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public String getCaptionTitle() {
            return captionTitle;
        }

        public List<ADGalleryPixelData> getGalleryPixels() {
            return galleryPixels;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Shared element type for the pixel lists of galleries and magazine articles.
     */
    public class ADGalleryPixelData implements Serializable {
        private String objectId;
        private String imageURL;
        private String text;
        private String buttonTitle;
        private String buttonAction;
        private String buttonColor;
        private String buttonTitleColor;
        private String buttonDestination;

        public ADGalleryPixelData() {
        }

        public String getButtonAction() {
            return buttonAction;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonDestination() {
            return buttonDestination;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getButtonTitleColor() {
            return buttonTitleColor;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Filled only by getADMagazineArticleContentList, one instance for each source article.
     */
    public class ADMagazineArticleData implements Serializable {
        private String objectId;
        private String title;
        private List<ADGalleryPixelData> galleryPixels;
        private float aspectRatio;
        private String type;
        private Date createdAt;

        public ADMagazineArticleData() {
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public List<ADGalleryPixelData> getGalleryPixels() {
            return galleryPixels;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Filled only by setADMagazinesData.
     */
    public class ADMagazineData implements Serializable {
        private String objectId;
        private String coverImageURL;
        private String title;
        private List<ADMagazineArticleData> magazineArticles;
        /**
         * Position of this magazine in adMagazineDataList, counting from 0.
         */
        private int index;

        public ADMagazineData() {
        }

        public String getCoverImageURL() {
            return coverImageURL;
        }

        public int getIndex() {
            return index;
        }

        public List<ADMagazineArticleData> getMagazineArticles() {
            return magazineArticles;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Filled only by setADPhoneData; the strings are copied as references.
     */
    public class ADPhoneData implements Serializable {
        private String objectId;
        private String title;
        private String message;
        private String phoneNumber;

        public ADPhoneData() {
        }

        public String getMessage() {
            return message;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Filled only by setADVideoData; with no setters, the values cannot change after they are
     * copied.
     */
    public class ADVideoData implements Serializable {
        private String objectId;
        private String type;
        private float aspectRatio;
        private String videoURL;

        public ADVideoData() {
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public String getObjectId() {
            return objectId;
        }

        public String getType() {
            return type;
        }

        public String getVideoURL() {
            return videoURL;
        }

    }
}
