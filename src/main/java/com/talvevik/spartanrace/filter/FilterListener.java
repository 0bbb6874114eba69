package com.talvevik.spartanrace.filter;

import com.talvevik.spartanrace.utils.Enums;

/**
 * Told which filter the user picked from the filter list.
 */
public interface FilterListener {
    void onFilterChoose(Enums.FilterMode mode);
}
