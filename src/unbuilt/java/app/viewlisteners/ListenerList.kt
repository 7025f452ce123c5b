package app.viewlisteners

internal class ListenerList {
    /**
     * Duplicates are allowed; each add is notified separately and remove drops one occurrence.
     */
    private val listeners = mutableListOf<DisposeListener>()

    fun addListener(listener: DisposeListener) {
        listeners.add(listener)
    }

    // Notifies from the most recently added listener back to the first.
    fun notifyListeners() {
        // Reverse order disposes the newest listener first.
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onDispose()
        }
    }

    fun removeListener(listener: DisposeListener) {
        listeners.remove(listener)
    }
}
