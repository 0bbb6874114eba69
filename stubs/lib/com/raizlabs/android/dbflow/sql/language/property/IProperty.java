// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.IProperty (not served):
// something that can be selected; getQuery() is its SQL text.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getQuery();
}
