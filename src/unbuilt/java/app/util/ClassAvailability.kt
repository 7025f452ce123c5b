/*
 * Checks whether a class can be loaded by name, and logs a hint when it cannot.
 */
package app.util

import app.logging.Logger

object ClassAvailability {
  fun isClassAvailable(className: String): Boolean {
    return try {
      Class.forName(className)
      true
    } catch (e: ClassNotFoundException) {
      Logger.log("Could not find $className. If expected, import the dependency into your app.")
      false
    }
  }
}
