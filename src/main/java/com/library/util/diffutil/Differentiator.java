package com.library.util.diffutil;

/**
 * To have unique identifier for individual item of Model class
 */
public interface Differentiator {

    /**
     * Returns unique identifier for the item implementing this method
     *
     * @return unique identifier
     */
    String getIdentifier();
}
