package ba

/**
 * A page of the More tab that another screen asks it to open; None when nothing is asked.
 */
enum class MorePage {
    /**
     * The value the More screen sets back once it has opened a page.
     */
    None,
    /**
     * Asks the More tab to open the notification list.
     */
    Notification
}
