package di;

import tw.com.welnenix.android.feature.team.bulletins.VoteOptionPlayersFragment;

/**
 * What the vote option players screen's Hilt base asks of the fragment component: fill the
 * screen's repository.
 */
public interface TeamTournamentDataSource {
    void injectVoteOptionPlayersFragment(VoteOptionPlayersFragment fragment);
}
