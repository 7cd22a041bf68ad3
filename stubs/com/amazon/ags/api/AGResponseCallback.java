// Stand-in for the store's game services answer callback.
package com.amazon.ags.api;

public interface AGResponseCallback<T>
{
	void onComplete(T result);
}
