// Stand-in for Google's AdWords conversion tracking (an ad service that is not here):
// keeps each reported conversion in memory for tests to read.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {

    /** Each entry: conversion id, label, value, repeatable. */
    public static final List<String[]> reports = Collections.synchronizedList(new ArrayList<>());

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean repeatable) {
        reports.add(new String[]{conversionId, label, value, String.valueOf(repeatable)});
    }
}
