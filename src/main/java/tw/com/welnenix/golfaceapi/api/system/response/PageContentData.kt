/*
 * Holds one page's identifier, code, name, title and optional content.
 */
package tw.com.welnenix.golfaceapi.api.system.response

data class PageContentData(val objectId:String, val code: String, val name: String, val title: String, val content: String?)
