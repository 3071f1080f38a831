/*
 * Carries Google autocomplete predictions plus a status string; success and message are derived
 * from status instead of the inherited fields.
 */
package com.pelvobex.lib.network.responses.google;

import com.pelvobex.lib.screens.contacts.models.autocomplete.Predictions;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GoogleAutoCompleteResponse extends DefaultResponse {
  List<Predictions> predictions;

  //error status
  String status;

  public GoogleAutoCompleteResponse() {
  }

  @Override
  public boolean isSuccess() {
    // The comparison ignores case, so "ok" also counts as success; any other status string reports
    // failure.
    if (status.equalsIgnoreCase("OK")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String getMessage() {
    return status;
  }

  public List<Predictions> getPredictions() {
    return predictions;
  }

}
