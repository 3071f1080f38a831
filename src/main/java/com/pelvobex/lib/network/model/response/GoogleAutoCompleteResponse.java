/*
 * Autocomplete response holding Predictions, whose success and message both come from status
 * rather than from the inherited fields.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.autocomplete.Predictions;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GoogleAutoCompleteResponse extends DefaultResponse {

    List<Predictions> predictions;
    String status;

    /**
     * The comparison ignores case, so "ok" and "OK" both count as success.
     */
    @Override
    public boolean isSuccess() {
        return status.equalsIgnoreCase("OK");
    }

    @Override
    public String getMessage() {
        return status;
    }

    public List<Predictions> getPredictions() {
        return predictions;
    }
}
