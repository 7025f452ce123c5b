/*
 * Empty abstract base type for contact rows, carrying no members.
 */
package app.adapters;

public abstract class ContactRowBase {}
