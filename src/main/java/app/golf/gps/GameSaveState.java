/*
 * Defines a closed set of outcome markers for saving, deleting or finding a game and for showing
 * end-of-game options. Each marker is a final nested class with a private constructor and one
 * public static instance, so callers pass the shared instance and can compare with either == or
 * equals. Each class makes equals true for any object of its own class and returns a fixed
 * hashCode constant. Its toString returns its simple name, so the markers read plainly in logs.
 */
package app.golf.gps;

/**
 * 整場戲的儲存狀態
 */
public interface GameSaveState {
    /**
     * Marker for a save that completed; callers use Saved.instance.
     */
    final class Saved implements GameSaveState {
        /**
         * The single shared value; the private constructor stops the shown code from making
         * another.
         */
        public static final Saved instance = new Saved();

        private Saved() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            // Null and other types fail this instanceof test; any object of this class counts as
            // equal because the class has no fields to compare.
            if (!(o instanceof Saved))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant keeps the hash consistent with equals, which treats every object of
            // this class as one value.
            return -466865860;
        }

        @Override
        public String toString() {
            return "Saved";
        }
    }

    /**
     * Same pattern as Saved, for a save that did not complete.
     */
    final class SaveFailed implements GameSaveState {
        public static final SaveFailed instance = new SaveFailed();

        private SaveFailed() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof SaveFailed))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return -1383852411;
        }

        @Override
        public String toString() {
            return "SaveFailed";
        }
    }

    final class Deleted implements GameSaveState {
        public static final Deleted instance = new Deleted();

        private Deleted() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof Deleted))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return 1991121294;
        }

        @Override
        public String toString() {
            return "Deleted";
        }
    }

    final class DeleteFailed implements GameSaveState {
        public static final DeleteFailed instance = new DeleteFailed();

        private DeleteFailed() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof DeleteFailed))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return -203386509;
        }

        @Override
        public String toString() {
            return "DeleteFailed";
        }
    }

    final class GameNotFound implements GameSaveState {
        public static final GameNotFound instance = new GameNotFound();

        private GameNotFound() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof GameNotFound))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return -1639768532;
        }

        @Override
        public String toString() {
            return "GameNotFound";
        }
    }

    /**
     * Same pattern; marks a request to show the options offered when a game ends.
     */
    final class ShowEndGameOptions implements GameSaveState {
        public static final ShowEndGameOptions instance = new ShowEndGameOptions();

        private ShowEndGameOptions() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof ShowEndGameOptions))
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return 919382585;
        }

        @Override
        public String toString() {
            return "ShowEndGameOptions";
        }
    }
}
