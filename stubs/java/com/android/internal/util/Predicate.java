// Stand-in for the platform's internal interface com.android.internal.util.Predicate, which
// ACRA 4.9.2 (org.acra.util.IOUtils, LogCatCollector) implements and which Android 9 and later,
// and Robolectric's SDK 35, no longer ship. Where the platform still has it, the platform's wins.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
