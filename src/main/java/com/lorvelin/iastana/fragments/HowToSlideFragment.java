package com.lorvelin.iastana.fragments;

/**
 * An instruction slide: one text page, shown as SharesFragment shows a share.
 */
public class HowToSlideFragment extends SharesFragment {
}
