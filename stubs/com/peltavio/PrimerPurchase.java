package com.peltavio;

/**
 * Stand-in for the product a peltavio onboarding screen asks to buy (not in the tree); no
 * compiled file of the tree reads its members.
 */
public class PrimerPurchase {
}
