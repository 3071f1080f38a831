/*
 * Writes the given GiftsRepository directly into the contact form fragment's contactUsService
 * field, with no checks.
 */
package com.pelvobex.lib.screens;

import com.pelvobex.lib.network.GiftsRepository;

public final class ContactUsFormInjector {

    public static void setContactService(

            ContactUsFormFragment fragment, GiftsRepository contactService) {
        fragment.contactUsService = contactService;
    }
}
