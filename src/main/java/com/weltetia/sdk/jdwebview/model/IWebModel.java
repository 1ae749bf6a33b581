/*
 * The model contract, with one value: the text the presenter adds to the user agent.
 */
package com.weltetia.sdk.jdwebview.model;

/**
 * Page information the presenter reads: the client's text appended to the user agent.
 */
public interface IWebModel {
    String getClientUa();
}
