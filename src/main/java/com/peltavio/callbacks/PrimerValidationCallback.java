/*
 * Declares the callbacks a host implements for validation, log in, sign up, password recovery,
 * Facebook authentication and close. Each receives a field map, and all but close also receive a
 * result callback.
 */
package com.peltavio.callbacks;

import androidx.annotation.NonNull;

import java.util.Map;

public interface PrimerValidationCallback {
    void validateFields(Map<String, Object> t, ValidationCallback validationCallback);
    void logInWithFields(@NonNull Map<String, Object> map, UserValidationCallback userValidationCallback );
    void signUpWithFields(@NonNull Map<String, Object> map, UserValidationCallback userValidationCallback );
    void recoverPasswordsWithFields(@NonNull Map<String, Object> map, ResetPasswordCallback userValidationCallback );
    void willCloseWithFields(@NonNull Map<String, Object> map);
    void authenticateFacebookWithFields(@NonNull Map<String, Object> map, FacebookUserValidationCallback fbCallback);
}
