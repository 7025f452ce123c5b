/*
 * Stand-in for AsymmetricItem of AsymmetricGridView (com.felipecsl.asymmetricgridview), whose
 * served version (2.0.1) lacks the RecyclerView classes. Written from the app's callers: an item
 * of the grid reports how many columns and rows it spans (fractions allowed).
 */
package com.felipecsl.asymmetricgridview;

public interface AsymmetricItem {
    float getColumnSpan();

    float getRowSpan();
}
