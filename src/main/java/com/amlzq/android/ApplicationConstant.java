package com.amlzq.android;

/**
 * Base of an application's constants class (cache keys, request codes...). The application extends
 * it with its own constants.
 */
public class ApplicationConstant {
}
