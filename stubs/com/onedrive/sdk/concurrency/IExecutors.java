// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): the executors a client config hands out.
package com.onedrive.sdk.concurrency;

public interface IExecutors {
}
