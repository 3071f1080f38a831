// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a signed-in account.
package com.onedrive.sdk.authentication;

public interface IAccountInfo {
}
