/*
 * Declares an empty class with no fields or methods.
 */
package com.library.api.request.base;

public class BaseRequest {

}
