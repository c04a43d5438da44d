// Stand-in for SimpleCropView (not served): the answer to loading an image into the crop view.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
