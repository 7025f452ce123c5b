/*
 * Turns parse-layer ad objects (coupon, form, gallery, magazine, phone, video) into Serializable
 * inner data holders and keeps them together with plain share settings such as a content list, an
 * index, a title and a type. Each setADXxx method that takes a parse object builds a fresh holder
 * and fills it through the holder's package-private static setters. Nested lists are converted
 * recursively: magazines become articles and then gallery pixels, and galleries become gallery
 * pixels. The inner classes are non-static, so every holder keeps a reference to the
 * ADShareContent that created it, and Java serialization writes that enclosing object along with
 * the holder.
 */
package tw.com.welnenix.android.infrastructure.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.com.welnenix.android.infrastructure.parseobject.ADCoupon;
import tw.com.welnenix.android.infrastructure.parseobject.ADForm;
import tw.com.welnenix.android.infrastructure.parseobject.ADGallery;
import tw.com.welnenix.android.infrastructure.parseobject.ADGalleryPixel;
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazine;
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazineArticle;
import tw.com.welnenix.android.infrastructure.parseobject.ADPhone;
import tw.com.welnenix.android.infrastructure.parseobject.ADVideo;

public class ADShareContent implements Serializable {
    private static final String TAG = "tw.com.welnenix.android.infrastructure.dao.ADShareContent";

    // Fields
    private ADCouponData adCouponData;
    private ADFormData adFormData;
    /**
     * Set by setADGalleriesData to a new list, which is empty rather than null when the input list
     * is null, or set to a caller's list by setAdGalleryDataList.
     */
    private List<ADGalleryData> adGalleryDataList;
    /**
     * Once filled by setADMagazinesData, each element's index matches its position in this list.
     */
    private List<ADMagazineData> adMagazineDataList;
    private ADPhoneData adPhoneData;
    private ADVideoData adVideoData;
    private String adContentObjectId;
    private String adPixelObjectId;
    private List<String> content;
    /**
     * Starts at 0 until setContentIndex is called; nothing here checks it against the size of
     * content.
     */
    private int contentIndex;
    private String scrollDownTitle;
    private String tempImageURL;
    private String type;

    /**
     * Copies each pixel's button, image and text fields into a new ADGalleryPixelData, keeping
     * input order but dropping null elements, so [p1, null, p2] yields a two-element list whose
     * positions no longer match the input. The caller must pass a non-null list, because the
     * for-each loop throws NullPointerException on null.
     */
    private List<ADGalleryPixelData> getADGalleryPixelContentList(List<ADGalleryPixel> adGalleryPixelList) {
        List<ADGalleryPixelData> list = new ArrayList<>();
        for (ADGalleryPixel adGalleryPixel : adGalleryPixelList) {
            // Null entries are skipped here, which is the only null-element check among the list
            // conversions in this class.
            if(adGalleryPixel == null)
                continue;
            ADGalleryPixelData adGalleryPixelData = new ADGalleryPixelData();
            ADGalleryPixelData.setObjectId(adGalleryPixelData, adGalleryPixel.getObjectId());
            ADGalleryPixelData.setButtonAction(adGalleryPixelData, adGalleryPixel.getButtonAction());
            ADGalleryPixelData.setButtonColor(adGalleryPixelData, adGalleryPixel.getButtonColor());
            ADGalleryPixelData.setButtonDestination(adGalleryPixelData, adGalleryPixel.getButtonDestination());
            ADGalleryPixelData.setButtonTitle(adGalleryPixelData, adGalleryPixel.getButtonTitle());
            ADGalleryPixelData.setButtonTitleColor(adGalleryPixelData, adGalleryPixel.getButtonTitleColor());
            ADGalleryPixelData.setImageURL(adGalleryPixelData, adGalleryPixel.getImageURL());
            ADGalleryPixelData.setText(adGalleryPixelData, adGalleryPixel.getText());
            list.add(adGalleryPixelData);
        }
        return list;
    }
    /**
     * Builds one ADMagazineArticleData per article in input order, and each article's gallery
     * pixels go through getADGalleryPixelContentList. Unlike the pixel conversion, a null article
     * element is not skipped and throws NullPointerException at getObjectId. A null list, or an
     * article whose getGalleryPixels returns null, also throws.
     */
    private List<ADMagazineArticleData> getADMagazineArticleContentList(List<ADMagazineArticle> adMagazineArticleList) {
        List<ADMagazineArticleData> list = new ArrayList<>();
        for (ADMagazineArticle adMagazineArticle : adMagazineArticleList) {
            ADMagazineArticleData adMagazineArticleData = new ADMagazineArticleData();
            ADMagazineArticleData.setObjectId(adMagazineArticleData, adMagazineArticle.getObjectId());
            ADMagazineArticleData.setTitle(adMagazineArticleData, adMagazineArticle.getTitle());
            ADMagazineArticleData.setType(adMagazineArticleData, adMagazineArticle.getType());
            // Null pixels inside the article are dropped by the pixel converter, so the article's
            // pixel list may be shorter than the source's.
            ADMagazineArticleData.setGalleryPixels(adMagazineArticleData, getADGalleryPixelContentList(adMagazineArticle.getGalleryPixels()));
            ADMagazineArticleData.setAspectRatio(adMagazineArticleData, adMagazineArticle.getAspectRatio());
            ADMagazineArticleData.setCreatedAt(adMagazineArticleData, adMagazineArticle.getCreatedAt());
            list.add(adMagazineArticleData);
        }
        return list;
    }
    /**
     * Builds a detached ADGalleryData and does not store it on this instance; setADGalleriesData
     * calls it once per gallery to fill adGalleryDataList. A null gallery or a null pixel list
     * from it throws NullPointerException.
     */
    public ADGalleryData getADGalleryData(final ADGallery adGallery) {
        ADGalleryData adGalleryData = new ADGalleryData();
        ADGalleryData.setObjectId(adGalleryData, adGallery.getObjectId());
        ADGalleryData.setAspectRatio(adGalleryData, adGallery.getAspectRatio());
        ADGalleryData.setCaptionTitle(adGalleryData, adGallery.getCaptionTitle());
        ADGalleryData.setGalleryPixels(adGalleryData, getADGalleryPixelContentList(adGallery.getGalleryPixels()));
        ADGalleryData.setType(adGalleryData, adGallery.getType());
        return adGalleryData;
    }
    /**
     * This and the getters below return the stored references, so changing a returned list changes
     * this object's state.
     */
    public String getAdContentObjectId() {
        return adContentObjectId;
    }
    public ADCouponData getAdCouponData() {
        return adCouponData;
    }
    public ADFormData getAdFormData() {
        return adFormData;
    }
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
     * Replaces any earlier coupon holder with a new one and copies every coupon field into it. The
     * field is reassigned before adCoupon is read, so a null adCoupon leaves an empty holder in
     * place and then throws NullPointerException.
     */
    public void setADCouponData(ADCoupon adCoupon) {
        this.adCouponData = new ADCouponData();
        ADCouponData.setObjectId(this.adCouponData, adCoupon.getObjectId());
        ADCouponData.setButtonColor(this.adCouponData, adCoupon.getButtonColor());
        ADCouponData.setButtonTitle(this.adCouponData, adCoupon.getButtonTitle());
        ADCouponData.setButtonTitleColor(this.adCouponData, adCoupon.getButtonTitleColor());
        ADCouponData.setSubmittedButtonTitle(this.adCouponData, adCoupon.getSubmittedButtonTitle());
        ADCouponData.setImageURL(this.adCouponData, adCoupon.getImageURL());
        ADCouponData.setNote(this.adCouponData, adCoupon.getNote());
        ADCouponData.setType(this.adCouponData, adCoupon.getType());
        // The count is a primitive int and is copied by value.
        ADCouponData.setCount(this.adCouponData, adCoupon.getCount());
    }
    /**
     * Same replace-then-fill order as setADCouponData: a null adForm leaves an empty ADFormData in
     * the field before the exception.
     */
    public void setADFormData(ADForm adForm) {
        this.adFormData = new ADFormData();
        ADFormData.setObjectId(this.adFormData, adForm.getObjectId());
        ADFormData.setButtonColor(this.adFormData, adForm.getButtonColor());
        ADFormData.setButtonTitle(this.adFormData, adForm.getButtonTitle());
        ADFormData.setButtonTitleColor(this.adFormData, adForm.getButtonTitleColor());
        ADFormData.setSubmittedButtonTitle(this.adFormData, adForm.getSubmittedButtonTitle());
        ADFormData.setMessage(this.adFormData, adForm.getMessage());
        ADFormData.setTitle(this.adFormData, adForm.getTitle());
        // Stores the same list reference that adForm.getFields() returns; this method makes no
        // copy of it.
        ADFormData.setFields(this.adFormData, adForm.getFields());
        ADFormData.setNotAllowedToReSubmit(this.adFormData, adForm.isNotAllowedToReSubmit());
    }
    /**
     * Always replaces adGalleryDataList with a new list, even when adGalleryList is null, so
     * getAdGalleryDataList afterwards returns an empty list rather than null. Order follows the
     * input.
     */
    public void setADGalleriesData(List<ADGallery> adGalleryList) {
        this.adGalleryDataList = new ArrayList<>();
        if(adGalleryList != null) {
            for (final ADGallery adGallery : adGalleryList) {
                ADGalleryData adGalleryData = getADGalleryData(adGallery);
                this.adGalleryDataList.add(adGalleryData);
            }
        }
    }
    /**
     * Rebuilds adMagazineDataList from the given magazines in order, numbering each with its
     * position. There is no null check on the list, so null input throws NullPointerException
     * after the field has already been reset to an empty list. Example: three magazines give
     * holders with indices 0, 1 and 2.
     */
    public void setADMagazinesData(List<ADMagazine> adMagazineList) {
        this.adMagazineDataList = new ArrayList<>();
        // Nothing is skipped in this loop, so idx equals the position of the holder in both the
        // input and the output list.
        int idx = 0;
        for (final ADMagazine adMagazine : adMagazineList) {
            ADMagazineData adMagazineData = new ADMagazineData();
            ADMagazineData.setObjectId(adMagazineData, adMagazine.getObjectId());
            ADMagazineData.setCoverImageURL(adMagazineData, adMagazine.getCoverImageURL());
            ADMagazineData.setTitle(adMagazineData, adMagazine.getTitle());
            ADMagazineData.setMagazineArticles(adMagazineData, getADMagazineArticleContentList(adMagazine.getMagazineArticles()));
            ADMagazineData.setIndex(adMagazineData, idx);
            idx++;
            this.adMagazineDataList.add(adMagazineData);
        }
    }
    /**
     * A null adPhone leaves a new, empty ADPhoneData in the field and then throws, as with the
     * other setADXxx methods.
     */
    public void setADPhoneData(ADPhone adPhone) {
        this.adPhoneData = new ADPhoneData();
        ADPhoneData.setObjectId(this.adPhoneData, adPhone.getObjectId());
        ADPhoneData.setTitle(this.adPhoneData, adPhone.getTitle());
        ADPhoneData.setMessage(this.adPhoneData, adPhone.getMessage());
        ADPhoneData.setPhoneNumber(this.adPhoneData, adPhone.getPhoneNumber());
    }
    /**
     * Copies the video's type, aspect ratio and URL into a new holder that replaces the earlier
     * one; null input throws after the replacement.
     */
    public void setADVideoData(ADVideo adVideo) {
        this.adVideoData = new ADVideoData();
        ADVideoData.setObjectId(this.adVideoData, adVideo.getObjectId());
        ADVideoData.setType(this.adVideoData, adVideo.getType());
        ADVideoData.setAspectRatio(this.adVideoData, adVideo.getAspectRatio());
        ADVideoData.setVideoURL(this.adVideoData, adVideo.getVideoURL());
    }
    public void setAdContentObjectId(String adContentObjectId) {
        this.adContentObjectId = adContentObjectId;
    }
    /**
     * Unlike setADCouponData, this stores the given holder as is, so the caller and this object
     * share it.
     */
    public void setAdCouponData(ADCouponData adCouponData) {
        this.adCouponData = adCouponData;
    }
    public void setAdFormData(ADFormData adFormData) {
        this.adFormData = adFormData;
    }
    /**
     * Stores the caller's list reference, which may be null, unlike the empty list that
     * setADGalleriesData guarantees.
     */
    public void setAdGalleryDataList(List<ADGalleryData> adGalleryDataList) {
        this.adGalleryDataList = adGalleryDataList;
    }
    /**
     * Stores the caller's list as given; the index values of its elements are not renumbered here.
     */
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
    /**
     * Stored by reference, and no link to contentIndex is checked.
     */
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
     * Holds copied coupon display fields. Its static setters take the target holder as their first
     * argument and write its private fields directly, so a null target throws
     * NullPointerException; they are package-private, while the getters are public.
     */
    public class ADCouponData implements Serializable {

        // Fields
        private String buttonColor;
        private String buttonTitle;
        private String buttonTitleColor;
        /**
         * Starts at 0 until setCount is called.
         */
        private int count;
        private String imageURL;
        private String note;
        private String objectId;
        private String submittedButtonTitle;
        private String type;


        static void setButtonColor(ADCouponData adCouponData, String buttonColor) {
            adCouponData.buttonColor = buttonColor;
        }
        static void setButtonTitle(ADCouponData adCouponData, String buttonTitle) {
            adCouponData.buttonTitle = buttonTitle;
        }
        static void setButtonTitleColor(ADCouponData adCouponData, String buttonTitleColor) {
            adCouponData.buttonTitleColor = buttonTitleColor;
        }
        static void setCount(ADCouponData adCouponData, int count) {
            adCouponData.count = count;
        }
        static void setImageURL(ADCouponData adCouponData, String imageURL) {
            adCouponData.imageURL = imageURL;
        }
        static void setNote(ADCouponData adCouponData, String note) {
            adCouponData.note = note;
        }
        static void setObjectId(ADCouponData adCouponData, String objectId) {
            adCouponData.objectId = objectId;
        }
        static void setSubmittedButtonTitle(ADCouponData adCouponData, String submittedButtonTitle) {
            adCouponData.submittedButtonTitle = submittedButtonTitle;
        }
        static void setType(ADCouponData adCouponData, String type) {
            adCouponData.type = type;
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
     * Holds copied form settings, with the same pattern of package-private static setters and
     * public getters as ADCouponData.
     */
    public class ADFormData implements Serializable {

        // Fields
        private String buttonColor;
        private String buttonTitle;
        private String buttonTitleColor;
        private List<String> fields;
        /**
         * Starts as false until setNotAllowedToReSubmit is called.
         */
        private boolean isNotAllowedToReSubmit;
        private String message;
        private String objectId;
        private String submittedButtonTitle;
        private String title;


        static void setButtonColor(ADFormData adFormData, String buttonColor) {
            adFormData.buttonColor = buttonColor;
        }
        static void setButtonTitle(ADFormData adFormData, String buttonTitle) {
            adFormData.buttonTitle = buttonTitle;
        }
        static void setButtonTitleColor(ADFormData adFormData, String buttonTitleColor) {
            adFormData.buttonTitleColor = buttonTitleColor;
        }
        /**
         * Takes a raw List, so the compiler does not check that the elements are Strings;
         * getFields hands the same list back typed as List<String>, and a wrong element type
         * surfaces only when it is read as a String.
         */
        static void setFields(ADFormData adFormData, List fields) {
            adFormData.fields = fields;
        }
        static void setNotAllowedToReSubmit(ADFormData adFormData, boolean isNotAllowedToReSubmit) {
            adFormData.isNotAllowedToReSubmit = isNotAllowedToReSubmit;
        }
        static void setMessage(ADFormData adFormData, String message) {
            adFormData.message = message;
        }
        static void setObjectId(ADFormData adFormData, String objectId) {
            adFormData.objectId = objectId;
        }
        static void setSubmittedButtonTitle(ADFormData adFormData, String submittedButtonTitle) {
            adFormData.submittedButtonTitle = submittedButtonTitle;
        }
        static void setTitle(ADFormData adFormData, String title) {
            adFormData.title = title;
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
     * Holds one converted gallery, filled by getADGalleryData, with its pixels already converted
     * to ADGalleryPixelData.
     */
    public class ADGalleryData implements Serializable {

        // Fields
        private float aspectRatio;
        private String captionTitle;
        private List<ADGalleryPixelData> galleryPixels;
        private String objectId;
        private String type;


        static void setAspectRatio(ADGalleryData adGalleryData, float aspectRatio) {
            adGalleryData.aspectRatio = aspectRatio;
        }
        static void setCaptionTitle(ADGalleryData adGalleryData, String captionTitle) {
            adGalleryData.captionTitle = captionTitle;
        }
        /**
         * The raw List parameter lets any list through unchecked; the callers in this class pass
         * the List<ADGalleryPixelData> built by getADGalleryPixelContentList.
         */
        static void setGalleryPixels(ADGalleryData adGalleryData, List galleryPixels) {
            adGalleryData.galleryPixels = galleryPixels;
        }
        static void setObjectId(ADGalleryData adGalleryData, String objectId) {
            adGalleryData.objectId = objectId;
        }
        static void setType(ADGalleryData adGalleryData, String type) {
            adGalleryData.type = type;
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
     * Holds one gallery pixel's image, text and button settings, created only by
     * getADGalleryPixelContentList within this class.
     */
    public class ADGalleryPixelData implements Serializable {

        // Fields
        private String buttonAction;
        private String buttonColor;
        private String buttonDestination;
        private String buttonTitle;
        private String buttonTitleColor;
        private String imageURL;
        private String objectId;
        private String text;

        static void setButtonAction(ADGalleryPixelData adGalleryPixelData, String buttonAction) {
            adGalleryPixelData.buttonAction = buttonAction;
        }
        static void setButtonColor(ADGalleryPixelData adGalleryPixelData, String buttonColor) {
            adGalleryPixelData.buttonColor = buttonColor;
        }
        static void setButtonDestination(ADGalleryPixelData adGalleryPixelData, String buttonDestination) {
            adGalleryPixelData.buttonDestination = buttonDestination;
        }
        static void setButtonTitle(ADGalleryPixelData adGalleryPixelData, String buttonTitle) {
            adGalleryPixelData.buttonTitle = buttonTitle;
        }
        static void setButtonTitleColor(ADGalleryPixelData adGalleryPixelData, String buttonTitleColor) {
            adGalleryPixelData.buttonTitleColor = buttonTitleColor;
        }
        static void setImageURL(ADGalleryPixelData adGalleryPixelData, String imageURL) {
            adGalleryPixelData.imageURL = imageURL;
        }
        static void setObjectId(ADGalleryPixelData adGalleryPixelData, String objectId) {
            adGalleryPixelData.objectId = objectId;
        }
        static void setText(ADGalleryPixelData adGalleryPixelData, String text) {
            adGalleryPixelData.text = text;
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
     * Holds one converted magazine article; its pixel list comes from
     * getADGalleryPixelContentList, so null pixels have already been removed.
     */
    public class ADMagazineArticleData implements Serializable {

        // Fields
        private float aspectRatio;
        /**
         * Holds whatever Date reference ADMagazineArticle.getCreatedAt returned; a later change to
         * that Date object is visible here.
         */
        private Date createdAt;
        private List<ADGalleryPixelData> galleryPixels;
        private String objectId;
        private String title;
        private String type;

        static void setAspectRatio(ADMagazineArticleData data, float aspectRatio) {
            data.aspectRatio = aspectRatio;
        }
        static void setCreatedAt(ADMagazineArticleData data, Date createdAt) {
            data.createdAt = createdAt;
        }
        static void setGalleryPixels(ADMagazineArticleData data, List galleryPixels) {
            data.galleryPixels = galleryPixels;
        }
        static void setObjectId(ADMagazineArticleData data, String objectId) {
            data.objectId = objectId;
        }
        static void setTitle(ADMagazineArticleData data, String title) {
            data.title = title;
        }
        static void setType(ADMagazineArticleData data, String type) {
            data.type = type;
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
     * Holds one converted magazine along with its position in the list it was built into.
     */
    public class ADMagazineData implements Serializable {

        // Fields
        private String coverImageURL;
        /**
         * Set by setADMagazinesData to the magazine's zero-based position; it stays 0 in a holder
         * not built there.
         */
        private int index;
        private List<ADMagazineArticleData> magazineArticles;
        private String objectId;
        private String title;

        static void setCoverImageURL(ADMagazineData adMagazineData, String coverImageURL) {
            adMagazineData.coverImageURL = coverImageURL;
        }
        static void setIndex(ADMagazineData adMagazineData, int index) {
            adMagazineData.index = index;
        }
        /**
         * Raw List parameter; setADMagazinesData passes the List<ADMagazineArticleData> built by
         * getADMagazineArticleContentList.
         */
        static void setMagazineArticles(ADMagazineData adMagazineData, List magazineArticles) {
            adMagazineData.magazineArticles = magazineArticles;
        }
        static void setObjectId(ADMagazineData adMagazineData, String objectId) {
            adMagazineData.objectId = objectId;
        }
        static void setTitle(ADMagazineData adMagazineData, String title) {
            adMagazineData.title = title;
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
     * Holds copied phone-contact fields, filled by setADPhoneData.
     */
    public class ADPhoneData implements Serializable {

        // Fields
        private String message;
        private String objectId;
        private String phoneNumber;
        private String title;

        static void setMessage(ADPhoneData adPhoneData, String message) {
            adPhoneData.message = message;
        }
        static void setObjectId(ADPhoneData adPhoneData, String objectId) {
            adPhoneData.objectId = objectId;
        }
        static void setPhoneNumber(ADPhoneData adPhoneData, String phoneNumber) {
            adPhoneData.phoneNumber = phoneNumber;
        }
        static void setTitle(ADPhoneData adPhoneData, String title) {
            adPhoneData.title = title;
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
     * Holds copied video fields, filled by setADVideoData; aspectRatio stays 0.0 until it is set.
     */
    public class ADVideoData implements Serializable {

        // Fields
        private float aspectRatio;
        private String objectId;
        private String type;
        private String videoURL;

        static void setAspectRatio(ADVideoData adVideoData, float aspectRatio) {
            adVideoData.aspectRatio = aspectRatio;
        }
        static void setObjectId(ADVideoData adVideoData, String objectId) {
            adVideoData.objectId = objectId;
        }
        static void setType(ADVideoData adVideoData, String type) {
            adVideoData.type = type;
        }
        static void setVideoURL(ADVideoData adVideoData, String videoURL) {
            adVideoData.videoURL = videoURL;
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
