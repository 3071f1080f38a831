package com.zalrolix.fplib.workflow.selectphoto.clouddrive;

/**
 * Told the HTTP status and message when a cloud-drive request fails.
 */
public interface IHttpErrorReciever {

    void OnHttpError(int httpResponseCode, String message);
}
