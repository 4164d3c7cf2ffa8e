package com.selmetix.tanariri.fragments;

import com.selmetix.tanariri.R;

/**
 * Shows static testimonial content: the biography screen with its own layout and title.
 */
public class TestimonialFragment extends BiographyFragment {
    /**
     * Both ids are set in the constructor, so they hold before any lifecycle call.
     */
    public TestimonialFragment() {
        layout = R.layout.testimonialfragment;
        title = R.string.testimonial;
    }
}
