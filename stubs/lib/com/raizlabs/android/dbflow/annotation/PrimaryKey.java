// Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.PrimaryKey (not served); marker only,
// the key is mapped by the model's _Adapter class.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
}
