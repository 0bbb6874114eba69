package com.talvevik.spartanraces.dbprovier.item;

import android.content.Context;

/**
 * Base of the per-table helpers: keeps the context whose content resolver reaches the provider.
 */
public class BaseDB {
    private Context context;

    public BaseDB(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
