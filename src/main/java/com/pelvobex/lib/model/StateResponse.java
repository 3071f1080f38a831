/*
 * Holds a list of states, each with a name and an initial, on top of the DefaultResponse fields.
 */
package com.pelvobex.lib.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class StateResponse extends DefaultResponse {

    List<State> states;

    public List<State> getStates() {
        return states;
    }

    @Parcel
    public static class State {
        /**
         * Gson maps the JSON keys state_name and state_initial onto these two fields.
         */
        @SerializedName("state_name")
        public String stateName;
        @SerializedName("state_initial")
        public String stateInitial;
    }
}
