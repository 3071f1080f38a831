package com.peltavio.internal.screen.controller;

/**
 * Stand-in for the screen controller of the peltavio onboarding SDK (not in the tree); no file of the tree
 * reads its members.
 */
public class ScreenController {
}
