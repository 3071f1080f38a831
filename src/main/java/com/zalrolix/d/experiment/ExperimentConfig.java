/*
 * Gson-mapped experiment settings read from the keys ab_result and experiment_name; when a key is
 * absent the field keeps its default of "A" or an empty string.
 */
package com.zalrolix.d.experiment;

import com.google.gson.annotations.SerializedName;

public class ExperimentConfig {


  @SerializedName("ab_result")
  private String abResult = "A";

  @SerializedName("experiment_name")
  private String experimentName = "";

  public String getAbResult() {
    return abResult;
  }

  public void setAbResult(String abResult) {
    this.abResult = abResult;
  }

  public String getExperimentName() {
    return experimentName;
  }

  public void setExperimentName(String experimentName) {
    this.experimentName = experimentName;
  }
}
