package com.peltavio.callbacks;

/**
 * Stand-in for a callback of the peltavio onboarding SDK's validation API (not in the tree); no
 * file of the tree calls its members.
 */
public interface UserValidationCallback {
}
