package com.peltavio.internal.view.input.phone;

/**
 * Stand-in for the phone PIN input view of the peltavio onboarding SDK (not in the tree); no file of the tree
 * reads its members.
 */
public class PrimerPhonePinInput {
}
