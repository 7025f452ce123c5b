/*
 * Member-injection contract; ComponentFragment casts its generated component to this to inject
 * itself.
 */
package app.tutorial;

public interface Injector {
   void inject(TutorialFragment fragment);
}
