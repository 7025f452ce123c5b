/*
 * Holds one device problem report: a hole number, course name, app version, category, free-text
 * detail and phone details, exposed through DeviceReport. The nested builder gathers values
 * through chained setters, each storing its argument and returning the same builder. build() then
 * copies the current values into a new immutable instance. Fields never set stay null, except the
 * hole number, which starts at 1. The builder has no objectId setter, so built reports always
 * carry the constructor's null default.
 */
package app.dto

data class GpsIssueReportDto(
    override val holeNumber: Int,
    override val courseName: String?,
    override val appVersion: String?,
    override val category: String?,
    override val detail: String?,
    override val os: String?,
    override val osVersion: String?,
    override val phoneModel: String?,
    override val manufacturer: String?,
    override val objectId: String? = null,
) : DeviceReport {
    class GpsIssueReportBuilder() {
        /**
         * Defaults to 1 when setHoleNumber is never called; no range check is applied.
         */
        private var holeNumber: Int = 1
        private var courseName: String? = null
        private var appVersion: String? = null
        private var category: String? = null
        private var detail: String? = null
        private var os: String? = null
        private var osVersion: String? = null
        private var phoneModel: String? = null
        private var manufacturer: String? = null

        fun setHoleNumber(holeNumber: Int): GpsIssueReportBuilder {
            this.holeNumber = holeNumber
            return this
        }

        fun setCourseName(courseName: String?): GpsIssueReportBuilder {
            this.courseName = courseName
            return this
        }

        fun setAppVersion(appVersion: String?): GpsIssueReportBuilder {
            this.appVersion = appVersion
            return this
        }

        fun setCategory(category: String?): GpsIssueReportBuilder {
            this.category = category
            return this
        }

        fun setDetail(detail: String?): GpsIssueReportBuilder {
            this.detail = detail
            return this
        }

        fun setOs(os: String?): GpsIssueReportBuilder {
            this.os = os
            return this
        }

        fun setOsVersion(osVersion: String?): GpsIssueReportBuilder {
            this.osVersion = osVersion
            return this
        }

        fun setPhoneModel(phoneModel: String?): GpsIssueReportBuilder {
            this.phoneModel = phoneModel
            return this
        }

        fun setManufacturer(manufacturer: String?): GpsIssueReportBuilder {
            this.manufacturer = manufacturer
            return this
        }

        /**
         * 建立不可變的 Dto 物件。
         */
        fun build(): GpsIssueReportDto {
            // objectId is left out and takes its null default; the builder can be built again, and
            // each call yields a separate instance with the values current at that moment.
            return GpsIssueReportDto(
                holeNumber = holeNumber,
                courseName = courseName,
                appVersion = appVersion,
                category = category,
                detail = detail,
                os = os,
                osVersion = osVersion,
                phoneModel = phoneModel,
                manufacturer = manufacturer
            )
        }
    }
}
