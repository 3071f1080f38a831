package com.peltavio.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The results when a user attempts to validate fields passed from PrimerValidationCallback
 */
public class ValidationResult {
  private String mDefaultErrorMessage;
  /**
   * Duplicates are kept, so invalidating the same field twice lists it twice.
   */
  final List<String> mInvalidFields = new LinkedList<>();
  /**
   * Holds one message per field id; a later message for the same id replaces the earlier one.
   */
  final Map<String, String> mErrorMessages = new ArrayMap<>();

  /**
   * Whether or not the validation result is valid. If this is false, the result {@link #getInvalidFields()}, {@link #getErrorMessagesForFields()}, and {@link #getDefaultErrorMessage()}
   * will contain enough information to show the user an appropriate error message.
   * @return true if the validation was successful, false otherwise
   */
  public boolean isValid() {
    // Per-field messages are not checked here; only a default message or a listed invalid field
    // makes the result invalid.
    return mDefaultErrorMessage == null && mInvalidFields.size() == 0;
  }

  /**
   * If present, this is the error message to show the user at the top level without respect to any particular field
   * @return the default error message to show the user
   */
  public String getDefaultErrorMessage() {
    return mDefaultErrorMessage;
  }

  /**
   * Contains all of the fields that are invalid for this execution
   * @return a list of the field ids that were invalid for this execution
   */
  @NonNull
  public List<String> getInvalidFields() {
    // Returns the live list, so a caller's changes to it alter isValid().
    return mInvalidFields;
  }

  /**
   * Contains the error messages for all of the fields that failed validation for this execution
   * @return a map of field id (key) to the error message to show the user (value)
   */
  @NonNull
  public Map<String, String> getErrorMessagesForFields() {
    return mErrorMessages;
  }

  /**
   * Set the default error message to show the user when the execution fails overall
   * @param errorMessage the error message to show the user
   */
  public void invalidateWithErrorMessage(String errorMessage) {
    this.mDefaultErrorMessage = errorMessage;
  }

  /**
   * Add a field to the list of invalid fields.
   * If you have an error message for the field, use {@link #invalidateField(String, String)} instead.
   *
   * @param fieldId the field id that was invalid
   */
  public void invalidateField(@Nullable String fieldId) {
    // A null id is ignored, so a result with nothing else invalidated stays valid.
    if (fieldId != null) {
      mInvalidFields.add(fieldId);
    }
  }

  /**
   * Add a field to the list of invalid fields and provide an error message for the field.
   *
   * @param fieldId the field id that was invalid
   * @param errorMessage the error message to show the user
   */
  public void invalidateField(@NonNull String fieldId, @NonNull String errorMessage) {
    // Nulls are checked despite @NonNull; if either argument is null, nothing is recorded, not
    // even the field id.
    if (fieldId != null && errorMessage != null) {
      invalidateField(fieldId);
      if (errorMessage != null) {
        mErrorMessages.put(fieldId, errorMessage);
      }
    }
  }
}
