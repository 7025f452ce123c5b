/*
 * Declares a public abstract subclass of HelperBase that adds no members.
 */
package app.io;

public abstract class HelperImpl extends HelperBase {}
