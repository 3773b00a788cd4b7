// Stands in for the downjoy base library's model listener (outside code).
package com.downjoy.android.base.data.model;

public interface ChangedListener {

	void onChanged();

	void onError(Throwable e);
}
