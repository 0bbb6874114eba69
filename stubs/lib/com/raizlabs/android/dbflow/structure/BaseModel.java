// Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.BaseModel (not served): save() only.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Inserts the row, or updates it when a row with the same primary key exists. */
    @SuppressWarnings("unchecked")
    public void save() {
        FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }
}
