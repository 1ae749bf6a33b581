/*
 * The contract for objects the web view registers with JavaScript, each under its own name.
 */
package com.weltetia.sdk.jdwebview.javainterface;

/**
 * An object exposed to the page's JavaScript under {@link #getName()}.
 */
public interface IJavaInterface {
    String getName();
}
