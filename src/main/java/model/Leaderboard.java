package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A public tournament's leaderboard by round, read from the getTournamentSummary cloud function:
 * its course par and, for each round, the players in rank order with their hole scores. An entry
 * carries the player's rows of all rounds (par first), so a row of the board opens the player's
 * whole card.
 */
public class Leaderboard {

    private static final int CARD_ROWS = 5;

    private final List<List<Entry>> rounds = new ArrayList<>();

    public Leaderboard(int totalRound, Map<String, Object> summary) {
        String[] par = cells((List<?>) summary.get("par"));
        List<?> roundList = summary.get("rounds") == null ? new ArrayList<>() : (List<?>) summary.get("rounds");
        // every player's rows by round, keyed by the account, or the name for a guest
        Map<String, String[][]> cards = new HashMap<>();
        for (int r = 0; r < roundList.size(); r++) {
            for (Object p : (List<?>) ((Map<?, ?>) roundList.get(r)).get("players")) {
                Map<?, ?> player = (Map<?, ?>) p;
                String[][] card = cards.get(key(player));
                if (card == null) {
                    card = new String[CARD_ROWS][];
                    card[0] = par;
                    cards.put(key(player), card);
                }
                if (r + 1 < CARD_ROWS) card[r + 1] = cells((List<?>) player.get("holeScores"));
            }
        }
        for (int r = 0; r < totalRound; r++) {
            List<Entry> entries = new ArrayList<>();
            if (r < roundList.size()) {
                for (Object p : (List<?>) ((Map<?, ?>) roundList.get(r)).get("players")) {
                    entries.add(new Entry((Map<?, ?>) p, cards.get(key((Map<?, ?>) p)), r));
                }
            }
            rounds.add(entries);
        }
    }

    public static boolean isProfessional(String playerType) {
        return "pro".equals(playerType);
    }

    public int getPlayerCount(int round) {
        return round < rounds.size() ? rounds.get(round).size() : 0;
    }

    public Entry getEntry(int round, int index) {
        return rounds.get(round).get(index);
    }

    private static String key(Map<?, ?> player) {
        Object userId = player.get("userId");
        return userId != null ? "user:" + userId : "name:" + player.get("name");
    }

    private static String[] cells(List<?> values) {
        String[] cells = new String[18];
        for (int i = 0; i < 18; i++) {
            Object value = values != null && i < values.size() ? values.get(i) : null;
            cells[i] = value == null ? "-" : String.valueOf(value);
        }
        return cells;
    }

    /** Strokes over the holes of [from, to) that have a score, with their par. */
    private static int[] strokesAndPar(String[] row, String[] par, int from, int to) {
        int strokes = 0;
        int parSum = 0;
        int holes = 0;
        for (int i = from; i < to; i++) {
            try {
                int score = Integer.parseInt(row[i]);
                strokes += score;
                holes++;
                parSum += Integer.parseInt(par[i]);
            } catch (NumberFormatException e) {
                // no score (or no par) for this hole
            }
        }
        return new int[]{strokes, parSum, holes};
    }

    private static String toPar(int strokes, int par) {
        int diff = strokes - par;
        return diff == 0 ? "E" : diff > 0 ? "+" + diff : String.valueOf(diff);
    }

    /** One player's line in a round. */
    public static class Entry {
        private final String rank;
        private final String player;
        private final String playerType;
        private final String total;
        private final String score;
        private final String netScore;
        private final int holesPlayed;
        private final List<String[]> holeScores = new ArrayList<>();
        private final List<String> frontCounts = new ArrayList<>();
        private final List<String> backCounts = new ArrayList<>();

        Entry(Map<?, ?> line, String[][] card, int round) {
            rank = String.valueOf(((Number) line.get("rank")).intValue());
            player = (String) line.get("name");
            playerType = (String) line.get("playerType");
            String[] par = card[0];
            int[] thisRound = strokesAndPar(card[Math.min(round + 1, CARD_ROWS - 1)], par, 0, 18);
            total = String.valueOf(thisRound[0]);
            score = toPar(thisRound[0], thisRound[1]);
            holesPlayed = thisRound[2];
            int strokes = 0;
            int parSum = 0;
            for (int r = 1; r < CARD_ROWS; r++) {
                holeScores.add(card[r]);
                if (card[r] == null) {
                    frontCounts.add("");
                    backCounts.add("");
                    continue;
                }
                if (r <= round + 1) {
                    int[] all = strokesAndPar(card[r], par, 0, 18);
                    strokes += all[0];
                    parSum += all[1];
                }
                frontCounts.add(String.valueOf(strokesAndPar(card[r], par, 0, 9)[0]));
                backCounts.add(String.valueOf(strokesAndPar(card[r], par, 9, 18)[0]));
            }
            netScore = toPar(strokes, parSum);
            holeScores.add(0, par);
            frontCounts.add(0, String.valueOf(strokesAndPar(par, par, 0, 9)[0]));
            backCounts.add(0, String.valueOf(strokesAndPar(par, par, 9, 18)[0]));
        }

        public String getRank() {
            return rank;
        }

        public String getPlayer() {
            return player;
        }

        public String getPlayerType() {
            return playerType;
        }

        /** The round's strokes. */
        public String getTotal() {
            return total;
        }

        /** The round to par ("E", "-2", "+3"). */
        public String getScore() {
            return score;
        }

        /** All rounds up to this one, to par. */
        public String getNetScore() {
            return netScore;
        }

        public int getHolesPlayed() {
            return holesPlayed;
        }

        /** Par, then the player's rounds 1 to 4 (null where none was played), 18 holes each. */
        public List<String[]> getHoleScores() {
            return holeScores;
        }

        public List<String> getFrontCounts() {
            return frontCounts;
        }

        public List<String> getBackCounts() {
            return backCounts;
        }
    }
}
