/*
 * Declares a single getter through which an implementer supplies an AppContext.
 */
package app.context;

import core.AppContext;

public interface ContextProvider {
    AppContext getContext();
}
