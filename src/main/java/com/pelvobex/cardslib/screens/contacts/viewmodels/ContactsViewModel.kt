/*
 * Keeps the contact list in a ViewModel; it stays null until something assigns it.
 */
package com.pelvobex.cardslib.screens.contacts.viewmodels

import androidx.lifecycle.ViewModel
import com.pelvobex.cardslib.screens.contacts.models.Contact

class ContactsViewModel : ViewModel() {
    var contacts: List<Contact>? = null
}
