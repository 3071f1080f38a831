/*
 * Holds contact-list state as plain mutable flags, a source string, a contact list and a fragment
 * reference, with no logic beyond getters and setters. Any flow holding the same instance
 * therefore sees another flow's changes at once.
 */
package com.pelvobex.lib.application;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.screens.contacts.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for multiple flows so that flows can stay independent but will be able to share data
 */
public class ContactFlowState {

    private boolean refreshing;
    private boolean loading;
    private boolean editing;
    private boolean fromCache;
    private boolean dirty;
    private boolean saved;
    private String source;

    private List<Contact> contacts;
    private Fragment fragment;

    /**
     * Starts with an empty source and an empty list, so getSource and getContacts return non-null
     * until a setter passes null.
     */
    public ContactFlowState() {
        source = "";
        contacts = new ArrayList<>();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        // Keeps the caller's list itself, and getContacts hands out that same list, so edits made
        // through either reference are shared.
        this.contacts = contacts;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getSource() {
        return source;
    }

    /**
     * Sets the cache flag and its source in one call so the two describe the same load.
     */
    public void setCacheState(boolean fromCache, String source) {
        this.fromCache = fromCache;
        this.source = source;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

}
