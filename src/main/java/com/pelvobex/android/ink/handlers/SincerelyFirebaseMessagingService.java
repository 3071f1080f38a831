/*
 * Firebase messaging service subclass with no overrides, so it keeps the base behavior.
 */
package com.pelvobex.android.ink.handlers;

import com.google.firebase.messaging.FirebaseMessagingService;

public class SincerelyFirebaseMessagingService extends FirebaseMessagingService
{
}
