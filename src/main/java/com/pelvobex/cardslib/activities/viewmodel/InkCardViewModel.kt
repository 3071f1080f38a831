/*
 * Holds an optional InkCardModel in a ViewModel, so it outlives configuration changes.
 */
package com.pelvobex.cardslib.activities.viewmodel

import androidx.lifecycle.ViewModel

import com.pelvobex.cardslib.model.InkCardModel

class InkCardViewModel : ViewModel() {

    var card: InkCardModel? = null

}
