/*
 * Creates a new ShareTarget for the given flavor: BlueShareTarget for InkCards and
 * OrangeShareTarget for PostAGram.
 */
package com.pelvobex.cardslib.screens.flavor

object FlavorScreenFactory {

	fun createScreen(appFlavor: AppFlavor): ShareTarget? {
		var shareTarget: ShareTarget? = null

		// Identity comparison works here because each enum constant is a single instance.
		if (appFlavor === AppFlavor.InkCards) {
			shareTarget = BlueShareTarget()
		} else if (appFlavor === AppFlavor.PostAGram) {
			shareTarget = OrangeShareTarget()
		}

		return shareTarget
	}

	enum class AppFlavor {
		InkCards,
		PostAGram
	}
}
