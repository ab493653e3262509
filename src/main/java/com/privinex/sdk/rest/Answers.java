/*
 * Process-wide holder of question answers. getInstance always returns the same object, so a dob
 * set on one screen is seen by every other.
 */
package com.privinex.sdk.rest;

import java.util.Date;

/**
 * Shared answers of the question screens.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public Date dob;

    public static Answers getInstance() {
        return INSTANCE;
    }
}
