/*
 * A device report: app, OS and phone details, category, course, hole and detail.
 */
package app.dto

interface DeviceReport : BaseModel {

    val appVersion: String?

    val category: String?

    val courseName: String?

    val os: String?

    val detail: String?

    val holeNumber: Int

    val manufacturer: String?

    val osVersion: String?

    val phoneModel: String?
}
