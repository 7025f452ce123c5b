package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock held within this process per lock file path and, optionally, across
 * processes through a lock file.
 */
public class InterProcessLock(name: String,
                              lockDir: File,
                              private val createLockFile: Boolean) {
  private val lockFile = File(lockDir, "$name.lck")
  private var channel: FileChannel? = null

  /**
   * Every instance with the same lock file path shares one ReentrantLock, so they exclude each
   * other in this process.
   */
  private val jvmLock = LockRegistry.obtainLock(lockFile.absolutePath)

  /**
   * Takes the in-process lock and, if requested, locks the lock file channel,
   * blocking until that succeeds.
   */
  public fun lock(createLockFile: Boolean = this.createLockFile) {
    // Obtain the per-object-path lock, serialising all programatic uses of InterProcessLock
    // with the same target lock file.
    jvmLock.lock()
    // After the jvmLock, these operations are one at a time.
    if (createLockFile) {
      // If the file cannot be opened or locked, only the in-process lock is held and lock still
      // returns normally.
      try {
        lockFile.parentFile?.mkdirs()
        val chan = FileOutputStream(lockFile).channel
        // Blocks until no other process holds a lock on this file.
        chan.lock()
        channel = chan
      } catch (e: IOException) {
        channel = null
      }
    }
  }

  /**
   * Closes the lock file channel, if there is one, and releases the in-process lock.
   */
  public fun unlock() {
    try {
      // Closing the channel also releases the file lock; this must happen before the in-process
      // lock is released.
      channel?.close()
    } catch (ignored: IOException) {}
    // Must be called on the thread that took the lock, or ReentrantLock throws.
    jvmLock.unlock()
  }

  companion object LockRegistry {
    // One lock per lock file path within this process.
    private val locksByName = HashMap<String, Lock>()

    /**
     * HashMap is not thread-safe, so lookup and insert share one monitor; entries are never
     * removed.
     */
    private fun obtainLock(path: String): Lock = synchronized(locksByName) {
      locksByName.getOrElse(path) {
        ReentrantLock().also { locksByName[path] = it }
      }
    }
  }
}
