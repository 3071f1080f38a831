// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, not served by Maven Central): a file's hashes.
package com.onedrive.sdk.extensions;

public class Hashes {

    public String sha1Hash;
}
