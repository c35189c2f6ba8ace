/*
 * Receives the response body of an async Http request and is called on the worker thread.
 */
package xyz.selrarel.core.web;

public interface ICallback {
    void invoke(String response);
}
