// Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.Column (not served); marker only,
// the columns are mapped by the model's _Adapter class.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
