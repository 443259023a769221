/*
 * Holds one fixed list of fragment tag strings for the play screen.
 */
package com.quavolin.core.constant;

public class FragmentConstant {
    /**
     * Tags of the fragments the play screen may hold.
     */
    public static final String[] ALBUM_FRAGMENT_TAG_ARRAY = {"ClosurePlayFragment", "ThirdVideoDetailFragment",
            "EpisodeExpandFragment", "AlbumHalfExpandFragment"};
}
