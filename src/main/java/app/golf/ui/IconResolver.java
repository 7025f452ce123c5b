/*
 * Maps a sport type code and a star level to a drawable resource id, using nested branches on the
 * two ints. Each sport type accepts its own range of star values, and any pair that matches no
 * branch falls back to a single default.
 */
package app.golf.ui;

import tw.com.welnenix.android.R;

public class IconResolver {
    /**
     * Star ranges differ by type: 0 to 3 for type 3, 0 to 4 for type 4, 0 to 2 for type 2, and 0
     * to 1 for type 1. For example, (2, 3) matches no inner branch and drops through to the final
     * return.
     */
    public static int getIconResId(int sportType, int star) {
        if (sportType == 3) {
            if (star == 0) {
                return R.drawable.ic_playerexp_basketball_b3;
            } else if (star == 1) {
                return R.drawable.ic_playerexp_basketball_c3;
            } else if (star == 2) {
                return R.drawable.ic_playerexp_basketball_d3;
            } else if (star == 3) {
                return R.drawable.ic_playerexp_basketball_d2;
            }
        } else if (sportType == 4) {
            if (star == 0) {
                return R.drawable.ic_playerexp_baseball_b3;
            } else if (star == 1) {
                return R.drawable.ic_playerexp_baseball_c3;
            } else if (star == 2) {
                return R.drawable.ic_playerexp_baseball_d3;
            } else if (star == 3) {
                return R.drawable.ic_playerexp_baseball_d2;
            } else if (star == 4) {
                return R.drawable.ic_playerexp_baseball_d1;
            }
        } else if (sportType == 2) {
            if (star == 0) {
                return R.drawable.ic_playerexp_tennis_b3;
            } else if (star == 1) {
                return R.drawable.ic_playerexp_tennis_c3;
            } else if (star == 2) {
                return R.drawable.ic_playerexp_tennis_d3;
            }
        } else if (sportType == 1) {
            if (star == 0) {
                return R.drawable.ic_playerexp_football_b3;
            } else if (star == 1) {
                return R.drawable.ic_playerexp_football_c3;
            }
        }
        // Unknown sport types and out-of-range stars return 0, which Android uses as the null
        // resource id, so callers get no icon.
        return 0;
    }
}
