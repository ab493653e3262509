package com.privinex.sdk.rest;

import java.util.Date;

/**
 * Shared answers of the question screens.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public Date dob;

    public static a_2 a() {
        return INSTANCE;
    }
}
