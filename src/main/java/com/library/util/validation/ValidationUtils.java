package com.library.util.validation;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provided to the app's base screens; no check is called on it yet.
 */
@Singleton
public class ValidationUtils {

    @Inject
    ValidationUtils(Context context) {
    }
}
