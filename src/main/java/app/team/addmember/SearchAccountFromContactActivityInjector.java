/*
 * One-method contract for injecting dependencies into a SearchAccountFromContactActivity.
 */
package app.team.addmember;

import tw.com.welnenix.android.feature.team.members.SearchAccountFromContactActivity;

public interface SearchAccountFromContactActivityInjector {
    void injectSearchAccountFromContactActivity(SearchAccountFromContactActivity activity);
}
