/*
 * The callback IGManager calls with either the response text or the request's exception.
 */
package com.example.linkai.instasave.logic.interfaces;

public interface IGResponseBlock {
    void onError(Exception e);
    void onResponse(String response);
}
