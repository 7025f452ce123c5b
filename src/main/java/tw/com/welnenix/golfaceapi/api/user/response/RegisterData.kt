/*
 * Holds four nullable strings in this order: username, password, nationalNumber and regionCode.
 */
package tw.com.welnenix.golfaceapi.api.user.response

data class RegisterData (val username : String?, val password : String?, val nationalNumber : String?, val regionCode : String?)
