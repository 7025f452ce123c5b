/*
 * Serializable holder for the details of one purchase: caddy, cart and guest counts with their
 * prices, sale package and per-person prices, optional event and discount info, a chosen
 * specification, add-on and product lists, and a total. It stores only what callers set; no price
 * is derived from another here.
 */
package tw.com.welnenix.golfaceapi.api.payment.data;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.welnenix.golfaceapi.api.saleitem.data.EventInfo;

/**
 * Java serialization also writes the EventInfo, Addon and Product values held by an instance, so
 * those types must be serializable too or writing the object fails.
 */
public final class PurchaseInfo implements Serializable{
    /**
     * Addon and Product are referenced without an import, so they come from this same package.
     */
    private ArrayList<Addon>    addonList           ;
    private int                 caddyNumber         ;
    /**
     * Prices are stored as whole ints, while the two markup prices are kept as strings.
     */
    private int                 caddyPrice          ;
    private int                 cartNumber          ;
    private int                 cartPrice           ;
    /**
     * The discount and the event both use EventInfo, and either may be null.
     */
    private EventInfo discountInfo        ;
    private EventInfo eventInfo           ;
    private int                 guestNumber         ;
    private String              listMarkupPrice     ;
    private String              markupPrice         ;
    private ArrayList<Product>  productList         ;
    private int                 salePackagePrice    ;
    private int                 salePersonPrice     ;
    private String              selectedSpec        ;
    private boolean             specCheck           ;
    private String              specName            ;
    /**
     * Stored as given; it is not recomputed from the count and price fields, so callers must keep
     * it consistent themselves.
     */
    private int                 totalPrice          ;

    public final ArrayList<Addon> getAddonList() {
        // Returns the stored list itself, so a caller that changes it also changes this object.
        return addonList;
    }

    public final int getCaddyNumber() {
        return caddyNumber;
    }

    public final int getCaddyPrice() {
        return caddyPrice;
    }

    public final int getCartNumber() {
        return cartNumber;
    }

    public final int getCartPrice() {
        return cartPrice;
    }

    public final EventInfo getDiscountInfo() {
        return discountInfo;
    }

    public final EventInfo getEventInfo() {
        return eventInfo;
    }

    public final int getGuestNumber() {
        return guestNumber;
    }

    public final String getListMarkupPrice() {
        return listMarkupPrice;
    }

    public final String getMarkupPrice() {
        return markupPrice;
    }

    public final ArrayList<Product> getProductList() {
        return productList;
    }

    public final int getSalePackagePrice() {
        return salePackagePrice;
    }

    public final int getSalePersonPrice() {
        return salePersonPrice;
    }

    public final String getSelectedSpec() {
        return selectedSpec;
    }

    /**
     * Named getSpecCheck rather than isSpecCheck, which matters to any tool that maps fields by
     * getter names.
     */
    public final boolean getSpecCheck() {
        return specCheck;
    }

    public final String getSpecName() {
        return specName;
    }

    public final int getTotalPrice() {
        return totalPrice;
    }

    public final void setAddonList(ArrayList<Addon> addonList) {
        this.addonList = addonList;
    }

    public final void setCaddyNumber(int caddyNumber) {
        this.caddyNumber = caddyNumber;
    }

    public final void setCaddyPrice(int caddyPrice) {
        this.caddyPrice = caddyPrice;
    }

    public final void setCartNumber(int cartNumber) {
        this.cartNumber = cartNumber;
    }

    public final void setCartPrice(int cartPrice) {
        this.cartPrice = cartPrice;
    }

    public final void setDiscountInfo(EventInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public final void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public final void setGuestNumber(int guestNumber) {
        this.guestNumber = guestNumber;
    }

    public final void setListMarkupPrice(String listMarkupPrice) {
        this.listMarkupPrice = listMarkupPrice;
    }

    public final void setMarkupPrice(String markupPrice) {
        this.markupPrice = markupPrice;
    }

    public final void setProductList(ArrayList<Product> productList) {
        // Keeps the caller's list rather than a copy, so later changes to it show through
        // getProductList.
        this.productList = productList;
    }

    public final void setSalePackagePrice(int salePackagePrice) {
        this.salePackagePrice = salePackagePrice;
    }

    public final void setSalePersonPrice(int salePersonPrice) {
        this.salePersonPrice = salePersonPrice;
    }

    public final void setSelectedSpec(String selectedSpec) {
        this.selectedSpec = selectedSpec;
    }

    public final void setSpecCheck(boolean specCheck) {
        this.specCheck = specCheck;
    }

    public final void setSpecName(String specName) {
        this.specName = specName;
    }

    public final void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
