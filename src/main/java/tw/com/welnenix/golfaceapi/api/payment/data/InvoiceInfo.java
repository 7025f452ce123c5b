/*
 * Serializable holder for the invoice options of a purchase, namely an invoice type, a device type
 * and code, a donation code and a company name with its VAT number, exposed through plain getters
 * and setters.
 */
package tw.com.welnenix.golfaceapi.api.payment.data;

import java.io.Serializable;

public final class InvoiceInfo implements Serializable{
    /**
     * The fields are independent strings, each null until set, and nothing here checks that they
     * agree with the chosen invoice type.
     */
    private String    companyName  ;
    private String    deviceCode   ;
    private String    deviceType   ;
    private String    donateCode   ;
    private String    invoiceType  ;
    private String    vatNumber    ;

    public final String getCompanyName() {
        return companyName;
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final String getDeviceType() {
        return deviceType;
    }

    public final String getDonateCode() {
        return donateCode;
    }

    public final String getInvoiceType() {
        return invoiceType;
    }

    public final String getVatNumber() {
        return vatNumber;
    }

    public final void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setDonateCode(String donateCode) {
        this.donateCode = donateCode;
    }

    public final void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public final void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }
}
