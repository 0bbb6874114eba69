package com.talvevik.spartanrace.network;

public interface SpartanBussinessListener {
    /**
     * When get data complete
     *
     * @param request
     */
    void onRequestComplete(Request request);

    /**
     * When the request fails
     *
     * @param request
     */
    void onRequestError(Request request, int error, String message);

}
