// Stand-in for the app download listener of the com.kwad.sdk.api ad SDK. A test plays download
// events by calling the listener kept in KsNativeAd.downloadListener.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
