/*
 * Groups the app's enums as nested types: screens, photo filter modes, view/edit/refresh modes and
 * event kinds. Adding or reordering constants shifts their ordinal() values, which matters
 * wherever these values are stored or compared by position.
 */
package com.talvevik.spartanrace.utils;

/**
 * This class store all enum
 */
public class Enums {

    public enum ScreenType {
        FEED, SEARCH, CAMERA, RUN, PROFILE, MY_PROFILE, FOLLOWER, FOLLOWING, WORKOUT_DETAIL
    }

    public enum FilterMode {
        IF_NORMAL_FILTER,
        IF_AMARO_FILTER,
        IF_RISE_FILTER,
        IF_HUDSON_FILTER,
        IF_XPROII_FILTER,
        IF_SIERRA_FILTER,
        IF_LOMOFI_FILTER,
        IF_EARLYBIRD_FILTER,
        IF_SUTRO_FILTER,
        IF_TOASTER_FILTER,
        IF_BRANNAN_FILTER,
        IF_INKWELL_FILTER,
        IF_WALDEN_FILTER,
        IF_HEFE_FILTER,
        IF_VALENCIA_FILTER,
        IF_NASHVILLE_FILTER,
        IF_1977_FILTER,
        IF_LORDKELVIN_FILTER
    }

    public enum ViewType {
        VIEW, EDIT, REFRESH
    }

    public enum EventType {
        WORKOUT, MEET_UP, RACE
    }
}
