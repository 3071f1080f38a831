package com.peltavio.internal.model;

/**
 * Stand-in for an error of the peltavio onboarding SDK's screen flow (not in the tree); no
 * compiled file of the tree reads its members.
 */
public class ExperienceError {
}
