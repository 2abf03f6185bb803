/*
 * Tells IGManager's makeRequestWith whether to send a POST or a GET.
 */
package com.example.linkai.instasave.logic.interfaces;

public enum IGRequestType {
    IG_REQUEST_TYPE_Post,
    IG_REQUEST_TYPE_Get
}
