package com.peltavio.internal.model;

/**
 * Stand-in for a flow of screens of the peltavio onboarding SDK (not in the tree); no compiled
 * file of the tree reads its members.
 */
public class Flow {
}
