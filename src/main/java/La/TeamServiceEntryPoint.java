package La;

import app.golf.data.SocialRepository;

/**
 * The application graph's entry point for code outside injection (the team list adapter): hands it
 * the app's one team repository.
 */
public interface TeamServiceEntryPoint {
    /**
     * Each call returns the same repository that the rest of the app uses.
     */
    SocialRepository socialRepository();
}
